/*
 * Shows a first-run guide: a ViewPager of four images with dot indicators and a skip button, plus
 * a tap or leftward swipe on the last page that leaves the guide. onCreate reads the "firstEntry"
 * flag from the "showGuidance" store. If the flag is set, onCreate goes straight to HomeActivity
 * without setting a layout. startHomeActivity is the single exit: it opens HomeActivity, stores
 * the flag so later launches skip the guide, and finishes.
 */
package com.renroto.yonhu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.WelcomAdapter;
import com.renroto.yonhu.util.Dao;

/**
 * 欢迎界面/引导界面
 *
 */
public class WelcomeActivity extends Activity implements View.OnClickListener ,ViewPager.OnPageChangeListener,View.OnTouchListener{
	
	/**
	 * 引导图片的id数组
	 */
	private int[] imageResIds = {
			R.drawable.welcome1,
			R.drawable.welcome2,
			R.drawable.welcome3,
			R.drawable.welcome4,
	};

	private ViewPager pager;
	private WelcomAdapter adapter;
	private LinearLayout dots;
	/**
	 * Index of the dot currently shown as selected (disabled); both page changes and dot clicks
	 * update it, so only one dot is disabled at a time.
	 */
	private int lastPosition = 0;
	/**
	 * X position recorded at ACTION_DOWN on the last page, compared with the ACTION_UP position to
	 * tell a tap from a swipe.
	 */
	private float downX;
	private TextView  jump;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String firstEntry = Dao.getInstance("showGuidance").getData(this,"firstEntry");
		//判断是否第一次进入app
		if(!TextUtils.isEmpty(firstEntry)){
			startHomeActivity();
		}else{
			setContentView(R.layout.activity_welcome);
			findViewById();
			initView();
		}	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {			
		case R.id.jump:
			startHomeActivity();
			break;
		}
	}

	protected void findViewById() {
		pager = (ViewPager) findViewById(R.id.pager);
		jump  = (TextView) this.findViewById(R.id.jump);	
	}

	protected void initView() {
		adapter = new WelcomAdapter(this, imageResIds);
		pager.setAdapter(adapter);
		//监听器不可少
		pager.setOnPageChangeListener(this);
		pager.setOnTouchListener(this);
		// 初始化布局中的小点
		dots = (LinearLayout) findViewById(R.id.dots);
		// The number of dots comes from the layout's children, not from imageResIds; each dot's
		// tag holds its index for the click listener.
		for (int i = 0, count = dots.getChildCount(); i < count; i++) {
			ImageView dot = (ImageView) dots.getChildAt(i);
			// 第一个小点设为选中状态
			if (i == 0) {
				dot.setEnabled(false);
			} else {
				dot.setEnabled(true);
			}
			dot.setTag(i);
			// 为每个小点预先都添加点击事件
			dot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击的时候，取得小点所对应的tag值，也就是图片的位置索引值
					int tempPosition = (Integer) v.getTag();
					pager.setCurrentItem(tempPosition);
					dots.getChildAt(lastPosition).setEnabled(true);
					// 调用view的setEnabled方法标记为当前选中
					v.setEnabled(false);
					lastPosition = tempPosition;
				}
			});
		}
		jump.setOnClickListener(this);
	}
 
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//判断当前滑动的图片是否为最后一张
		if (pager.getCurrentItem() == imageResIds.length - 1) {
			int action = event.getAction();			 
			float moveX = event.getX();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = moveX;
				break;
			case MotionEvent.ACTION_UP:
				// With four images the last index is 3. Movement of 5 px or less counts as a tap;
				// a leftward move over 100 px (e.g. down at 400, up at 250 gives 150) also exits.
				if (3 == pager.getCurrentItem()) {// 最后一个
					if (Math.abs(downX - moveX) <= 5) {// 判断是否是触发点击事件
						startHomeActivity();
					} else if (downX - moveX > 100) {
						startHomeActivity();
					}
				} else {
					if (downX - moveX > 100) {
						startHomeActivity();
					}
				}
				break;
			}
		}	
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		//通过getChildAt(int index)方法来获得指定index的ImageView，
		//通过设置setEnabled（boolean）方法来控制亮与暗，
		//当有值为false的时候，这个小白点就会变亮，
		//同时记录当前的位置，当发生滑动的时候，将上一个变暗，将现在的变亮
		dots.getChildAt(lastPosition).setEnabled(true);
		dots.getChildAt(position).setEnabled(false);
		lastPosition = position;	
	}
	
	public void startHomeActivity(){
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		// 屏幕滑动效果
		overridePendingTransition(
				R.anim.push_left_in,
				R.anim.push_left_out);
		// Stores "1"; onCreate only checks that the value is non-empty.
		Dao.getInstance("showGuidance").save(this,"firstEntry","1");//记录已进入过app
		finish();
	}
	
}
