/*
 * Presents a ProductOrder and a "type" string from the launching intent across two swipeable
 * fragment pages under two tab headers. onCreate hides the soft keyboard, reads both extras,
 * builds the tabs and the pager, makes sure the image cache directory exists, and registers a
 * broadcast receiver for the "com.zy.yonhu.h" action, which onDestroy unregisters. mCurTabId is
 * shared by the page-change listener and onClick so that taps and swipes stay in step. The
 * receiver reads an "i" extra: once a broadcast carrying "0" or "1" has been recorded in gm, any
 * later broadcast finishes the activity.
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.app.AppManager;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.config.Constants;
import com.renroto.yonhu.util.Dao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class HomePjActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ImageView btn_back;
	private TextView mCateText1, mCateText2, mTextLine1, mTextLine2;
	private LinearLayout channel1, channel2;
	private ViewPager viewpager;
	private FragmentPagerAdapter fpAdapter;
	private List<Fragment> listData;
	private TextView titletext;
	/**
	 * Holds the id of the highlighted tab's container view; onClick compares it with clicked ids
	 * to skip repeat taps and to choose the slide direction.
	 */
	int mCurTabId = R.id.channel1;
	private Animation left_in;
	private Animation left_out;
	private Animation right_in;
	private Animation right_out;
	private ProductOrder productOrder=null;
	private String type=null;
	/**
	 * Records which index strings the receiver has seen; only the keys "0" and "1" affect the
	 * check in onReceive.
	 */
	HashMap<String, Boolean> gm = new HashMap<String, Boolean>();
	/**
	 * Created and registered in getControl during onCreate; onDestroy unregisters this same
	 * instance.
	 */
	private NewsReceiver newsReceiver;
	private File cache;
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_home_pj);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Must come before setViewPager, because getItem copies productOrder and type into each
		// fragment's arguments.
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

		// The first tab is highlighted by hand because onPageSelected does not fire for the
		// initial page 0.
		mCateText1.setTextColor(this.getResources().getColor(R.color.color_blue));
		mTextLine1.setBackgroundColor(this.getResources().getColor(R.color.color_blue));
		setViewPager();
		iniView();
		getControl();
	}
	public void getDt() {
		productOrder = (ProductOrder) getIntent().getSerializableExtra("ProductOrder");
		// Stays null when the extra is absent and is passed on unchanged to both fragments.
		type=getIntent().getStringExtra("type");
	}
	public void iniView() {
		cache = null;
		cache = new File(Constants.BASE_IMAGE_CACHE, "cache");
		if (!cache.exists()) {
			cache.mkdirs();
		}
	}
	private void getControl() {
		IntentFilter filter = new IntentFilter("com.zy.yonhu.h");//添加action   
		newsReceiver=new NewsReceiver();
	 	registerReceiver(newsReceiver, filter);//注册receiver  
	}

	/**
	 * A no-argument overload, so it does not replace Activity.findViewById(int); the inner calls
	 * with an id still use the framework lookup.
	 */
	public void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("综合评价");
	}

	private void setViewPager() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);

		listData = new ArrayList<Fragment>();
		// Index 0 is the first tab and index 1 the second, which the switch cases in
		// onPageSelected and onClick rely on.
		HnPjActivity dtProfileActivity = new HnPjActivity();
		DnPjActivity dnDoctorActivity = new DnPjActivity();
		listData.add(dtProfileActivity);
		listData.add(dnDoctorActivity);
		fpAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return listData.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				// A fresh bundle is built on each call, so both pages get the same two values
				// under the same keys the activity was launched with.
				Bundle bundle = new Bundle();
				bundle.putSerializable("ProductOrder", productOrder);
				bundle.putString("type", type);
				listData.get(arg0).setArguments(bundle);
				return listData.get(arg0);
			}

		};
		viewpager.setAdapter(fpAdapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int arg0) {
				// The unselected look is grey text, a white background and a light grey underline.
				// setCurrentItem in onClick fires this listener when the page changes, so a tap
				// ends with these colours and not the ones onClick sets first.
				mCateText1.setTextColor(Color.parseColor("#ABABAB"));
				mCateText2.setTextColor(Color.parseColor("#ABABAB"));
				channel1.setBackgroundColor(Color.parseColor("#ffffff"));
				channel2.setBackgroundColor(Color.parseColor("#ffffff"));
				mTextLine1.setBackgroundColor(Color.parseColor("#EFEFEF"));
				mTextLine2.setBackgroundColor(Color.parseColor("#EFEFEF"));
				switch (arg0) {
				case 0:
					mCateText1.setTextColor(getResources().getColor(R.color.color_blue));
					mTextLine1.setBackgroundColor(getResources().getColor(R.color.color_blue));
					mCurTabId = R.id.channel1;
					channel1.setBackgroundColor(Color.parseColor("#b4e3fa"));
					break;
				case 1:
					mCateText2.setTextColor(getResources().getColor(R.color.color_blue));
					mTextLine2.setBackgroundColor(getResources().getColor(R.color.color_blue));
					mCurTabId = R.id.channel2;
					channel2.setBackgroundColor(Color.parseColor("#b4e3fa"));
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
		left_in = AnimationUtils.loadAnimation(HomePjActivity.this, R.anim.left_in);
		left_out = AnimationUtils.loadAnimation(HomePjActivity.this, R.anim.left_out);
		right_in = AnimationUtils.loadAnimation(HomePjActivity.this, R.anim.right_in);
		right_out = AnimationUtils.loadAnimation(HomePjActivity.this, R.anim.right_out);
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in getControl; the receiver stays active for the
		// activity's whole lifetime.
		unregisterReceiver(newsReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			// Tapping the tab that is already selected does nothing, not even an animation.
			if (mCurTabId == view.getId())
				return;

			// Temporary colours; onPageSelected, triggered by setCurrentItem, overwrites them for
			// both tabs.
			mTextLine1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			mTextLine2.setBackgroundColor(Color.parseColor("#FFFFFF"));
			channel1.setBackgroundColor(Color.parseColor("#eeeeee"));
			channel2.setBackgroundColor(Color.parseColor("#eeeeee"));
			boolean isLeft = false;
			int checkedId = view.getId();
			// slide direction follows the order of the tab view ids
			if (mCurTabId < checkedId)
				isLeft = true;
			else
				isLeft = false;
			// The out animation plays before the page change and the matching in animation after
			// it.
			if (isLeft)

				viewpager.startAnimation(left_out);
			else
				viewpager.startAnimation(right_out);

			switch (checkedId) {
			case R.id.channel1:
				mCateText1.setTextColor(getResources().getColor(R.color.color_blue));
				mTextLine1.setBackgroundColor(getResources().getColor(R.color.color_blue));
				channel1.setBackgroundColor(Color.parseColor("#b4e3fa"));
				viewpager.setCurrentItem(0);
				break;
			case R.id.channel2:
				mCateText2.setTextColor(getResources().getColor(R.color.color_blue));
				mTextLine2.setBackgroundColor(getResources().getColor(R.color.color_blue));
				channel2.setBackgroundColor(Color.parseColor("#b4e3fa"));
				viewpager.setCurrentItem(1);
				break;
			}
			if (isLeft)
				viewpager.startAnimation(left_in);
			else
				viewpager.startAnimation(right_in);
			// Stored after the switch so the next tap compares against the tab now shown.
			mCurTabId = checkedId;
		}
	}
	private class NewsReceiver extends BroadcastReceiver {  
		  
		@Override   
		public void onReceive(Context context, Intent intent) {  
			// Ignores a null intent entirely, so it neither switches the page nor finishes the
			// activity.
			if(intent!= null) {  
				// Is null when the broadcast has no "i" extra; index+"" then stores the key
				// "null", neither page branch runs, and the next broadcast still passes the check.
				String index = intent.getStringExtra("i");   
				// only the first broadcast switches the page; any later one closes the screen
				if(gm.get("0")==null&&gm.get("1")==null){
					gm.put(index+"", true);
					if("0".equals(index)){
				
						viewpager.setCurrentItem(0);
					}else if("1".equals(index)){
							
						viewpager.setCurrentItem(1);
					}
					// Writes the same value "1" under two keys through the Dao instance named
					// "time", whichever page was chosen.
					Dao.getInstance("time").save(HomePjActivity.this, "key", "1");
					Dao.getInstance("time").save(HomePjActivity.this, "key1", "1");
					
				}else{
					// Reached once gm holds "0" or "1", so a second valid broadcast closes the
					// screen.
					finish();
				}
					
				

			}  
		}  
	} 

}
