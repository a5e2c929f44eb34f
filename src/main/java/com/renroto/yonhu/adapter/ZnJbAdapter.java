/*
 * Shows IllnessPojo items as rows of three text fields: symptom text, alias and names. Each row
 * view is inflated once and reused through a holder stored in its tag. clearMemoryCache and
 * clearDiscCache act on the ImageLoader singleton, so they empty caches shared with every other
 * user of that loader, not just this list.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.IllnessPojo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZnJbAdapter extends ArrayAdapter<IllnessPojo> {
	private LayoutInflater mLayoutInflater;
	private Context mcontext;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public static Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();

	public ZnJbAdapter(Context context, List<IllnessPojo> arrayList) {
		super(context, 0, arrayList);
		this.mcontext = context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Images decode as RGB_565, two bytes per pixel, and are kept on disk but not in memory;
		// the yy_tx drawable stands in for empty, failed and still-loading images.
		options = new DisplayImageOptions.Builder()
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(false)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.yy_tx)
				.showImageOnFail(R.drawable.yy_tx)
				.showStubImage(R.drawable.yy_tx).build();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		IllnessPojo ddbean = getItem(position);

		ViewHolder viewHolder;

		// Only a freshly inflated row has its three text views looked up; a recycled row takes
		// them from its tag, so the ids are resolved once per row view.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.zj_item_find, null);
			viewHolder.symptomText = (TextView) convertView
					.findViewById(R.id.symptomText);
			viewHolder.alias = (TextView) convertView.findViewById(R.id.alias);
			viewHolder.names = (TextView) convertView.findViewById(R.id.names);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// If a getter throws, the catch drops the exception and the remaining fields keep the text
		// the recycled row showed before.
		try {

			viewHolder.symptomText.setText(ddbean.getSymptomText());

			viewHolder.alias.setText(ddbean.getAlias());

			viewHolder.names.setText(ddbean.getNames());

		} catch (Exception e) {
		}

		return convertView;
	}

	class ViewHolder {
		TextView symptomText;
		TextView alias;
		TextView names;
	}

	public void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	public void clearDiscCache() {
		ImageLoader.getInstance().clearDiscCache();
	}

}
