/*
 * Shows two order lists in a ViewPager with two tab labels. Tapping a label moves the pager, and
 * each page change highlights the label for that page.
 */
package com.renroto.yonhu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renroto.R;

/**
 * 预约挂号订单：已支付(PayOrder)、待付款(NoPayOrder)两页
 */
public class MyOrderLeoActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ViewPager viewpager;
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_leo);
		((TextView) findViewById(R.id.titletext)).setText("预约挂号");
		findViewById(R.id.btn_back).setOnClickListener(this);
		tabs = new TextView[] { (TextView) findViewById(R.id.textView1), (TextView) findViewById(R.id.textView2) };
		final Fragment[] pages = { new PayOrder(), new NoPayOrder() };
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public Fragment getItem(int i) {
				return pages[i];
			}
		});
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				tabs[i].setTextColor(getResources().getColor(R.color.color_blue));
				// 1 - i is the other tab, which holds only because there are exactly two pages.
				tabs[1 - i].setTextColor(getResources().getColor(R.color.color_9));
			}
		});
		tabs[0].setOnClickListener(this);
		tabs[1].setOnClickListener(this);
		// Page 0 is shown first and onPageSelected does not fire for it, so its label is colored
		// here.
		tabs[0].setTextColor(getResources().getColor(R.color.color_blue));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else {
			// Any click that is not back comes from one of the two labels.
			viewpager.setCurrentItem(v == tabs[0] ? 0 : 1);
		}
	}
}
