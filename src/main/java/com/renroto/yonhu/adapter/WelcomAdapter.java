/*
 * Builds one ImageView per drawable id, stretched with FIT_XY to fill the page, and hands them to
 * ViewPagerAdapter as its page list.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 引导页：每页一张全屏图片
 */
public class WelcomAdapter extends ViewPagerAdapter {
	public WelcomAdapter(Context context, int[] imageResIds) {
		super(new ArrayList<View>());
		for (int id : imageResIds) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageResource(id);
			views.add(image);
		}
	}
}
