/*
 * Shows saved articles, each row with a title, picture, relative publish time, abstract, a summed
 * count and a checkbox. Each row's Newsdetail is bound into recycled views through a ViewHolder.
 * The picture is fetched asynchronously through the shared ImageLoader, with a default image for
 * empty, failed or pending loads. The checkbox's visibility follows the public isShow flag, and
 * its clicks go to the caller's listener, which finds the row's article in the view's tag.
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

import com.renroto.R;
import com.renroto.yonhu.bean.CollectArticle;
import com.renroto.yonhu.bean.Newsdetail;
import com.renroto.yonhu.util.RelativeDateFormat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollectArticleAdapter extends ArrayAdapter<CollectArticle> {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private View.OnClickListener click;
	/**
	 * Read on every getView, so a change affects rows only as they are bound again; it starts as
	 * false.
	 */
	public boolean isShow;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageForEmptyUri(R.drawable.default_image) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.default_image) // 设置图片加载/解码过程中错误时候显示的图片
			.showStubImage(R.drawable.default_image).build(); // 构建完成

	public CollectArticleAdapter(Context context,
			List<CollectArticle> objects, View.OnClickListener click) {
		super(context, 0, objects);
		this.click = click;
		isShow = false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// 若convertView为空，则新建ViewHolder
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// 通过LayoutInflater实例化布局
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_article, null);
			viewHolder.checkbox = (ImageView) convertView
					.findViewById(R.id.checkbox);
			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.vid_img = (ImageView) convertView
					.findViewById(R.id.vid_img);
			viewHolder.newsdetailupdatetime_s = (TextView) convertView
					.findViewById(R.id.newsdetailupdatetime_s);
			viewHolder.newsdetailabstract_s = (TextView) convertView
					.findViewById(R.id.newsdetailabstract_s);
			viewHolder.dj_cs = (TextView) convertView.findViewById(R.id.dj_cs);
			convertView.setTag(viewHolder);
		} else {
			// 否则直接从tag中获取ViewHolder
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 获取到一个Newsdetail对象
		Newsdetail dynamic = getItem(position).getNewsdetail();
		// When the article is null, the row is cleared so a recycled view shows none of the
		// previous row's content.
		if (null != dynamic) {
			viewHolder.textView1.setText(dynamic.getNewsdetailtitle());
			imageLoader
					.displayImage(
							"http://www.health-site.example/"
									+ dynamic.getNewsdetailspicture(),
							viewHolder.vid_img, options);
			viewHolder.newsdetailupdatetime_s.setText(RelativeDateFormat
					.format(dynamic.getPubtime()));
			viewHolder.newsdetailabstract_s.setText(dynamic
					.getNewsdetailabstract());

			// Sums four click counters; for example 3, 5, 0 and 2 give 10, shown as " 10" with a
			// leading space.
			int dj = dynamic.getDjApcnt() + dynamic.getDjIoscnt()
					+ dynamic.getDjWxcnt() + dynamic.getDjWzcnt();

			viewHolder.dj_cs.setText(" " + dj);

			// The listener passed to the constructor receives the checkbox view and reads the
			// row's Newsdetail from its tag.
			viewHolder.checkbox.setOnClickListener(click);
			viewHolder.checkbox.setTag(dynamic);
			viewHolder.checkbox.setVisibility(isShow ? View.VISIBLE
					: View.GONE);
		} else {
			viewHolder.textView1.setText("");
			// Cancelling the pending load stops an earlier row's image from arriving in this
			// recycled view after the default image is set.
			imageLoader.cancelDisplayTask(viewHolder.vid_img);
			viewHolder.vid_img.setImageResource(R.drawable.default_image);
			viewHolder.newsdetailupdatetime_s.setText("");
			viewHolder.newsdetailabstract_s.setText("");
			viewHolder.dj_cs.setText("");
			viewHolder.checkbox.setTag(null);
			viewHolder.checkbox.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView checkbox;
		TextView textView1;
		ImageView vid_img;
		TextView newsdetailupdatetime_s;
		TextView newsdetailabstract_s;
		TextView dj_cs;
	}
}
