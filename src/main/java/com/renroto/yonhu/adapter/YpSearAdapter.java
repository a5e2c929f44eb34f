/*
 * Shows drug search results, one row per drug with its name, specification and approval number. A
 * ViewHolder kept in the view tag lets each recycled row skip the id lookups.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Druglibrary;

import java.util.List;

/**
 * 药品搜索结果：药名、规格和批准文号
 */
public class YpSearAdapter extends ArrayAdapter<Druglibrary> {
	public YpSearAdapter(Context context, List<Druglibrary> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.yp_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.standard = (TextView) convertView.findViewById(R.id.standard);
			viewHolder.quasifamous = (TextView) convertView.findViewById(R.id.quasifamous);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All three texts are set on every bind, so a recycled row never shows a previous drug's
		// values.
		Druglibrary drug = getItem(position);
		viewHolder.name.setText(drug.getDrugname());
		viewHolder.standard.setText(drug.getDrugstandard());
		viewHolder.quasifamous.setText(drug.getQuasifamous());
		return convertView;
	}

	class ViewHolder {
		TextView name, standard, quasifamous;
	}
}
