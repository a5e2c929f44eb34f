/*
 * Shows a CheckUseReport taken from the launching intent across two swipeable fragment pages, with
 * two tab headers kept in step with the pager. onCreate reads the extra, loads four slide
 * animations, wires the back button and both tabs, builds the pager, and then makes sure an image
 * cache directory exists. mCurTabId holds the selected tab and is updated both by the pager's
 * page-change listener and by onClick, so swipes and taps agree. Each page fragment receives the
 * same report in its arguments under the key "CheckUseReport".
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.app.AppManager;
import com.renroto.yonhu.bean.CheckUseReport;
import com.renroto.yonhu.config.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class HomeJcActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ImageView btn_back;
	private TextView mCateText1, mCateText2, mTextLine1, mTextLine2;
	private LinearLayout channel1, channel2;
	private ViewPager viewpager;
	private FragmentPagerAdapter fpAdapter;
	private List<Fragment> listData;
	private TextView titletext;
	/**
	 * Holds the id of the highlighted tab's container view, not a page index; onClick compares it
	 * with the clicked view's id to ignore repeat taps and to pick the slide direction.
	 */
	int mCurTabId = R.id.channel1;
	private Animation left_in;
	private Animation left_out;
	private Animation right_in;
	private Animation right_out;
	private File cache;
	private CheckUseReport checkUseReport=null;
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_home_jc);
		// getDt has to run before setViewPager, because the adapter's getItem copies
		// checkUseReport into each fragment's arguments.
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

		// The first tab is highlighted by hand because onPageSelected only fires when the page
		// changes, not for the initial page 0.
		mCateText1.setTextColor(this.getResources().getColor(R.color.color_blue));
		mTextLine1.setBackgroundColor(this.getResources().getColor(R.color.color_blue));
		setViewPager();
		iniView();
		getControl();
	}

	public void getDt() {
		// Stays null when the intent has no such extra, and each fragment then gets null under the
		// same key.
		checkUseReport = (CheckUseReport) getIntent().getSerializableExtra("CheckUseReport");
	}
	public void iniView() {
		cache = null;
		// mkdirs also creates any missing parent directories, and its boolean result is ignored.
		cache = new File(Constants.BASE_IMAGE_CACHE, "cache");
		if (!cache.exists()) {
			cache.mkdirs();
		}
	}

	private void getControl() {
	}

	/**
	 * This overload takes no arguments, so it does not replace Activity.findViewById(int); the
	 * calls with an id inside it still reach the framework lookup.
	 */
	public void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("报告详细");
	}

	private void setViewPager() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);

		listData = new ArrayList<Fragment>();
		// Both fragments are created once and kept in listData; index 0 belongs to the first tab
		// and index 1 to the second, matching the switch cases in onPageSelected and onClick.
		DnJcxActivity dtProfileActivity = new DnJcxActivity();
		DnJcpActivity dnDoctorActivity = new DnJcpActivity();
		listData.add(dtProfileActivity);
		listData.add(dnDoctorActivity);
		fpAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return listData.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("CheckUseReport", checkUseReport);
				listData.get(arg0).setArguments(bundle);
				return listData.get(arg0);
			}

		};

		viewpager.setAdapter(fpAdapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int arg0) {
				// Both tabs are first reset to grey text with a transparent underline, and then
				// only the selected page's tab is turned blue; an index other than 0 or 1 would
				// leave both unhighlighted.
				mCateText1.setTextColor(Color.parseColor("#ABABAB"));
				mCateText2.setTextColor(Color.parseColor("#ABABAB"));
				mTextLine1.setBackgroundColor(Color.parseColor("#00000000"));
				mTextLine2.setBackgroundColor(Color.parseColor("#00000000"));
				switch (arg0) {
				case 0:
					mCateText1.setTextColor(getResources().getColor(R.color.color_blue));
					mTextLine1.setBackgroundColor(getResources().getColor(R.color.color_blue));
					mCurTabId = R.id.channel1;
					break;
				case 1:
					mCateText2.setTextColor(getResources().getColor(R.color.color_blue));
					mTextLine2.setBackgroundColor(getResources().getColor(R.color.color_blue));
					mCurTabId = R.id.channel2;
					break;
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void prepareAnim() {
		// The four animations are loaded once and reused on every tab switch.
		left_in = AnimationUtils.loadAnimation(HomeJcActivity.this, R.anim.left_in);
		left_out = AnimationUtils.loadAnimation(HomeJcActivity.this, R.anim.left_out);
		right_in = AnimationUtils.loadAnimation(HomeJcActivity.this, R.anim.right_in);
		right_out = AnimationUtils.loadAnimation(HomeJcActivity.this, R.anim.right_out);
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			if (mCurTabId == view.getId())
				return;

			// The old tab's text colour is not reset here; setCurrentItem below fires
			// onPageSelected, which greys both texts before highlighting the new one.
			mTextLine1.setBackgroundColor(Color.parseColor("#00000000"));
			mTextLine2.setBackgroundColor(Color.parseColor("#00000000"));
			boolean isLeft = false;
			int checkedId = view.getId();
			// slide direction follows the order of the tab view ids
			if (mCurTabId < checkedId)
				isLeft = true;
			else
				isLeft = false;
			// The out animation plays before the page changes and the matching in animation after
			// it, so moving from channel1 to a channel2 with a larger id plays left_out and then
			// left_in.
			if (isLeft)

				viewpager.startAnimation(left_out);
			else
				viewpager.startAnimation(right_out);

			switch (checkedId) {
			case R.id.channel1:
				mCateText1.setTextColor(getResources().getColor(R.color.color_blue));
				mTextLine1.setBackgroundColor(getResources().getColor(R.color.color_blue));
				viewpager.setCurrentItem(0);
				break;
			case R.id.channel2:
				mCateText2.setTextColor(getResources().getColor(R.color.color_blue));
				mTextLine2.setBackgroundColor(getResources().getColor(R.color.color_blue));
				viewpager.setCurrentItem(1);
				break;
			}
			if (isLeft){

				viewpager.startAnimation(left_in);
			}
			else
				viewpager.startAnimation(right_in);
			// Recorded after the switch so the next tap compares against the tab now shown.
			mCurTabId = checkedId;
		}
	}

}
