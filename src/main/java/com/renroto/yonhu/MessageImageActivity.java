/*
 * Full-screen viewer for the pictures passed in "newsdetailpic", starting at "position". One
 * zoomable PhotoView is built up front for each picture, and the user pages through them. The
 * title shows the 1-based index, the picture count and the picture's description, and it is
 * updated on every page change.
 */
package com.renroto.yonhu;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renroto.R;
import com.renroto.yonhu.adapter.ViewPagerAdapter;
import com.renroto.yonhu.bean.Newsdetailpic;
import com.renroto.yonhu.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯图片大图："newsdetailpic" 的图片逐张翻看，从 "position" 开始；标题显示第几张与图片说明
 */
public class MessageImageActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_back;
	private TextView titletext;
	private ViewPager view_pager;
	private ArrayList<Newsdetailpic> pics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_image);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		view_pager = (ViewPager) findViewById(R.id.view_pager);
	}

	@Override
	protected void initView() {
		btn_back.setOnClickListener(this);
		pics = (ArrayList<Newsdetailpic>) getIntent().getSerializableExtra("newsdetailpic");
		List<View> views = new ArrayList<View>();
		for (Newsdetailpic pic : pics) {
			PhotoView photoView = new PhotoView(this);
			String src = pic.getNewsdetailpicsrc();
			// 图片地址是相对路径时接在资讯站点地址后（同 MessageDetailsActivity）
			ImageLoader.getInstance().displayImage(src != null && src.startsWith("http") ? src
					: "http://www.newsportal.example/" + src, photoView);
			views.add(photoView);
		}
		view_pager.setAdapter(new ViewPagerAdapter(views));
		view_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				title(position);
			}
		});
		// The position must lie within the list, because title reads pics.get(p) directly.
		int p = getIntent().getIntExtra("position", 0);
		view_pager.setCurrentItem(p);
		// The title is set explicitly because onPageSelected does not fire when the start page is
		// already current, as with position 0.
		title(p);
	}

	private void title(int p) {
		String d = pics.get(p).getNewsdetaildescribe();
		// Example: index 2 of 5 pictures with no description gives "3/5  ".
		titletext.setText((p + 1) + "/" + pics.size() + "  " + (d == null ? "" : d));
	}

	@Override
	public void onClick(View v) {
		// Back is the only view given this listener.
		finish();
	}
}
