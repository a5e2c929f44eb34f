/*
 * Lists nine medical-visit services in a ListView and opens the one tapped. NAMES supplies each
 * row label, and TARGETS supplies the activity at the same index. Every launch carries the saved
 * city id plus a fixed set of extras, whichever service is chosen.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.yonhu.MFZXActivity;
import com.renroto.yonhu.yonhu.MzjlActivity;
import com.renroto.yonhu.yonhu.YpSearActivity;

/**
 * 就医导航：按就医顺序列出导诊、挂号、候诊、缴费、报告，及便民服务、免费咨询、门诊记录、药品查询
 */
public class SelectYwActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * NAMES and TARGETS are parallel, and a row's position indexes both. A new service needs an
	 * entry in each array at the same place, or rows open the wrong screen.
	 */
	private static final String[] NAMES = { "智能导诊", "预约挂号", "排队候诊", "门诊缴费", "检验报告", "便民服务", "免费咨询", "门诊记录",
			"药品查询" };
	private static final Class<?>[] TARGETS = { ZhinengActivity.class, SelectHospitalActivity.class,
			WaitiingActivity.class, MyPayActivity.class, BaoGaoActivity.class, HomeBsActivity.class, MFZXActivity.class,
			MzjlActivity.class, YpSearActivity.class };
	private ListView listv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ywjd);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		listv = (ListView) findViewById(R.id.listv);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.titletext)).setText("就医导航");
		listv.setAdapter(new ArrayAdapter<String>(this, R.layout.yewu_item, R.id.yewu_button, NAMES) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView v = (TextView) super.getView(position, convertView, parent);
				// Only the drug-search row gets a left icon. Other rows clear it with 0, since a
				// recycled view may still carry the icon from that row.
				v.setCompoundDrawablesWithIntrinsicBounds(TARGETS[position] == YpSearActivity.class ? R.drawable.ypcx_leo : 0, 0, 0, 0);
				return v;
			}
		});
		listv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, TARGETS[position]);
		// The city id is read from the "showCity" store under "city_id".
		String city_id = Dao.getInstance("showCity").getData(this, "city_id");
		// The same extras go to every target, whichever of them reads each one.
		intent.putExtra("hospitalId", "");
		intent.putExtra("city_id", city_id);
		// 预约挂号同首页：开通挂号的医院
		intent.putExtra("isopen", "9");
		intent.putExtra("city_flag", "3");
		startActivity(intent);
	}
}
