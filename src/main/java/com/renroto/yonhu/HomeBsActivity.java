/*
 * Hosts a two-page swipeable screen with a two-tab header, and offers a confirmed call to the 120
 * emergency number. On creation it reads the stored user id; if it is empty, a queued handler
 * message opens the login screen. Tab clicks and page swipes share one reset-then-highlight
 * routine, and `mCurTabId` holds the highlighted tab's view id so both paths stay in step.
 * Successful results for requests 202 and 203 are passed on to the first page's fragment. After
 * any result, an empty stored user id opens `HomeActivity`.
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.app.AppManager;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class HomeBsActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private LinearLayout channel1, channel2;
	private TextView mCateText1, mCateText2, title, del_tip;
	private TextView yes, no;
	private CustomViewPager viewpager;
	private ImageView btn_back, jj120;
	private FragmentPagerAdapter fpAdapter;
	/**
	 * Starts at the first tab to match page 0, the pager's initial page, and the white text set on
	 * `mCateText1` in `onCreate`.
	 */
	int mCurTabId = R.id.channel1;
	private List<Fragment> listData;
	private Dialog dialog;
	private View dialogview;
	private Animation left_in, left_out, right_in, right_out;
	private String userId;

	/**
	 * Message 1 opens `LoginTwoActivity` with request code 201. Because it is posted rather than
	 * called directly, the launch runs only after `onCreate` has finished building the views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(HomeBsActivity.this,
						LoginTwoActivity.class);
				startActivityForResult(intent, 201);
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
		// `findViewById()` must run before any click can arrive, since it creates the dialog and
		// its buttons. `setScroll` must follow `setViewPager`, because `viewpager` is only
		// assigned there.
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_home_ks);
		userId = Dao.getInstance("user").getData(HomeBsActivity.this, "userId");
		islogin();
		prepareAnim();
		findViewById();
		channel1 = (LinearLayout) findViewById(R.id.channel1);
		channel2 = (LinearLayout) findViewById(R.id.channel2);
		channel1.setOnClickListener(this);
		channel2.setOnClickListener(this);
		mCateText1 = (TextView) findViewById(R.id.textView1);
		mCateText2 = (TextView) findViewById(R.id.textView2);
		mCateText1.setTextColor(getResources().getColor(R.color.color_white));
		setViewPager();
		viewpager.setScroll(true);
	}

	private void islogin() {
		if (TextUtils.isEmpty(userId)) {
			mHandler.sendEmptyMessage(1);
		}
	}

	// 初始化控件
	public void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		jj120 = (ImageView) findViewById(R.id.jj120);
		jj120.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		dialogview = View.inflate(this, R.layout.dialog_del_news, null);
		yes = (TextView) dialogview.findViewById(R.id.del_yes);
		no = (TextView) dialogview.findViewById(R.id.del_no);
		title = (TextView) dialogview.findViewById(R.id.title);
		del_tip = (TextView) dialogview.findViewById(R.id.del_tip);
		dialog = new Dialog(this, R.style.mydialog);
		dialog.setContentView(dialogview);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		title.setText("温馨提示");
		del_tip.setText("您确认要拨打120急救电话吗？");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results for 202 and 203 are forwarded, and always to page 0's fragment,
		// whichever page is showing.
		if (resultCode == Activity.RESULT_OK && requestCode == 202) {
			listData.get(0).onActivityResult(202, Activity.RESULT_OK, data);
		} else if (resultCode == Activity.RESULT_OK && requestCode == 203) {
			listData.get(0).onActivityResult(203, Activity.RESULT_OK, data);
		}
		// The id is read again instead of using the cached `userId`, so a result returned without
		// a login, including from the 201 login request, sends the user to `HomeActivity`.
		String MuserId = Dao.getInstance("user").getData(HomeBsActivity.this,
				"userId");
		if (TextUtils.isEmpty(MuserId)) {
			Intent intent = new Intent(HomeBsActivity.this, HomeActivity.class);
			startActivityForResult(intent, 201);
		}
	}

	@SuppressLint("NewApi")
	private void setViewPager() {
		viewpager = (CustomViewPager) findViewById(R.id.viewpager);
		listData = new ArrayList<Fragment>();
		BsZyActivity fragment = new BsZyActivity();
		BsZfActivity fragment1 = new BsZfActivity();
		listData.add(fragment);
		listData.add(fragment1);
		fpAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return listData.size();
			}

			// Returns the prebuilt instance from `listData` instead of creating one: position 0 is
			// `BsZyActivity` and position 1 is `BsZfActivity`. Each call gives it a fresh empty
			// argument bundle.
			@Override
			public Fragment getItem(int position) {
				Bundle args = new Bundle();
				listData.get(position).setArguments(args);
				return listData.get(position);
			}
		};
		viewpager.setAdapter(fpAdapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			@SuppressLint("NewApi")
			public void onPageSelected(int position) {
				// Both tabs are first reset to blue text on `tableftth`, and then only the
				// selected page's tab is highlighted. Updating `mCurTabId` here means a later
				// click on the tab already shown is ignored.
				mCateText1.setTextColor(getResources().getColor(
						R.color.color_blue));
				mCateText2.setTextColor(getResources().getColor(
						R.color.color_blue));
				channel1.setBackgroundResource(R.drawable.tableftth);
				channel2.setBackgroundResource(R.drawable.tableftth);
				switch (position) {
				case 0:
					mCateText1.setTextColor(getResources().getColor(
							R.color.color_white));
					mCurTabId = R.id.channel1;
					channel1.setBackgroundResource(R.drawable.tableft);
					break;
				case 1:
					mCateText2.setTextColor(getResources().getColor(
							R.color.color_white));
					mCurTabId = R.id.channel2;
					channel2.setBackgroundResource(R.drawable.tabright);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Switching pages here fires `onPageSelected`, which repaints the tabs, so callers need not
	 * touch them.
	 */
	public void setCurrentItem(int i) {
		viewpager.setCurrentItem(i);
	}

	private void prepareAnim() {
		// 动画设置
		left_in = AnimationUtils.loadAnimation(this, R.anim.left_in);
		left_out = AnimationUtils.loadAnimation(this, R.anim.left_out);
		right_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
		right_out = AnimationUtils.loadAnimation(this, R.anim.right_out);

	}

	// 返回键
	@Override
	public void onBackPressed() {
		// On the first page, back is swallowed unless the `BsZyActivity` fragment's `ifWhy()`
		// returns true. The cast relies on index 0 of `listData` holding that type.
		if (viewpager.getCurrentItem() == 0 && !((BsZyActivity)listData.get(0)).ifWhy()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		boolean isForward;
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.jj120:
			// Shows the confirmation dialog built in `findViewById()`. The call itself is placed
			// only from its yes button.
			dialog.show();
			break;
		case R.id.del_yes:
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ "120"));
			startActivity(intent);
			dialog.dismiss();
			break;
		case R.id.del_no:
			dialog.dismiss();
			break;

		default:
			// The default branch is reached only by `channel1` and `channel2`, the only other
			// views given this listener. Clicking the tab that is already current does nothing.
			if (mCurTabId == v.getId())
				return;
			mCateText1.setTextColor(getResources().getColor(R.color.color_blue));
			mCateText2.setTextColor(getResources().getColor(R.color.color_blue));
			channel1.setBackgroundResource(R.drawable.tableftth);
			channel2.setBackgroundResource(R.drawable.tableftth);
			int checkedId = v.getId();
			// Direction comes from comparing raw resource ids. For example, if `channel1`'s id is
			// lower than `channel2`'s, moving from tab 1 to tab 2 plays `left_in`, and moving back
			// plays `right_in`.
			if (mCurTabId < checkedId)
				isForward = true;
			else
				isForward = false;
			switch (checkedId) {
			case R.id.channel1:
				mCateText1.setTextColor(getResources().getColor(
						R.color.color_white));
				mCurTabId = R.id.channel1;
				channel1.setBackgroundResource(R.drawable.tableft);
				viewpager.setCurrentItem(0);
				break;
			case R.id.channel2:
				mCateText2.setTextColor(getResources().getColor(
						R.color.color_white));
				mCurTabId = R.id.channel2;
				channel2.setBackgroundResource(R.drawable.tabright);
				viewpager.setCurrentItem(1);
				break;
			default:
				break;
			}
			if (isForward) {
				viewpager.startAnimation(left_in);
			} else {
				viewpager.startAnimation(right_in);
			}
			// This repeats the assignment made in each case, so `mCurTabId` ends equal to the
			// clicked view's id.
			mCurTabId = checkedId;
			break;
		}
	}

}
