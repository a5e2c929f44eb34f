/*
 * Shows the reviews page titled "我的点评" as two ViewPager pages, DnHuPjWActivity and
 * DnHuPjYActivity, driven by two tab strips. The tabs and the pager stay in step through
 * mCurTabId: a tap moves the pager with slide animations, and each page change recolours the tabs.
 * No data is read from the intent, and each fragment is given an empty argument Bundle.
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.app.AppManager;
import com.renroto.yonhu.config.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class HomeHuPjActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ImageView btn_back;
	private File cache;
	private TextView titletext;
	private ViewPager viewpager;
	private FragmentPagerAdapter fpAdapter;
	private List<Fragment> listData;
	private LinearLayout channel1, channel2;
	private TextView mCateText1;
	private TextView mCateText2;

	private TextView mTextLine1;
	private TextView mTextLine2;
	/**
	 * Resource id of the current tab; it stays channel1 at start because getControl leaves the
	 * pager on page 0.
	 */
	int mCurTabId = R.id.channel1;
	private Animation left_in, left_out, right_in, right_out;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(HomeHuPjActivity.this, "请先进行登录",
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_home_pjw);
		// getDt and getControl have empty bodies; iniView only ensures that the image cache
		// directory exists.
		getDt();
		prepareAnim();
		findViewById();
		channel1 = (LinearLayout) findViewById(R.id.channel1);
		channel2 = (LinearLayout) findViewById(R.id.channel2);

		channel1.setOnClickListener(this);
		channel2.setOnClickListener(this);

		mCateText1 = (TextView) findViewById(R.id.textView1);
		mCateText2 = (TextView) findViewById(R.id.textView2);
	
		mTextLine1 = (TextView) findViewById(R.id.Line1);
		mTextLine2 = (TextView) findViewById(R.id.Line2);
		
		mCateText1.setTextColor(getResources().getColor(R.color.color_blue));
		mTextLine1.setBackgroundColor(getResources().getColor(R.color.color_blue));
		setViewPager();
		iniView();
		getControl();
	}

	public void getDt() {

	}

	public void iniView() {
		cache = null;
		cache = new File(Constants.BASE_IMAGE_CACHE, "cache");
		if (!cache.exists()) {
			cache.mkdirs();
		}

	}

	private void getControl() {

	}

	public void findViewById() {

		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("我的点评");
		
		

	}

	

	private void setViewPager() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		listData = new ArrayList<Fragment>();
		// The list index is the page index: 0 maps to channel1 and 1 to channel2.
		DnHuPjWActivity dtProfileActivity = new DnHuPjWActivity();
		DnHuPjYActivity dnDoctorActivity = new DnHuPjYActivity();
		listData.add(dtProfileActivity);
		listData.add(dnDoctorActivity);

		fpAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return listData.size();
			}

			@Override
			public Fragment getItem(int pos) {
				// An empty Bundle is attached each time a page is requested, so the fragments
				// receive no arguments from here.
				Bundle data = new Bundle();
				listData.get(pos).setArguments(data);
				return listData.get(pos);

			}
		};

		viewpager.setAdapter(fpAdapter);

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Both tabs are reset to grey text and #EFEFEF underlines, then the selected one
				// is highlighted and its id is recorded in mCurTabId.
				mCateText1.setTextColor(Color.parseColor("#ABABAB"));
				mCateText2.setTextColor(Color.parseColor("#ABABAB"));
				mTextLine1.setBackgroundColor(Color.parseColor("#EFEFEF"));
				mTextLine2.setBackgroundColor(Color.parseColor("#EFEFEF"));
				switch (arg0) {
				case 0:
					mCateText1.setTextColor(getResources().getColor(
							R.color.color_blue));
					mTextLine1.setBackgroundColor(getResources().getColor(
							R.color.color_blue));
					mCurTabId = R.id.channel1;

					break;
				case 1:
					mCateText2.setTextColor(getResources().getColor(
							R.color.color_blue));
					mTextLine2.setBackgroundColor(getResources().getColor(
							R.color.color_blue));
					mCurTabId = R.id.channel2;
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	private void prepareAnim() {
		left_in = AnimationUtils.loadAnimation(this, R.anim.left_in);
		left_out = AnimationUtils.loadAnimation(this, R.anim.left_out);
		right_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
		right_out = AnimationUtils.loadAnimation(this, R.anim.right_out);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {
		// btn_back finishes the activity; any other click is treated as a tab, and a tap on the
		// current tab returns early.
		switch (arg0.getId()) {

		case R.id.btn_back:

			finish();

			break;
		default:

			if (mCurTabId == arg0.getId()) {
				break;
			}
			// Here the underlines are cleared to white, while onPageSelected uses #EFEFEF; text
			// colours are reset only by onPageSelected when the page changes.
			mTextLine1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			mTextLine2.setBackgroundColor(Color.parseColor("#FFFFFF"));
			int checkedId = arg0.getId();
			// Direction is the numeric order of the two resource ids; it picks between the left
			// and right slide animation pairs played around setCurrentItem.
			boolean isLeft = mCurTabId < checkedId;
			if (isLeft) {
				viewpager.startAnimation(left_out);
			} else {
				viewpager.startAnimation(right_out);
			}
			switch (checkedId) {
			case R.id.channel1:
				mCateText1.setTextColor(getResources().getColor(
						R.color.color_blue));
				mTextLine1.setBackgroundColor(getResources().getColor(
						R.color.color_blue));
				viewpager.setCurrentItem(0);
				break;
			case R.id.channel2:
				mCateText2.setTextColor(getResources().getColor(
						R.color.color_blue));
				mTextLine2.setBackgroundColor(getResources().getColor(
						R.color.color_blue));
				viewpager.setCurrentItem(1);
				break;

			}
			if (isLeft) {
				viewpager.startAnimation(left_in);
			} else {
				viewpager.startAnimation(right_in);
			}
			// Saved so the next tap's same-tab check and direction compare against this tab.
			mCurTabId = checkedId;
			break;
		}
	}

}
