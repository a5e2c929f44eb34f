/*
 * Shows the items of a CheckUseReport from the fragment arguments in a plain ListView, with the
 * report's check name above it. setDb reads the report and wraps its history item list in a
 * ReportAdapter. Tapping an item opens ReportMgActivity with that item. The refresh and load-more
 * callbacks are empty.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.ReportAdapter;
import com.renroto.yonhu.bean.CheckUseReport;
import com.renroto.yonhu.view.XListView;

import java.io.Serializable;

public class DnJcxActivity extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	
	private ListView select_l;
	private TextView checkName;
	private CheckUseReport checkUseReport;
	private ReportAdapter reportAdapter = null;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_report_jcx, container, false);
		setDb();
		findViewById(view);
		initView();
		return view;
	}
	
	public void setDb()
	{
		checkUseReport = (CheckUseReport)getArguments().getSerializable("CheckUseReport");
		// The adapter and the click handler both read getHisReportItem, so list positions match
		// indexes into that collection.
		reportAdapter = new ReportAdapter(getActivity(), checkUseReport.getHisReportItem());
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	protected void findViewById(View view) {
		select_l = (ListView)view.findViewById(R.id.select_l);
		checkName = (TextView)view.findViewById(R.id.checkName);
	}
	
	protected void initView() {
		select_l.setAdapter(reportAdapter);
		select_l.setOnItemClickListener(this);
		checkName.setText(checkUseReport.getCheckname());
	}
	
	public void onRefresh() {
	
	}

	public void onLoadMore() {
	
	}

	@Override
	public void onClick(View arg0) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent it = new Intent(getActivity(), ReportMgActivity.class);
		Bundle bundle=new Bundle();
		// A plain ListView has no header row, so arg2 is used as the index as it is; the cast
		// needs each item to be Serializable.
		bundle.putSerializable("hisReportItem", (Serializable)checkUseReport.getHisReportItem().get(arg2));
		it.putExtras(bundle);
		startActivity(it);
	}
	
}
