/*
 * Lists patient cards for selection. Each row shows the patient name, plus a masked ID number when
 * that number has at least 14 characters. The "新建就诊人" entry is drawn as an action row with its
 * icon shown. The row whose name equals the value passed to setName is drawn in a highlight color.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.UserCardsInfo;

import java.util.List;

/**
 * 就诊人列表的适配器
 */
public class OptionPelAdapter extends ArrayAdapter<UserCardsInfo> {
	private Context mcontext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Name of the current choice. If it is null or matches no patient, no row gets the highlight
	 * color.
	 */
	private String name;
	public OptionPelAdapter(Context context, List<UserCardsInfo> arrayList) {
		super(context, 0, arrayList);
		this.mcontext=context;

		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * Only rows bound after this call pick up the new highlight. Call notifyDataSetChanged to
	 * recolor rows already on screen.
	 */
	public void setName(String name){
		this.name=name;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_times,null);
			viewHolder.daozhen = (TextView) convertView.findViewById(R.id.daozhen);
			viewHolder.xj = (ImageView) convertView.findViewById(R.id.xj);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		UserCardsInfo hdbean = getItem(position);
		if("新建就诊人".equals(hdbean.getPatientname())){
			viewHolder.daozhen.setText(hdbean.getPatientname());
		}else{
			String carNo=hdbean.getPatientidcardno();
			// Keeps the first 4 characters, inserts 10 asterisks, then appends everything from
			// index 14 on. An 18-character ID becomes 4 + 10 + 4 = 18 characters, and a
			// 14-character ID ends right after the asterisks.
			if(!TextUtils.isEmpty(carNo) && carNo.length()>=14){
				carNo=carNo.substring(0,4)+"**********"+carNo.substring(14);
				viewHolder.daozhen.setText(hdbean.getPatientname()+"  身份证号:"+carNo);
			}else{
				viewHolder.daozhen.setText(hdbean.getPatientname());
			}
		}
		// Color and icon visibility are set in every branch, so a recycled row never keeps the
		// previous row's look.
		if("新建就诊人".equals(hdbean.getPatientname())){
			viewHolder.daozhen.setTextColor(Color.parseColor("#009ff0"));
			viewHolder.xj.setVisibility(View.VISIBLE);
		}else if(hdbean.getPatientname().equals(name)){
			viewHolder.daozhen.setTextColor(Color.parseColor("#ffa141"));
			viewHolder.xj.setVisibility(View.GONE);
		}else{
			viewHolder.xj.setVisibility(View.GONE);
			viewHolder.daozhen.setTextColor(Color.parseColor("#8a8a8a"));
		}
		
		return convertView;
	}
	
	class ViewHolder {
		TextView daozhen;
		ImageView xj;
	}
}
