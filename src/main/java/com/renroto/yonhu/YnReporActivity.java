/*
 * Lists the report types available at one hospital and opens the report list for the chosen type.
 * The Hospital arrives as extra "hp"; initView binds the adapter and starts UpdateAsyn, which
 * fetches types for hp's id in the background and replaces the contents of the list shared with
 * the adapter. A row click starts ReportActivity with the raw "hospital_id" extra, the Hospital
 * object and the clicked type's id.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.PortPortAdapter;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.PortType;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class YnReporActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	
	private ListView listv;
	private PortPortAdapter sa;
	/**
	 * The same list instance is held by the adapter, so it must be changed in place (clear,
	 * addAll) and never reassigned.
	 */
	private List<PortType> arrayList = new ArrayList<PortType>();
	private String hospital_id;
	private ImageView btn_back;
	private TextView titletext;
	private LoadingView dialog;
	private Hospital hp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ynrepor);
		findViewById();
		initView();
	}
	
	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		listv = (ListView) findViewById(R.id.listv);
		// Only forwarded to ReportActivity; the type request uses hp's id instead.
		hospital_id = getIntent().getStringExtra("hospital_id");
		
	}

	@Override
	protected void initView() {
		btn_back.setOnClickListener(this);
		
		titletext.setText("院内报告");
		hp = (Hospital) getIntent().getSerializableExtra("hp");
		sa = new PortPortAdapter(YnReporActivity.this, arrayList);
		listv.setAdapter(sa);
		listv.setOnItemClickListener(this);
		// Requires extra "hp"; its id is turned into a string by concatenation because the task
		// takes string parameters.
		new UpdateAsyn().execute(hp.getHospitalId()+"");
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			YnReporActivity.this.finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(YnReporActivity.this,ReportActivity.class);
		intent.putExtra("hospitalId", hospital_id);
		
		Bundle bd = new Bundle ();
		
		bd.putSerializable("hp",hp );

		// Passes the clicked type's id as "reporttype"; position indexes the adapter's current
		// rows.
		intent.putExtra("reporttype", sa.getItem(position).getId());
		intent.putExtras(bd);
		
		startActivity(intent);
	}
	
	
	class UpdateAsyn extends AsyncTask<String, String, List<PortType>>{
		@Override
		protected List<PortType> doInBackground(String... params) {
			ServiceApi sa = new  ServiceApi(YnReporActivity.this);
			List<PortType> result =sa.apiHptReportTypeList(params[0]);
			return result;
		}
		
    	@Override
    	protected void onPreExecute() {
    		LoadingView.setShow(true);
    		// The loading view is created on the first run and reused afterwards, keeping its
    		// cancel listener.
    		if(dialog == null)
    		dialog = new LoadingView(YnReporActivity.this, "正在加载，请稍等 …", new LoadingView.OnCancelListener() {
    			@Override
    			public void onCancel() {
    				UpdateAsyn.this.cancel(true);
    			}
    		});
    		dialog.showDalog();
    	}
    	
    	@Override
		protected void onPostExecute(List<PortType> result) {
			dialog.missDalog();
			// Old rows are cleared before the check, so a null or empty result leaves an empty
			// list plus a toast instead of stale entries.
			arrayList.clear();
			if (result != null && result.size()>0) {
				arrayList.addAll(result);
			} else {
				Toast.makeText(YnReporActivity.this,  "没有查到相关数据",
						Toast.LENGTH_LONG).show();
			}
			sa.notifyDataSetChanged();
		}
		
	}

	
	
}
