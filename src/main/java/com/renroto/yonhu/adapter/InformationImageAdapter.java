/*
 * Pages a list of ad images, creating a fresh ImageView for each page and loading its picture URL
 * into it. The page view itself is the key object returned to the pager, which is why
 * isViewFromObject compares by identity and destroyItem simply removes it. Tapping a page opens
 * InformationWebActivity with that ad's URL, type name and id as extras.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renroto.R;
import com.renroto.yonhu.InformationWebActivity;
import com.renroto.yonhu.bean.Information;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InformationImageAdapter extends PagerAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<Information.AdDataEntity> objects;
	/**
	 * No caching; the loading image shows while a picture downloads, the failure image for an
	 * empty URL or a failed load.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565)
			.showImageForEmptyUri(R.drawable.infor_loading_fail).showImageOnFail(R.drawable.infor_loading_fail).showStubImage(R.drawable.infor_loading)
			.build();

	public InformationImageAdapter(Context context, List<Information.AdDataEntity> objects) {
		// The list is held by reference, so getCount tracks its current size and any change needs
		// notifyDataSetChanged on this adapter.
		this.objects = objects;
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the ImageView from instantiateItem, so removing it undoes that method's
		// addView.
		View cu = (View) object;
		container.removeView(cu);
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		ImageView image = new ImageView(container.getContext());
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is read at tap time by the captured position; any failure, such as a
				// list that has since shrunk, is printed and the tap does nothing.
				try {
					Intent intent = new Intent(container.getContext(),
							InformationWebActivity.class);
					intent.putExtra("url", objects.get(position).getUrl());
					intent.putExtra("advertiseName", objects.get(position).getTypename());
					intent.putExtra("id", ""+objects.get(position).getId());
					container.getContext().startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		imageLoader.displayImage(objects.get(position).getPicurl(), image,
				options);
		// The page must be attached to the container before it is returned as its key.
		container.addView(image);
		return image;
	}
}
