/*
 * Shows PhotoBean items as single-image rows, drawing a fixed drawable for the placeholder entry
 * and otherwise loading the photo from its local file path through ImageLoader. The constructor
 * sets the decode options and initializes the shared ImageLoader singleton before any row is
 * drawn. removeAll only empties that loader's memory cache and leaves the adapter's items in
 * place.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.renroto.R;
import com.renroto.yonhu.bean.PhotoBean;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZxSqPhotoAdapter extends ArrayAdapter<PhotoBean> {
	private LayoutInflater mLayoutInflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public static Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();

	public ZxSqPhotoAdapter(Context context, List<PhotoBean> arraylist) {
		super(context, 0, arraylist);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Local files are decoded each time with no memory or disk caching, as RGB_565, and
		// downsampled by an integer factor toward the view's size to cut memory.
		options = new DisplayImageOptions.Builder()
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(false)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(false)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// Create configuration for ImageLoader (all options are optional)
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		config.threadPoolSize(3);
		config.memoryCache(new WeakMemoryCache());

		// The loader is initialized with the default configuration
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

	}

	class ViewHolder {
		ImageView photo;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewgroup) {
		// convertView is ignored: every call inflates a new row and a new holder, so no state from
		// a recycled row carries over between items.
		View view = mLayoutInflater.inflate(R.layout.zxsq_item, null);
		ViewHolder viewholder = new ViewHolder();
		viewholder.photo = (ImageView) view.findViewById(R.id.photo);
		PhotoBean pb = getItem(position);
		// "0+0_0_0_0" marks the placeholder entry
		if ("0+0_0_0_0".equals(pb.getPhotoName())) {
			viewholder.photo.setImageResource(R.drawable.bb12);
		} else if (!"0+0_0_0_0".equals(pb.getPhotoName())) {

			String fileurl = pb.getPhotoPath();
			imageLoader.displayImage("file://" + fileurl, viewholder.photo,
					options);
		}

		return view;
	}

	public void removeAll() {
		imageLoader.clearMemoryCache();
	}

}
