/*
 * Shows a set of news types as swipeable tabs, each a pull-to-refresh list of news items. The tabs
 * come either from a server lookup of the child types of the "Newstype" extra (ApiNewsTypeSearch)
 * or from the child types of a "Newsdetail" extra; both paths end in showTypes and setList. These
 * build one header view and one XListView per type, then load page one of the current tab. The
 * fields index, newstypeid and pageNum hold the current tab's paging state, shared by onRefresh,
 * onLoadMore and the page listener. Each result carries back the index it was requested for, which
 * picks the list it fills.
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.NewsdetailAdapter;
import com.renroto.yonhu.adapter.ViewPagerAdapter;
import com.renroto.yonhu.app.AppManager;
import com.renroto.yonhu.bean.Newsdetail;
import com.renroto.yonhu.bean.NewsdetailList;
import com.renroto.yonhu.bean.Newstype;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.NetUtils;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class HomeFxMsgActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private ViewPager viewPager;
	private ImageView btn_back;
	private LinearLayout mainbottom;
	/**
	 * Tab arrays sized by setList, one slot per type and parallel to newstype: tv holds title
	 * texts, ltv the underline views, viewt the whole header views, select_new the lists.
	 */
	private TextView[] tv;
	private TextView[] ltv;
	private View[] viewt;
	private TextView titletext;
	private ViewPagerAdapter adapter;
	private XListView[] select_new;
	private List<Newstype> newstype = new ArrayList<Newstype>();
	private LoadingView loadDialog;
	private TextView righttext;
	private List<View> lists = new ArrayList<View>();
	private int pageSize = 10; // 大小
	private int pageNum = 1;// 页码
	/**
	 * Tab to open first, taken from the "index" extra; setList uses it as a position in newstype.
	 */
	private int scindex = 0;
	int clickedPosition = 0;// 记录点击的内容页
	private RelativeLayout mainbottomR;
	private Newstype nsd;

	private String newstypeid = "0";
	private int index = 0;// 当前视图位置标识;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_home_fx);
		findViewById();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.righttext:// 刷新
			if (nsd != null) {
				intType("" + nsd.getNewstypeid());
			}
			break;
		default:
			// Any other click is a tab header; the matching header position is the page to show.
			for (int i = 0; i < viewt.length; i++) {
				if (v == viewt[i]) {
					viewPager.setCurrentItem(i);
				}
			}
			break;
		}
	}

	@Override
	protected void findViewById() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		mainbottom = (LinearLayout) findViewById(R.id.mainbottom);
		titletext = (TextView) findViewById(R.id.titletext);
		adapter = new ViewPagerAdapter(lists);
		righttext = (TextView) findViewById(R.id.righttext);
		mainbottomR = ((RelativeLayout) findViewById(R.id.mainbottomR));
	}

	@Override
	protected void initView() {
		nsd = (Newstype) getIntent().getSerializableExtra("Newstype");
		scindex = getIntent().getIntExtra("index", 0);
		mainbottom.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		righttext.setText("刷新");
		righttext.setOnClickListener(this);
		righttext.setVisibility(View.INVISIBLE);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				Newstype nt = newstype.get(position);
				XListView xlv = select_new[position];
				newstypeid = "" + nt.getNewstypeid();
				// Resumes paging where this tab stopped: the adapter count includes two rows
				// beyond the data, so 20 items give 22 / 10 = 2.
				pageNum = xlv.getAdapter().getCount() / pageSize;
				index = position;
				// A count of 2 means this tab holds no items yet, so its first page is loaded on
				// first view.
				if (xlv.getAdapter().getCount() == 2) {
					onRefresh();
				}
				for (int i = 0; i < tv.length; i++) {
					if (i == position) {
						tv[i].setTextColor(getResources().getColor(
								R.color.color_blue));
						ltv[i].setBackgroundColor(getResources().getColor(
								R.color.color_blue));
					} else {
						tv[i].setTextColor(getResources().getColor(
								R.color.color_9));
						ltv[i].setBackgroundResource(R.drawable.updatever);
					}
				}
			}
		});
		// Hidden until showTypes learns how many types there are.
		mainbottomR.setVisibility(View.GONE);
		if (nsd != null) {
			titletext.setText(nsd.getNewstypename());
			intType("" + nsd.getNewstypeid());
		} else if (getIntent().hasExtra("Newsdetail")) {
			// An item with child types (onItemClick): its child types are the tabs, as they came.
			Newsdetail parent = (Newsdetail) getIntent().getSerializableExtra("Newsdetail");
			titletext.setText(parent.getNewsdetailtitle());
			showTypes(parent.getNextNewstype());
		}
	}

	/** The types become the tabs. */
	private void showTypes(List<Newstype> types) {
		// The tab strip is shown only when there is more than one tab to choose from.
		if (types.size() <= 1) {
			mainbottomR.setVisibility(View.GONE);
		} else {
			mainbottomR.setVisibility(View.VISIBLE);
		}
		newstype.clear();
		newstype.addAll(types);
		setList();
	}

	private void intType(String newstypeid) {
		new ApiNewsTypeSearch().execute(newstypeid);
	}

	private void setList() {
		tv = new TextView[newstype.size()];
		ltv = new TextView[newstype.size()];
		viewt = new View[newstype.size()];
		select_new = new XListView[newstype.size()];
		lists.clear();
		mainbottom.removeAllViews();
		for (int i = 0; i < newstype.size(); i++) {
			View titleview = getLayoutInflater().inflate(
					R.layout.fx_fragmet_item, null);
			LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			tv[i] = (TextView) titleview.findViewById(R.id.textView);
			tv[i].setText(newstype.get(i).getNewstypename());
			ltv[i] = (TextView) titleview.findViewById(R.id.Line1);
			ltv[i].setText(newstype.get(i).getNewstypename());
			viewt[i] = titleview;
			titleview.setOnClickListener(this);
			// With several tabs, width 0 and weight 1 split the strip equally among them; a single
			// header keeps its own size.
			if (newstype.size() > 1) {
				mainbottom.addView(titleview, par);
			} else {
				mainbottom.addView(titleview);
			}

			View view = getLayoutInflater().inflate(R.layout.fx_listview, null);
			select_new[i] = (XListView) view.findViewById(R.id.select_new);
			select_new[i].setSelector(new ColorDrawable(0));
			select_new[i].setOnItemClickListener(this);
			select_new[i].setXListViewListener(this);
			select_new[i].setPullLoadEnable(false);
			List<Newsdetail> newsdetail = new ArrayList<Newsdetail>();
			// Placeholder empty adapter with effect 0 until the first page arrives; later adapters
			// take the effect of their own tab.
			NewsdetailAdapter nda = new NewsdetailAdapter(this, newsdetail, 0);
			select_new[i].setAdapter(nda);
			lists.add(view);
		}
		for (int i = 0; i < tv.length; i++) {
			if (i == 0) {
				tv[i].setTextColor(getResources().getColor(R.color.color_blue));
				ltv[i].setBackgroundColor(getResources().getColor(
						R.color.color_blue));
			} else {
				tv[i].setTextColor(getResources().getColor(R.color.color_9));
				ltv[i].setBackgroundResource(R.drawable.updatever);
			}
		}
		adapter = new ViewPagerAdapter(lists);
		viewPager.setAdapter(adapter);
		// newstypeid and index are set before onRefresh because the request is built from them; an
		// empty type list builds no pages and loads nothing.
		if (newstype.size() > 0) {
			newstypeid = "" + newstype.get(scindex).getNewstypeid();
			index = scindex;
			onRefresh();
			viewPager.setCurrentItem(scindex);
		}
	}

	private void iniListView(XListView select_new, int tab, List<Newsdetail> newsdetail) {
		// Each refresh or append replaces the list's adapter with a new one, using the display
		// effect of that tab's type.
		NewsdetailAdapter nda = new NewsdetailAdapter(this, newsdetail, newstype.get(tab).getEffect());
		select_new.setAdapter(nda);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 11 comes from onItemClick; the returned counts are written into the item that
		// was tapped in the current tab. Any failure, such as the list having changed, is caught
		// and only printed.
		if (RESULT_OK == resultCode) {
			if (requestCode == 11) {
				try {
					((Newsdetail) select_new[index].getAdapter().getItem(
							clickedPosition)).setDjApcnt(data.getIntExtra(
							"djApcnt", 0));
					((Newsdetail) select_new[index].getAdapter().getItem(
							clickedPosition)).setCollectionfag(data
							.getIntExtra("collectionfag", 0));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 and the last position are not data rows, so positions 1 to count - 2 are
		// items. With 10 items the count is 12, positions 1 to 10 open an item, and position 11
		// falls to the load-more branch.
		if (position != 0 && (position - 1) < (parent.getAdapter().getCount() - 2)) {
			Newsdetail nsd = (Newsdetail) parent.getAdapter().getItem(position);
			// Items with child types open another instance of this screen with those types as
			// tabs; other items open the detail screen for a result.
			if (nsd.getNextNewstype() != null && nsd.getNextNewstype().size() > 0) {
				Intent intent = new Intent(this, HomeFxMsgActivity.class);
				intent.putExtra("Newsdetail", nsd);
				startActivity(intent);
			} else {
				this.clickedPosition = position;
				Intent intent = new Intent(this,
						NewsDetailsActivity.class);
				intent.putExtra("Newsdetail", nsd);
				startActivityForResult(intent, 11);
			}
		}else if((position - 1) == (parent.getAdapter().getCount() - 2)){
			select_new[index].startLoadMore();
		}
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts at page one; the tab index is sent along so the result returns
		// to the right list.
		pageNum = 1;
		new NewsDetailSearch().execute(pageNum + "",
				pageSize + "", newstypeid, index + "");
	}

	@Override
	public void onLoadMore() {
		// The page number is raised before the request and lowered again in NewsDetailSearchMore
		// when nothing comes back, so the next try asks for the same page.
		pageNum++;
		new NewsDetailSearchMore().execute(pageNum + "",
				pageSize + "", newstypeid, index + "");
	}

	class NewsDetailSearchMore extends
			AsyncTask<String, String, NewsdetailList> {
		@Override
		protected NewsdetailList doInBackground(String... params) {
			return new ServiceApi(HomeFxMsgActivity.this).apiNewsDetailSearch(params[0],
					params[1], params[2], params[3]);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(NewsdetailList result) {
			if (result != null) {
				if (result.getLn() != null && result.getLn().size() > 0) {
					XListView xlv = select_new[result.getIndex()];
					// Only rows up to the last whole page are kept before the new page is
					// appended. With 10 items the count is 12, y = 1 and size = min(10, 10) = 10.
					// With 15 items the count is 17 and size is still 10, so the last 5 are
					// dropped.
					int y = xlv.getAdapter().getCount() / pageSize;
					int size = Math.min(y * pageSize, xlv.getAdapter().getCount() - 2);
					List<Newsdetail> Ln = new ArrayList<Newsdetail>();
					// Data rows start at adapter position 1, so positions 1 to size are copied.
					for (int i = 1; i < size + 1; i++) {
						Ln.add((Newsdetail) xlv.getAdapter().getItem(i));
					}
					Ln.addAll(result.getLn());
					iniListView(xlv, result.getIndex(), Ln);
					// Scrolls to the first newly appended row.
					xlv.setSelection(size);
				}
			}
			if (result == null || result.getLn() == null || result.getLn().isEmpty()) {
				pageNum--;
			}
			// The list's loading state is ended whether or not the request succeeded; without a
			// result the current tab's list is used.
			select_new[result != null ? result.getIndex() : index].onLoad();
		}
	}

	class NewsDetailSearch extends AsyncTask<String, String, NewsdetailList> {
		@Override
		protected NewsdetailList doInBackground(String... params) {
			return new ServiceApi(HomeFxMsgActivity.this).apiNewsDetailSearch(params[0],
					params[1], params[2], params[3]);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(NewsdetailList result) {
			if (result != null) {
				XListView xlv = select_new[result.getIndex()];
				// Loading more is offered only when a full page of 10 came back, since a shorter
				// page means there is nothing further.
				select_new[result.getIndex()].setPullLoadEnable(result.getLn().size() >= 10);
				iniListView(xlv, result.getIndex(), result.getLn());
			}
			select_new[result != null ? result.getIndex() : index].onLoad();
		}
	}

	class ApiNewsTypeSearch extends
			AsyncTask<String, String, List<Newstype>> {
		@Override
		protected List<Newstype> doInBackground(String... params) {
			return new ServiceApi(HomeFxMsgActivity.this).apiNewsTypeSearch(params[0]);
		}

		@Override
		protected void onPreExecute() {
			// The dialog is built once and reused by later type lookups.
			if (loadDialog == null) {
				loadDialog = new LoadingView(HomeFxMsgActivity.this,
						"正在获取资讯内容，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								ApiNewsTypeSearch.this.cancel(true);
								//中止加载
								if (!NetUtils.hasNetwork(HomeFxMsgActivity.this)) {
									loadDialog.missDalog();
								}
							}
						});
			}
			loadDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Newstype> result) {
			if (result != null) {
				showTypes(result);
			}
			// The dialog is closed whether or not types came back; a null result leaves the
			// existing tabs as they were.
			loadDialog.missDalog();
		}
	}
}
