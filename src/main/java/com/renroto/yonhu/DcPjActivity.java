/*
 * Fragment that shows a doctor's average ratings and the first page of reviews. onCreateView reads
 * the serialized "doctor" argument. findViewById then wires the views and starts UpdateAsyn for
 * page 1 of 10, and initView fills the rating bars. UpdateAsyn shows either the list with the
 * "more" button or the empty view, then calls showKeyboard. The "more" button opens YspjActivity
 * for the doctor's full reviews. showKeyboard and onDestroy share one Timer.
 */
package com.renroto.yonhu;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.ReviewAdapter;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.bean.Review;
import com.renroto.yonhu.bean.ReviewCount;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.SetListViewInScrollView;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;
import com.renroto.yonhu.yonhu.YspjActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DcPjActivity extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	private ListView sear_reviewSearch;
	/**
	 * Set from the arguments before findViewById, because the review request needs its ID.
	 */
	Doctor doctor;
	private LoadingView pDialog;
	private UpdateAsyn currentUpdate;
	/**
	 * Never changed, and onRefresh and onLoadMore are empty, so only page 1 of 10 reviews is
	 * fetched.
	 */
	private int pageSize = 10, pageNum = 1;
	private ReviewAdapter reviewAdapter = null;
	private List<Review> reviews = new ArrayList<Review>();
	private RatingBar doctorQuality, doctorExpertise, doctorAttitude;
	private Button more;
	private LinearLayout empty;
	private TextView msg;
	/**
	 * Replaced on each showKeyboard call and cancelled in onDestroy.
	 */
	private Timer timer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		doctor = (Doctor) args.getSerializable("doctor");
		View v = inflater.inflate(R.layout.activity_hsdn_pj, container, false);
		// findViewById must run before initView, since initView uses the rating bars it assigns.
		findViewById(v);
		initView();

		return v;
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	protected void findViewById(View v) {
		sear_reviewSearch = (ListView) v.findViewById(R.id.sear_reviewSearch);
		sear_reviewSearch.setOnItemClickListener(this);
		doctorQuality = (RatingBar) v.findViewById(R.id.doctorQuality);
		doctorExpertise = (RatingBar) v.findViewById(R.id.doctorExpertise);
		doctorAttitude = (RatingBar) v.findViewById(R.id.doctorAttitude);
		more = (Button) v.findViewById(R.id.more);
		empty = (LinearLayout) v.findViewById(R.id.empty);
		msg = (TextView) v.findViewById(R.id.name);

		reviewAdapter = new ReviewAdapter(getActivity(), reviews);
		sear_reviewSearch.setAdapter(reviewAdapter);
		more.setOnClickListener(this);
		// Arguments are the doctor ID, an empty second value, the page number and the page size.
		new UpdateAsyn().execute(doctor.getDoctorId() + "", "", pageNum + "", pageSize + "");

	}

	@Override
	public void onResume() {
		super.onResume();
		showKeyboard();
	}

	/**
	 * Focuses msg, then schedules a show and a hide of the soft keyboard with the same delay on
	 * the Timer's single background thread.
	 */
	public void showKeyboard() {
		msg.setFocusable(true);
		msg.setFocusableInTouchMode(true);
		msg.requestFocus();
		// Cancelling the previous timer stops repeated calls (onResume and each onPostExecute)
		// from piling up pending tasks.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) msg.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(msg, 0);
			}
		}, 998);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) msg.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(msg.getWindowToken(), 0);
			}
		}, 998);
	}

	/**
	 * The averages are strings. One parse failure skips every later bar; for example, a bad
	 * quality value leaves expertise and attitude unset.
	 */
	protected void initView() {
		try {
			doctorQuality.setRating(Float.parseFloat(doctor.getAverageQuality()));
			doctorExpertise.setRating(Float.parseFloat(doctor.getAverageExpertise()));
			doctorAttitude.setRating(Float.parseFloat(doctor.getAverageAttitude()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class UpdateAsyn extends AsyncTask<String, String, ReviewCount> {

		@Override
		protected ReviewCount doInBackground(String... params) {

			ServiceApi sa = new ServiceApi(getActivity());

			return sa.apiReviewSearch(params[0], params[1], params[2], params[3]);
		}

		@Override
		protected void onPreExecute() {
			// Stored so the loading view's cancel callback, created once, cancels the current
			// request.
			currentUpdate = this;
			if (pDialog == null) {
				pDialog = new LoadingView(getActivity(), "正在获取列表，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						currentUpdate.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(ReviewCount result) {

			// The two checks are complementary, so exactly one of the list and the empty view ends
			// up visible.
			if (result != null && result.getItem().size() > 0) {
				reviews.clear();
				reviews.addAll(result.getItem());// 显示评论
				reviewAdapter.notifyDataSetChanged();

				sear_reviewSearch.setVisibility(View.VISIBLE);

				SetListViewInScrollView.setList(sear_reviewSearch);

				more.setVisibility(View.VISIBLE);

				empty.setVisibility(View.GONE);

			}

			if (result == null || result.getItem().size() == 0) {

				more.setVisibility(View.GONE);

				empty.setVisibility(View.VISIBLE);

				sear_reviewSearch.setVisibility(View.GONE);

			}

			pDialog.missDalog();
			showKeyboard();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.more:
			Intent intent = new Intent(getActivity(), YspjActivity.class);
			intent.putExtra("doctor_id", doctor.getDoctorId() + "");
			// An empty hospitalId is passed, so the opened list is filtered by doctor only.
			intent.putExtra("hospitalId", "");
			intent.putExtra("title", "医生评价");
			startActivity(intent);
			break;

		}

	}

	private void onLoad() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}
}
