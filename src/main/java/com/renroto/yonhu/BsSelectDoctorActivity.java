package com.renroto.yonhu;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.net.ServiceApi;

import java.util.List;

/**
 * 选择服务医生："hospitalId" 医院里能做 "productId" 服务的医生，点选后以 "doc" 返回
 */
public class BsSelectDoctorActivity extends AttentionActivity {
	{
		title = "选择医生";
		none = "暂无可选医生";
	}

	@Override
	protected List<Doctor> load() {
		return new ServiceApi(this).apiServiceProductDoctorList(getIntent().getStringExtra("hospitalId"),
				getIntent().getStringExtra("productId"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 位置 0 是 XListView 的头
		if (position != 0 && position - 1 < lp.size()) {
			setResult(RESULT_OK, new Intent().putExtra("doc", lp.get(position - 1)));
			finish();
		}
	}
}
