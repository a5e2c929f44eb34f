/*
 * Provides a live illness search: each edit of the search box, and the keyboard's search action,
 * requests page 1 of matching illnesses and replaces the list. Pulling up on the XListView fetches
 * further pages and appends them. UpdateAsyn loads first pages behind a cancellable loading
 * dialog, while UpdateMore loads later pages without one. Tapping a result opens IllnessActivity
 * with that IllnessPojo. partId and childId are sent with every request but are never assigned in
 * this class.
 */
package com.renroto.yonhu;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.ZnJbAdapter;
import com.renroto.yonhu.bean.IllnessPojo;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ZnBranchActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,TextWatcher,XListView.IXListViewListener,TextView.OnEditorActionListener{

	private EditText edit_find;
	private TextView btn_qx;
	private XListView select_IllnessPojo;
	private List<IllnessPojo> illnessList = new ArrayList<IllnessPojo>();
	private ZnJbAdapter illnessAdapter = null;
	private LoadingView pDialog;
	private UpdateAsyn updateTask;

	/**
	 * onLoadMore and UpdateMore also use this value to work out which page to fetch and how many
	 * trailing items to drop.
	 */
	private int pageSize = 10;// 每页显示的条数
	private int pageNum = 1;// 页数

	private String queryContent = "";
	private String childId = "";
	private String partId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhinengdaozhenbranch_activity);

		btn_qx = (TextView) findViewById(R.id.btn_qx);
		btn_qx.setOnClickListener(this);
		
		edit_find = (EditText) findViewById(R.id.edit_find);
		edit_find.addTextChangedListener(this);
		edit_find.setOnEditorActionListener(this);

		select_IllnessPojo = (XListView) findViewById(R.id.select_IllnessPojo);
		select_IllnessPojo.setOnItemClickListener(this);
		select_IllnessPojo.setXListViewListener(this);
		illnessAdapter = new ZnJbAdapter(this, illnessList);
		select_IllnessPojo.setAdapter(illnessAdapter);
		// Load-more stays off until a first page returns at least ten results.
		select_IllnessPojo.setPullLoadEnable(false);
		showKeyboard();
	}
	// 搜索框获取焦点并延时弹出软键盘
	public void showKeyboard() {
		edit_find.setFocusable(true);
		edit_find.setFocusableInTouchMode(true);
		edit_find.requestFocus();

		// The keyboard is requested 998 ms after the field takes focus; the task runs on the
		// Timer's own thread and cancels the Timer after its single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) edit_find.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edit_find, 0);
				timer.cancel();
			}
		}, 998);
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Returns true only for the search action with non-blank text, so every other action falls
		// through to the default handling.
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String searchContent = v.getText().toString().trim();
			if (null != searchContent && !"".equals(searchContent)) {
				handled = true;
				// 隐藏
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit_find.getWindowToken(), 0);

				// Sets LoadingView's static flag to true, whereas onRefresh sets it to false.
				LoadingView.setShow(true);
				// A keyboard search always restarts at page 1 and sends the trimmed text from the
				// view, not queryContent.
				pageNum = 1;
				new UpdateAsyn().execute(searchContent, ""+partId, ""+childId,""+pageNum, ""+pageSize);
			} else {
				Toast.makeText(ZnBranchActivity.this, "输入不能为空哦！",
						Toast.LENGTH_SHORT).show();
			}
		}
		return handled;
	}
	private void onLoad() {
		select_IllnessPojo.stopRefresh();
		select_IllnessPojo.stopLoadMore();
		select_IllnessPojo.setRefreshTime("刚刚");
	}
	
	@Override
	public void onRefresh() {
		pageNum = 1;
		LoadingView.setShow(false);
		new UpdateAsyn().execute(queryContent, ""+partId, ""+childId,""+pageNum, ""+pageSize);
	}
	@Override
	public void onLoadMore() {
		// 获取更多数据
		int i = illnessList.size()/pageSize;
		pageNum = i +1;
		new UpdateMore().execute(queryContent, ""+partId, ""+childId,""+pageNum, ""+pageSize);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(R.id.btn_qx == id){
			finish();
		}
	}
	
	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void initView() {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
	
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each keystroke that leaves non-blank text triggers a fresh page-1 request; clearing the
		// box only empties the list locally.
		queryContent = s.toString().trim();
		if (null != queryContent && !"".equals(queryContent)) {
			onRefresh();
		} else {
			illnessList.clear();
			illnessAdapter.notifyDataSetChanged();
		}
	}
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Position 0 is treated as the list header, so the data index is position - 1; position -
		// 1 equal to the size is the footer row, which starts a load-more.
		if (position != 0 && position - 1 < illnessList.size()) {
			Intent intent = new Intent(this, IllnessActivity.class);
			Bundle bd = new Bundle();
			bd.putSerializable("IllnessPojo",illnessList.get(position - 1));
			intent.putExtras(bd);
			startActivityForResult(intent, 1);
		} else if (position - 1 == illnessList.size()) {
			// 获取更多数据
			select_IllnessPojo.startLoadMore();
		}
	}
	private class UpdateMore extends AsyncTask<String, String, List<IllnessPojo>> {
		@Override
		protected List<IllnessPojo> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(ZnBranchActivity.this);
			List<IllnessPojo> IllnessPojoList = sa.apiIllnessList(params[0], params[1], params[2], params[3], params[4]);
			return IllnessPojoList;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<IllnessPojo> result) {
			if (result != null) {
				// Drops the partial last page before appending, because onLoadMore re-requested
				// that page: with 25 items y = 5, indexes 24 down to 20 are removed and page 3 is
				// appended whole; with 20 items y = 0 and nothing is removed.
				int y = illnessList.size()%pageSize;
				int size = illnessList.size();
				for(int i = size-1;i>size-y-1;i--){
					illnessList.remove(i);
				}
				illnessList.addAll(result);
				// A total not divisible by ten means the last page came back short, so the user is
				// told there is nothing more.
				if (illnessList.size() % 10 != 0) {
					Toast.makeText(ZnBranchActivity.this, "没有更多的了",
							Toast.LENGTH_SHORT).show();
				}
				illnessAdapter.notifyDataSetChanged();
			}
			// Runs even when the result is null, so the list's loading indicators always stop.
			onLoad();
		}
	}
	private class UpdateAsyn extends AsyncTask<String, String, List<IllnessPojo>> {
		@Override
		protected List<IllnessPojo> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(ZnBranchActivity.this);
			List<IllnessPojo> IllnessPojoList = sa.apiIllnessList(params[0], params[1], params[2], params[3], params[4]);
			return IllnessPojoList;
		}

		@Override
		protected void onPreExecute() {
			// The dialog and its cancel listener are created only once, so the listener cancels
			// through updateTask, which each execution points at itself; the latest task is the
			// one cancelled.
			updateTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(ZnBranchActivity.this, "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								updateTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<IllnessPojo> result) {
			// Dismissed before the result is examined, on both success and failure.
			pDialog.missDalog();
			if (result != null) {
				illnessList.clear();
				illnessList.addAll(result);

				// Fewer than ten results means no further page exists, so pull-to-load is turned
				// off.
				select_IllnessPojo.setPullLoadEnable(illnessList.size() < 10 ? false:true);
				illnessAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(ZnBranchActivity.this, "加载数据失败！",
						Toast.LENGTH_LONG).show();
			}
			onLoad();
		}
	}
}
