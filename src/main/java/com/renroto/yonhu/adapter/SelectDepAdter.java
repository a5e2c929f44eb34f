/*
 * Shows Dep names in a row layout that also has number and section views. Both of those are hidden
 * on every bind, so only the name appears and no letter headers are drawn. Inflated rows are
 * reused through a ViewHolder kept in the view's tag.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Dep;

import java.util.List;

public class SelectDepAdter extends ArrayAdapter<Dep> {
	private LayoutInflater mLayoutInflater;
	public SelectDepAdter(Context context , List<Dep> arrayList) {
		super(context, 0,arrayList);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_findarr_a, null);
			viewHolder.item_name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.section = (TextView) convertView.findViewById(R.id.section);
			viewHolder.name_l = (LinearLayout) convertView.findViewById(R.id.name_l);
			viewHolder.departmentnum = (TextView) convertView.findViewById(R.id.departmentnum);
			convertView.setTag(viewHolder);
		}else{
			// A recycled row reuses the holder stored at inflation.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Dep ddbean = getItem(position);
		viewHolder.item_name.setText(ddbean.getDepName());
		// Both extra views are hidden on every bind, so neither the layout's default nor a
		// recycled row's state can make them appear in this list.
		viewHolder.departmentnum.setVisibility(View.GONE);
		viewHolder.section.setVisibility(View.GONE);
		return convertView;
	}
	class ViewHolder{
		TextView item_name,departmentnum,section;
		LinearLayout name_l;
		
		
	}
}
