/*
 * Fills a picker list of NetworkMsg schedule rows, each with a date cell and three slot cells for
 * morning, afternoon and evening. DataTime computes the date cell from the row position alone.
 * Each slot cell shows its start and end time, with the slot's allnum in brackets. Tapping a slot
 * copies its time range into the caller's time view, stores the slot's source id as that view's
 * tag and dismisses dialog_soap. The dialog and text view passed to the constructor therefore
 * carry the user's choice out of this list.
 */
package com.renroto.yonhu.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.NetworkMsg;
import com.renroto.yonhu.util.DataTime;

import java.util.List;

public class NetworkAllAdapter extends ArrayAdapter<NetworkMsg> {
	private LayoutInflater mLayoutInflater;
	private TextView time;
	private Dialog dialog_soap;
	public NetworkAllAdapter(Context context,List<NetworkMsg> items,Dialog dialog_soap,TextView time) {// 构造函数
		super(context, 0, items);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dialog_soap = dialog_soap;
		this.time = time;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.networ_item, null);
			holder.zt_s0= (TextView) convertView.findViewById(R.id.zt_s0);
			holder.zt_s = (TextView) convertView.findViewById(R.id.zt_s);
			holder.zt_s1 = (TextView) convertView.findViewById(R.id.zt_s1);
			holder.zt_s2 = (TextView) convertView.findViewById(R.id.zt_s2);
			convertView.setTag(holder); 
		} else
			holder = (ViewHolder) convertView.getTag();
		final NetworkMsg ddbean = getItem(position);
		try {
			// Both date parts come from the position, not from ddbean, so row i shows whatever
			// DataTime returns for i, split over two lines.
			holder.zt_s0.setText(DataTime.getYYMMDD(position)+"\n"+DataTime.getDate(position));
			if(ddbean.getMorningleavenumAll()!=null){	
				// Built from the parts that are present. Start 08:00 and end 11:30 with allnum 5
				// give "08:00-11:30(5)", and a start alone gives "08:00-(5)". With no times at all
				// the cell is blanked and the count is dropped.
				String zt = "";
				if(ddbean.getMorningleavenumAll().getStarttime()!=null){
					zt = zt+ddbean.getMorningleavenumAll().getStarttime()+"-";
				}
				if(ddbean.getMorningleavenumAll().getEndtime()!=null){
					zt = zt+ddbean.getMorningleavenumAll().getEndtime();
				}
				if(!"".equals(zt)){
					holder.zt_s.setText(zt+"("+ddbean.getMorningleavenumAll().getAllnum()+")");
				}else{
					holder.zt_s.setText("");
				}
			}else{
				// Cleared explicitly so a recycled row does not keep the previous item's slot
				// text.
				holder.zt_s.setText("");
			}
			// Afternoon and evening repeat the morning formatting into zt_s1 and zt_s2.
			if(ddbean.getAfternoonleavenumAll()!=null){	
				String zt = "";
				if(ddbean.getAfternoonleavenumAll().getStarttime()!=null){
					zt = zt+ddbean.getAfternoonleavenumAll().getStarttime()+"-";
				}
				if(ddbean.getAfternoonleavenumAll().getEndtime()!=null){
					zt = zt+ddbean.getAfternoonleavenumAll().getEndtime();
				}
				if(!"".equals(zt)){
					holder.zt_s1.setText(zt+"("+ddbean.getAfternoonleavenumAll().getAllnum()+")");
				}else{
					holder.zt_s1.setText("");
				}
			}else{
				holder.zt_s1.setText("");
			}
			if(ddbean.getEveningleavenumAll()!=null){	
				String zt = "";
				if(ddbean.getEveningleavenumAll().getStarttime()!=null){
					zt = zt+ddbean.getEveningleavenumAll().getStarttime()+"-";
				}
				if(ddbean.getEveningleavenumAll().getEndtime()!=null){
					zt = zt+ddbean.getEveningleavenumAll().getEndtime();
				}
				if(!"".equals(zt)){
					holder.zt_s2.setText(zt+"("+ddbean.getEveningleavenumAll().getAllnum()+")");
				}else{
					holder.zt_s2.setText("");
				}
			}else{
				holder.zt_s2.setText("");
			}
			// Listeners are set again on every bind and capture this row's final ddbean, so a
			// recycled view acts on its current item.
			holder.zt_s.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A null dialog, a null target view or a missing slot makes the tap do
					// nothing.
					if(dialog_soap != null && time != null && ddbean.getMorningleavenumAll() != null){
						String zt = "";
						if(ddbean.getMorningleavenumAll().getStarttime()!=null){
							zt = zt+ddbean.getMorningleavenumAll().getStarttime()+"-";
						}
						if(ddbean.getMorningleavenumAll().getEndtime()!=null){
							zt = zt+ddbean.getMorningleavenumAll().getEndtime();
						}
						// The target gets the range without the count, e.g. "08:00-11:30". A blank
						// cell whose slot object exists still writes an empty range and closes the
						// dialog.
						time.setText(zt);
						// The source id is kept on the tag so the chosen slot can be read back
						// from time.
						time.setTag(ddbean.getMorningleavenumAll().getSourceid());
						dialog_soap.dismiss();
					}
				}
			});
			holder.zt_s1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dialog_soap != null && time != null && ddbean.getAfternoonleavenumAll() != null){
						String zt = "";
						if(ddbean.getAfternoonleavenumAll().getStarttime()!=null){
							zt = zt+ddbean.getAfternoonleavenumAll().getStarttime()+"-";
						}
						if(ddbean.getAfternoonleavenumAll().getEndtime()!=null){
							zt = zt+ddbean.getAfternoonleavenumAll().getEndtime();
						}
						time.setText(zt);
						time.setTag(ddbean.getAfternoonleavenumAll().getSourceid());
						dialog_soap.dismiss();
					}
				}
			});
			holder.zt_s2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dialog_soap != null && time != null && ddbean.getEveningleavenumAll() != null){
						String zt = "";
						if(ddbean.getEveningleavenumAll().getStarttime()!=null){
							zt = zt+ddbean.getEveningleavenumAll().getStarttime()+"-";
						}
						if(ddbean.getEveningleavenumAll().getEndtime()!=null){
							zt = zt+ddbean.getEveningleavenumAll().getEndtime();
						}
						time.setText(zt);
						time.setTag(ddbean.getEveningleavenumAll().getSourceid());
						dialog_soap.dismiss();
					}
				}
			});
		} catch (Exception e) {
		}
		return convertView;
	}

	
	/**
	 * zt_s0 holds the date; zt_s, zt_s1 and zt_s2 hold the morning, afternoon and evening slots.
	 */
	class ViewHolder {
		TextView zt_s0;
		TextView zt_s;
		TextView zt_s1;
		TextView zt_s2;

	}

	

}
