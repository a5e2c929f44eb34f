/*
 * Shows a hospital review form for the order passed in the fragment arguments, with three rating
 * bars, a text field and a phone field, and submits it through ServiceApi.apiDoReview.
 * onCreateView reads the arguments, binds the views and calls iniView. iniView fills in any stored
 * review and makes the form read-only when a "type" argument is present. The rating listener keeps
 * three rating strings in step with the bars, and onClick sends them with the text in a background
 * task whose success is announced by a broadcast.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;

public class HnPjActivity extends Fragment implements View.OnClickListener,
		RatingBar.OnRatingBarChangeListener {

	private RatingBar doctorQuality, doctorExpertise, doctorAttitude;
	private TextView btn_tj;
	private EditText edittext;
	private EditText phoneEdit;

	/**
	 * From the "ProductOrder" argument; it supplies the hospital id and order id sent on submit,
	 * and any earlier review shown in the form.
	 */
	private ProductOrder productOrder = null;
	/**
	 * Any non-null "type" argument, whatever its value, makes the form view-only.
	 */
	private String type = null;
	private LoadingView pDialog;
	/**
	 * Latest submit task, set in onPreExecute so the dialog's cancel listener cancels it.
	 */
	private apiDoReview reviewTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		productOrder = (ProductOrder) getArguments().getSerializable(
				"ProductOrder");
		type = getArguments().getString("type");
		View v = inflater.inflate(R.layout.activity_hn_pj, container, false);
		findViewById(v);
		iniView();
		return v;
	}

	public void iniView() {
		if (productOrder != null && productOrder.getReviewHospital() != null) {
			// A failure while copying the stored review is caught; fields set before it keep their
			// values, and the rating strings may stay at "0".
			try {
				doctorQuality.setRating(productOrder
						.getReviewHospital().getDoctorQuality());
				doctorAttitude.setRating(productOrder
						.getReviewHospital().getDoctorAttitude());
				doctorExpertise.setRating(productOrder
						.getReviewHospital().getDoctorExpertise());
				edittext.setText(productOrder.getReviewHospital()
						.getReviewcontent());
				phoneEdit.setText(productOrder.getReviewHospital().getPhone());
				doctorQualityRating = doctorQuality.getRating() + "";
				doctorAttitudeRating = doctorAttitude.getRating() + "";
				doctorExpertiseRating = doctorExpertise.getRating() + "";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// In read-only mode the bars become indicators, both fields are disabled and the submit
		// button is removed, so no review can be sent.
		if (type != null) {
			doctorQuality.setIsIndicator(true);
			doctorAttitude.setIsIndicator(true);
			doctorExpertise.setIsIndicator(true);
			edittext.setEnabled(false);
			phoneEdit.setEnabled(false);
			btn_tj.setVisibility(View.GONE);
		}
		// Listeners are attached after the stored ratings are set, so those ratings are copied
		// into the rating strings above. Later changes update them, and an untouched bar with no
		// stored rating sends "0".
		doctorAttitude.setOnRatingBarChangeListener(this);
		doctorExpertise.setOnRatingBarChangeListener(this);
		doctorQuality.setOnRatingBarChangeListener(this);
		btn_tj.setOnClickListener(this);
	}

	protected void findViewById(View v) {
		doctorQuality = (RatingBar) v.findViewById(R.id.doctorQuality);
		doctorExpertise = (RatingBar) v.findViewById(R.id.doctorExpertise);
		doctorAttitude = (RatingBar) v.findViewById(R.id.doctorAttitude);
		btn_tj = (TextView) v.findViewById(R.id.btn_tj);
		edittext = (EditText) v.findViewById(R.id.edittext);
		phoneEdit = (EditText) v.findViewById(R.id.lx);
	}

	/**
	 * Ratings are kept as text of the float value, so 3.5 stars becomes "3.5", and they are sent
	 * as they are.
	 */
	String doctorQualityRating = "0";
	String doctorAttitudeRating = "0";
	String doctorExpertiseRating = "0";

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_tj:
			// The eleven arguments go by position: empty, hospital id, "1", "10", review text,
			// "0", the quality, attitude and expertise ratings, phone and order id; doInBackground
			// adds an empty twelfth.
			new apiDoReview().execute("", productOrder.getHospitalId() + "",
					"1", "10", edittext.getText().toString(), "0",
					doctorQualityRating, doctorAttitudeRating,
					doctorExpertiseRating, phoneEdit.getText().toString(),
					productOrder.getPoid() + "");
			break;
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		switch (ratingBar.getId()) {
		case R.id.doctorQuality:
			doctorQualityRating = rating + "";
			break;
		case R.id.doctorExpertise:
			doctorExpertiseRating = rating + "";
			break;
		case R.id.doctorAttitude:
			doctorAttitudeRating = rating + "";
			break;
		}
	}

	class apiDoReview extends AsyncTask<String, String, JsonBean> {

		public apiDoReview() {
		}

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi mServiceApi = new ServiceApi(getActivity());
			return mServiceApi.apiDoReview(params[0], params[1], params[2],
					params[3], params[4], params[5], params[6], params[7],
					params[8], params[9], params[10], "");
		}

		@Override
		protected void onPreExecute() {
			reviewTask = this;
			// The dialog is created once and reused by later submits.
			if (pDialog == null) {
				pDialog = new LoadingView(getActivity(), "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								reviewTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			pDialog.missDalog();
			if (result != null) {
				// "00" is the only error code treated as success: it shows the pending-review
				// toast and broadcasts action "com.zy.yonhu.h" with extra i set to "1".
				if ("00".equals(result.getErrorcode())) {
					Toast.makeText(getActivity(), "提交成功，请等待系统审核",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.putExtra("i", "1");
					intent.setAction("com.zy.yonhu.h");
					getActivity().sendBroadcast(intent);
				} else {
					// Any other code shows the server's message, and a null result only dismisses
					// the dialog.
					Toast.makeText(getActivity(),
							"" + result.getMsg(getActivity()), Toast.LENGTH_LONG)
							.show();
				}

			}
		}

	}

}
