/*
 * Shows Dep entries, each with a name and an icon loaded through Universal Image Loader. The
 * constructor builds two option sets once and reuses them for every row. The first set has a
 * placeholder for regular departments, and the second has a different placeholder for the entry
 * whose name is "更多". getView chooses the text colour and the option set from that name. It adds a
 * fixed server prefix to the icon path and passes the result to the loader, which caches in memory
 * and on disk.
 */
package com.renroto.yonhu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Dep;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RoomShouYeAdapter extends ArrayAdapter<Dep> {
	private LayoutInflater mLayoutInflater;
	DisplayImageOptions options;
	DisplayImageOptions options1;
	private Context context;

	public RoomShouYeAdapter(Context context, List<Dep> arrayList) {
		super(context, 0, arrayList);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// The same drawable is shown while loading, when the path is empty and when loading fails.
		// RGB_565 stores two bytes per pixel instead of four, and considerExifParams lets the EXIF
		// orientation rotate the image.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.ks_icon_no).showImageOnFail(R.drawable.ks_icon_no)
				.showStubImage(R.drawable.ks_icon_no).build();
		options1 = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.gd).showImageOnFail(R.drawable.gd)
				.showStubImage(R.drawable.gd).build();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_find_shouye, null);
			viewHolder.item_name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.departmentIcon = (ImageView) convertView.findViewById(R.id.departmentIcon);

			// Storing the holder in the tag lets recycled rows skip both lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Dep ddbean = getItem(position);

		// Putting the constant first in equals means a null name takes the regular branch instead
		// of throwing.
		if ("更多".equals(ddbean.getDepName())) {
			viewHolder.item_name.setTextColor(context.getResources().getColor(R.color.color_blue));
			ImageLoader.getInstance().displayImage("http://www.hospital-portal.example/" + ddbean.getDepartmenticon(), viewHolder.departmentIcon, options1);
		} else {
			viewHolder.item_name.setTextColor(context.getResources().getColor(R.color.color_9));
			// Regular departments go through asyncloadImage, which uses the first option set and
			// its placeholder.
			asyncloadImage(viewHolder.departmentIcon, "http://www.hospital-portal.example/" + ddbean.getDepartmenticon());
		}

		// The name and colour are set on every bind, so a recycled row never keeps the look of the
		// "更多" entry.
		viewHolder.item_name.setText(ddbean.getDepName());

		return convertView;
	}

	private void asyncloadImage(ImageView imv, String url) {
		ImageLoader.getInstance().displayImage(url, imv, options);
	}

	class ViewHolder {
		TextView item_name;
		ImageView departmentIcon;
	}
}
