/*
 * Shows a grid of six entry rows, each with a count, and opens a follow-up screen when a row is
 * tapped. On creation it reads the last statistics saved as JSON through Dao and applies them to
 * the rows. On every resume MyMsgTask fetches fresh statistics through ServiceApi off the UI
 * thread, saves them back as JSON and applies them to the same views. findViewById must run before
 * initView, because initView uses the view fields that findViewById fills.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renroto.R;
import com.renroto.yonhu.bean.HisStatistic;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;

public class JKSCJiuYiActvity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back;
	private TextView titletext;
	private LinearLayout zxfw_l;
	private LinearLayout pdhz_l;
	private LinearLayout mzjf_l;
	private LinearLayout jyjc_l;
	private LinearLayout zyyj_l;
	private LinearLayout dzbl_l;
	
	/**
	 * Each of these shows the number for the matching row above it.
	 */
	private TextView zx_num ;
	private TextView pd_num ;
	private TextView mz_num ;
	private TextView jy_num ;
	private TextView zy_num ;
	private TextView dz_num ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jkscjiuyi_activity);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		zxfw_l = (LinearLayout) findViewById(R.id.zxfw_l);
		pdhz_l = (LinearLayout) findViewById(R.id.pdhz_l);
		mzjf_l = (LinearLayout) findViewById(R.id.mzjf_l);
		jyjc_l = (LinearLayout) findViewById(R.id.jyjc_l);
		zyyj_l = (LinearLayout) findViewById(R.id.zyyj_l);
		dzbl_l = (LinearLayout) findViewById(R.id.dzbl_l);
		zx_num = (TextView) findViewById(R.id.zx_num);
		pd_num = (TextView) findViewById(R.id.pd_num);
		mz_num = (TextView) findViewById(R.id.mz_num);
		jy_num = (TextView) findViewById(R.id.jy_num);
		zy_num = (TextView) findViewById(R.id.zy_num);
		dz_num = (TextView) findViewById(R.id.dz_num);
	}

	@Override
	protected void initView() {
		back.setVisibility(View.INVISIBLE);
		titletext.setText("就医");
		
		zxfw_l.setOnClickListener(this);
		pdhz_l.setOnClickListener(this);
		mzjf_l.setOnClickListener(this);
		jyjc_l.setOnClickListener(this);
		zyyj_l.setOnClickListener(this);
		dzbl_l.setOnClickListener(this);
		
		try {
			// A missing cache or unparsable JSON ends in the catch block below, which leaves every
			// row as the layout defines it. For example, Gson returns null for a null string, and
			// the first getter call then throws.
			String hss = Dao.getInstance("HisStatistic").getData(this, "HisStatistic");
			Gson g = new Gson();
			HisStatistic mylist = g.fromJson(hss, HisStatistic.class);
			
				// Each row except zxfw_l is hidden when its count is zero and shown otherwise. For
				// example, a waitstat of 0 hides pdhz_l, while 3 shows it with the label "3".
				// zxfw_l only has its count updated.
				if(mylist.getWaitstat() == 0){
					pdhz_l.setVisibility(View.GONE);
				}else{
					pdhz_l.setVisibility(View.VISIBLE);
				}
				if(mylist.getPayonlinestat() == 0){
					mzjf_l.setVisibility(View.GONE);
				}else{
					mzjf_l.setVisibility(View.VISIBLE);
				}
				if(mylist.getReportstat() == 0){
					jyjc_l.setVisibility(View.GONE);
				}else{
					jyjc_l.setVisibility(View.VISIBLE);
				}
				if(mylist.getPaydepositstat() == 0){
					zyyj_l.setVisibility(View.GONE);
				}else{
					zyyj_l.setVisibility(View.VISIBLE);
				}
				if(mylist.getEmrstat() == 0){
					dzbl_l.setVisibility(View.GONE);
				}else{
					dzbl_l.setVisibility(View.VISIBLE);
				}
				// The numbers are turned into text before they go to setText, because setText with
				// an int looks up a string resource instead.
				zx_num.setText(""+mylist.getIsinterrogation());
				pd_num.setText(""+mylist.getWaitstat());
				mz_num.setText(""+mylist.getPayonlinestat());
				jy_num.setText(""+mylist.getReportstat());
				zy_num.setText(""+mylist.getPaydepositstat());
				dz_num.setText(""+mylist.getEmrstat());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so the counts refresh after returning from the screens opened
		// in onClick. Until the task finishes, the cached values from initView stay on screen.
		new MyMsgTask().execute();
	}

	@Override
	public void onClick(View v) {
		// zxfw_l opens GhDoctorActivity. Each of the other five rows opens
		// JiuYiSelectHospitalActivity with its own JYtype and isopen pair. For example, mzjf_l
		// sends JYtype 2 and isopen 3.
		switch (v.getId()) {
		case R.id.zxfw_l:
			Intent intent = new Intent(this, GhDoctorActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("gh", "0");
			startActivity(intent);
			break;
		case R.id.pdhz_l:
			Intent intent1 = new Intent(this, JiuYiSelectHospitalActivity.class);
			intent1.putExtra("JYtype", "1");
			intent1.putExtra("isopen", "2");
			startActivity(intent1);
			break;
		case R.id.mzjf_l:
			Intent intent2 = new Intent(this, JiuYiSelectHospitalActivity.class);
			intent2.putExtra("JYtype", "2");
			intent2.putExtra("isopen", "3");
			startActivity(intent2);
			break;
		case R.id.jyjc_l:
			Intent intent3 = new Intent(this, JiuYiSelectHospitalActivity.class);
			intent3.putExtra("JYtype", "3");
			intent3.putExtra("isopen", "4");
			startActivity(intent3);
			break;
		case R.id.zyyj_l:
			Intent intent4 = new Intent(this, JiuYiSelectHospitalActivity.class);
			intent4.putExtra("JYtype", "4");
			intent4.putExtra("isopen", "5");
			startActivity(intent4);
			break;
		case R.id.dzbl_l:
			Intent intent5 = new Intent(this, JiuYiSelectHospitalActivity.class);
			intent5.putExtra("JYtype", "5");
			intent5.putExtra("isopen", "6");
			startActivity(intent5);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fetches the statistics on a worker thread, then applies them on the UI thread in
	 * onPostExecute.
	 */
	class MyMsgTask extends AsyncTask<String, String, HisStatistic>{
		@Override
		protected HisStatistic doInBackground(String... params) {
			ServiceApi serviceApi = new ServiceApi(JKSCJiuYiActvity.this);
			return serviceApi.apiHisStatistic();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(HisStatistic mylist) {
			// A null result leaves both the cache and the views untouched. If saving to the cache
			// fails, the stack trace is printed and the views are still updated.
			if(mylist != null){
				try {
					Gson g = new Gson();
					String hisStatistic = g.toJson(mylist);
					// The data is saved so that the next onCreate starts from these values and not
					// from the layout defaults.
					Dao.getInstance("HisStatistic").save(JKSCJiuYiActvity.this, "HisStatistic", hisStatistic);
				} catch (Exception e) {
					e.printStackTrace();
				}
				zx_num.setText(""+mylist.getIsinterrogation());
				pd_num.setText(""+mylist.getWaitstat());
				mz_num.setText(""+mylist.getPayonlinestat());
				jy_num.setText(""+mylist.getReportstat());
				zy_num.setText(""+mylist.getPaydepositstat());
				dz_num.setText(""+mylist.getEmrstat());
				// This is the same hide-on-zero rule used in initView, so a change to one must
				// also be made in the other.
				if(mylist.getWaitstat() == 0){
					pdhz_l.setVisibility(View.GONE);
				}else{
					pdhz_l.setVisibility(View.VISIBLE);
				}
				if(mylist.getPayonlinestat() == 0){
					mzjf_l.setVisibility(View.GONE);
				}else{
					mzjf_l.setVisibility(View.VISIBLE);
				}
				if(mylist.getReportstat() == 0){
					jyjc_l.setVisibility(View.GONE);
				}else{
					jyjc_l.setVisibility(View.VISIBLE);
				}
				if(mylist.getPaydepositstat() == 0){
					zyyj_l.setVisibility(View.GONE);
				}else{
					zyyj_l.setVisibility(View.VISIBLE);
				}
				if(mylist.getEmrstat() == 0){
					dzbl_l.setVisibility(View.GONE);
				}else{
					dzbl_l.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
