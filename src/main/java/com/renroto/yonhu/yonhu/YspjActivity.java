/*
 * Lists reviews page by page for the doctor or hospital id found in the intent extras. onRefresh
 * resets to page 1 and onLoadMore advances the page; both run UpdateAsyn. Its result replaces the
 * list on page 1 and is appended on later pages, and then the list's refresh and load states are
 * ended.
 */
package com.renroto.yonhu.yonhu;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.BaseActivity;
import com.renroto.yonhu.adapter.ReviewAdapter;
import com.renroto.yonhu.bean.Review;
import com.renroto.yonhu.bean.ReviewCount;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部评价：某医生（doctor_id）或某医院（hospitalId）的评价，分页
 */
public class YspjActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView select_pj;
	private List<Review> reviews = new ArrayList<Review>();
	private ReviewAdapter adapter;
	/**
	 * The background task reads pageNum, so it must be set before each execute.
	 */
	private int pageSize = 10, pageNum = 1;
	private LoadingView pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pj);
		findViewById();
		initView();
	}

	/** 调用方有的放 int 有的放 String，缺省为 "" */
	private String extra(String key) {
		Object o = getIntent().getExtras() == null ? null : getIntent().getExtras().get(key);
		// Any extra type becomes text by concatenation, e.g. an int 12 becomes "12"; a missing
		// bundle or key gives an empty string.
		return o == null ? "" : "" + o;
	}

	@Override
	protected void findViewById() {
		select_pj = (XListView) findViewById(R.id.select_pj);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.titletext)).setText(extra("title"));
		adapter = new ReviewAdapter(this, reviews);
		select_pj.setAdapter(adapter);
		select_pj.setXListViewListener(this);
		LoadingView.setShow(true);
		// Starts the first load as if the user had pulled to refresh.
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

	class UpdateAsyn extends AsyncTask<String, String, ReviewCount> {
		@Override
		protected void onPreExecute() {
			if (pDialog == null) {
				pDialog = new LoadingView(YspjActivity.this, "正在获取列表，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						UpdateAsyn.this.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected ReviewCount doInBackground(String... params) {
			return new ServiceApi(YspjActivity.this).apiReviewSearch(extra("doctor_id"), extra("hospitalId"),
					pageNum + "", pageSize + "");
		}

		@Override
		protected void onPostExecute(ReviewCount result) {
			pDialog.missDalog();
			LoadingView.setShow(false);
			if (pageNum == 1) {
				reviews.clear();
			}
			// A failed request counts as an empty page, so on page 1 the list ends up cleared.
			List<Review> page = result == null || result.getItem() == null ? new ArrayList<Review>() : result.getItem();
			reviews.addAll(page);
			// Loading more stays enabled only while a full page of 10 came back; a shorter or
			// empty page ends paging.
			select_pj.setPullLoadEnable(page.size() == pageSize);
			adapter.notifyDataSetChanged();
			select_pj.onLoad();
		}
	}
}
