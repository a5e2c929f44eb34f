/*
 * Shows a hospital's detail header in the first row and its news entries in the rows after it, all
 * from the one item_hsarticle layout. Each row holds both blocks, jy_l for the header and jy_l2
 * for an entry, and getView toggles which is visible by position. The header's buttons start
 * RoomArrActivity, RoutePlanDemo or WebViewActivity through the stored Context. A flag on the
 * adapter tracks the description's arrow state across header bindings.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.RoomArrActivity;
import com.renroto.yonhu.WebViewActivity;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.HospitalDynamic;
import com.renroto.yonhu.util.ComUtil;
import com.renroto.yonhu.view.ViewUtils;
import com.renroto.yonhu.yonhu.RoutePlanDemo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HpNamicAdapter extends ArrayAdapter<HospitalDynamic> {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * The hospital behind the header row; getView dereferences it for position 0, so it must not
	 * be null.
	 */
	private Hospital hospital = null;
	public HpNamicAdapter(Context context, List<HospitalDynamic> objects,Hospital hospital) {
		super(context, 0, objects);
		this.hospital = hospital;
		this.context = context;
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.no_hospital)
				.showImageOnFail(R.drawable.no_hospital)
				.showStubImage(R.drawable.no_hospital).build();
	}
	
	class ViewHolder{
		TextView dynamictitle;
		CheckBox xia_id2;
		TextView dynamiccontent;
		LinearLayout jy_l;
		LinearLayout jy_l2;
		TextView address;
		TextView phone;
		TextView lookMap;
		TextView weburl;
		TextView hdescribe;
		ImageView xia_id;
		TextView room_arr;
	}
	/**
	 * Arrow state for the header description, kept on the adapter rather than the row, so it
	 * survives rebinding of row 0; false means the down arrow (xia) is showing.
	 */
	private boolean flag = false;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder ;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_hsarticle, null);
			holder.dynamictitle = (TextView) convertView.findViewById(R.id.dynamictitle);
			holder.dynamiccontent = (TextView) convertView.findViewById(R.id.dynamiccontent);
			holder.xia_id2 = (CheckBox) convertView.findViewById(R.id.xia_id2);
			holder.jy_l = (LinearLayout) convertView.findViewById(R.id.jy_l);
			holder.jy_l2 = (LinearLayout) convertView.findViewById(R.id.jy_l2);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.lookMap = (TextView) convertView.findViewById(R.id.lookMap);
			holder.weburl = (TextView) convertView.findViewById(R.id.weburl);
			holder.hdescribe = (TextView) convertView.findViewById(R.id.hdescribe);
			holder.xia_id = (ImageView) convertView.findViewById(R.id.xia_id);
			holder.room_arr = (TextView) convertView.findViewById(R.id.room_arr);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Row 0 still reads the item at index 0, but only the hospital's fields are drawn there,
		// so that item's title and content are not shown.
		HospitalDynamic dynamic = getItem(position);
		// Both branches set both visibilities because a recycled view may last have shown the
		// other block.
		if(position==0){
			holder.jy_l2.setVisibility(View.GONE);
			holder.jy_l.setVisibility(View.VISIBLE);
			holder.address.setText(" "+hospital.getAddress());
			holder.phone.setText(" "+hospital.getPhone());
			holder.weburl.setText("  "+hospital.getOfficialurl());
			try {
				// Html.fromHtml turns the HTML description into styled text; if it throws, the
				// description keeps whatever the view held before.
				holder.hdescribe.setText("\t"+Html.fromHtml(hospital.getHdescribe()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Listeners are replaced on every bind, so a recycled row always acts on the current
			// hospital and holder.
			holder.room_arr.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, RoomArrActivity.class);
					intent.putExtra("hospital_id", ""+hospital.getHospitalId());
					context.startActivity(intent);
				}
			});
			
			holder.lookMap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The route screen gets the hospital through the static ComUtil.hospital field
					// rather than an Intent extra, so it is set before startActivity.
					ComUtil.hospital = hospital;
					Intent intent = new Intent(context, RoutePlanDemo.class);
					context.startActivity(intent);
				}
			});
			
			holder.weburl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WebViewActivity.class);
					// Reads the shown text and trims it, which drops the two spaces added when
					// binding; a null URL arrives as "null".
					intent.putExtra("url", holder.weburl.getText().toString().trim());
					intent.putExtra("advertiseName", hospital.getName());
					context.startActivity(intent);
				}
			});
			
			
			
			holder.xia_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Each click calls expandTextView on the description and flips the arrow
						// between xia and shang, toggling flag to match.
						if(flag){
							holder.xia_id.setImageResource(R.drawable.xia);
							ViewUtils.expandTextView(holder.hdescribe);
							flag = false;
						}else{
							flag = true;
							ViewUtils.expandTextView(holder.hdescribe);
							holder.xia_id.setImageResource(R.drawable.shang);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			
		}else{
			holder.jy_l.setVisibility(View.GONE);
			holder.jy_l2.setVisibility(View.VISIBLE);
			holder.dynamictitle.setText(dynamic.getDynamictitle());
			try {
				holder.dynamiccontent.setText(Html.fromHtml(dynamic.getDynamiccontent()));
			} catch (Exception e) {
				// A failed HTML parse clears the content so a recycled row doesn't keep the
				// previous entry's text.
				holder.dynamiccontent.setText("");
				e.printStackTrace();
			}
			// Either check state calls expandTextView on this row's content.
			holder.xia_id2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked){
						ViewUtils.expandTextView(holder.dynamiccontent);
					}else{
						ViewUtils.expandTextView(holder.dynamiccontent);
					}
				}
			});
			
		}
		return convertView;
	}
	/**
	 * Set by the constructor and used by the click handlers to start activities.
	 */
	private Context context;
	
	
}
