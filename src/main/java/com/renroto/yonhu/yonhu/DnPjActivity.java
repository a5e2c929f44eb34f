/*
 * Fragment that submits a review for the doctor of the order passed in the "ProductOrder"
 * argument. onCreateView reads the order and binds the views before iniView registers listeners,
 * because iniView uses the fields that findViewById fills. Rating changes are stored as strings.
 * The submit button sends them, with both text fields and the order ids, through an apiDoReview
 * task that shows a loading view, calls ServiceApi off the main thread and shows a toast with the
 * outcome.
 */
package com.renroto.yonhu.yonhu;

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

public class DnPjActivity extends Fragment implements View.OnClickListener,
		RatingBar.OnRatingBarChangeListener {
	private RatingBar doctorQuality;
	private RatingBar doctorExpertise;
	private RatingBar doctorAttitude;
	private TextView btn_tj;
	private EditText edittext;
	private EditText remarkEdit;

	private LoadingView pDialog;
	private apiDoReview reviewTask;
	private ProductOrder productOrder = null;
	/**
	 * Each score stays "0" until its bar is moved; a change stores the float as text, so 3.5 stars
	 * becomes "3.5" and 4 stars becomes "4.0".
	 */
	String doctorQualityRating = "0";
	String doctorAttitudeRating = "0";
	String doctorExpertiseRating = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		productOrder = (ProductOrder) getArguments().getSerializable(
				"ProductOrder");
		View v = inflater.inflate(R.layout.activity_dn_pj, container, false);
		findViewById(v);
		iniView();
		return v;
	}

	public void iniView() {
		if (productOrder != null) {
		}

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
		remarkEdit = (EditText) v.findViewById(R.id.lx);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_tj:
			// doInBackground reads these by position: 0 is the doctor id, 1 is left empty
			// (HnPjActivity puts the hospital id there), 4 is the main text, 6 to 8 are the
			// quality, attitude and expertise ratings in that order, 9 is the remark and 10 is the
			// order id.
			new apiDoReview().execute("" + productOrder.getDoctor().getDoctorId(), "", "1",
					"10", edittext.getText().toString(), "0",
					doctorQualityRating, doctorAttitudeRating,
					doctorExpertiseRating, remarkEdit.getText().toString(),
					"" + productOrder.getPoid());
			break;
		}
	}

	@Override
	public void onRatingChanged(RatingBar arg0, float arg1, boolean arg2) {
		switch (arg0.getId()) {
		case R.id.doctorQuality:
			doctorQualityRating = "" + arg1;
			break;
		case R.id.doctorExpertise:
			doctorExpertiseRating = "" + arg1;
			break;
		case R.id.doctorAttitude:
			doctorAttitudeRating = "" + arg1;
			break;
		}
	}

	class apiDoReview extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi serviceApi = new ServiceApi(DnPjActivity.this.getActivity());
			// All eleven execute arguments are forwarded in order, and an empty string is added as
			// the twelfth.
			return serviceApi.apiDoReview(params[0], params[1], params[2],
					params[3], params[4], params[5], params[6], params[7],
					params[8], params[9], params[10], "");
		}

		@Override
		protected void onPreExecute() {
			// The dialog's cancel listener is built only with the first dialog and then reused, so
			// it reads this field to cancel whichever task is running now.
			reviewTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(DnPjActivity.this.getActivity(), "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
					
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
			if(result!=null){
				// Error code "00" counts as success; any other code shows the result's own
				// message, and a null result shows no toast at all.
				if("00".equals(result.getErrorcode())){
					Toast.makeText(getActivity(), "提交成功，请等待系统审核", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getActivity(), ""+result.getMsg(getActivity()), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
