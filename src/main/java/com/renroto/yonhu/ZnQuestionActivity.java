/*
 * Shows a paged list of illnesses for a body part chosen on the previous screen, and opens
 * IllnessActivity for a tapped illness. The part id, part name and optional Part object come from
 * the launching Intent. Each request goes through ServiceApi.apiIllnessList with the query text,
 * part id, child code, page number and page size. UpdateAsyn replaces the whole list behind a
 * loading dialog for the first load and for pull-to-refresh. UpdateMore appends a page for
 * load-more. Both tasks write into illnessList, which the adapter reads.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.ZnJbAdapter;
import com.renroto.yonhu.bean.IllnessPojo;
import com.renroto.yonhu.bean.Part;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class ZnQuestionActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener{

	private ImageView back;
	private TextView select, titletext;
	private XListView select_IllnessPojo;

	/**
	 * The adapter is built on this same list object, so the tasks change it in place and then call
	 * notifyDataSetChanged.
	 */
	private List<IllnessPojo> illnessList = new ArrayList<IllnessPojo>();
	private LoadingView pDialog;
	/**
	 * Holds the most recently started UpdateAsyn, set in its onPreExecute; the shared dialog's
	 * cancel listener reads it at cancel time, so cancelling stops the latest refresh.
	 */
	private UpdateAsyn currentUpdate;
	
	private String partId;
	private String partname;
	private Part part;
	private ZnJbAdapter adapter = null;
	private int pageSize = 10;// 查看多少条
	private int pageNum = 1;// 第几页，从1开始
	private String queryContent = "";
	/**
	 * Stays empty when no Part extra was passed, so the request then sends an empty child code.
	 */
	private String childId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhinengdaozhen_question_activity);
		findViewById();
		initView();
	}
	
	
	@Override
	protected void findViewById() {

		select_IllnessPojo = (XListView) findViewById(R.id.select_IllnessPojo);
		select_IllnessPojo.setOnItemClickListener(this);
		titletext = (TextView) findViewById(R.id.titletext);
		back = (ImageView) findViewById(R.id.btn_back);
		select = (TextView) findViewById(R.id.select);
	}

	@Override
	protected void initView() {
		titletext.setText("智能导诊");
		adapter = new ZnJbAdapter(this, illnessList);
		select_IllnessPojo.setAdapter(adapter);
		select_IllnessPojo.setXListViewListener(this);
		select_IllnessPojo.setPullLoadEnable(false);
		partId = getIntent().getStringExtra("partId");//部位大类
		partname = getIntent().getStringExtra("partname");
		part = (Part)getIntent().getSerializableExtra("part");
		select.setText(partname);
		if(part!=null){
			childId = part.getPartCode();
		}
		back.setOnClickListener(this);
		// The "" + concatenation turns a missing partId extra into the text "null" instead of
		// failing.
		new UpdateAsyn().execute(queryContent,""+partId,""+childId,""+pageNum,""+pageSize);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
	private void onLoad() {
		select_IllnessPojo.stopRefresh();
		select_IllnessPojo.stopLoadMore();
		select_IllnessPojo.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		// Refresh always restarts at page 1 because UpdateAsyn discards the current list.
		pageNum = 1;
		new UpdateAsyn().execute(queryContent,""+partId,""+childId,""+pageNum,""+pageSize);
	}

	@Override
	public void onLoadMore() {
		// Page to fetch is derived from how many items are held: 25 items with pageSize 10 gives
		// 25 / 10 = 2, so page 3 is requested.
		int i = illnessList.size() / pageSize;
		pageNum = i + 1;
		new UpdateMore().execute(queryContent,""+partId,""+childId,""+pageNum,""+pageSize);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// Position 0 is ignored and list items start at position 1, so the list index is position
		// minus 1.
		if (arg2 == 0) {

		} else if (arg2 - 1 < illnessList.size()) {
			Intent intent = new Intent(ZnQuestionActivity.this,
					IllnessActivity.class);
			Bundle bd = new Bundle();
			bd.putSerializable("IllnessPojo", illnessList.get(arg2 - 1));
			intent.putExtras(bd);
			startActivityForResult(intent, 1);
		} else if (arg2-1 == illnessList.size()) {
			select_IllnessPojo.startLoadMore();
		}
	}
	

	
	
	private class UpdateMore extends
	AsyncTask<String, String, List<IllnessPojo>> {

		@Override
		protected List<IllnessPojo> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(ZnQuestionActivity.this);
			return sa.apiIllnessList(params[0],params[1],params[2],params[3],params[4]);
		}
		@Override
		protected void onPreExecute() {
			
		}
		@Override
		protected void onPostExecute(List<IllnessPojo> result) {
			if (null != result) {
				// Drops the trailing partial page before appending, because that page is fetched
				// again. With 25 items, y = 5 and indices 24 to 20 are removed, leaving 20 before
				// page 3's results are added.
				int y = illnessList.size() % pageSize;
				int size = illnessList.size();
				for (int i = size - 1; i > size - y - 1; i--) {
					illnessList.remove(i);
				}
				illnessList.addAll(result);
				// A total that is not a multiple of 10 means the last page came back short. For
				// example, 20 + 7 = 27 shows the message.
				if (illnessList.size() % 10 != 0) {
					Toast.makeText(ZnQuestionActivity.this, "没有更多的了",
							Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
			}
			// Runs even when the result is null, so the refresh and load-more indicators stop
			// either way.
			onLoad();

		}

	}
	/**
	 * 
	 * 功能简述：获取服务器上更新的数据，刷新 类调用的关键字：异步多线程 进度条
	 */
	private class UpdateAsyn extends
			AsyncTask<String, String, List<IllnessPojo>> {

		@Override
		protected List<IllnessPojo> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(ZnQuestionActivity.this);
			return sa.apiIllnessList(params[0],params[1],params[2],params[3],params[4]);
		}
		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			currentUpdate = this;
			// The dialog is built once and reused by later refreshes; its listener cancels
			// whatever currentUpdate holds then.
			if(pDialog == null) pDialog = new LoadingView(ZnQuestionActivity.this,"正在发送请求，请稍等 …",new LoadingView.OnCancelListener() {
				
				@Override
				public void onCancel() {
					currentUpdate.cancel(true);
					
				}
			});
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<IllnessPojo> result) {
			pDialog.missDalog();
			if (null != result) {
				illnessList.clear();
				illnessList.addAll(result);
				// Load-more is offered only when this page filled up, meaning 10 or more items
				// came back.
				select_IllnessPojo.setPullLoadEnable((illnessList.size()>=10)? true:false);
				adapter.notifyDataSetChanged();

			} else {
				// A null result leaves the previous list on screen.
				Toast.makeText(ZnQuestionActivity.this, "没有数据！", Toast.LENGTH_LONG)
						.show();
			}
			onLoad();

		}

	}


}
