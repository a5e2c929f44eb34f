/*
 * Backs a city picker list in which each row holds up to four cities under a letter header. The
 * constructor and setsize scan the rows in order and record, for each first-letter group, the
 * index of the row where that group starts. getString looks that index up so a caller can jump to
 * a letter, and getView shows the header only on those same starting rows. Tapping a city stores
 * its id and name through Dao and clears two cached data sets when the city changes. It then
 * closes the hosting Activity with the choice as its result.
 */
package com.renroto.yonhu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.City;
import com.renroto.yonhu.bean.CityLisan;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.PinyinUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class CityAdapter extends ArrayAdapter<CityLisan> implements View.OnClickListener {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater mLayoutInflater;
	/**
	 * Keys are uppercased head letters and values are the first row index carrying that letter. A
	 * letter is recorded only where it differs from the previous row's letter, so rows whose first
	 * cities start with a, a, b, b, c give A=0, B=2, C=4.
	 */
	private HashMap<String, Integer> sectionPositions = new HashMap<String, Integer>();
	DisplayImageOptions options;
	/**
	 * Must be an Activity, because onClick casts it to set the result and finish.
	 */
	private Context context;
	public CityAdapter(Context context, List<CityLisan> arrayList) {
		super(context, 0, arrayList);
		this.context = context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.no_hospital) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.no_hospital) // 设置图片加载/解码过程中错误时候显示的图片
				.showStubImage(R.drawable.no_hospital).build(); // 构建完成
		// Only each row's first city decides the row's letter. Rows are expected to be sorted so
		// that equal letters are adjacent; otherwise a letter that recurs later overwrites its
		// earlier index.
		for (int i = 0; i < arrayList.size(); i++) {
			String section = PinyinUtil
					.getHeadChar(arrayList.get(i).getCity().get(0).getCity())
					.toLowerCase();
			if (i == 0) {
				sectionPositions.put(section.toUpperCase(), i);// 存入map中，key为首部字母，value为该首部字母在listview中位置
			} else {
				String lastSection = PinyinUtil.getHeadChar(arrayList
						.get(i - 1).getCity().get(0).getCity()).toLowerCase();
				if (!section.equals(lastSection)) {
					sectionPositions.put(section.toUpperCase(), i);
				}
			}
		}
	}

	/**
	 * Repeats the constructor's scan over the adapter's current items, writing into the same map,
	 * so letter entries are added or overwritten but none are removed.
	 */
	public void setsize(){
		for (int i = 0; i < this.getCount(); i++) {
			String section = PinyinUtil
					.getHeadChar(this.getItem(i).getCity().get(0).getCity())
					.toLowerCase();
			if (i == 0) {
				sectionPositions.put(section.toUpperCase(), i);// 存入map中，key为首部字母，value为该首部字母在listview中位置
			} else {
				String lastSection = PinyinUtil.getHeadChar(this
						.getItem(i - 1).getCity().get(0).getCity())
						.toLowerCase();
				if (!section.equals(lastSection)) {
					sectionPositions.put(section.toUpperCase(), i);
				}
			}
		}
	}
	
	/**
	 * Returns the starting row for an uppercase letter, or -1 when that letter has no rows; with
	 * the map example above, getString("B") gives 2. Lowercase keys never match because every key
	 * is stored uppercased.
	 */
	public Integer getString(String str) {
		int data = -1;
		try {
			if (sectionPositions.get(str) == null) {
				data = -1;
			} else {
				data = sectionPositions.get(str);
			}
		} catch (Exception e) {
			data = -1;
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// 若convertView为空，则新建ViewHolder
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// 通过LayoutInflater实例化布局
			convertView = mLayoutInflater.inflate(R.layout.city_item, null);

			viewHolder.city_name = (TextView) convertView
					.findViewById(R.id.city_name);
			viewHolder.city_name1 = (TextView) convertView
					.findViewById(R.id.city_name1);
			viewHolder.city_name2 = (TextView) convertView
					.findViewById(R.id.city_name2);
			viewHolder.city_name3 = (TextView) convertView
					.findViewById(R.id.city_name3);
			
			viewHolder.section = (TextView) convertView
					.findViewById(R.id.section);
			viewHolder.name_l = (LinearLayout) convertView
					.findViewById(R.id.name_l);
			convertView.setTag(viewHolder);
		} else {
			// 否则直接从tag中获取ViewHolder
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 获取到一个CityLisan对象
		CityLisan ddbean = this.getItem(position);

		// Each of the four slots either shows a city and carries it as its tag, or is blanked with
		// a null tag. Blanking matters because a recycled view would otherwise keep an earlier
		// row's city, and onClick treats a null tag as an empty slot.
		if(null != ddbean){
			if(ddbean.getCity().size()>0){
							
				viewHolder.city_name.setText(ddbean.getCity().get(0).getCity());
				viewHolder.city_name.setTag(ddbean.getCity().get(0));
				}else{
					viewHolder.city_name.setTag(null);
					viewHolder.city_name.setText("");
				}
			if(ddbean.getCity().size()>1){
				viewHolder.city_name1.setText(ddbean.getCity().get(1).getCity());
				viewHolder.city_name1.setTag(ddbean.getCity().get(1));
				}else{
					viewHolder.city_name1.setText("");
					viewHolder.city_name1.setTag(null);
				}
			if(ddbean.getCity().size()>2){
				viewHolder.city_name2.setText(ddbean.getCity().get(2).getCity());
				viewHolder.city_name2.setTag(ddbean.getCity().get(2));
				}else{
					viewHolder.city_name2.setText("");
					viewHolder.city_name2.setTag(null);
				}
			
			if(ddbean.getCity().size()>3){
				viewHolder.city_name3.setText(ddbean.getCity().get(3).getCity());
				viewHolder.city_name3.setTag(ddbean.getCity().get(3));
				}else{
					viewHolder.city_name3.setText("");
					viewHolder.city_name3.setTag(null);
				}
		
			viewHolder.city_name.setOnClickListener(this);
			viewHolder.city_name1.setOnClickListener(this);
			viewHolder.city_name2.setOnClickListener(this);
			viewHolder.city_name3.setOnClickListener(this);

			// Reads get(0) of this row and of the previous row, so every row is expected to hold
			// at least one city.
			String section = PinyinUtil.getHeadChar(
					ddbean.getCity().get(0).getCity()).toLowerCase();
			// Uses the same comparison as the constructor, so the header is visible exactly on the
			// rows that getString can return.
			if (position == 0) {
				viewHolder.section.setText(section.toUpperCase());
				viewHolder.section.setVisibility(View.VISIBLE);
			} else {
				String lastSection = PinyinUtil.getHeadChar(
						this.getItem(position - 1).getCity().get(0).getCity())
						.toLowerCase();
				if (section.equals(lastSection)) {// 若当前条目首字符与上一条首字符相同，则隐藏分区条
					viewHolder.section.setVisibility(View.GONE);
				} else {
					viewHolder.section.setText(section.toUpperCase());
					viewHolder.section.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView city_name;
		TextView city_name1;
		TextView city_name2;
		TextView city_name3;
		TextView section;
		LinearLayout name_l;
	}

	@Override
	public void onClick(View v) {
		// Empty slots carry a null tag and ignore taps.
		if (v.getTag() != null) {
			City ct = (City) v.getTag();
			String city_id = ct.getCityid();
			String city_name = ct.getCity();
			
			// 切换城市时清除原城市的缓存数据
			if (!Dao.getInstance("showCity").getData(context, "city_id").equals(city_id)){
				Dao.getInstance("hospital").delAll(context);
				Dao.getInstance("dtb").delAll(context);
			}
			Dao.getInstance("showCity").save(context, "city_id", city_id);
			Dao.getInstance("showCity").save(context, "city_name", city_name);
			// The id and name are both persisted and returned to the caller through the result
			// Intent before the Activity finishes.
			Intent intent = new Intent();
			intent.putExtra("city_id", city_id);
			intent.putExtra("city_name", city_name);
			
			((Activity) context).setResult(Activity.RESULT_OK,
					intent);
			((Activity) context).finish();

		}
	}

}
