/*
 * Shows the user's saved articles in a paged pull-to-refresh list, fetched from ServiceApi with
 * the stored user id. UpdateAsyn replaces the list with one page, and UpdateMore first trims a
 * partial last page and then appends the next page. CancelCollect sends an uncollect request for
 * one article and drops matching rows when it succeeds. The header image and text swap places to
 * switch the adapter's isShow edit mode on or off. An article opened with request code 202 is
 * removed from the list if the detail screen returns collectionfag 0.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.CollectArticleAdapter;
import com.renroto.yonhu.bean.CollectArticle;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.Newsdetail;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.NetUtils;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.ToastView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏文章
 */
public class CollectActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView listview;
	private CollectArticleAdapter informationAdapter;
	/**
	 * Shared with the adapter; every task changes it on the UI thread and then notifies the
	 * adapter.
	 */
	private List<CollectArticle> datas;

	private String userId;

	private LoadingView loadDialog;
	private LoadingView dialog;
	/**
	 * Holds the running CancelCollect so the dialog's cancel callback can stop it.
	 */
	private CancelCollect cancelTask;
	private ToastView toast;

	private TextView titletext;
	private TextView righttext;
	private ImageView rightimg;
	private ImageView btn_back;

	private LinearLayout empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		righttext = (TextView) findViewById(R.id.righttext);
		listview = (XListView) findViewById(R.id.ls);
		empty = (LinearLayout) findViewById(R.id.empty);
		rightimg = (ImageView) findViewById(R.id.rightimg);
	}

	@Override
	protected void initView() {
		titletext.setText("我的收藏");
		righttext.setText("完成");
		righttext.setVisibility(View.GONE);
		rightimg.setImageResource(R.drawable.bianji);
		rightimg.setVisibility(View.VISIBLE);
		// This id is the first parameter of every request made here.
		userId = Dao.getInstance("user").getData(this, "userId");
		datas = new ArrayList<CollectArticle>();
		informationAdapter = new CollectArticleAdapter(this, datas, click);
		listview.setAdapter(informationAdapter);
		btn_back.setOnClickListener(this);
		rightimg.setOnClickListener(this);
		righttext.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
		// The load-more footer stays off until the first page arrives; UpdateAsyn.onPostExecute
		// turns it on.
		listview.setPullLoadEnable(false);
		loadDialog.setShow(true);
		new UpdateAsyn().execute(userId, pageNum + "", pageSize + "");
	}

	/**
	 * Used both as the request page size and to work out which page to fetch next.
	 */
	private int pageSize = 10;
	private int pageNum = 1;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 头部和加载更多的底部不在数据范围内
		if (position == 0 || (position - 1) >= datas.size()
				|| null != datas.get(position - 1)) {
			// Rows are offset by one because position 0 is the header, so position 3 maps to datas
			// index 2. The index is kept so onActivityResult can remove that row later.
			selected = position - 1;
			if (position != 0 && (position - 1) < datas.size()) {
				CollectArticle ca = ((CollectArticle) parent.getAdapter()
						.getItem(position));
				Newsdetail nsd = ca.getNewsdetail();
				if (null != nsd) {
					Intent intent = new Intent(this, NewsDetailsActivity.class);
					// Sends the article marked with collectionfag 1; a returned 0 in
					// onActivityResult removes the row.
					nsd.setCollectionfag(1);
					intent.putExtra("Newsdetail", nsd);
					intent.putExtra("qx", "1");
					startActivityForResult(intent, 202);
				} else {
					Toast.makeText(this, "找不到收藏内容！", Toast.LENGTH_LONG).show();// 找不到
				}
			} else if ((position - 1) == datas.size()) {
				listview.startLoadMore();
			}
		}
	}

	@Override
	public void onRefresh() {
		// A refresh always goes back to page 1, and UpdateAsyn replaces the whole list.
		pageNum = 1;
		loadDialog.setShow(false);
		new UpdateAsyn().execute(userId, pageNum + "", pageSize + "");
	}

	@Override
	public void onLoadMore() {
		// The next page follows from the number of full pages held. With 23 items, y is 2 and page
		// 3 is requested; UpdateMore then drops items 21 to 23 and appends page 3 in their place.
		int y = datas.size() / pageSize;
		pageNum = y + 1;
		new UpdateMore().execute(userId, pageNum + "", pageSize + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// The text button leaves edit mode: pull-refresh is turned back on, and load-more only
		// when at least 10 items are held.
		case R.id.righttext:
			// Only one of the two header controls is visible at a time; each click swaps them.
			if (righttext.getVisibility() == View.GONE) {
				righttext.setVisibility(View.VISIBLE);
				rightimg.setVisibility(View.GONE);
			} else {
				righttext.setVisibility(View.GONE);
				rightimg.setVisibility(View.VISIBLE);
			}
			if (datas.size() == 0) {
				Toast.makeText(this, "没有文章可以管理", Toast.LENGTH_SHORT).show();
			} else {
				listview.setPullLoadEnable((datas.size() >= 10) ? true : false);
				listview.setPullRefreshEnable(true);
				informationAdapter.isShow = false;
				informationAdapter.notifyDataSetChanged();
			}
			break;
		// The image button enters edit mode and disables both pull gestures while the adapter has
		// isShow set.
		case R.id.rightimg:
			if (righttext.getVisibility() == View.GONE) {
				righttext.setVisibility(View.VISIBLE);
				rightimg.setVisibility(View.GONE);
			} else {
				righttext.setVisibility(View.GONE);
				rightimg.setVisibility(View.VISIBLE);
			}
			if (datas.size() == 0) {
				Toast.makeText(this, "没有文章可以管理", Toast.LENGTH_SHORT).show();
			} else {
				listview.setPullLoadEnable(false);
				listview.setPullRefreshEnable(false);
				informationAdapter.isShow = true;
				informationAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	private int selected;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			// Reloads with the current pageNum and replaces the list with that page.
			if (201 == requestCode) {
				loadDialog.setShow(true);
				new UpdateAsyn().execute(userId, pageNum + "", pageSize + "");
			} else if (202 == requestCode) {
				int collectionfag = data.getIntExtra("collectionfag", 1);
				if (collectionfag == 0) {
					// Uses the index saved in onItemClick.
					datas.remove(selected);
					informationAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Given to the adapter; the clicked view's tag must be a Newsdetail. The id is kept in
	 * newsdetailid so CancelCollect knows which rows to drop, and "2" is sent as the third request
	 * parameter.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Newsdetail dynamic = (Newsdetail) v.getTag();
			listview.setPullLoadEnable((datas.size() >= 10) ? true : false);
			listview.setPullRefreshEnable(true);
			// 刷新列表
			informationAdapter.isShow = true;
			informationAdapter.notifyDataSetChanged();
			newsdetailid = dynamic.getNewsdetailid();
			if (righttext.getVisibility() == View.GONE) {
				righttext.setVisibility(View.VISIBLE);
				rightimg.setVisibility(View.GONE);
			} else {
				righttext.setVisibility(View.GONE);
				rightimg.setVisibility(View.VISIBLE);
			}
			new CancelCollect().execute(userId, dynamic.getNewsdetailid() + "",
					"2");
		}
	};
	/**
	 * -1 means no cancel is pending; it is reset after each cancel result.
	 */
	private int newsdetailid = -1;

	class CancelCollect extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(CollectActivity.this);
			return sa.apiNewsCollectOrCancel(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			dialog.setShow(true);
			cancelTask = this;
			if (dialog == null) {
				dialog = new LoadingView(CollectActivity.this, "正在取消收藏，请稍等 …",
						new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								cancelTask.cancel(true);
							}
						});
			}
			dialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			if (null != result) {
				if (toast == null) {
					toast = new ToastView(CollectActivity.this, "");
				}
				toast.setText(result.getMsg(CollectActivity.this));
				toast.showDalog();
				// Only errorcode "00" counts as success, but the server message is shown either
				// way.
				if ("00".equals(result.getErrorcode())) {
					// 从列表中移除已取消收藏的文章
					for (int i = datas.size() - 1; i >= 0; i--) {
						CollectArticle ca = datas.get(i);
						Newsdetail dynamic = ca.getNewsdetail();
						if (dynamic != null && dynamic.getNewsdetailid() == newsdetailid) {
							datas.remove(i);
						}
					}
				}
			}
			// Whatever the outcome, the dialog closes, edit mode ends and the pending id is
			// cleared.
			dialog.missDalog();
			informationAdapter.isShow = false;
			informationAdapter.notifyDataSetChanged();
			newsdetailid = -1;
		}
	}

	class UpdateMore extends AsyncTask<String, String, List<CollectArticle>> {

		@Override
		protected List<CollectArticle> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(CollectActivity.this);
			return sa.myNewsCollectList(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<CollectArticle> result) {
			if (null != result) {
				// y is the number of items on the partial last page. With 23 items, indices 22, 21
				// and 20 are removed; with 20 items, y is 0 and nothing is removed.
				int y = datas.size() % pageSize;
				int size = datas.size();
				for (int i = size - 1; i > (size - y - 1); i--) {
					datas.remove(i);
				}
				try {
					datas.addAll(result);
				} catch (Exception e) {
				}
				// More pages are offered only when the list ends on a page boundary: 30 gives
				// true, 27 gives false.
				listview.setMore(datas.size() % pageSize == 0 ? true : false);
			} else {
				// If the request fails, the footer stays available when at least 10 items are
				// held.
				listview.setMore(datas.size() >= 10 ? true : false);
			}
			informationAdapter.notifyDataSetChanged();
			listview.onLoad();

		}
	}

	class UpdateAsyn extends AsyncTask<String, String, List<CollectArticle>> {

		@Override
		protected List<CollectArticle> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(CollectActivity.this);
			List<CollectArticle> datas = sa.myNewsCollectList(params[0],
					params[1], params[2]);
			return datas;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is built once and reused by every later reload.
			if (loadDialog == null) {
				loadDialog = new LoadingView(CollectActivity.this,
						"正在获取资讯内容，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								cancel(true);
								// Without network, the cancel also shows the no-network hint and
								// closes the list and dialog.
								if (!NetUtils.hasNetwork(CollectActivity.this)) {// 网络不可用
									TextView noNet = (TextView) findViewById(R.id.no_net);
									noNet.setHint("当前网络不可用，请检查网络设置!");
									listview.onLoad();
									loadDialog.missDalog();
								}
							}
						});
			}
			loadDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<CollectArticle> result) {
			// The list is cleared before the result is checked, so a failed load leaves it empty
			// and shows the empty view.
			datas.clear();
			listview.setEmptyView(empty);
			if (null != result) {
				try {
					datas.addAll(result);
				} catch (Exception e) {
				}
			} else {
				if (!NetUtils.hasNetwork(CollectActivity.this)) {// 网络不可用
					TextView noNet = (TextView) findViewById(R.id.no_net);
					noNet.setHint("当前网络不可用，请检查网络设置!");
				}
			}

			listview.setPullLoadEnable(true);
			// A first page with fewer than 10 items means there is nothing more to load.
			listview.setMore(datas.size() < 10 ? false : true);
			informationAdapter.notifyDataSetChanged();
			loadDialog.missDalog();
			listview.onLoad();

		}
	}

}
