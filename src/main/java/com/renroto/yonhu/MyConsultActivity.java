package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.MyInterrogationAdapter;
import com.renroto.yonhu.bean.UserInterrogation;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的咨询列表：用户的网络咨询（分页），点开看订单详情
 */
public class MyConsultActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	private XListView select_fx;
	private List<UserInterrogation> lu = new ArrayList<UserInterrogation>();
	private MyInterrogationAdapter ha;
	private int pageSize = 10, pageNum = 1;
	private LoadingView pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myconsult);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		select_fx = (XListView) findViewById(R.id.select_fx);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.titletext)).setText("我的咨询");
		ha = new MyInterrogationAdapter(this, lu);
		select_fx.setAdapter(ha);
		select_fx.setEmptyView(findViewById(R.id.empty));
		select_fx.setXListViewListener(this);
		select_fx.setOnItemClickListener(this);
		LoadingView.setShow(true);
		onRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 位置 0 是 XListView 的头部
		if (position > 0 && position - 1 < lu.size()) {
			Intent intent = new Intent(this, InterrogationMsgActivity.class);
			intent.putExtra("uan", lu.get(position - 1));
			startActivityForResult(intent, 201);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onRefresh();
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		new UpdateAsyn().execute();
	}

	@Override
	public void onLoadMore() {
		pageNum++;
		new UpdateAsyn().execute();
	}

	class UpdateAsyn extends AsyncTask<String, String, List<UserInterrogation>> {
		@Override
		protected void onPreExecute() {
			if (pDialog == null) {
				pDialog = new LoadingView(MyConsultActivity.this, "正在获取列表，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						UpdateAsyn.this.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected List<UserInterrogation> doInBackground(String... params) {
			return new ServiceApi(MyConsultActivity.this).apiUserInterrogationList(
					Dao.getInstance("user").getData(MyConsultActivity.this, "userId"), pageNum + "", pageSize + "", "2");
		}

		@Override
		protected void onPostExecute(List<UserInterrogation> result) {
			pDialog.missDalog();
			LoadingView.setShow(false);
			if (pageNum == 1) {
				lu.clear();
			}
			// 出错时服务端返回 id 为 -11 的一条占位
			if (result != null && !(result.size() == 1 && result.get(0).getI() == -11)) {
				lu.addAll(result);
			}
			select_fx.setPullLoadEnable(result != null && result.size() == pageSize);
			ha.notifyDataSetChanged();
			select_fx.onLoad();
		}
	}
}
