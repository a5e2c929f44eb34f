/*
 * Shows an online schedule with one row per day and morning, afternoon and evening slot cells. The
 * constructor also finds where the second month begins in the list, which getMonth exposes. Each
 * slot cell's tag is that day's bean and its clicks go to the shared listener, so the listener
 * tells days apart by reading the tag.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.GhTableBean;

import java.util.List;

/**
 * 网络排班：每行一天，上午、下午、晚上三个号源格子，点击交给传入的监听器（格子的 tag 为当天的 GhTableBean）
 */
public class WzListViewAdapter extends ArrayAdapter<GhTableBean> {
	private View.OnClickListener listener;
	/**
	 * Index of the first row whose month differs from row 0's month, as worked out in the
	 * constructor.
	 */
	private int month;

	public WzListViewAdapter(Context context, List<GhTableBean> objects, View.OnClickListener listener) {
		super(context, 0, objects);
		this.listener = listener;
		// 下一个月开始的位置，没有下一个月时为行数
		month = objects.size();
		// For example, datem values 5,5,5,6,6 give month 3; all 5s give 5, the row count; an empty
		// list gives 0. Rows with a null datem are skipped.
		for (int i = 1; i < objects.size(); i++) {
			String m = objects.get(i).getDatem();
			if (m != null && !m.equals(objects.get(0).getDatem())) {
				month = i;
				break;
			}
		}
	}

	public int getMonth() {
		return month;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.lv_wz_item, null);
			viewHolder = new ViewHolder();
			viewHolder.month_t = (TextView) convertView.findViewById(R.id.month_t);
			viewHolder.morningLeaveNum = (TextView) convertView.findViewById(R.id.morningLeaveNum);
			viewHolder.afternoonLeaveNum = (TextView) convertView.findViewById(R.id.afternoonLeaveNum);
			viewHolder.eveningLeaveNum = (TextView) convertView.findViewById(R.id.eveningLeaveNum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GhTableBean gb = getItem(position);
		// 空白格子没有 ynH
		viewHolder.month_t.setText(gb.getYnH() == null ? "" : gb.getDatem() + "月" + gb.getDate() + "日");
		slot(convertView.findViewById(R.id.morningLeaveNum_l), viewHolder.morningLeaveNum, gb, gb.getMorningLeaveNum());
		slot(convertView.findViewById(R.id.afternoonLeaveNum_l), viewHolder.afternoonLeaveNum, gb, gb.getAfternoonLeaveNum());
		slot(convertView.findViewById(R.id.eveningLeaveNum_l), viewHolder.eveningLeaveNum, gb, gb.getEveningLeaveNum());
		return convertView;
	}

	/**
	 * Blank filler rows, which have a null ynH, stay INVISIBLE but still get the tag and the
	 * listener.
	 */
	private void slot(View slot, TextView num, GhTableBean gb, int leaveNum) {
		slot.setTag(gb);
		slot.setOnClickListener(listener);
		slot.setVisibility(gb.getYnH() == null ? View.INVISIBLE : View.VISIBLE);
		slot.setBackgroundResource(leaveNum > 0 ? R.drawable.gh_w : R.drawable.gh_wx);
		// A leaveNum above zero shows 余 and the count on the gh_w background, so 4 gives 余4. Zero
		// shows 约满 and a negative value shows 无号, both on gh_wx.
		num.setText(leaveNum > 0 ? "余" + leaveNum : leaveNum == 0 ? "约满" : "无号");
	}

	class ViewHolder {
		TextView month_t, morningLeaveNum, afternoonLeaveNum, eveningLeaveNum;
	}
}
