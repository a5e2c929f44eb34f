/*
 * Hosts a two-page guided triage screen: a ViewPager switches between an image-based and a
 * list-based body-part picker. Two tab headers and a hint line stay in step whether the user taps
 * a header or swipes. Both pages receive the hospital id from the launching intent and a shared
 * PartList through fragment arguments. The PartList is first filled from a locally cached JSON
 * copy. An AsyncTask then fetches fresh parts from the server, refills the same object, re-caches
 * it and installs a new adapter, while the search icon opens ZnBranchActivity.
 */
package com.renroto.yonhu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renroto.R;
import com.renroto.yonhu.app.AppManager;
import com.renroto.yonhu.bean.Part;
import com.renroto.yonhu.bean.PartList;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能导诊
 * */
public class ZhinengActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private Context mContext;
	private ImageView back, righttext;
	private TextView titletext;
	private ViewPager viewpager;
	private FragmentPagerAdapter fpAdapter;
	private List<Fragment> listData;

	private LoadingView dialog;

	private String hospitalId;

	/**
	 * Handed to both pages in their argument bundles; the background task changes its contents
	 * rather than replacing the object.
	 */
	private PartList part = new PartList();;

	/**
	 * The selected tab gets purple text and a purple underline; the unselected tab gets grey text
	 * over a white underline.
	 */
	final String COLOR_GREY = "#ABABAB";
	final String COLOR_PURPLE = "#64c5e9";
	final String COLOR_WHITE = "#FFFFFF";

	private TextView mCateText1, mCateText2;
	private TextView mTextLine1, mTextLine2;
	private TextView image_list;
	private Intent imageIntent, listIntent;
	/**
	 * Only ever holds channel1 or channel2, matching page 0 or 1, and starts at channel1 because
	 * page 0 is shown first.
	 */
	int curTabId = R.id.channel1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		mContext = this;
		setContentView(R.layout.activity_zhinengdaozhen);
		
		image_list = (TextView) findViewById(R.id.image_list);
		 
		findViewById(R.id.channel1).setOnClickListener(this);
		findViewById(R.id.channel2).setOnClickListener(this);
		back = (ImageView) findViewById(R.id.btn_back);
		back.setOnClickListener(this);

		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("智能导诊");
		mCateText1 = (TextView) findViewById(R.id.textView1);
		mCateText2 = (TextView) findViewById(R.id.textView2);

		mTextLine1 = (TextView) findViewById(R.id.textLine1);
		mTextLine2 = (TextView) findViewById(R.id.textLine2);
		righttext = (ImageView) findViewById(R.id.righttext);

		imageIntent = new Intent(this, ZnImageActivity.class);
		listIntent = new Intent(this, ZnListActivity.class);

		mCateText1.setTextColor(Color.parseColor(COLOR_PURPLE));
		mTextLine1.setBackgroundColor(Color.parseColor(COLOR_PURPLE));
		setViewPager();

		Intent intent = getIntent();
		// getExtras() is read without a null check, so the launching intent must carry extras; the
		// adapter reads hospitalId only when getItem runs, not when it is built.
		hospitalId = intent.getExtras().getString("hospitalId", "");
		
		righttext.setImageResource(R.drawable.sous);
		righttext.setOnClickListener(this);
		// Starts after the cache has been read, so the pager already has the cached list until the
		// server result arrives.
		new ApiPartInfo().execute();
	}

	private void setViewPager() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		listData = new ArrayList<Fragment>();
		ZnImageActivity znImageActivity = new ZnImageActivity();
		ZnListActivity znListActivity = new ZnListActivity();
		listData.add(znImageActivity);
		listData.add(znListActivity);

		try {
			// A failure reading or parsing the cache is only logged; Gson returns null for null
			// input, and the check below replaces a null result with an empty PartList.
			String Spart = Dao.getInstance("part").getData(this, "part");
			Gson g = new Gson();
			part = g.fromJson(Spart, PartList.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (part == null) {
			part = new PartList();
		}

		fpAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			public int getCount() {
				return listData.size();
			}

			@Override
			public Fragment getItem(int position) {

				// The same two fragment instances are reused, and each call overwrites their
				// arguments with the current hospitalId and part.
				Bundle bundle = new Bundle();
				bundle.putSerializable("hospitalId", hospitalId);
				bundle.putSerializable("part", part);
				listData.get(position).setArguments(bundle);
				return listData.get(position);
			}
		};
		viewpager.setAdapter(fpAdapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {

				// Keeps the headers, hint text and curTabId in step when the user swipes instead
				// of tapping a header.
				switch (arg0) {
				case 0:
					mCateText2.setTextColor(Color.parseColor(COLOR_GREY));
					mTextLine2.setBackgroundColor(Color.parseColor(COLOR_WHITE));
					mCateText1.setTextColor(Color.parseColor(COLOR_PURPLE));
					mTextLine1.setBackgroundColor(Color.parseColor(COLOR_PURPLE));
					
					image_list.setText("点击图像选择身体部位");
					curTabId = R.id.channel1;
					break;
				case 1:
			
					mCateText1.setTextColor(Color.parseColor(COLOR_GREY));
					mTextLine1.setBackgroundColor(Color.parseColor(COLOR_WHITE));
					mCateText2.setTextColor(Color.parseColor(COLOR_PURPLE));
					mTextLine2.setBackgroundColor(Color.parseColor(COLOR_PURPLE));
					
					image_list.setText("在列表中选择身体部位");
					curTabId = R.id.channel2;
					
					listData.get(1).onResume();
					
					break;
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		
		// The back and search ids never equal curTabId, so only a tap on the already active tab
		// header is ignored.
		if(curTabId == v.getId()) return ;
		
		int id = v.getId();
		switch (id) {
		
		case R.id.btn_back:
			finish();
			break;
		case R.id.channel1:
			mCateText2.setTextColor(Color.parseColor(COLOR_GREY));
			mTextLine2.setBackgroundColor(Color.parseColor(COLOR_WHITE));
			mCateText1.setTextColor(Color.parseColor(COLOR_PURPLE));
			mTextLine1.setBackgroundColor(Color.parseColor(COLOR_PURPLE));
			// Moving the pager also fires the page listener, which applies the same styling for
			// the new page.
			viewpager.setCurrentItem(0);
			
			image_list.setText("点击图像选择身体部位");
			curTabId = id;
			break;
		case R.id.channel2:
		
			mCateText1.setTextColor(Color.parseColor(COLOR_GREY));
			mTextLine1.setBackgroundColor(Color.parseColor(COLOR_WHITE));
			mCateText2.setTextColor(Color.parseColor(COLOR_PURPLE));
			mTextLine2.setBackgroundColor(Color.parseColor(COLOR_PURPLE));
			viewpager.setCurrentItem(1);
			
			image_list.setText("在列表中选择身体部位");
			curTabId = id;
			break;
		case R.id.righttext:
			Intent intent = new Intent(this,ZnBranchActivity.class);
			startActivity(intent);
			break;
		}
	}

	class ApiPartInfo extends AsyncTask<String, String, List<Part>> {
		/**
		 * 正在后台执行的代码
		 * */
		@Override
		protected List<Part> doInBackground(String... params) {
			// onPostExecute treats a null list as a failed fetch.
			ServiceApi sa = new ServiceApi(ZhinengActivity.this);
			List<Part> plist = sa.apiPartInfo();
			return plist;
		}

		/**
		 * 开始执行
		 * */
		@Override
		protected void onPreExecute() {
			// The dialog is built once and reused; its cancel callback cancels this task, and
			// AsyncTask then calls onCancelled instead of onPostExecute.
			LoadingView.setShow(true);
			if (dialog == null) {
				dialog = new LoadingView(ZhinengActivity.this, "正在获取数据，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								ApiPartInfo.this.cancel(true);
							}
						});
			}
			dialog.showDalog();
		}

		/**
		 * 执行结束
		 * */
		@Override
		protected void onPostExecute(List<Part> result) {
			if (result != null) {
				// Clearing and refilling keeps the same PartList object in the part field instead
				// of assigning a new one.
				part.getPart().clear();
				part.getPart().addAll(result);

				try {
					Gson g = new Gson();
					// Saved as JSON under the same key setViewPager reads, so the next launch
					// starts from this list; a save failure is only logged.
					Dao.getInstance("part").save(ZhinengActivity.this, "part",
							g.toJson(part));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Installs a fresh adapter built the same way as in setViewPager, reading the
				// refreshed part.
				fpAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

					public int getCount() {
						return listData.size();
					}

					@Override
					public Fragment getItem(int position) {

						Bundle bundle = new Bundle();
						bundle.putSerializable("hospitalId", hospitalId);
						bundle.putSerializable("part", part);
						listData.get(position).setArguments(bundle);
						return listData.get(position);
					}
				};
				viewpager.setAdapter(fpAdapter);
			} else {
				Toast.makeText(ZhinengActivity.this, "获取数据失败！",
						Toast.LENGTH_LONG).show();
			}
			// Dismissed on both the success and the failure path.
			dialog.missDalog();
		}
	}
}
