/*
 * Shows a doctor's three average ratings and a paged list of their reviews inside a
 * pull-to-refresh XListView. Creating the view starts a page-1 fetch, pull-to-refresh starts
 * another, and pull-up starts a load-more task. Both task types call the same ServiceApi review
 * search and write into one shared reviews list that the adapter displays. They also share one
 * loading dialog and the currentTask field.
 */
package com.renroto.yonhu;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;

import com.renroto.R;
import com.renroto.yonhu.adapter.ReviewAdapter;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.bean.Review;
import com.renroto.yonhu.bean.ReviewCount;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生信息--经验页面
 */
public class DtExperienceActivity extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private int pageSize = 10;
	/**
	 * Page index sent to the server starts at 1; onRefresh resets it and onLoadMore recomputes it
	 * from the list size.
	 */
	private int pageNum = 1;
	private LoadingView pDialog;
	private AsyncTask<String, String, ReviewCount> currentTask;
	private RatingBar doctorQuality;// 疗效
	private RatingBar doctorExpertise;// 专业
	private RatingBar doctorAttitude;// 态度
	private Doctor doctor;
	/**
	 * The adapter holds this same list, so tasks change it in place and then call
	 * notifyDataSetChanged.
	 */
	private List<Review> reviews = new ArrayList<Review>();

	private XListView sear_reviewSearch;
	private ReviewAdapter reviewAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_dt_experience, container,
				false);
		doctor = (Doctor) getArguments().getSerializable("doctor");
		reviewAdapter = new ReviewAdapter(getActivity(), reviews);

		sear_reviewSearch = (XListView) v.findViewById(R.id.sear_reviewSearch);
		doctorQuality = (RatingBar) v.findViewById(R.id.doctorQuality);
		doctorExpertise = (RatingBar) v.findViewById(R.id.doctorExpertise);
		doctorAttitude = (RatingBar) v.findViewById(R.id.doctorAttitude);

		sear_reviewSearch.setOnItemClickListener(this);
		sear_reviewSearch.setAdapter(reviewAdapter);
		sear_reviewSearch.setXListViewListener(this);
		sear_reviewSearch.setPullLoadEnable(false);

		// All three ratings parse in one try, so a failure on the first string leaves the later
		// bars unset as well.
		try {
			doctorQuality.setRating(Float.parseFloat(doctor.getAverageQuality()));
			doctorExpertise.setRating(Float.parseFloat(doctor
					.getAverageExpertise()));
			doctorAttitude.setRating(Float.parseFloat(doctor
					.getAverageAttitude()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		LoadingView.setShow(true);
		// The request arguments are, in order, doctor id, an empty second argument, page number
		// and page size, passed as strings.
		new UpdateAsyn().execute(doctor.getDoctorId() + "", "", pageNum + "",
				pageSize + "");

		return v;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		reviewAdapter.clearMemoryCache();
	}

	@Override
	public void onRefresh() {
		this.pageNum = 1;
		LoadingView.setShow(false);
		new UpdateAsyn().execute(doctor.getDoctorId() + "", "", pageNum + "",
				pageSize + "");
	}

	@Override
	public void onLoadMore() {
		// Derives the page that holds the first missing item from what is already loaded. With 23
		// reviews, 23/10+1 = 3, so page 3 is requested again even though 3 of its items are
		// already shown.
		pageNum = this.reviews.size() / pageSize + 1;
		LoadingView.setShow(false);
		new UpdateAsynMore().execute(doctor.getDoctorId() + "", "", pageNum
				+ "", pageSize + "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	class UpdateAsyn extends AsyncTask<String, String, ReviewCount> {

		@Override
		protected ReviewCount doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(getActivity());
			return sa.apiReviewSearch(params[0], params[1], params[2],
					params[3]);
		}

		@Override
		protected void onPreExecute() {
			// The dialog is created once and shared by both tasks. Its cancel listener cancels
			// the task that is currently running.
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(getActivity(), "正在获取列表，请稍等 …",
						new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(ReviewCount result) {
			// A non-empty first page replaces the whole list rather than appending, which suits
			// both the first load and a refresh.
			if (result != null && result.getItem().size() > 0) {
				reviews.clear();
				reviews.addAll(result.getItem());
				// Pull-up loading is offered only when the first page came back with at least 10
				// items.
				sear_reviewSearch.setPullLoadEnable(reviews.size() >= 10);
				reviewAdapter.notifyDataSetChanged();
				sear_reviewSearch.setVisibility(View.VISIBLE);
			}
			// A null or empty result hides the list and leaves any earlier reviews in memory.
			if (result == null || result.getItem().size() == 0) {
				sear_reviewSearch.setVisibility(View.GONE);
			}
			pDialog.missDalog();
			// Runs after every result, null or not, so both the dialog and the list's loading
			// state end.
			sear_reviewSearch.onLoad();
		}
	}

	class UpdateAsynMore extends AsyncTask<String, String, ReviewCount> {

		@Override
		protected ReviewCount doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(getActivity());
			return sa.apiReviewSearch(params[0], params[1], params[2],
					params[3]);
		}

		@Override
		protected void onPreExecute() {
			// Sets currentTask again so the shared dialog's cancel listener targets this load-more
			// task.
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(getActivity(), "正在获取列表，请稍等 …",
						new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(ReviewCount result) {
			if (result != null) {
				// drop the incomplete last page before appending the reloaded one
				int a = reviews.size() % pageSize;
				int t = reviews.size();
				for (int i = t - 1; i > t - a - 1; i--) {
					reviews.remove(i);
				}
				reviews.addAll(result.getItem());

				reviewAdapter.notifyDataSetChanged();
				sear_reviewSearch.setVisibility(View.VISIBLE);
			}
			// A null result keeps the current list, and the list is hidden only if nothing is
			// loaded at all.
			if (reviews.isEmpty()) {
				sear_reviewSearch.setVisibility(View.GONE);
			}
			pDialog.missDalog();
			sear_reviewSearch.onLoad();
		}
	}

}
