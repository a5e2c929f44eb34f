/*
 * Shows the details of one service order, received as a serialized BskyRegisterrecord under the
 * extra "bsk", and lets the user act on it. onCreate binds every view and then calls initView.
 * initView starts the closing-report request and fills the screen from the record's state and
 * payment codes. Clicks open the appeal, evaluation, payment or report screens, or start the
 * completion-confirm request. Results from child screens update the view and are stored in bsk1,
 * which onBackPressed hands back to the caller. The two background tasks share the pDialog loading
 * view and the loadTask reference.
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.wxpay.Constants;
import com.renroto.yonhu.bean.BskyFinalreport;
import com.renroto.yonhu.bean.BskyRegisterrecord;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.ProductSnap;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Calendar;

public class MyServiceDetaActivity extends BaseActivity implements View.OnClickListener {
	private TextView PayNum, State, Name, PhoneNum, Address, TimeServier,
			sourcetime, hospital, SerName, PayMoney, Rule, titletext,
			RightTxt, zTxt, yuyue_guiz, pay_state_num_txt,
			deta_myservice_docter_txt, BGtxt;
	private RatingBar XXRatingBar;
	private ImageView btn_back;
	private Button PayBtn, evaBtn, sumibtn;
	/**
	 * Order record read from the launching intent in initView. Every later handler reads it and
	 * assumes it is non-null.
	 */
	private BskyRegisterrecord bsk;
	/**
	 * Record returned by a child activity in onActivityResult. It stays null until a child returns
	 * RESULT_OK, and onBackPressed passes it back even when null.
	 */
	BskyRegisterrecord bsk1=null;
	/**
	 * Closing report set by apiBskyFinalreport on success. The report link opens only once this
	 * holds a non-empty address.
	 */
	BskyFinalreport mBskyFinalreport=null;
	String regId;
	private ImageView mimg;
	private ImageView close;
	private Context context;
	private View diaservice_date_news;
	private WebView del_tip_date_service;
	private Dialog dialog_service_date_news;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private ProductSnap productSnap;
	private ImageView ageement;
	private LoadingView pDialog;
	/**
	 * The task that most recently showed the loading view. The cancel listener built in either
	 * onPreExecute cancels whatever this points to at that moment.
	 */
	private AsyncTask<?, ?, ?> loadTask;
	private LinearLayout deta_myservice_hospital_layout,service_service,service_data_layout,deta_myservice_docter_lin,bg_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before findViewById binds views, and binding must finish before
		// initView uses them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_myservice_data);
		context = this;
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		
		PayNum = (TextView) findViewById(R.id.pay_mun_txt);
		BGtxt = (TextView) findViewById(R.id.bg_txt);
		State = (TextView) findViewById(R.id.deta_myservice_state_txt);
		Name = (TextView) findViewById(R.id.deta_myservice_name_txt);
		PhoneNum = (TextView) findViewById(R.id.deta_myservice_phone_num_txt);
		Address = (TextView) findViewById(R.id.deta_myservice_address_txt);
		TimeServier = (TextView) findViewById(R.id.deta_myservice_time_txt);
		sourcetime = (TextView) findViewById(R.id.deta_myservice_sourcetime_txt);
		hospital = (TextView) findViewById(R.id.deta_myservice_hospital_txt);
		SerName = (TextView) findViewById(R.id.deta_myservice_serivce_name_txt);
		PayMoney = (TextView) findViewById(R.id.deta_myservice_pay_money_txt);
		Rule = (TextView) findViewById(R.id.deta_myservice_rule_txt);
		titletext = (TextView) findViewById(R.id.titletext);
		RightTxt = (TextView) findViewById(R.id.righttext);
		zTxt = (TextView) findViewById(R.id.deta_myservice_time_day_txt);
		yuyue_guiz = (TextView) findViewById(R.id.yuyue_guiz);
		pay_state_num_txt = (TextView) findViewById(R.id.pay_state_num_txt);
		PayBtn = (Button) findViewById(R.id.deta_myservice_pay_btn);
		evaBtn = (Button) findViewById(R.id.deta_myservice_evaluate_btn);
		sumibtn = (Button) findViewById(R.id.deta_myservice_smiub_btn);
		deta_myservice_docter_txt = (TextView) findViewById(R.id.deta_myservice_docter_txt);
		mimg = (ImageView) findViewById(R.id.deta_myservice_img);
		ageement = (ImageView) findViewById(R.id.deta_myservice_ageement_img);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		deta_myservice_docter_lin=(LinearLayout) findViewById(R.id.deta_myservice_docter_lin);
		service_service=(LinearLayout) findViewById(R.id.service_service);
		service_data_layout=(LinearLayout) findViewById(R.id.service_data_layout);
		deta_myservice_hospital_layout=(LinearLayout) findViewById(R.id.deta_myservice_hospital_layout);
		bg_layout=(LinearLayout) findViewById(R.id.bg_layout);
		XXRatingBar = (RatingBar) findViewById(R.id.service_data_ratingBar);
		
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initView() {
		// getProductSnap is called here without a null check on bsk.
		bsk = (BskyRegisterrecord) getIntent().getSerializableExtra("bsk");
		productSnap = bsk.getProductSnap();
		// The report request runs with no parameters, and its doInBackground ignores params.
		new apiBskyFinalreport().execute();
		titletext.setText("服务详情");
		RightTxt.setText("申诉");
		RightTxt.setTextSize(17);
		RightTxt.setTextColor(getResources().getColor(R.color.color_heiise));
		btn_back.setOnClickListener(this);
		RightTxt.setOnClickListener(this);
		PayBtn.setOnClickListener(this);
		BGtxt.setOnClickListener(this);
		evaBtn.setOnClickListener(this);
		sumibtn.setOnClickListener(this);
		ageement.setOnClickListener(this);
		// The agreement dialog is built once here and reused on every tap of the agreement image.
		// The close image only dismisses it, so it can be shown again later.
		diaservice_date_news = View.inflate(this,
				R.layout.dialog_service_date_news, null);
		del_tip_date_service = (WebView) diaservice_date_news
				.findViewById(R.id.del_tip_service);
		dialog_service_date_news = new Dialog(this, R.style.mydialog);
		dialog_service_date_news.setContentView(diaservice_date_news);
		close = (ImageView) diaservice_date_news
				.findViewById(R.id.service_date_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_service_date_news.dismiss();
			}
		});
		if (bsk.getProductSnap()!=null && productSnap.getAgreement() != null) {
			WebSettings webSettings = del_tip_date_service.getSettings();
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			// The agreement is an HTML string, not a URL. It is loaded as data, and about:blank
			// serves as the base for any relative links.
			del_tip_date_service.loadDataWithBaseURL("about:blank",
					productSnap.getAgreement(), "text/html", "utf-8", null);
		}
		// Images skip memory and disk caching and decode as RGB_565, which uses 2 bytes per pixel.
		// Drawable z1 is shown while loading, on failure, and for an empty URI, so passing ""
		// below yields z1.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(R.drawable.z1)
				.showImageOnFail(R.drawable.z1).showStubImage(R.drawable.z1)
				.build();
		if (bsk != null) {
			Double actualpayment = bsk.getActualpayment();
			// 判断【实付金额】是否为零
			if ("1".equals(bsk.getPostate())
					&& ("1".equals(bsk.getState()) || "3".equals(bsk.getState()) )
					&& actualpayment != null && actualpayment > 0) {
				RightTxt.setVisibility(View.VISIBLE);
			} else {
				RightTxt.setVisibility(View.INVISIBLE);
			}
			PayNum.setText("订单号:" + bsk.getPono());
			Log.v("zqb", bsk.getPono());
			// All three action buttons start hidden. Only state "0" reveals pay, "6" reveals
			// evaluate, and "12" reveals confirm-completion, so at most one is visible.
			sumibtn.setVisibility(View.GONE);
			evaBtn.setVisibility(View.GONE);
			PayBtn.setVisibility(View.GONE);
			// A state code not listed in the chain, such as "8", leaves the status text as it was
			// in the layout.
			if (bsk.getState().equals("0")) {
				State.setText("待支付");
				PayBtn.setVisibility(View.VISIBLE);
			} else if (bsk.getState().equals("1")) {
				State.setText("下单成功");
			} else if (bsk.getState().equals("2")) {
				State.setText("已完成");
			} else if (bsk.getState().equals("3")) {
				State.setText("待上门");
			} else if (bsk.getState().equals("4")) {
				State.setText("上门中");
			} else if (bsk.getState().equals("5")) {
				State.setText("等待预约结果");
			} else if (bsk.getState().equals("6")) {
				State.setText("待评价");
				evaBtn.setVisibility(View.VISIBLE);
			} else if (bsk.getState().equals("7")) {
				State.setText("已申诉");
			} else if (bsk.getState().equals("9")) {
				State.setText("取消");
			} else if (bsk.getState().equals("10")) {
				State.setText("失败");
			} else if (bsk.getState().equals("11")) {
				State.setText("医生已签到");
			} else if (bsk.getState().equals("12")) {
				State.setText("医生已完成");
				sumibtn.setVisibility(View.VISIBLE);
			}else if (bsk.getState().equals("13")) {
				State.setText("用户确认完成");
			}
			// 支付状态
			if (bsk.getPostate() != null) {
				if ("0".equals(bsk.getPostate())) {
					pay_state_num_txt.setText("未支付");
				} else if ("1".equals(bsk.getPostate())) {
					pay_state_num_txt.setText("支付成功");
				} else if ("2".equals(bsk.getPostate())) {
					pay_state_num_txt.setText("现场支付");
				} else if ("8".equals(bsk.getPostate())) {
					pay_state_num_txt.setText("过期");
				} else if ("9".equals(bsk.getPostate())) {
					pay_state_num_txt.setText("超时未支付");
				} else if ("10".equals(bsk.getPostate())) {
					pay_state_num_txt.setText("失败");
				} else if ("11".equals(bsk.getPostate())) {
					pay_state_num_txt.setText("退款成功");
				}
			} else {
				pay_state_num_txt.setText("");
			}
			Name.setText(bsk.getPeoplename());
			PhoneNum.setText(bsk.getPeopletelphone());
			Address.setText(bsk.getPeopleaddress());
			TimeServier.setText(bsk.getsourcedate());
			if (bsk.getsourcedate() != null) {
				String year = "";
				String month = "";
				String day = "";
				String sourceDate = bsk.getsourcedate();
				// The date is expected as year-month-day joined by "-". Each loop pass assigns the
				// same three parts, so the result equals reading parts[0..2] once.
				String[] parts = sourceDate.split("-");
				for (int i = 0; i < parts.length; i++) {
					year = parts[0];
					month = parts[1];
					day = parts[2];
				}
				int dyear = Integer.parseInt(year);
				int dmonth = Integer.parseInt(month);
				int dday = Integer.parseInt(day);
				Calendar calendar = Calendar.getInstance();
				// Calendar months are zero-based, hence dmonth - 1.
				calendar.set(dyear, dmonth - 1, dday);
				// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). The weeks array has an empty
				// slot at index 0 so these values index it directly; 1 maps to 周日.
				int day_wek = calendar.get(Calendar.DAY_OF_WEEK);
				String[] weeks = { "", "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
				zTxt.setText("(" + weeks[day_wek] + ")");
			} else {
				zTxt.setText("");
			}
			sourcetime.setText(bsk.getSourcetime());
			if (bsk.getHospital() != null) {
				hospital.setText("服务机构:" + bsk.getHospital().getName());
			} else {
				deta_myservice_hospital_layout.setVisibility(View.GONE);
			}
			if (bsk.getBskyDoctor() != null) {
				deta_myservice_docter_txt.setText("服务医生:"
						+ bsk.getBskyDoctor().getName());
			} else {
				deta_myservice_docter_lin.setVisibility(View.GONE);
			}
			if(bsk.getProductSnap()!=null){
				SerName.setText(bsk.getProductSnap().getName());
			}
			PayMoney.setText("￥ " + bsk.getNotepayment());
			if(bsk.getProductSnap()!=null){
				if(bsk.getProductSnap().getRule()==null){
					Rule.setText("  ");
				}else{
					Rule.setText("  " +Html.fromHtml(bsk.getProductSnap().getRule()));
				}
			}
			if (bsk.getProductSnap() != null) {
				// The image URL is a fixed host prefix followed by the snapshot's small-picture
				// path.
				asyncloadImage(
						mimg,
						"http://www.health-service.example/"
								+ bsk.getProductSnap().getSmallPicture());
			} else {
				asyncloadImage(mimg, "");
			}
			//服务结束已评价
			if(bsk.getState().equals("2")){
				Rule.setText("");
				evaBtn.setVisibility(View.GONE);
				service_service.setVisibility(View.GONE);
				yuyue_guiz.setText("就诊点评");
				XXRatingBar.setEnabled(false);
				if(bsk.getReview()!=null){
					if(bsk.getReview().getReviewcontent()!=null){
						Rule.setText(bsk.getReview().getReviewcontent());
					}else{
						Rule.setText("");
					}
					if(bsk.getReview().getSatisfaction()!=null){
						String SaF=bsk.getReview().getSatisfaction();
						float evaluateRaBar = Float.parseFloat(SaF);
						XXRatingBar.setRating(evaluateRaBar);
					}else{
						float evRaBar = 1;
						XXRatingBar.setRating(evRaBar);
					}
				}
				service_data_layout.setVisibility(View.VISIBLE);
			}
		} else {
			// This branch blanks the text fields but leaves the buttons and layouts in their
			// layout-file state.
			PayNum.setText("");
			State.setText("");
			Name.setText("");
			PhoneNum.setText("");
			Address.setText("");
			TimeServier.setText("");
			sourcetime.setText("");
			SerName.setText("");
			PayMoney.setText("");
			Rule.setText("");
		}
	}

	@Override
	public void onBackPressed() {
		// bsk1 is returned with RESULT_OK, so the caller can refresh the order this screen
		// changed.
		Intent intent = new Intent();
		Bundle bd = new Bundle();
        bd.putSerializable("bsk1", bsk1);
        intent.putExtras(bd);
        setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@SuppressLint("UseValueOf")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.righttext:
			// The appeal screen and the evaluation screen both use request code 201.
			// onActivityResult does not check the code and branches on the returned record's
			// fields instead.
			Intent intent = new Intent(context, ServiceCompleteActivity.class);
			intent.putExtra("bsk", bsk);
			startActivityForResult(intent,201);
			break;
		case R.id.bg_txt:
			// The report opens only when the report task succeeded and returned a non-empty
			// address. Otherwise the tap does nothing.
			if(mBskyFinalreport!=null&&mBskyFinalreport.getReportaddress()!=null&&!"".equals(mBskyFinalreport.getReportaddress())){
				Intent intent8 = new Intent(this, WebViewActivity.class);
				intent8.putExtra("url", mBskyFinalreport.getReportaddress());
				intent8.putExtra("advertiseName","结案报告");
				startActivity(intent8);
			}
			break;
		case R.id.deta_myservice_pay_btn:
			// Payment needs the record's ProductOrder. "what" carries the appointment date and
			// time joined by a space, for example the sourcedate, then " ", then the sourcetime.
			if (bsk.getProductOrder() != null) {
				Intent intent1 = new Intent(this, BsRrDetailsTwoActivity.class);
				Bundle bd = new Bundle();
		        bd.putSerializable("ProductOrder", bsk.getProductOrder());
		        bd.putString("what", bsk.getsourcedate() + " " + bsk.getSourcetime());
		        intent1.putExtras(bd);
	        	startActivity(intent1);
			} else {
				Toast.makeText(context, "订单生成失败", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.deta_myservice_evaluate_btn:
			if (bsk != null) {
				Intent intent3 = new Intent(context, ServiceEvaluateActivity.class);
				intent3.putExtra("bsk", bsk);
				startActivityForResult(intent3,201);
			}
			break;
		case R.id.deta_myservice_smiub_btn:
			// The order id is sent to the confirm request. On success that request moves the local
			// record to state "6".
			regId=bsk.getId();
			new apiBskyUserConfirm().execute(regId);
			break;
		case R.id.deta_myservice_ageement_img:
			dialog_service_date_news.show();
			break;
		default:
			break;
		}
	}
	
	private void asyncloadImage(ImageView imageView, String Image) {
		ImageLoader.getInstance().displayImage(Image, imageView, options);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, and data is read without a null check. The evaluated flag is
		// checked first, so an evaluated record shows 已评价 whatever its state code.
		if (RESULT_OK == resultCode) {
			bsk1 = (BskyRegisterrecord) data.getSerializableExtra("bsk");
			if(bsk1!=null){
				if ("1".equals(bsk1.getEvaluate())) {
					State.setText("已评价");
					evaBtn.setClickable(false);
					evaBtn.setVisibility(View.GONE);
					sumibtn.setVisibility(View.GONE);
					service_service.setVisibility(View.GONE);
					yuyue_guiz.setText("就诊总评");
					// The review text and rating come from static fields of Constants, not from
					// the returned record.
					Rule.setText(Constants.evaluateStr);
					service_data_layout.setVisibility(View.VISIBLE);
					XXRatingBar.setRating(Constants.evaluateRaBar);
					XXRatingBar.setEnabled(false);
				} else if("6".equals(bsk1.getState())){
					State.setText("待评价");
				}else if("7".equals(bsk1.getState())){
					State.setText("已申诉");
					RightTxt.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	//获取结案报告
	class apiBskyFinalreport extends AsyncTask<String, String, BskyFinalreport> {

		@Override
		protected BskyFinalreport doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(MyServiceDetaActivity.this);
			// A new ServiceApi is created per call with the activity as its context.
			return sa.apiBskyFinalreport();

		}

		@Override
		protected void onPreExecute() {
			// pDialog is shared by both tasks and built only by whichever runs first. Its cancel
			// listener cancels loadTask, the task that showed it last.
			LoadingView.setShow(true);
			loadTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(MyServiceDetaActivity.this,
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								loadTask.cancel(true);
							}
						});
			}
			// The same LoadingView instance is reused by both tasks after its first creation.
			pDialog.showDalog();

		}

		@Override
		protected void onPostExecute(BskyFinalreport result) {
			pDialog.missDalog();
			if (result!=null) {
				mBskyFinalreport=result;
				if(mBskyFinalreport!=null&&mBskyFinalreport.getReportaddress()!=null&&!"".equals(mBskyFinalreport.getReportaddress())){
					
				}
			}else{
				// A null result hides the whole report row, so the user cannot tap an unavailable
				// report.
				bg_layout.setVisibility(View.GONE);
			}
		}
	}

	//用户确认服务完成
	class apiBskyUserConfirm extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(MyServiceDetaActivity.this);
			// params[0] must be present; onClick always passes regId.
			return sa.apiBskyUserConfirm(params[0]);

		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			loadTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(MyServiceDetaActivity.this,
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								loadTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();

		}

		@Override
		protected void onPostExecute(JsonBean result) {
			pDialog.missDalog();
			// Error code "00" is treated as success. Any non-null result shows its message, and a
			// null result closes the loading view silently.
			if ( result!=null&&"00".equals(result.getErrorcode())) {
				// Only the in-memory record changes to state "6". The state text is left as it
				// was, but the evaluate button replaces the confirm button.
				bsk.setState("6");
				evaBtn.setVisibility(View.VISIBLE);
				sumibtn.setVisibility(View.GONE);
				Toast.makeText(MyServiceDetaActivity.this, result.getMsg(MyServiceDetaActivity.this),Toast.LENGTH_LONG).show();
			}else if (result != null) {
				Toast.makeText(MyServiceDetaActivity.this, result.getMsg(MyServiceDetaActivity.this),Toast.LENGTH_LONG).show();
			}
		}
	}
}
