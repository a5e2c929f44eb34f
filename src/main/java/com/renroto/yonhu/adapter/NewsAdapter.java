/*
 * Shows MessageInfoUser entries as item_news rows, reusing recycled views through a ViewHolder
 * tag. The title and icon come from the wrapped message's type code, and a "new" marker follows
 * the entry's state. The delete control only reports the row position to the OnDelClickListener
 * given at construction, leaving the adapter's list unchanged.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.MessageInfo;
import com.renroto.yonhu.bean.MessageInfoUser;

import java.util.List;

public class NewsAdapter extends ArrayAdapter<MessageInfoUser> {
	private Context context;
	/**
	 * Called on every delete tap without a null check, so it must be non-null.
	 */
	OnDelClickListener listener;

	public NewsAdapter(Context context, List<MessageInfoUser> items, OnDelClickListener listener) { 
		super(context, 0, items);
		this.context = context;
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news, null);
			holder.news_title = (TextView) convertView.findViewById(R.id.news_title);
			holder.news_Desc = (TextView) convertView.findViewById(R.id.news_Desc);
			holder.create_time = (TextView) convertView.findViewById(R.id.create_time);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.new_tag = (ImageView) convertView.findViewById(R.id.new_tag);
			holder.del = (TextView) convertView.findViewById(R.id.del);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
			// Every list item must be non-null. A null MessageInfo is allowed, but then the row's
			// title, description, time and icon are cleared.
			MessageInfo msg = getItem(position).getMessageInfo();
			if(msg != null){
				holder.news_Desc.setText(msg.getMessageinfodesc());
				holder.create_time.setText(msg.getMessageinfocreatetime());
				// Types 1 to 4 get a fixed title, while type 5 uses the message's own title. Only
				// these five codes set a title and an icon.
				if (1 == msg.getMessageinfotype()) {
					holder.news_title.setText("系统消息");
					holder.icon.setImageResource(R.drawable.news_putong);
				} else if (2 == msg.getMessageinfotype()) {
					holder.news_title.setText("预约类消息");
					holder.icon.setImageResource(R.drawable.news_guahao);
				} else if (3 == msg.getMessageinfotype()) {
					holder.news_title.setText("缴费消息");
					holder.icon.setImageResource(R.drawable.news_jiaofei);
				} else if (4 == msg.getMessageinfotype()) {
					holder.news_title.setText("会诊类消息");
					holder.icon.setImageResource(R.drawable.news_consult);
				} else if (5 == msg.getMessageinfotype()) {
					holder.news_title.setText(msg.getMessageinfotitle());
					holder.icon.setImageResource(R.drawable.news_report);
				}
			} else {
				holder.news_title.setText("");
				holder.news_Desc.setText("");
				holder.create_time.setText("");
				holder.icon.setImageDrawable(null);
			}
				
				// State 0 or 1 shows the marker, and any other value, e.g. 2, hides it; GONE also
				// frees the marker's space in the row.
				if(0 == getItem(position).getState() ||
						1 == getItem(position).getState()){
					holder.new_tag.setVisibility(View.VISIBLE);
				}else{
					holder.new_tag.setVisibility(View.GONE);
				}
				// Reset on each bind so the captured final position matches the item now shown in
				// the recycled view.
				holder.del.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.OnDelClick(position);
					}
				});
		return convertView;
	}

	/**
	 * Looked-up child views of one row, stored as that row's tag.
	 */
	class ViewHolder {
		TextView news_title;
		TextView news_Desc;
		TextView create_time;
		ImageView icon;
		ImageView new_tag;
		TextView del;
	}
	
	/**
	 * Implementers receive the adapter position of the tapped row and decide what deleting means.
	 */
	public interface OnDelClickListener {
		public void OnDelClick(int position);
	}

}
