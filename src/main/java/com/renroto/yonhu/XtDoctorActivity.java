/*
 * Shows a paged list of doctors fetched from ServiceApi and opens FamilyActivity for the doctor
 * tapped. onCreate builds the adapter over doctorList, wires the views and starts the first page
 * load through UpdateAsyn. Pull-to-refresh reloads page 1 with UpdateAsyn, which replaces the
 * list. Load-more derives the next page number from the list size and runs UpdateMore, which
 * appends the page. Both tasks call the same ServiceApi request with the same argument layout and
 * change doctorList only in onPostExecute, then notify the shared adapter and update the count
 * label.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.DoctorAdapter;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.db.DatabaseHelper;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择协同医生
 *
 *
 */
public class XtDoctorActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,XListView.IXListViewListener{
	
	private ImageView btn_back;
	private XListView select_doctor;
	private TextView num,titletext;
	private LoadingView pDialog;
	/** 本地数据库*/
	private DatabaseHelper db = null;
	/**
	 * Backing list shared by the adapter and both tasks; it is changed only in onPostExecute, on
	 * the UI thread.
	 */
	private List<Doctor> doctorList = new ArrayList<Doctor>();
	private DoctorAdapter doctorAdapter = null;
	/** 每页加载条目*/
	private int pageSize = 10;
	/**
	 * Page requested by the next task: reset to 1 on refresh, recomputed from the list size on
	 * load-more.
	 */
	private int pageNum = 1;
	private String userId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_xtdoctor);
		setDb();
		findViewById();
		initView();
	}
	
	/**
	 * 初始化数据库，结构
	 */
	public void setDb(){
		db = new DatabaseHelper(this);
		// The adapter is given doctorList itself, so the tasks only change that list and call
		// notifyDataSetChanged.
		doctorAdapter = new DoctorAdapter(this, doctorList,0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		doctorAdapter.clearMemoryCache();
	}
	
	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		num = (TextView) findViewById(R.id.num);
		titletext = (TextView) findViewById(R.id.titletext);
		select_doctor = (XListView) findViewById(R.id.select_doctor);
		select_doctor.setOnItemClickListener(this);
	}

	@Override
	protected void initView() {
		titletext.setText("选择协同医生");
		select_doctor.setAdapter(doctorAdapter);
		select_doctor.setXListViewListener(this);
		// Load-more stays off until a refresh returns at least 10 doctors.
		select_doctor.setPullLoadEnable(false);
		userId = Dao.getInstance("user").getData(this, "userId");
		LoadingView.setShow(true);
		// Nine string arguments: five empty strings, then the page number, page size, userId and
		// "1", read by index in doInBackground.
		new UpdateAsyn().execute("","","","","","" +pageNum, "" +pageSize,userId,"1");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Position 0 is not treated as a row; position p maps to doctorList index p-1.
		if(position != 0 && (position-1) <  doctorList.size()){
			Intent intent = new Intent(this,FamilyActivity.class);
			intent.putExtra("doctor", doctorList.get(position-1));
			startActivity(intent);
		}else if((position-1) ==  doctorList.size()){
			select_doctor.startLoadMore();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		LoadingView.setShow(false);
		new UpdateAsyn().execute("","","","","","" +pageNum, "" +pageSize,userId,"1");
	}

	@Override
	public void onLoadMore() {
		// Example: 23 doctors with pageSize 10 gives page 2, so page 3 is requested; the partial
		// third page already shown is dropped in UpdateMore before the fresh copy is appended.
		int page = doctorList.size()/pageSize;
		pageNum = page + 1;
		new UpdateMore().execute("","","","","","" +pageNum, "" +pageSize,userId,"1");
	}
	
    /**
     * 刷新操作：更新数据
     */
    class UpdateAsyn extends AsyncTask<String, String, List<Doctor> > {

        @Override
        protected List<Doctor>  doInBackground(String... params) {
            ServiceApi serviceApi = new ServiceApi(XtDoctorActivity.this);
            // The nine task parameters pass through in order, followed by four fixed values.
            return serviceApi.apiDoctorList(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8], "0","",null,null);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is built once and reused by later refreshes.
            if (pDialog == null) {
                pDialog = new LoadingView(XtDoctorActivity.this, "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        UpdateAsyn.this.cancel(true);
                    }
                });
            }
            pDialog.showDalog();
        }

        @Override
        protected void onPostExecute(List<Doctor> result) {
        	if (result != null) {
				// A refresh replaces the whole list; a null result leaves the current list as it
				// is.
				doctorList.clear();
				doctorList.addAll(result);
				// Load-more is enabled only when at least one full page of 10 came back.
				select_doctor.setPullLoadEnable(doctorList.size() >= 10);
				doctorAdapter.notifyDataSetChanged();
				num.setText("共"+doctorAdapter.getCount()+"位医生");
			}
        	// Runs even when the result is null, so the list's refresh state and the dialog are
        	// always closed.
        	select_doctor.onLoad();
			pDialog.missDalog();
        }

    }
	
    /**
     * 加载更多：追加下一页数据
     */
    class UpdateMore extends AsyncTask<String, String, List<Doctor> > {

        @Override
        protected List<Doctor>  doInBackground(String... params) {
            ServiceApi serviceApi = new ServiceApi(XtDoctorActivity.this);
            return serviceApi.apiDoctorList(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8], "0","",null,null);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(List<Doctor> result) {
        	if (result != null) {
        		// drop the incomplete last page before appending the reloaded page
        		int num = doctorList.size()%pageSize;
        		int size = doctorList.size();
        		// Removes the last num items, from the end. Example: size 23 gives num 3, so
        		// indices 22, 21 and 20 are removed, leaving 20. With size 20, num is 0 and the
        		// loop does not run.
        		for (int i = size-1; i > size-num-1 ; i--) {
        			doctorList.remove(i);
        		}
        		doctorList.addAll(result);
				doctorAdapter.notifyDataSetChanged();
				// Qualified with the activity because the local int num shadows the TextView
				// field.
				XtDoctorActivity.this.num.setText("共"+doctorAdapter.getCount()+"位医生");
			}
        	select_doctor.onLoad();
        }

    }
}
