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

/**
 * Shows and submits a three-part rating, with review text and a contact number, for the doctor of
 * a ProductOrder read from the fragment arguments. iniView fills the form from an existing review
 * and makes it read-only when a type argument is present. It then attaches listeners that keep
 * three rating strings in step with the bars. The submit button runs apiDoReview with those
 * strings and the text fields. A "00" error code shows a success toast and sends a broadcast; any
 * other reply shows the server message.
 */
public class DnPjActivity extends Fragment implements
		View.OnClickListener,RatingBar.OnRatingBarChangeListener {

	private RatingBar doctorQuality;
	private RatingBar doctorExpertise;
	private RatingBar doctorAttitude;
	private ProductOrder productOrder = null;
	private TextView btn_tj;
	private EditText edittext;//内容
	private EditText lx;
	private LoadingView pDialog;
	/**
	 * Latest submit task, so the cancel listener of the shared dialog cancels the one that is
	 * running.
	 */
	private apiDoReview reviewTask;
	/**
	 * Any non-null value, not a particular one, switches the form to read-only mode.
	 */
	private String type = null;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		productOrder = (ProductOrder)getArguments().getSerializable("ProductOrder");
		type = getArguments().getString("type");
		View view = inflater.inflate(R.layout.activity_dn_pj, container, false);
		findViewById(view);
		iniView();
		return view;
	}
	
	public void iniView(){
		if(productOrder!=null){
			// Without a stored review the bars are left untouched and the rating strings stay at
			// "0".
			if(productOrder.getReviewdoctor() != null){
				try{
					doctorQuality.setRating(productOrder.getReviewdoctor().getDoctorQuality());
					doctorAttitude.setRating(productOrder.getReviewdoctor().getDoctorAttitude());
					doctorExpertise.setRating(productOrder.getReviewdoctor().getDoctorExpertise());
					edittext.setText(productOrder.getReviewdoctor().getReviewcontent());
					lx.setText(productOrder.getReviewdoctor().getPhone());
					doctorQualityRating = doctorQuality.getRating()+"";
					doctorAttitudeRating = doctorAttitude.getRating()+"";
					doctorExpertiseRating = doctorExpertise.getRating()+"";
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		// Read-only mode turns the bars into indicators, disables both text fields and hides the
		// submit button, so onClick cannot start a submission.
		if (type!=null){
			doctorQuality.setIsIndicator(true);
			doctorAttitude.setIsIndicator(true);
			doctorExpertise.setIsIndicator(true);
			edittext.setEnabled(false);
			lx.setEnabled(false);
			btn_tj.setVisibility(View.GONE);
		}
		// Listeners are attached after the stored ratings are applied, so those preset values
		// are copied into the rating strings above; later changes by the user update them.
		doctorAttitude.setOnRatingBarChangeListener(this);
		doctorExpertise.setOnRatingBarChangeListener(this);
		doctorQuality.setOnRatingBarChangeListener(this);
		btn_tj.setOnClickListener(this);
	}

	protected void findViewById(View view) {
		doctorQuality = (RatingBar) view.findViewById(R.id.doctorQuality);  
		doctorExpertise = (RatingBar)view.findViewById(R.id.doctorExpertise);
		doctorAttitude = (RatingBar)view.findViewById(R.id.doctorAttitude);
		btn_tj = (TextView)view.findViewById(R.id.btn_tj);
		edittext = (EditText)view.findViewById(R.id.edittext);
		lx = (EditText)view.findViewById(R.id.lx);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Arguments reach apiDoReview by position: doctor id, an empty value, "1", "10", review
		// text, "0", the quality, attitude and expertise ratings, contact text and order id; the
		// task adds one more empty value. Ratings are float strings such as "4.0".
		case R.id.btn_tj:
			// 提交评价
			new apiDoReview().execute(productOrder.getDoctor().getDoctorId()+""
					, "", "1", "10", edittext.getText().toString(), "0",
			doctorQualityRating, doctorAttitudeRating, doctorExpertiseRating, lx.getText().toString(), productOrder.getPoid()+"");
			break;
		}
	}
	
	//医生资质
	String doctorQualityRating="0";
	//态度
	String doctorAttitudeRating="0";
	//专业
	String doctorExpertiseRating="0";
	
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
		// Each bar updates only its own string; other ids are ignored.
		switch(ratingBar.getId()){
		case R.id.doctorQuality:
			doctorQualityRating = rating+"";
			break;
		case R.id.doctorExpertise:
			doctorExpertiseRating = rating+"";
			break;
		case R.id.doctorAttitude:
			doctorAttitudeRating = rating+"";
			break;
		}
	}
	
	class apiDoReview extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(getActivity());
			JsonBean sr = sa.apiDoReview(params[0], params[1], params[2], params[3]
					, params[4], params[5], params[6], params[7], params[8], params[9], params[10], "");
			return sr;
		}

		@Override
		protected void onPostExecute(JsonBean sr) {
			pDialog.missDalog();
			if (sr != null) {
				// Only "00" counts as success; a null reply closes the dialog without any message.
				if ("00".equals(sr.getErrorcode())){
					Toast.makeText(getActivity(), "提交成功，请等待系统审核",
							Toast.LENGTH_LONG).show();
					Intent i1 = new Intent();
					i1.putExtra("i", "0");
					// Receivers registered for this action get the extra i set to "0".
					i1.setAction("com.zy.yonhu.h");
					getActivity().sendBroadcast(i1);
				}else{
					Toast.makeText(getActivity(), ""+sr.getMsg(getActivity()), Toast.LENGTH_LONG).show();			
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Records this task so the dialog's cancel listener, which is built only once, targets
			// the current submission.
			reviewTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(getActivity(),
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								reviewTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}
	}
}
