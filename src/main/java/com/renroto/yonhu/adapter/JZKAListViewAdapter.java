/*
 * Binds UserCardsInfo rows with the hospital name, card number, a hint for one particular hospital
 * id and a background image built from the hospital's relative image path. Each row's delete view
 * stores its position in selectIndex, passes the card's id card number, hospital id and card
 * number to the listener set through setOnAddClickListener, and then refreshes the list. With no
 * listener set the call throws inside its try, so the user gets a failure toast instead.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.UserCardsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JZKAListViewAdapter extends ArrayAdapter<UserCardsInfo> {

	private JZOnAddClickListener mJZOnAddClickListener;
	private LayoutInflater mLayoutInflater;
	private Context context;

	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader
			.getInstance();
	/**
	 * Starts at 1 and is changed by setSelectIndex or a delete tap; it is only read back through
	 * getSelectIndex.
	 */
	private int selectIndex = 1;// 当前选中的位置
	private boolean isonclick = false;

	public JZKAListViewAdapter(Context context, List<UserCardsInfo> arrayList) {
		super(context, 0, arrayList);
		this.context = context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				 .showImageForEmptyUri(R.drawable.sljz_leo)
				.showImageOnFail(R.drawable.sljz_leo)
				.showStubImage(R.drawable.sljz_leo).build();
		selectIndex = 1;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_listview_youdcaid, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.caid_no = (TextView) convertView
					.findViewById(R.id.caid_no);
			viewHolder.del = (TextView) convertView.findViewById(R.id.del);
			viewHolder.txt = (TextView) convertView.findViewById(R.id.txt);
			viewHolder.bg_img = (ImageView) convertView
					.findViewById(R.id.bg_img);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final UserCardsInfo ddbean = getItem(position);

		// Every branch sets the text, so a recycled row never keeps the previous card's hospital
		// name.
		if (ddbean.getHospital() != null && ddbean.getHospital().getName()!=null) {
			viewHolder.name.setText(ddbean.getHospital().getName() );
		}else{
			viewHolder.name.setText("" );
		}
		if (ddbean.getMedicareno()!=null) {
			viewHolder.caid_no.setText("就诊卡号:" + ddbean.getMedicareno());
		}else{
			viewHolder.caid_no.setText("");
			viewHolder.txt.setText("");
		}
		if (ddbean.getHospital()!=null) {
			ddbean.getHospital().getName();
			// Concatenating with "" turns the id into a string whatever its type; only a hospital
			// whose id equals this fixed value gets the hint.
			if("278".equals(""+ddbean.getHospital().getHospitalId())){
				viewHolder.txt.setText("点击显示二维码");
			}else{
				viewHolder.txt.setText("");
			}
		}else{
			viewHolder.txt.setText("");
		}
		// The relative path is appended to a fixed host prefix; otherwise an empty URL makes the
		// loader show the sljz_leo placeholder and replace the recycled row's old image.
		if(ddbean.getHospital()!=null && ddbean.getHospital().getHospitalJzkUrl()!=null){
			asyncloadImage(viewHolder.bg_img, "http://www.healthcard.example/" + ddbean.getHospital().getHospitalJzkUrl());
		}else{
			asyncloadImage(viewHolder.bg_img,"");
		}
		viewHolder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the callback so the listener can read the tapped position through
				// getSelectIndex.
				selectIndex = position;
				// Values come from the item captured for this bind, read at tap time.
				final String patientidcardno = ddbean.getPatientidcardno();// 身份证
				final String hospitalid = ddbean.getHospitalId();// 医院id
				final String medicareno = ddbean.getMedicareno();// 就医卡号
				try {
					mJZOnAddClickListener.onItemClick(position , patientidcardno, hospitalid, medicareno);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "获取信息失败",Toast.LENGTH_SHORT).show();
				}
				// The refresh runs whether or not the callback succeeded.
				JZKAListViewAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView caid_no;
		TextView del;
		TextView txt;
		ImageView bg_img;
	}

	private void asyncloadImage(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * Receives the position, id card number, hospital id and card number, in that order.
	 */
	public interface JZOnAddClickListener {
		void onItemClick(int position, String idcardno, String hospitalId, String ContentId);
	}

	public void setOnAddClickListener(JZOnAddClickListener onAddClickListener) {
		mJZOnAddClickListener = onAddClickListener;
	}

}
