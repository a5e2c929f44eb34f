/*
 * Activity that shows the review already given for an order. It reads the RegisterRecord passed as
 * "ddbean" and fills in the hospital, department, doctor, amount and the patient name from the
 * "user" store. It loads the user's photo through AsyncImageTask into a cache directory, then
 * fetches the review for the order's poid with apiReviewInfo. A valid first result fills the two
 * rating bars and the text and shows the scroll view; any other result shows the gz_l panel with a
 * message. Back returns ddbean unchanged with result -1 (RESULT_OK).
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.RegisterRecord;
import com.renroto.yonhu.bean.Review;
import com.renroto.yonhu.config.Constants;
import com.renroto.yonhu.net.AsyncImageTask;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XCRoundImageView;

import java.io.File;
import java.util.List;

public class DocterOkPjActivity extends BaseActivity implements View.OnClickListener,
		RatingBar.OnRatingBarChangeListener {
	private ImageView btn_back;
	private TextView titletext;
	private LinearLayout gz_l;
	private ScrollView sc;
	private RegisterRecord ddbean;// 订单数据

	private TextView viewpagert;

	private TextView hospitalname;// 医院姓名
	private TextView departmentname;// 科室
	private TextView doctorname;// 医生
	private TextView username;// 就诊人姓名
	private XCRoundImageView userphoto;
	private TextView popaymoney;// 金额

	private RatingBar doctorQuality;// 医生技术
	private RatingBar doctorAttitude;// 医生态度

	private TextView edittext;
	private LoadingView pDialog;
	/**
	 * Stored as strings such as "4.5" by onRatingChanged.
	 */
	String doctorQualityRating = "0";
	String doctorAttitudeRating = "0";
	String doctorExpertiseRating = "0";
	private File cache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_docter_okpj);
		// findViewById reads ddbean from the intent, so it must run before initView, which
		// dereferences ddbean.
		findViewById();
		initView();
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public void initView() {
		cache = null;
		// The cache directory is created with its parents if missing, before asyncloadImage hands
		// it to AsyncImageTask.
		cache = new File(Constants.BASE_IMAGE_CACHE, "cache");
		if (!cache.exists()) {
			cache.mkdirs();
		}
		if (ddbean.getHospital() != null)
			hospitalname.setText(ddbean.getHospital().getName());
		departmentname.setText(ddbean.getDepartmentname());
		doctorname.setText(ddbean.getDoctorname());
		// The patient name and photo path come from the Dao "user" store, not from the order.
		username.setText(Dao.getInstance("user").getData(this, "patientName"));
		asyncloadImage(userphoto, true, "http://www.app-server.example/"
				+ Dao.getInstance("user").getData(this, "photo"));

		if (ddbean.getProductOrder() != null)
			popaymoney.setText("¥"
					+ String.format("%.2f", ddbean.getProductOrder()
							.getPoallprice()));

		doctorAttitude.setOnRatingBarChangeListener(this);
		doctorQuality.setOnRatingBarChangeListener(this);
		titletext.setText("点评详情");
		btn_back.setOnClickListener(this);
		// The review is looked up by the order id; the result decides which panel stays visible.
		new apiReviewInfo().execute(new String[] { ddbean.getPoid() });
	}

	private void asyncloadImage(ImageView iv_header, boolean def, String path) {
		AsyncImageTask task = new AsyncImageTask(iv_header, def, cache);
		task.execute(path);
	}

	public void findViewById() {
		ddbean = (RegisterRecord) getIntent().getSerializableExtra("ddbean");
		doctorQuality = (RatingBar) findViewById(R.id.doctorQuality);
		doctorAttitude = (RatingBar) findViewById(R.id.doctorAttitude);
		edittext = (TextView) findViewById(R.id.edittext);
		hospitalname = (TextView) findViewById(R.id.hospitalname);
		departmentname = (TextView) findViewById(R.id.departmentname);
		doctorname = (TextView) findViewById(R.id.doctorname);
		popaymoney = (TextView) findViewById(R.id.popaymoney);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		gz_l = (LinearLayout) findViewById(R.id.gz_l);
		sc = (ScrollView) findViewById(R.id.sc);
		viewpagert = (TextView) findViewById(R.id.viewpagert);
		username = (TextView) findViewById(R.id.username);
		userphoto = (XCRoundImageView) findViewById(R.id.userphoto);

	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle bd = new Bundle();
		bd.putSerializable("ddbean", ddbean);
		intent.putExtras(bd);
		// -1 is RESULT_OK; the caller gets the same ddbean back that it passed in.
		setResult(-1, intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			Intent intent = new Intent();
			Bundle bd = new Bundle();
			bd.putSerializable("ddbean", ddbean);
			intent.putExtras(bd);
			setResult(-1, intent);
			this.finish();
			break;
		default:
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
		default:
			break;
		}

	}

	class apiReviewInfo extends AsyncTask<String, String, List<Review>> {

		protected List<Review> doInBackground(String... params) {

			ServiceApi sa = new ServiceApi(DocterOkPjActivity.this);

			return sa.apiReviewInfo(params[0]);
		}

		@Override
		protected void onPreExecute() {

			// The dialog is created once; its cancel(true) acts on the apiReviewInfo instance that
			// built it.
			if (pDialog == null)
				pDialog = new LoadingView(DocterOkPjActivity.this,
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
							public void onCancel() {
								cancel(true);
							}
						});
			pDialog.showDalog();

		}

		@Override
		protected void onPostExecute(List<Review> 结果) {
			// The dialog is dismissed first, whatever the result.
			pDialog.missDalog();
			// Success needs a non-empty list, a JsonBean with error code "00" and a reviewid other
			// than -11. Only the first Review is used.
			if (结果 != null && 结果.size() > 0 && 结果.get(0).getJsonBean() != null
					&& "00".equals(结果.get(0).getJsonBean().getErrorcode())
					&& 结果.get(0).getReviewid() != -11) {
				Review dtb = 结果.get(0);
				doctorQuality.setRating(dtb.getDoctorQuality());
				doctorAttitude.setRating(dtb.getDoctorAttitude());
				edittext.setText(dtb.getReviewcontent());

				gz_l.setVisibility(View.GONE);
				sc.setVisibility(View.VISIBLE);
			} else if (结果 != null && 结果.size() > 0
					&& 结果.get(0).getJsonBean() != null
					&& !"00".equals(结果.get(0).getJsonBean().getErrorcode())) {
				viewpagert.setText(结果.get(0).getJsonBean()
						.getMsg(DocterOkPjActivity.this));
				gz_l.setVisibility(View.VISIBLE);
				sc.setVisibility(View.GONE);
			} else {
				viewpagert.setText("加载数据失败");
				gz_l.setVisibility(View.VISIBLE);
				sc.setVisibility(View.GONE);
			}

		}

	}

}
