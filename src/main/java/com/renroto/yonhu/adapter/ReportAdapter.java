/*
 * Binds a list of CheckUserReportItem entries to report_item rows on top of ArrayAdapter, reusing
 * inflated rows through ViewHolder. Rows alternate between white and light blue by position. The
 * constructor also builds Universal Image Loader display options for the image helper, and two
 * wrappers clear the loader's memory cache and disk cache.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.CheckUserReportItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReportAdapter extends ArrayAdapter<CheckUserReportItem>
{
	private LayoutInflater mLayoutInflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	public ReportAdapter(Context context, List<CheckUserReportItem> arrayList){
		// The layout resource id is 0 because getView inflates report_item itself and never relies
		// on ArrayAdapter's default view.
		super(context, 0, arrayList);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Images are cached on disk but not in memory. RGB_565 uses 2 bytes per pixel instead of
		// 4. The same placeholder image is shown for an empty url, a failed load and while
		// loading.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageForEmptyUri(R.drawable.no_doctor)
		.showImageOnFail(R.drawable.no_doctor).showStubImage(R.drawable.no_doctor).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.report_item, null);
			
			viewHolder.reportSite = (TextView) convertView.findViewById(R.id.reportSite);
			viewHolder.reportInfo = (TextView) convertView.findViewById(R.id.reportInfo);
			viewHolder.reportItemUnit = (TextView) convertView.findViewById(R.id.reportItemUnit);
			viewHolder.reportItemReferenceValue = (TextView) convertView.findViewById(R.id.reportItemReferenceValue);
			viewHolder.reportItemValue = (TextView) convertView.findViewById(R.id.reportItemValue);
			
			viewHolder.reportItemName = (TextView) convertView.findViewById(R.id.reportItemName);
			viewHolder.ys_l = (LinearLayout) convertView.findViewById(R.id.ys_l);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		CheckUserReportItem ddbean = getItem(position);
		
		// Any exception thrown while binding is caught here. The row is then returned with
		// whatever fields were set before the throw.
		try
		{
			// Even positions get white and odd positions light blue, so position 3 is blue. The
			// colour is set on every bind because a recycled row keeps its old background.
			if (position % 2 == 0)
			{
				  viewHolder.ys_l.setBackgroundColor(Color.parseColor("#ffffff")); 
			}
			else
			{
				viewHolder.ys_l.setBackgroundColor(Color.parseColor("#d0eafd")); 
			}
			viewHolder.reportSite.setText(ddbean.getReportSite());
			viewHolder.reportInfo.setText(ddbean.getReportInfo());
			viewHolder.reportItemUnit.setText(ddbean.getReportItemUnit());
			viewHolder.reportItemReferenceValue.setText(ddbean.getReportItemReferenceValue());
			viewHolder.reportItemValue.setText(ddbean.getReportItemValue());
			viewHolder.reportItemName.setText(ddbean.getReportItemName());
		} catch (Exception e)
		{
		}
		return convertView;
	}


	
	/**
	 * 显示图片
	 * 
	 * @param imgView
	 */
	private void asyncloadImage(ImageView imgView, String url)
	{
		// Loads url into imgView asynchronously through the shared ImageLoader, using the options
		// built in the constructor.
		ImageLoader.getInstance().displayImage(url, imgView, options);
	}
	/**
	 * 清除imageLoader所有的内存缓存
	 */
	public void clearMemoryCache(){
		// Acts on the singleton, so it clears cached images for every user of ImageLoader, not
		// just this adapter.
		ImageLoader.getInstance().clearMemoryCache();
	}
	/**
	 * 清除imageLoader所有的本地缓存
	 */
	public void clearDiscCache(){
		ImageLoader.getInstance().clearDiscCache();
	}

	/**
	 * Caches the row's view lookups so that a recycled row skips findViewById.
	 */
	class ViewHolder
	{
	    TextView reportSite;
	    TextView reportInfo;
	    TextView reportItemUnit;
	    TextView reportItemReferenceValue;
	    TextView reportItemValue;
	    TextView reportItemName;
	    LinearLayout ys_l;
	}
}
