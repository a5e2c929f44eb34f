/*
 * Shows one category tab: a banner ViewPager with dot indicators above an article list, placed
 * inside the activity's scroll view. A Receiver listens for "Information" broadcasts and ignores
 * those addressed to another position. Action 0 fills the banner and list from an Information, or
 * shows the empty view when it is null. Action 1 fetches the next page through UpdateMore, and
 * action 2 advances the banner, wrapping to the start. After content changes, reMeasure copies
 * this page's measured height into the activity's shared pager, so the outer scroll view can
 * scroll the whole page.
 */
package com.renroto.yonhu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.InformationAdapter;
import com.renroto.yonhu.adapter.InformationImageAdapter;
import com.renroto.yonhu.bean.Information;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.AndroidUtil;
import com.renroto.yonhu.util.ComUtil;
import com.renroto.yonhu.util.NetUtils;
import com.renroto.yonhu.util.SetListViewInScrollView;

import java.util.ArrayList;
import java.util.List;

public class InformationListActivity extends ListFragment implements
		View.OnClickListener, InformationActivity.OnRefreshListener {

	/**
	 * Read from the arguments and compared with the position extra of each broadcast.
	 */
	private int position;// 记录所在页
	private LinearLayout empty, indicator, Linear;
	private ViewPager ad_pager;// 图片轮播的ViewPager
	private InformationAdapter informationAdapter;
	private InformationImageAdapter ad_Adapter;
	/**
	 * The dot now highlighted; it is reset when another banner page is selected.
	 */
	private ImageView lastIndicator;
	private List<Information.AdDataEntity> ad_datas = null;
	private List<Information.ArticleListEntity> datas = null;
	private Receiver receiver;
	private TextView title;
	private RelativeLayout relative;
	private int pageSize = 10;
	private int pageNum = 1;
	/**
	 * Values stored from ComUtil and SetListViewInScrollView; list grows with each load-more.
	 */
	int image = 0, list = 0, bottom = 0;
	/**
	 * Action codes that match the activity's broadcasts.
	 */
	public static final int INIT = 0, MORE = 1, SWITCH = 2;

	/**
	 * Keeping the position in the arguments lets onCreate read it back when the framework
	 * recreates the fragment.
	 */
	public static InformationListActivity newInstance(int position) {
		InformationListActivity f = new InformationListActivity();
		Bundle b = new Bundle();
		b.putInt("position", position);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.information_list, container,
				false);
		Linear = (LinearLayout) view.findViewById(R.id.Linear);
		relative = (RelativeLayout) view.findViewById(R.id.relative);
		ad_pager = (ViewPager) view.findViewById(R.id.ad_pager);// 图片轮播
		indicator = (LinearLayout) view.findViewById(R.id.indicator);// 索引指示器
		empty = (LinearLayout) view.findViewById(R.id.empty);
		title = (TextView) view.findViewById(R.id.title);
		ad_datas = new ArrayList<Information.AdDataEntity>();
		ad_Adapter = new InformationImageAdapter(getActivity(), ad_datas);
		ad_pager.setAdapter(ad_Adapter);
		ad_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int postion) {
				// 设置索引图片,选中图片
				lastIndicator.setBackgroundResource(R.drawable.no_option);
				// Moves the highlight from the previous dot to the selected one and shows that
				// banner's title; this relies on one indicator child per banner item, as built in
				// OnRefresh.
				indicator.getChildAt(postion).setBackgroundResource(
						R.drawable.new_tag);
				lastIndicator = (ImageView) indicator.getChildAt(postion);
				title.setText(ad_datas.get(postion).getTitle());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		datas = new ArrayList<Information.ArticleListEntity>();
		informationAdapter = new InformationAdapter(getActivity(), datas);
		setListAdapter(informationAdapter);
		// Registered with the view and unregistered in onDestroyView, so only pages that have a
		// view receive broadcasts.
		receiver = new Receiver();
		IntentFilter filter = new IntentFilter("Information");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				receiver, filter);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt("position");
	}

	/**
	 * Here position is the row index, not the tab field of the same name; it opens
	 * InformationWebActivity with that article's url, id as text and type name.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {

		Intent intent = new Intent(getActivity(), InformationWebActivity.class);
		intent.putExtra("url", datas.get(position).getUrl());
		intent.putExtra("id", datas.get(position).getId()+"");
		intent.putExtra("advertiseName", datas.get(position).getTypename());
		startActivity(intent);

	}

	@Override
	public void onClick(View view) {

	}

	private class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The default of -1 never equals a tab position, so broadcasts without a position are
			// ignored.
			if (position == intent.getIntExtra("position", -1)) {
				int action = intent.getIntExtra("action", -1);
				if (action == INIT) {
					// A null payload means the request failed, and OnRefresh then shows the empty
					// state.
					new Thread(new LoadingUI(
							(Information) intent
									.getSerializableExtra("Information")))
							.start();

				} else if (MORE == action) {// 加载更多
					onMore();
				} else if (SWITCH == action) {// 5秒执行一次的循环图片切换
					ad_pager.getAdapter().getCount();
					// Wraps around: with 3 banners, item 2 goes back to item 0, and any other item
					// moves forward by one.
					if (ad_pager.getAdapter().getCount() - 1 == ad_pager
							.getCurrentItem()) {
						ad_pager.setCurrentItem(0);
					} else {
						ad_pager.setCurrentItem(ad_pager.getCurrentItem() + 1);
					}
				}
			}
		}
	}

	/**
	 * Posts OnRefresh to the UI thread, because it changes views.
	 */
	public class LoadingUI implements Runnable {

		private Information information;

		public LoadingUI(Information information) {
			this.information = information;
		}

		public void run() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					OnRefresh(information);
				}
			});
		}
	}

	@Override
	public void OnRefresh(Information info) {

		if (info != null) {
			// Content is replaced only when the banner or list is empty or a pull-down refresh is
			// pending; otherwise the page keeps what it shows and only re-measures.
			if (ad_datas.isEmpty()
					|| datas.isEmpty()
					|| InformationActivity.refresh) {
				try {// 广告图片
					ad_datas.clear();
					ad_datas.addAll(info.getAd_data());
					// Dots are 10×10 px, with 7 px side margins and 10 px top and bottom margins.
					LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(10, 10);
					params_linear.setMargins(7, 10, 7, 10);
					indicator.removeAllViews();
					for (int i = 0; i < ad_datas.size(); i++) {
						ImageView imgView = new ImageView(getActivity());
						imgView.setBackgroundResource(R.drawable.no_option);
						if (i == 0) {
							lastIndicator = imgView;
							imgView.setBackgroundResource(R.drawable.new_tag);
						}
						indicator.addView(imgView, params_linear);
					}
					// An empty or missing banner list throws at this point or earlier, and the
					// catch hides the banner area.
					title.setText(ad_datas.get(0).getTitle());
					ad_Adapter.notifyDataSetChanged();
					ad_pager.setCurrentItem(0);
					image = ComUtil
							.setInformationZH(getActivity(), ad_pager, relative);
					relative.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					relative.setVisibility(View.GONE);
					InformationActivity.mScrollView.setFocusable(true);
				}

				// If the article list is missing, the catch hides the list view.
				try {// 列表
					datas.clear();
					datas.addAll(info.getArticle_list());
					informationAdapter.notifyDataSetChanged();
					list = SetListViewInScrollView
							.setListForInt(getListView());
					empty.setVisibility((datas.isEmpty()) ? View.VISIBLE
							: View.GONE);
					getListView().setVisibility(View.VISIBLE);
				} catch (Exception e) {
					getListView().setVisibility(View.GONE);
				}
			}

			// The shared flag is cleared here, after one page has used it.
			InformationActivity.refresh = false;
			reMeasure(image, list);
			InformationActivity.mScrollView.smoothScrollTo(0, 0);

		} else {

			if (!NetUtils.hasNetwork(getActivity())) {
				TextView tv = (TextView) empty.findViewById(R.id.no_net);
				tv.setHint("当前网络不可用，请检查网络设置!");
			} else {
				TextView tv = (TextView) empty.findViewById(R.id.no_net);
				tv.setHint("暂未查询到健康资讯信息！");
			}
			relative.setVisibility(View.GONE);
			getListView().setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// When there is no data, the pager fills its parent so the empty view stays visible.
			InformationActivity.viewpager.setLayoutParams(params);
		}
	}

	private void reMeasure(int image, int list) {

		// Measuring with zero specs, which means UNSPECIFIED, gives Linear's full natural height;
		// that height becomes the shared pager's height.
		Linear.measure(0, 0);
		int Height = Linear.getMeasuredHeight();
		ViewGroup.LayoutParams params1 = InformationActivity.viewpager
				.getLayoutParams();
		params1.height = Height;
		InformationActivity.viewpager.setLayoutParams(params1);
	}

	public void onDestroyView() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				receiver);
		super.onDestroyView();
	}

	private void onMore() { // 加载更多
		// The page number comes from the row count: 25 rows with pageSize 10 give 25/10+1 = 3, so
		// rows 21 to 30 are requested again.
		pageNum = datas.size() / pageSize + 1;
		new UpdateMore().execute(InformationActivity.action,
				InformationActivity.catid, "" + pageNum, "" + pageSize,
				"" + AndroidUtil.widthPixels(getActivity()),
				"" + AndroidUtil.heightPixels(getActivity()),
				"" + AndroidUtil.getSDKVersion());
	}

	class UpdateMore extends AsyncTask<String, String, Object> {

		@Override
		protected Object doInBackground(String... params) {
			ServiceApi api = new ServiceApi(getActivity());
			return api.apiArticleMessageList(params[0], params[1], params[2],
					params[3], params[4], params[5], params[6]);
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(Object result) {
			// If the view is already gone, it only stops the pull-up animation.
			if (getView() == null) {
				InformationActivity.mPullScrollView.onPullUpRefreshComplete();
				return;
			}
			if (null != result) {
				// With 25 rows, y = 5, so indices 24 down to 20 are removed and the new page
				// replaces them. With a full last page, y = 0 and nothing is removed. If the
				// result has no usable list, the saved tail is put back.
				int y = datas.size() % pageSize;
				int size = datas.size();
				List<Information.ArticleListEntity> tail = new ArrayList<Information.ArticleListEntity>(
						datas.subList(size - y, size));
				// 去掉未满一页的尾部，由新一页的数据替换
				for (int i = size - 1; i > size - y - 1; i--) {
					datas.remove(i);
				}
				Information article = (Information) result;
				try {
					datas.addAll(article.getArticle_list());
				} catch (Exception e) {
					datas.addAll(tail);
				}
				informationAdapter.notifyDataSetChanged();
				// Adds the new list measurement to the running total before re-measuring.
				list += SetListViewInScrollView.setListForInt(getListView());
			}
			reMeasure(image, list);
			InformationActivity.mPullScrollView.onPullUpRefreshComplete();
		}
	}
}
