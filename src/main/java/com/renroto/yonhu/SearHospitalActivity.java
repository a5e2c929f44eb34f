/*
 * Hospital picker driven by a keyword box: each non-blank text change, the keyboard search action
 * and pull-to-refresh start an UpdateAsyn for page 1, and pull-up starts an UpdateMore that
 * appends a later page. Both tasks call ServiceApi.apiHospitalListSearch with the same argument
 * layout (city id, "2", page number, page size, "0", isopen, keyword) and write into hospitalList,
 * the list shared with hospitalAdapter. Tapping a row with nonzero status returns that Hospital as
 * the "hospital" extra with result -1 and closes the screen, while a status 0 row only shows a
 * toast. onCreate calls setDb before initView because initView attaches the adapter that setDb
 * creates.
 */
package com.renroto.yonhu;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.renroto.yonhu.adapter.HospitalAdapter;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class SearHospitalActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener, TextWatcher, TextView.OnEditorActionListener {

	private LoadingView pDialog;
	private TextView btn_qx;
	private XListView listview_hospital;
	private List<Hospital> hospitalList = new ArrayList<Hospital>();
	private HospitalAdapter hospitalAdapter = null;
	/**
	 * The most recently started UpdateAsyn, read by the loading view's cancel callback when the
	 * user cancels.
	 */
	private UpdateAsyn currentSearch;

	private int pageSize = 10;
	/**
	 * Reset to 1 for every fresh search; onLoadMore recomputes it from the current list size.
	 */
	private int pageNum = 1;
	private String city_id;
	private boolean positionTip = true;
	private EditText edit_find;
	private String isopen="0";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searhospital);
		setDb();
		findViewById();
		initView();
	}

	/**
	 * Reads the intent extras; a missing isopen becomes "0" and a null or empty city_id becomes
	 * "", so no null reaches the query arguments.
	 */
	public void setDb() {
		isopen=this.getIntent().getStringExtra("isopen");
		if(isopen ==null){
			isopen ="0";
		}
		// The adapter wraps this same hospitalList instance, and the tasks change the list in
		// place and then notify, so the field must not be reassigned.
		hospitalAdapter = new HospitalAdapter(SearHospitalActivity.this, hospitalList);
		city_id = this.getIntent().getStringExtra("city_id");
		if (TextUtils.isEmpty(city_id))
			city_id = "";
	}

	@Override
	protected void findViewById() {
		listview_hospital = (XListView) this.findViewById(R.id.listview_hospital);
		listview_hospital.setOnItemClickListener(this);
		edit_find=(EditText)this.findViewById(R.id.edit_find);
		btn_qx=(TextView)this.findViewById(R.id.btn_qx);
	}

	@Override
	protected void initView() {
		listview_hospital.setAdapter(hospitalAdapter);
		listview_hospital.setXListViewListener(this);
		// Pull-up loading stays off until a first-page search returns at least 10 rows.
		listview_hospital.setPullLoadEnable(false);
		LoadingView.setShow(true);
		btn_qx.setOnClickListener(this);
		edit_find.addTextChangedListener(this);
		edit_find.setOnEditorActionListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is treated as a non-data row, so position n maps to hospitalList index n-1
		// (position 3 reads index 2), and positions past the list end are ignored.
		if(position!=0&&position-1 < hospitalList.size()&&hospitalList.get(position-1).getStatus()!=0){
			Intent intent=new Intent();
			 Bundle bd = new Bundle();
		     bd.putSerializable("hospital", hospitalAdapter.getItem(position-1));
		     intent.putExtras(bd);
		     // -1 is Activity.RESULT_OK, which tells the caller that a hospital was chosen.
		     setResult(-1, intent);
		     finish();
		}else if(position!=0&&position-1 < hospitalList.size()){
			Toast.makeText(this,"即将开通", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Ends both the refresh and the load-more indicators; every task calls it when it finishes,
	 * whether or not data arrived.
	 */
	private void onLoad() {
		listview_hospital.stopRefresh();
		listview_hospital.stopLoadMore();
		listview_hospital.setRefreshTime("刚刚");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_qx:
			onBackPressed();
			break;

		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		pageNum=1;
		LoadingView.setShow(false);
 		new UpdateAsyn().execute(city_id, "2", ""+pageNum, "" + pageSize, "0",this.isopen,edit_find.getText().toString());
		
	}

	@Override
	public void onLoadMore() {
		// The next page is derived from the row count, e.g. 23 rows with pageSize 10 gives i=2 and
		// pageNum=3, so a short last page is fetched again.
		int i=this.hospitalList.size()/this.pageSize;
		pageNum=i+1;
		new UpdateMore().execute(city_id, "2", "" + pageNum, "" + pageSize, "0",this.isopen,edit_find.getText().toString());
		
	}

	class UpdateMore extends AsyncTask<String, String, List<Hospital>> {
		@Override
		protected List<Hospital> doInBackground(String... arg0) {
			List<Hospital> result = new ServiceApi(SearHospitalActivity.this).apiHospitalListSearch(arg0[0],arg0[1],arg0[2],arg0[3],"0",arg0[4],arg0[5],"0","0",arg0[6],"",null,null,null,"");
			return result;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<Hospital> result) {
			if (result != null) {
				// drop the incomplete last page before appending the loaded one
				int y=hospitalList.size()%pageSize;
				int size=hospitalList.size();
				for(int i=size-1;i>size-y-1;i--){
					hospitalList.remove(i);
				}
				hospitalList.addAll(result);
				
				// A total that is not a multiple of 10 means the last page came back short, so the
				// user is told there is nothing more.
				if (hospitalList.size()%10!=0) {
					Toast.makeText(SearHospitalActivity.this, "没有更多的了", Toast.LENGTH_SHORT).show();
				}
				hospitalAdapter.notifyDataSetChanged();
					
			}
			onLoad();
		}
	}
	
	class UpdateAsyn extends AsyncTask<String, String, List<Hospital>> {
		@Override
		protected List<Hospital> doInBackground(String... arg0) {
			List<Hospital> result = new ServiceApi(SearHospitalActivity.this).apiHospitalListSearch(arg0[0],arg0[1],arg0[2],arg0[3],"0",arg0[4],arg0[5],"0","0",arg0[6],"",null,null,null,"");
			return result;
		}

		@Override
		protected void onPreExecute() {
			// The task is recorded before the dialog is built; the dialog is created once and its
			// listener reads currentSearch only at cancel time, so it targets the latest search.
			currentSearch = UpdateAsyn.this;
			if (pDialog == null) {
				pDialog = new LoadingView(SearHospitalActivity.this, "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {

					@Override
					public void onCancel() {
						currentSearch.cancel(true);
					}
				});
			}
			pDialog.showDalog();

		}

		@Override
		protected void onPostExecute(List<Hospital> result) {
			// A null or empty result keeps the previous rows and shows the "cannot fetch data"
			// toast.
			if (result != null&&result.size()>0) {
				hospitalList.clear();
				hospitalList.addAll(result);
				listview_hospital.setPullLoadEnable(hospitalList.size()>=10?true:false);
				hospitalAdapter.notifyDataSetChanged();
				
			}  else {
				Toast.makeText(SearHospitalActivity.this, "无法获取相关数据！", Toast.LENGTH_SHORT).show();
			}
			pDialog.missDalog();
			onLoad();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Clearing the box empties the list without a request.
		String searchContent = s.toString().trim();
		if (searchContent == null || "".equals(searchContent)) {
			hospitalList.clear();
			hospitalAdapter.notifyDataSetChanged();
			return;
		}
		pageNum=1;
		LoadingView.setShow(false);
		// Earlier searches are not cancelled here, so each one applies its rows when it completes.
		new UpdateAsyn().execute(city_id, "2", ""+pageNum, "" + pageSize, "0",this.isopen,searchContent);
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean flag=false;
		// Only the keyboard search action is handled; returning true consumes it, while blank
		// input shows a toast and returns false.
		if (actionId == EditorInfo.IME_ACTION_SEARCH ) {
			String searchContent = v.getText().toString().trim();
			if (searchContent != null && !"".equals(searchContent)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit_find.getWindowToken(), 0);
				pageNum=1;
				LoadingView.setShow(false);
				new UpdateAsyn().execute(city_id, "2", ""+pageNum, "" + pageSize, "0",this.isopen,searchContent);
				flag=true;
			} else {
				Toast.makeText(this, "输入不能为空哦！", Toast.LENGTH_SHORT).show();
			}
		}
		return flag;
	}
}
