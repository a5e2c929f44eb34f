/*
 * Shows the name and the HTML description of the HospitalProduct passed under the "doctor" extra;
 * the back button closes the screen.
 */
package com.renroto.yonhu;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.HospitalProduct;

/**
 * 产品详情：产品的完整介绍（"doctor" 为 HospitalProduct）
 */
public class MoreDetails extends BaseActivity {
	private HospitalProduct product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_details);
		product = (HospitalProduct) getIntent().getSerializableExtra("doctor");
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.titletext)).setText("产品详情");
		((TextView) findViewById(R.id.hpName)).setText(product.getHpname());
		((TextView) findViewById(R.id.hpDesc)).setText(Html.fromHtml(product.getHpdesc() == null ? "" : product.getHpdesc()));
	}
}
