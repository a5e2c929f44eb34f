package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.app.BaseApplication;
import com.renroto.yonhu.bean.DocNumSourceType;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.DataTime;
import com.renroto.yonhu.view.LoadingView;

import java.util.ArrayList;

/**
 * 医生主页：医生信息，经验/咨询/评价三页，预约挂号（号源 → KsHyDoctorActivity → OrderInfoActivity）。
 * 关注/取消关注医生；返回时带回关注状态 IsuserAttention(isuserAttention)（"1" 已关注）和关注数 AttentionNum。
 */
public class HomeDoctorActivity extends BaseFragmentActivity implements View.OnClickListener {
	private Doctor doctor;
	private ViewPager viewpager;
	private TextView[] tabs;
	private TextView attention;
	private LoadingView pDialog;
	private NumeSearch numeSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_doctor);
		doctor = (Doctor) getIntent().getSerializableExtra("doctor");
		((TextView) findViewById(R.id.titletext)).setText("医生主页");
		((TextView) findViewById(R.id.name)).setText(doctor.getName());
		((TextView) findViewById(R.id.job)).setText(doctor.getJob());
		((TextView) findViewById(R.id.hospital_name)).setText(doctor.getHospitalname()
				+ (doctor.getDepartment() == null ? "" : " " + doctor.getDepartment().getName()));
		((TextView) findViewById(R.id.specialty)).setText(doctor.getSpecialty());
		attention = (TextView) findViewById(R.id.btn_attention);
		attention.setOnClickListener(this);
		showAttention();
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_gh).setOnClickListener(this);
		tabs = new TextView[] { (TextView) findViewById(R.id.textView1), (TextView) findViewById(R.id.textView2),
				(TextView) findViewById(R.id.textView3) };
		final Fragment[] pages = { new DtExperienceActivity(), new DtConsultActivity(), new DcPjActivity() };
		for (int i = 0; i < pages.length; i++) {
			Bundle args = new Bundle();
			args.putSerializable("doctor", doctor);
			pages[i].setArguments(args);
			tabs[i].setTag(i);
			tabs[i].setOnClickListener(this);
		}
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public Fragment getItem(int i) {
				return pages[i];
			}
		});
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				for (int k = 0; k < tabs.length; k++) {
					tabs[k].setTextColor(getResources().getColor(k == i ? R.color.color_blue : R.color.color_9));
				}
			}
		});
		// zx "2" 从咨询进入，先显示咨询页
		int start = "2".equals(getIntent().getStringExtra("zx")) ? 1 : 0;
		viewpager.setCurrentItem(start);
		tabs[start].setTextColor(getResources().getColor(R.color.color_blue));
	}

	private void showAttention() {
		attention.setText("1".equals(doctor.getIsuserAttention()) ? "已关注" : "+ 关注");
		((TextView) findViewById(R.id.attentionNum)).setText("关注 " + doctor.getAttentionnum());
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("IsuserAttention", doctor.getIsuserAttention());
		data.putExtra("isuserAttention", doctor.getIsuserAttention());
		data.putExtra("AttentionNum", doctor.getAttentionnum());
		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.btn_gh) {
			// 调用方清空了 obj，重新取一周号源；首页「当天挂号」进来的只取今天的
			boolean today = "1".equals(BaseApplication.isOrderToday);
			new NumeSearch().execute(doctor.getDoctorId() + "", DataTime.getYYMMDD(today ? 0 : 1), DataTime.getYYMMDD(today ? 0 : 7));
		} else if (v.getId() == R.id.btn_attention) {
			new Attention().execute("1".equals(doctor.getIsuserAttention()) ? "2" : "1");
		} else {
			viewpager.setCurrentItem((Integer) v.getTag());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 204 && resultCode == RESULT_OK) {
			Intent intent = new Intent(this, OrderInfoActivity.class);
			intent.putExtra("OrderBean", data.getSerializableExtra("OrderBean"));
			startActivity(intent);
		}
	}

	class Attention extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			return new ServiceApi(HomeDoctorActivity.this).apiDoctorAttention(doctor.getDoctorId() + "", params[0]);
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			if (result != null && "00".equals(result.getErrorcode())) {
				boolean on = !"1".equals(doctor.getIsuserAttention());
				doctor.setIsuserAttention(on ? "1" : "0");
				doctor.setAttentionnum(doctor.getAttentionnum() + (on ? 1 : -1));
				showAttention();
			}
			Toast.makeText(HomeDoctorActivity.this, result == null ? "网络连接失败，请稍后再试"
					: result.getMsg(HomeDoctorActivity.this), Toast.LENGTH_SHORT).show();
		}
	}

	class NumeSearch extends AsyncTask<String, String, ArrayList<DocNumSourceType>> {
		@Override
		protected void onPreExecute() {
			numeSearch = this;
			if (pDialog == null) {
				pDialog = new LoadingView(HomeDoctorActivity.this, "正在获取号源信息，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						numeSearch.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected ArrayList<DocNumSourceType> doInBackground(String... params) {
			return new ServiceApi(HomeDoctorActivity.this).apiNumeSearch(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(ArrayList<DocNumSourceType> result) {
			pDialog.missDalog();
			if (result != null && result.size() > 0) {
				doctor.setObj(result);
				Intent intent = new Intent(HomeDoctorActivity.this, KsHyDoctorActivity.class);
				intent.putExtra("doctor", doctor);
				startActivityForResult(intent, 204);
			} else {
				Toast.makeText(HomeDoctorActivity.this, result == null ? "获取号源失败!" : "暂无号源", Toast.LENGTH_LONG).show();
			}
		}
	}
}
