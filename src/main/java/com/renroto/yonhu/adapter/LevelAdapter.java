/*
 * Shows each hospital level as a single text row holding the name from getHospitalLevelName. A
 * ViewHolder stored as the view's tag lets recycled rows skip the lookup of their text view.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.HospitalLevel;

import java.util.List;

public class LevelAdapter extends ArrayAdapter<HospitalLevel> {

	private LayoutInflater mLayoutInflater;

	public LevelAdapter(Context context, List<HospitalLevel> objects) {
		super(context, 0, objects);
		this.mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Only a new view is inflated and searched; a recycled one brings its holder in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_daozhen, null);
			viewHolder.daozhen = (TextView) convertView.findViewById(R.id.daozhen);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HospitalLevel ddbean = getItem(position);
		// An exception while setting the text is ignored and the row is still returned.
		try {
			viewHolder.daozhen.setText(ddbean.getHospitalLevelName());
		} catch (Exception e) {

		}
		return convertView;
	}
	

	class ViewHolder {
		TextView daozhen;

	}
}
