/*
 * Shows the hospital levels for the city id passed in the "city_id" extra and returns the one the
 * user taps. HospitalLevelListAsyn fetches the levels through ServiceApi in the background, then
 * replaces the list contents with an entry named "全部" with an empty id followed by the server's
 * levels. A tap sends that entry's name and id back as the result and closes the screen.
 */
package com.renroto.yonhu;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.LevelAdapter;
import com.renroto.yonhu.bean.HospitalLevel;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class LevelActivity extends BaseActivity implements OnItemClickListener,OnClickListener{
	private List<HospitalLevel> lp = new ArrayList<HospitalLevel>();
	private LevelAdapter ha = null;
	private ListView select_level;
	private String city_id;
	private LoadingView pDialog;
	private TextView titletext;
	private ImageView btn_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_level);
		// Creates the adapter before initView calls setAdapter, which would otherwise receive
		// null.
		setDb();
		findViewById();
		initView();
	}
	
	public void setDb(){
		ha = new LevelAdapter(LevelActivity.this,
				lp);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(LevelActivity.this);
		titletext=(TextView)findViewById(R.id.titletext);
		select_level=(ListView)findViewById(R.id.select_level);
		select_level.setOnItemClickListener(LevelActivity.this);
		
	}
	
	@Override
	protected void initView() {
		city_id=getIntent().getStringExtra("city_id");
		titletext.setText("选择级别");
		select_level.setAdapter(ha);
		pDialog.setShow(true);
		new HospitalLevelListAsyn().execute(city_id);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
	 Intent intent=new Intent();
	 // The position indexes lp directly; position 0 is the prepended "全部" entry, so its id "" is
	 // what gets returned.
	 intent.putExtra("HospitalLevelName", lp.get(arg2).getHospitalLevelName());
	 intent.putExtra("id", lp.get(arg2).getId());
	 setResult(Activity.RESULT_OK,intent);
	 finish();
	}
	
	class HospitalLevelListAsyn extends
			AsyncTask<String, String, List<HospitalLevel>> {
		@Override
		protected List<HospitalLevel> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(LevelActivity.this);
			List<HospitalLevel> result = sa
					.apiHospitalLevelList(params[0]);
			return result;
		}
		@Override
		protected void onPreExecute() {
			// The dialog is created only once, with a cancel action that cancels this request.
			if (pDialog == null) {
				pDialog = new LoadingView(LevelActivity.this, "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								HospitalLevelListAsyn.this.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}
		@Override
		protected void onPostExecute(List<HospitalLevel> result) {
			// A null result leaves the previous list untouched; the dialog is still dismissed
			// below.
			if(result!=null){
				lp.clear();
				HospitalLevel hl = new HospitalLevel();
				// Prepended on every successful load, after lp is cleared, so exactly one such
				// entry heads the list.
				hl.setHospitalLevelName("全部");
				hl.setId("");
				lp.add(hl);
				lp.addAll(result);
				ha.notifyDataSetChanged();
			}
			pDialog.missDalog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
		
	}
}
