/*
 * Activity where the user rates a visit for a RegisterRecord order ("ddbean") and submits the
 * review. Rating bar changes are kept in float fields. Submit requires non-zero quality and
 * attitude ratings, then sends twelve string parameters through apiDoReview, with the anonymity
 * checkbox sent as "1" or "0". On error code "00" the order's product order is marked reviewed and
 * the updated ddbean is returned with result -1; any other code toasts the server message. Back
 * returns ddbean unchanged.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.RegisterRecord;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;

public class DocterPjActivity extends BaseActivity implements View.OnClickListener,
		RatingBar.OnRatingBarChangeListener {
	private ImageView btn_back;
	private TextView titletext;
	private RegisterRecord ddbean;// 订单数据
	private TextView hospitalname;// 医院姓名
	private TextView departmentname;// 科室
	private TextView doctorname;// 医生
	private TextView popaymoney;// 金额

	/**
	 * Read from the "doctor_id" extra; it is 0 when the extra is absent.
	 */
	private int doctor_id;
	private RatingBar doctorQuality;// 医生技术
	private RatingBar doctorAttitude;// 医生态度
	private CheckBox ty;
	private TextView btn_tj;
	private EditText edittext;
	private LoadingView pDialog;
	private apiDoReview reviewTask;
	/**
	 * 0 means not yet rated; onRatingChanged replaces it with the bar's value.
	 */
	float doctorQualityRating = 0;
	float doctorAttitudeRating = 0;
	float doctorExpertiseRating = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_docter_pj);
		// findViewById loads ddbean from the intent, so it must run before initView reads it.
		findViewById();
		initView();
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public void initView() {
		if (ddbean.getHospital() != null)
			hospitalname.setText(ddbean.getHospital().getName());
		departmentname.setText(ddbean.getDepartmentname());
		doctorname.setText(ddbean.getDoctorname());
		if (ddbean.getProductOrder() != null)
			popaymoney.setText("¥"
					+ String.format("%.2f", ddbean.getProductOrder()
							.getPoallprice()));
		doctorAttitude.setOnRatingBarChangeListener(this);
		doctorQuality.setOnRatingBarChangeListener(this);
		btn_tj.setOnClickListener(this);
		titletext.setText("就诊评价");
		btn_back.setOnClickListener(this);

	}

	public void findViewById() {
		ddbean = (RegisterRecord) getIntent().getSerializableExtra("ddbean");
		doctor_id = getIntent().getIntExtra("doctor_id", 0);
		doctorQuality = (RatingBar) findViewById(R.id.doctorQuality);
		ty = (CheckBox) findViewById(R.id.ty);
		doctorAttitude = (RatingBar) findViewById(R.id.doctorAttitude);
		btn_tj = (TextView) findViewById(R.id.btn_tj);
		edittext = (EditText) findViewById(R.id.edittext);
		hospitalname = (TextView) findViewById(R.id.hospitalname);
		departmentname = (TextView) findViewById(R.id.departmentname);
		doctorname = (TextView) findViewById(R.id.doctorname);
		popaymoney = (TextView) findViewById(R.id.popaymoney);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		// The checkbox text colour follows its checked state: color_c when checked, color_8 when
		// not.
		ty.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ty.setTextColor(getResources().getColor(R.color.color_c));
				} else {
					ty.setTextColor(getResources().getColor(R.color.color_8));
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle bd = new Bundle();
		bd.putSerializable("ddbean", ddbean);
		intent.putExtras(bd);
		// -1 is RESULT_OK, here with ddbean unchanged because no review was sent.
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
		case R.id.btn_tj:
			String isAnonymity;

			// The anonymity flag goes to the server as "1" for checked and "0" otherwise.
			if (ty.isChecked()) {
				isAnonymity = "1";
			} else {
				isAnonymity = "0";
			}
			// Quality is checked before attitude, so only one missing-rating toast shows per tap.
			if (doctorQualityRating == 0) {
				Toast.makeText(this, "请对治疗效果评星，不能少于一颗星",
						Toast.LENGTH_LONG).show();
			} else if (doctorAttitudeRating == 0) {
				Toast.makeText(this, "请对服务态度评星，不能少于一颗星",
						Toast.LENGTH_LONG).show();
			} else {
				// The order of these twelve strings must match the positional parameters 0 to 11
				// of apiDoReview. Ratings become text such as "4.0", and poid is turned into a
				// string with + "".
				new apiDoReview()
						.execute(new String[] {
								doctor_id + "",
								"",
								"1",
								"10",
								edittext.getText().toString(),
								"0",
								doctorQualityRating + "",
								doctorAttitudeRating + "",
								doctorExpertiseRating + "",
								"",
								ddbean.getPoid() + "", isAnonymity });
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// The bar is matched by view id; each case writes the float straight into its field.
		switch (ratingBar.getId()) {
		case R.id.doctorQuality:
			doctorQualityRating = rating;
			break;
		case R.id.doctorExpertise:
			doctorExpertiseRating = rating;
			break;
		case R.id.doctorAttitude:
			doctorAttitudeRating = rating;
			break;
		default:
			break;
		}

	}

	class apiDoReview extends AsyncTask<String, String, JsonBean> {

		protected JsonBean doInBackground(String... params) {

			ServiceApi sa = new ServiceApi(DocterPjActivity.this);

			return sa.apiDoReview(params[0], params[1], params[2], params[3],
					params[4], params[5], params[6], params[7], params[8],
					params[9], params[10], params[11]);
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			// Stored so the cancel listener, built only once with the dialog, cancels the latest
			// submit task.
			reviewTask = this;
			if (pDialog == null)
				pDialog = new LoadingView(DocterPjActivity.this,
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
							public void onCancel() {
								reviewTask.cancel(true);
							}
						});
			pDialog.showDalog();

		}

		@Override
		protected void onPostExecute(JsonBean 结果) {
			pDialog.missDalog();
			// A null result only closes the dialog, so the screen stays open and the user can
			// submit again.
			if (结果 != null) {
				if ("00".equals(结果.getErrorcode())) {
					Toast.makeText(DocterPjActivity.this, "提交评价成功",
							Toast.LENGTH_LONG).show();

					// Setting reviewstat to 1 on ddbean lets the caller see the order as reviewed
					// in the returned extra.
					ddbean.getProductOrder().setReviewstat(1);
					Intent intent = new Intent();
					Bundle bd = new Bundle();
					bd.putSerializable("ddbean", ddbean);
					intent.putExtras(bd);
					DocterPjActivity.this.setResult(-1, intent);
					DocterPjActivity.this.finish();
				} else {
					// The message text comes from the JsonBean, resolved with this activity as
					// context.
					Toast.makeText(DocterPjActivity.this,
							"" + 结果.getMsg(DocterPjActivity.this),
							Toast.LENGTH_LONG).show();

				}
			}

		}
	}
}
