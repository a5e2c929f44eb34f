/*
 * Shows one consultation order, passed in as a serialized UserInterrogation under "uan", and lets
 * the user act on it. findViewById reads the extra and binds views, then initView fills the fixed
 * fields and calls setstate, which derives the status label, review panel and action button from
 * the order state. onClick dispatches on the button's text, the same strings setstate writes, to
 * start payment, submit a review or request a new consultation. Three AsyncTasks share one
 * LoadingView and currentTask; on success they mutate uan and call setstate again, and
 * onBackPressed returns the updated uan.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bussinesscenter.AnyChatNewsActivity;
import com.renroto.R;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.bean.Review;
import com.renroto.yonhu.bean.UserInterrogation;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XCRoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InterrogationMsgActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView btn_back;
	private TextView pono, titletext, postate, popayrecord, username, name,
			departmentname, veid_money, hospitalname;
	XCRoundImageView consult_image;
	private TextView interrogationtype;
	ImageView interrogationtype_img;

	/**
	 * The consultation being shown; read in findViewById and mutated in place by onActivityResult
	 * and the tasks. initView dereferences it directly, so it must be non-null before initView
	 * runs.
	 */
	private UserInterrogation uan;

	private EditText deta_myservice_rule_txt;
	private RatingBar doctorQuality, doctorAttitude;
	/**
	 * Its text is both label and mode: onClick compares it with the exact strings setstate
	 * assigns.
	 */
	private TextView ok_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interrogationmsg);
		findViewById();
		initView();
	}

	/**
	 * Created by whichever task's onPreExecute runs first and reused after that.
	 */
	LoadingView pDialog;
	/**
	 * The most recently started task; the dialog's cancel listener cancels this one.
	 */
	private AsyncTask<?, ?, ?> currentTask;

	DisplayImageOptions options;
	/**
	 * Panel setstate shows only when postate is "1" or state is "9" and the order is not in a
	 * cancelled postate.
	 */
	private LinearLayout po_l;
	/**
	 * Hidden in initView; setstate shows it together with popayrecord_v only for a paid order with
	 * a nonzero current price.
	 */
	private LinearLayout popayrecord_l;
	private View popayrecord_v;

	/**
	 * Runs before initView: besides binding views it builds the image options and reads uan, both
	 * of which initView needs.
	 */
	@Override
	protected void findViewById() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.yy_tx)
				.showImageOnFail(R.drawable.yy_tx)
				.showStubImage(R.drawable.yy_tx).build();

		uan = (UserInterrogation) getIntent().getSerializableExtra("uan");

		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		pono = (TextView) findViewById(R.id.pono);
		postate = (TextView) findViewById(R.id.postate);
		popayrecord = (TextView) findViewById(R.id.popayrecord);
		username = (TextView) findViewById(R.id.username);
		name = (TextView) findViewById(R.id.name);
		departmentname = (TextView) findViewById(R.id.departmentname);
		veid_money = (TextView) findViewById(R.id.veid_money);
		hospitalname = (TextView) findViewById(R.id.hospitalname);

		po_l = (LinearLayout) findViewById(R.id.po_l);

		consult_image = (XCRoundImageView) findViewById(R.id.consult_image);
		interrogationtype = (TextView) findViewById(R.id.interrogationtype);
		interrogationtype_img = (ImageView) findViewById(R.id.interrogationtype_img);

		deta_myservice_rule_txt = (EditText) findViewById(R.id.deta_myservice_rule_txt);
		doctorQuality = (RatingBar) findViewById(R.id.doctorQuality);
		doctorAttitude = (RatingBar) findViewById(R.id.doctorAttitude);
		ok_btn = (TextView) findViewById(R.id.ok_btn);

		popayrecord_l = (LinearLayout) findViewById(R.id.popayrecord_l);
		popayrecord_v = findViewById(R.id.popayrecord_v);
	}

	@Override
	protected void initView() {
		btn_back.setOnClickListener(this);
		ok_btn.setOnClickListener(this);
		titletext.setText("订单详情");
		// Hidden by default; setstate is the only place that shows these again.
		popayrecord_l.setVisibility(View.GONE);
		popayrecord_v.setVisibility(View.GONE);
		// Prefixing "" compares the value's string form. Any type other than 1, 2 or 3 leaves the
		// label and icon as laid out.
		if ("1".equals("" + uan.getInterrogationtype())) {
			interrogationtype.setText("图文问诊");
			interrogationtype_img.setImageResource(R.drawable.tuwen);
		} else if ("2".equals("" + uan.getInterrogationtype())) {
			interrogationtype.setText("语音问诊");
			interrogationtype_img.setImageResource(R.drawable.dianhua);
		} else if ("3".equals("" + uan.getInterrogationtype())) {
			interrogationtype.setText("视频问诊");
			interrogationtype_img.setImageResource(R.drawable.shipin);
		}
		// Example: a current price of 12.5 renders as "￥12.50".
		veid_money.setText("￥"
				+ String.format("%.2f", uan.getCurrentprice()));

		// Each level from doctor to department to hospital is null-checked, so missing data just
		// leaves that text view as laid out.
		if (uan.getDoctor() != null) {
			name.setText(uan.getDoctor().getName());
			if (uan.getDoctor().getDepartment() != null) {
				departmentname.setText(uan.getDoctor().getDepartment().getName());
				if (uan.getDoctor().getDepartment().getHospital() != null) {
					hospitalname.setText(uan.getDoctor().getDepartment()
							.getHospital().getName());
				}
			}
			// ImageLoader shows yy_tx while loading, for an empty URI, or on failure, as set in
			// options.
			asyncloadImage(consult_image, "http://www.clinic-portal.example/"
					+ uan.getDoctor().getPhotourl());
		}

		deta_myservice_rule_txt.addTextChangedListener(mTextWatcher);

		username.setText(uan.getName());
		// Runs last because it overrides the button and panel visibility set above.
		setstate();
	}

	/**
	 * Re-renders all order-dependent views and is called again after each state change; with no
	 * product order nothing changes. Branch order matters: postates 8 to 11 win over consultation
	 * states 8 and 13, which win over the review case, which wins over unpaid.
	 */
	public void setstate() {
		if (uan.getProductOrder() != null) {
			pono.setText(uan.getProductOrder().getPono());
			popayrecord.setText(uan.getProductOrder().getPopayrecord());
			if ("1".equals("" + uan.getProductOrder().getPostate())) {
				// A free order has no payment record to show, so the row stays hidden.
				if (uan.getCurrentprice().floatValue() == 0.0F) {
					popayrecord_l.setVisibility(View.GONE);
					popayrecord_v.setVisibility(View.GONE);
				} else {
					popayrecord_l.setVisibility(View.VISIBLE);
					popayrecord_v.setVisibility(View.VISIBLE);
				}
			}

			// Example: postate 9 lands here even when the consultation state is 9, so the order
			// shows as cancelled with no button.
			if ("8".equals("" + uan.getProductOrder().getPostate())
					|| "9".equals("" + uan.getProductOrder().getPostate())
					|| "10".equals("" + uan.getProductOrder().getPostate())
					|| "11".equals("" + uan.getProductOrder().getPostate())) {
				po_l.setVisibility(View.GONE);
				ok_btn.setText("再次咨询");
				ok_btn.setVisibility(View.GONE);
				postate.setText("取消");
			} else if ("8".equals("" + uan.getState())
					|| "13".equals("" + uan.getState())) {
				po_l.setVisibility(View.GONE);
				ok_btn.setVisibility(View.GONE);
				ok_btn.setText("再次咨询");
				postate.setText("取消");
			} else if ("1".equals("" + uan.getProductOrder().getPostate())
					|| "9".equals("" + uan.getState())) {
				po_l.setVisibility(View.VISIBLE);

				if ("1".equals("" + uan.getProductOrder().getReviewstat())) {
					deta_myservice_rule_txt.setEnabled(false);
					ok_btn.setText("再次咨询");
					ok_btn.setVisibility(View.GONE);
					// If reviewstat is 1 but no review is attached, the text field is disabled
					// while the ratings stay editable with their previous values.
					if (uan.getProductOrder().getReviewdoctor() != null) {
						deta_myservice_rule_txt.setText(uan.getProductOrder()
								.getReviewdoctor().getReviewcontent());
						doctorQuality.setEnabled(false);
						doctorAttitude.setEnabled(false);
						doctorQuality.setRating(uan.getProductOrder()
								.getReviewdoctor().getDoctorQuality());
						doctorAttitude.setRating(uan.getProductOrder()
								.getReviewdoctor().getDoctorAttitude());
					}
					postate.setText("完成");
				} else {
					// Setting the text to 去评价 is what arms the submit-review branch in onClick.
					deta_myservice_rule_txt.setEnabled(true);
					ok_btn.setText("去评价");
					ok_btn.setVisibility(View.VISIBLE);
					postate.setText("待评价");
				}

			} else if ("0".equals("" + uan.getProductOrder().getPostate())) {
				po_l.setVisibility(View.GONE);
				// 去支付 arms the payment branch in onClick.
				ok_btn.setText("去支付");
				ok_btn.setVisibility(View.VISIBLE);
				postate.setText("待支付");
			} else {
				// For any other postate the button and panel are hidden; 100 shows 订单已完成, and a
				// value with no listed label keeps the previous text.
				ok_btn.setVisibility(View.GONE);
				po_l.setVisibility(View.GONE);
				if ("0".equals("" + uan.getProductOrder().getPostate())) {
					postate.setText("未支付");
				} else if ("1".equals("" + uan.getProductOrder().getPostate())) {
					postate.setText("已支付");
				} else if ("8".equals("" + uan.getProductOrder().getPostate())) {
					postate.setText("过期");
				} else if ("9".equals("" + uan.getProductOrder().getPostate())) {
					postate.setText("取消");
				} else if ("10".equals("" + uan.getProductOrder().getPostate())) {
					postate.setText("失败");
				} else if ("11".equals("" + uan.getProductOrder().getPostate())) {
					postate.setText("原路退款成功");
				} else if ("100".equals("" + uan.getProductOrder().getPostate())) {
					postate.setText("订单已完成");
				}
			}
		}
	}

	/**
	 * Uses the options built in findViewById; ImageLoader's singleton must already be initialized
	 * before displayImage is called.
	 */
	private void asyncloadImage(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	/**
	 * Returns uan, including any payment or review changes made here, as "data" with RESULT_OK;
	 * the title back button routes here too.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle bd = new Bundle();
		bd.putSerializable("data", uan);
		intent.putExtras(bd);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 201 is the request code the pay branch of onClick uses.
		if (requestCode == 201 && resultCode == RESULT_OK) {
			// If the payment screen sends no "postate", the consultation state becomes the new
			// order state.
			int postate = data.getIntExtra("postate", uan.getState());
			uan.getProductOrder().setPostate(postate);
			// The refresh is asynchronous, so setstate below renders the new postate at once and
			// the task re-renders when the payment record arrives.
			new apiProductOrderSingle().execute(uan.getProductOrder().getPoid());
			setstate();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.onBackPressed();
			break;
		case R.id.ok_btn:
			// Passes both the order and the whole consultation to the payment screen; its result
			// returns to onActivityResult under 201.
			if ("去支付".equals(ok_btn.getText().toString())) {
				Intent intent = new Intent(this, RrDetailsThreeActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("ProductOrder", uan.getProductOrder());
				bd.putSerializable("uan", uan);

				intent.putExtras(bd);
				intent.putExtra("p", "2");
				intent.putExtra("r", 1);
				startActivityForResult(intent, 201);
			} else if ("去评价".equals(ok_btn.getText().toString())) {
				// RatingBar reports 0 when no star is set, so each bar needs at least one star
				// before anything is sent.
				if (doctorQuality.getRating() == 0
						|| doctorAttitude.getRating() == 0) {
					Toast.makeText(this, "评星级不得少于一颗星", Toast.LENGTH_LONG)
							.show();
				} else {
					// rv keeps a local copy so that on success apiDoReview can attach it to the
					// order without fetching it again.
					rv.setDoctorId(uan.getDoctor().getDoctorId());
					rv.setReviewcontent(deta_myservice_rule_txt.getText()
							.toString());
					rv.setDoctorQuality(doctorQuality.getRating());
					rv.setDoctorAttitude(doctorAttitude.getRating());
					// Positional strings: doctor id, review text, quality, attitude, then the
					// consultation's poid.
					new apiDoReview().execute("" + uan.getDoctor().getDoctorId(),
							"" + deta_myservice_rule_txt.getText().toString(),
							"" + doctorQuality.getRating(),
							"" + doctorAttitude.getRating(), "" + uan.getPoid());
				}

			} else if ("再次咨询".equals(ok_btn.getText().toString())) {
				// Asks for a new consultation with the same doctor and type; the third argument is
				// sent empty.
				new apiCallRecommDoctor().execute("" + uan.getDoctor().getDoctorId(),
						"" + uan.getInterrogationtype(), "");
			}
			break;
		}
	}

	class apiCallRecommDoctor extends
			AsyncTask<String, String, UserInterrogation> {
		@Override
		protected UserInterrogation doInBackground(String... params) {
			final ServiceApi sa = new ServiceApi(InterrogationMsgActivity.this);
			return sa.apiCallRecommDoctor(params[0], params[1], params[2]);
		}

		protected void onPreExecute() {
			// One LoadingView is shared by all three tasks. Its cancel listener cancels
			// whichever task showed it last.
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(InterrogationMsgActivity.this, "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			} else {
				pDialog.setMsg("正在发送请求，请稍等 …");
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(UserInterrogation result) {
			// Errorcode "00" continues below, "08" goes straight to chat, any other code shows the
			// server's message, and a missing JsonBean shows a generic failure.
			if (result.getJsonBean() != null
					&& "00".equals(result.getJsonBean().getErrorcode())) {// 成功
				// With "00" but a type other than 1, 2 or 3, nothing starts and only the dialog is
				// dismissed.
				if ("1".equals("" + result.getInterrogationtype())
						|| "2".equals("" + result.getInterrogationtype())
						|| "3".equals("" + result.getInterrogationtype())) {

					double poAllPrice = 0.0;
					// If reading the price throws, for example when the order is null, poAllPrice
					// stays 0.0; the null check below then sends that case to the toast instead of
					// chat.
					try {
						poAllPrice = result.getProductOrder().getPoallprice();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 跳转
					if (result.getProductOrder() != null
							&& poAllPrice == 0.0) {// 支付为0 ，跳转到沟通界面
						Intent intent = new Intent(
								InterrogationMsgActivity.this,
								AnyChatNewsActivity.class);
						Bundle bd = new Bundle();
						bd.putSerializable("uan", result);
						intent.putExtras(bd);
						intent.putExtra("onekey", 1);
						startActivityForResult(intent, 202);
					} else if (result.getProductOrder() != null) {// 支付不为0，跳转到支付
						Intent intent = new Intent(
								InterrogationMsgActivity.this,
								RrDetailsThreeActivity.class);
						Bundle bd = new Bundle();
						bd.putSerializable("ProductOrder",
								result.getProductOrder());
						bd.putSerializable("uan", result);
						intent.putExtras(bd);
						intent.putExtra("p", "2");
						intent.putExtra("r", 1);
						startActivity(intent);
					} else {
						Toast.makeText(InterrogationMsgActivity.this, "订单信息为空",
								Toast.LENGTH_LONG).show();
					}
				}

			} else if (result.getJsonBean() != null
					&& "08".equals(result.getJsonBean().getErrorcode())) {
				Intent intent = new Intent(InterrogationMsgActivity.this,
						AnyChatNewsActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("uan", result);
				intent.putExtras(bd);
				intent.putExtra("onekey", 1);
				startActivityForResult(intent, 202);
			} else if (result.getJsonBean() != null
					&& !"00".equals(result.getJsonBean().getErrorcode())) {
				Toast.makeText(InterrogationMsgActivity.this,
						result.getJsonBean().getMsg(InterrogationMsgActivity.this),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(InterrogationMsgActivity.this, "请求数据失败",
						Toast.LENGTH_LONG).show();
			}
			// Reached on every reply path, but not after cancellation, since AsyncTask then calls
			// onCancelled instead of onPostExecute.
			pDialog.missDalog();
		}
	}

	/**
	 * Fetches the order again by poid after payment returns.
	 */
	class apiProductOrderSingle extends AsyncTask<String, String, ProductOrder> {
		@Override
		protected ProductOrder doInBackground(String... params) {
			final ServiceApi sa = new ServiceApi(InterrogationMsgActivity.this);
			return sa.apiProductOrderSingle(params[0]);
		}

		/**
		 * Unlike apiCallRecommDoctor, this keeps the dialog's current message when reusing it.
		 */
		protected void onPreExecute() {
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(InterrogationMsgActivity.this,
						"正在获取列表，请稍等 …", new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(ProductOrder result) {
			// Only the payment record is copied into uan's order; postate was already set by
			// onActivityResult.
			if (result != null && !"-11".equals(result.getPoid())
					&& result.getJsonBean() != null
					&& "00".equals(result.getJsonBean().getErrorcode())) {
				uan.getProductOrder().setPopayrecord(result.getPopayrecord());
				setstate();
				Toast.makeText(InterrogationMsgActivity.this, "刷新成功",
						Toast.LENGTH_LONG).show();
			} else if (result != null && result.getJsonBean() != null
					&& !"00".equals(result.getJsonBean().getErrorcode())) {
				Toast.makeText(InterrogationMsgActivity.this,
						result.getJsonBean().getMsg(InterrogationMsgActivity.this),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(InterrogationMsgActivity.this, "刷新失败",
						Toast.LENGTH_LONG).show();
			}
			pDialog.missDalog();
		}
	}

	/**
	 * Filled in onClick just before apiDoReview starts, and stored on the order once the server
	 * accepts the review.
	 */
	private Review rv = new Review();

	class apiDoReview extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			final ServiceApi sa = new ServiceApi(InterrogationMsgActivity.this);
			// ServiceApi.apiDoReview takes twelve positional strings; the positions not used here
			// are sent empty and the last as "0".
			return sa.apiDoReview(params[0], "", "", "", params[1], "",
					params[2], params[3], "", "", params[4], "0");
		}

		protected void onPreExecute() {
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(InterrogationMsgActivity.this,
						"正在获取列表，请稍等 …", new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			// Marking the order reviewed sends setstate into its read-only branch, which shows
			// rv's text and ratings and hides the button.
			if (result != null && "00".equals(result.getErrorcode())) {
				uan.getProductOrder().setReviewdoctor(rv);
				uan.getProductOrder().setReviewstat(1);
				setstate();
				Toast.makeText(InterrogationMsgActivity.this, "提交成功",
						Toast.LENGTH_LONG).show();
			} else if (result != null && !"00".equals(result.getErrorcode())) {
				Toast.makeText(InterrogationMsgActivity.this,
						result.getMsg(InterrogationMsgActivity.this), Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(InterrogationMsgActivity.this, "提交评价失败",
						Toast.LENGTH_LONG).show();
			}
			pDialog.missDalog();
		}
	}

	// 评价内容限制在70字以内，超出时删除最后输入的字符
	TextWatcher mTextWatcher = new TextWatcher() {
		// Text after the latest change, captured in onTextChanged, which runs before
		// afterTextChanged.
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The cursor is read before editing; the character just before it is taken as the one
			// last typed.
			editStart = deta_myservice_rule_txt.getSelectionStart();
			editEnd = deta_myservice_rule_txt.getSelectionEnd();
			if (temp.length() > 70) {
				Toast.makeText(InterrogationMsgActivity.this, "你输入的字数已经超过了限制！",
						Toast.LENGTH_SHORT).show();
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				// setText re-enters this watcher with the shortened text.
				deta_myservice_rule_txt.setText(s);
				deta_myservice_rule_txt.setSelection(tempSelection);
			}
		}
	};
}
