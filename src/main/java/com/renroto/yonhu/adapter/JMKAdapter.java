/*
 * Lists User card numbers in rows whose root view is a SlideView, masking each number and closing
 * any slid-open state as a row is bound. getString looks a key up in indexMap and returns -1 when
 * it is absent.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.User;
import com.renroto.yonhu.view.SlideView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 就医卡列表
 * 
 */
public class JMKAdapter extends ArrayAdapter<User> implements View.OnClickListener {
	private LayoutInflater mLayoutInflater;
	private Context context;
	DisplayImageOptions options;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Maps a key string to an index; read only through getString.
	 */
	private HashMap<String, Integer> indexMap = new HashMap<String, Integer>();

	private Resources mResources;

	public JMKAdapter(Context context, List<User> arrayList) {
		super(context, 0, arrayList);
		this.context = context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Cached in memory and on disc, with no_hospital shown for an empty URI, a failed load and
		// while loading.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.no_hospital)
				.showImageOnFail(R.drawable.no_hospital)
				.showStubImage(R.drawable.no_hospital).build();
	}
	public void setsize(){
	}

	/**
	 * Returns the mapped index, or -1 when the key has no entry or the lookup throws: a key mapped
	 * to 3 gives 3, an unknown key gives -1.
	 */
	public Integer getString(String message) {
		Integer int1 = 0;
		try {
			if (indexMap.get(message) == null) {
				int1 = -1;
			} else {
				int1 = indexMap.get(message);
			}
		} catch (Exception e) {
			int1 = -1;
			e.printStackTrace();
		}
		return int1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.jmk_item,
					null);
			// The holder is stored in the view's tag so recycled rows skip findViewById.
			viewHolder.no_jmk = (TextView) convertView.findViewById(R.id.no_jmk);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		User ddbean = getItem(position);
		if (ddbean!=null) {
			String bankAccount = ddbean.getCardid();
			if (bankAccount!=null) {
				int length = bankAccount.length();
				String stars = "**********";
				// Keeps the first 6 and last 4 characters with ten stars between them, so
				// "1234567890123456" shows as "123456**********3456". Under 10 characters the kept
				// ends overlap.
				String newBan = bankAccount.substring(0, Math.min(6, length)) + stars+ bankAccount.substring(Math.max(0, length - 4));
				viewHolder.no_jmk.setText("卡号:" + newBan);
			}
			// The jmk_item layout's root must be a SlideView for this cast to hold; shrink closes
			// a row left slid open, so a recycled view does not show up opened for another user.
			SlideView slideView = (SlideView) convertView;
			slideView.shrink();
		}

		return convertView;

	}

	class ViewHolder {// 这只是一个容器，减少资源查找，提高效率的。跟程序的逻辑没有关系
		TextView no_jmk;
	}

	@Override
	public void onClick(View v) {
	}

}
