/*
 * Shows the details of one report item, such as name, value, reference value, unit, site and
 * notes. They come from a CheckUserReportItem passed in the "hisReportItem" extra. The only action
 * is the back button, which closes the screen.
 */
package com.renroto.yonhu;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.CheckUserReportItem;

public class ReportMgActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private TextView reportItemName, reportItemValue, reportItemReferenceValue,
			reportItemUnit, reportSite, reportInfo, titletext;
	/**
	 * Read in findViewById and used by initView, so the starting Intent must carry "hisReportItem"
	 * or initView will throw.
	 */
	private CheckUserReportItem cu;
	private ImageView btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_mg);
		findViewById();
		initView();
	}

	/**
	 * No view in this activity registers this listener, so item clicks never reach it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void findViewById() {
		reportItemName = (TextView) findViewById(R.id.reportItemName);
		reportItemValue = (TextView) findViewById(R.id.reportItemValue);
		reportItemReferenceValue = (TextView) findViewById(R.id.reportItemReferenceValue);
		reportItemUnit = (TextView) findViewById(R.id.reportItemUnit);
		reportSite = (TextView) findViewById(R.id.reportSite);
		reportInfo = (TextView) findViewById(R.id.reportInfo);
		titletext = (TextView) findViewById(R.id.titletext);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		// The title and back listener are set here, together with the lookups, instead of in
		// initView.
		titletext.setText("检查详细");
		btn_back.setOnClickListener(this);
		cu = (CheckUserReportItem) getIntent().getSerializableExtra(
				"hisReportItem");
	}

	@Override
	protected void initView() {
		reportItemName.setText(cu.getReportItemName());
		reportItemValue.setText(cu.getReportItemValue());
		reportItemReferenceValue.setText(cu.getReportItemReferenceValue());
		reportItemUnit.setText(cu.getReportItemUnit());
		reportSite.setText(cu.getReportSite());
		reportInfo.setText(cu.getReportInfo());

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
