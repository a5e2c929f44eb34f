/*
 * Shows two consultation pages in a ViewPager with two tab labels above it. Tapping a channel view
 * moves the pager, and each page change recolors the labels through select, so the highlighted
 * label follows the current page. An incoming "type" of 3 opens the second page; any other value
 * opens the first.
 */
package com.renroto.yonhu;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renroto.R;

/**
 * 我的咨询：网络咨询（ZxYyActivity）与免费咨询（ZxMfActivity）两页；"type" 为 3 时打开免费咨询
 */
public class HomeZxActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ViewPager viewpager;
	private TextView[] tabs;
	/**
	 * The fragments are created once for each activity instance and handed out by index, so pager
	 * positions 0 and 1 map to the two pages in this order.
	 */
	private final Fragment[] pages = { new ZxYyActivity(), new ZxMfActivity() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_zx);
		((TextView) findViewById(R.id.titletext)).setText("我的咨询");
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.channel1).setOnClickListener(this);
		findViewById(R.id.channel2).setOnClickListener(this);
		tabs = new TextView[] { (TextView) findViewById(R.id.textView1), (TextView) findViewById(R.id.textView2) };
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public Fragment getItem(int pos) {
				return pages[pos];
			}
		});
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Example: a type of 3 gives page 1, and a missing extra defaults to 0 and gives page 0.
		int page = getIntent().getIntExtra("type", 0) == 3 ? 1 : 0;
		viewpager.setCurrentItem(page);
		// The labels are colored directly because moving to the page that is already current, such
		// as page 0 on start, does not raise onPageSelected.
		select(page);
	}

	private void select(int page) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == page ? getResources().getColor(R.color.color_blue) : Color.parseColor("#ABABAB"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.channel1:
			viewpager.setCurrentItem(0);
			break;
		case R.id.channel2:
			viewpager.setCurrentItem(1);
			break;
		}
	}
}
