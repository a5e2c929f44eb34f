package com.renroto.yonhu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renroto.R;
import com.renroto.yonhu.view.XListView;

/**
 * Inflates a list layout and wires its XListView to this fragment for item clicks and refresh
 * callbacks, with pull-to-load-more turned off. No adapter or data is attached here. Every
 * callback body is empty, so refresh, load-more and taps have no effect.
 */
public class DnJkActivity extends Fragment implements
		View.OnClickListener,AdapterView.OnItemClickListener, com.renroto.yonhu.view.XListView.IXListViewListener {
	
	private XListView select_fx;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_sc_fx, container, false);
		setDb();
		findViewById(view);
		initView();
		return view;
	}
	
	public void setDb()
	{
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	protected void findViewById(View view) {
		select_fx = (XListView)view.findViewById(R.id.select_fx);
		select_fx.setOnItemClickListener(this);
	}
	
	protected void initView() {
		select_fx.setXListViewListener(this);
		select_fx.setPullLoadEnable(false);
	}
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		
	}
}
