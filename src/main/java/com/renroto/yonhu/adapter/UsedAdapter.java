/*
 * Lists previously used account names, each row with a delete control that reports the row
 * position to the OnDeleteListener given at construction. Removing the entry is left to that
 * listener.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroto.R;

import java.util.List;

/**
 * 登录过的账号下拉列表，每行可删除
 */
public class UsedAdapter extends ArrayAdapter<String> {
	/**
	 * Called with the adapter position of the row whose delete view was tapped.
	 */
	public interface OnDeleteListener {
		void onDelete(int position);
	}

	private OnDeleteListener listener;

	public UsedAdapter(Context context, List<String> objects, OnDeleteListener listener) {
		super(context, 0, objects);
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_used, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_name.setText(getItem(position));
		// A new listener is attached on every bind, so a recycled row reports its current position
		// rather than the one it was first created for.
		viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDelete(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_delete;
	}
}
