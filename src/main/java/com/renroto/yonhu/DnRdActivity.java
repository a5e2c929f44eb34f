/*
 * Fragment that inflates the list layout and wires its XListView to itself for item clicks and
 * refresh/load-more callbacks, with loading more switched off.
 */
package com.renroto.yonhu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renroto.R;
import com.renroto.yonhu.view.XListView;

public class DnRdActivity extends  Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView select_fx;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v =  inflater.inflate(R.layout.activity_sc_fx,
				container, false);
		// setDb runs before the views are looked up, so it cannot use select_fx. findViewById must
		// run before initView, which dereferences select_fx.
		setDb();
		findViewById(v);// 初始化组件
		initView();// 初始化视图
		return v;
	}

	public void setDb() {// 设置数据准备

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/** 控件初始化 **/
	protected void findViewById(View v) {
		select_fx = (XListView) v.findViewById(R.id.select_fx);
		select_fx.setOnItemClickListener(this);
	}

	/** 设置相关 **/
	protected void initView() {
		select_fx.setXListViewListener(this);
		// Pull-up loading is switched off here, and nothing in this fragment turns it back on.
		select_fx.setPullLoadEnable(false);
	}

	/** 响应事件处理 **/
	@Override
	public void onClick(View v) {

	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

}
