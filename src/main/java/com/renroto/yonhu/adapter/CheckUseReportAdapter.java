/*
 * Binds each check report to a row showing its check name, plus a marker visible only when the
 * report has a picture source. Rows are recycled: a new row inflates item_report and caches its
 * two views in a ViewHolder stored as the tag, while a recycled row reuses that holder.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.CheckUseReport;

import java.util.List;

/**
 * 检查报告列表：检查名称，有报告图片时显示标记
 */
public class CheckUseReportAdapter extends ArrayAdapter<CheckUseReport> {
	public CheckUseReportAdapter(Context context, List<CheckUseReport> objects) {
		// Resource id 0, because getView inflates its own layout.
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_report, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.pic = (TextView) convertView.findViewById(R.id.pic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CheckUseReport report = getItem(position);
		viewHolder.name.setText(report.getCheckname());
		// Visibility is set both ways, so a recycled row does not keep a marker from an earlier
		// report. A null or empty source hides it.
		viewHolder.pic.setVisibility(TextUtils.isEmpty(report.getContentpicsrc()) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView name, pic;
	}
}
