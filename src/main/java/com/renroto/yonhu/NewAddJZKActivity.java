/*
 * Lets the user choose a hospital, enter a visit-card number and submit both with the patient's
 * details through a background save request. On start it runs a lookup keyed by a patient ID
 * number, taken from the "ruc" extra when "fg" is true and from "uci" otherwise, and copies sex
 * and phone from the response. The hospital picker returns through onActivityResult with request
 * code 201, which fills hospitaled and prepares the card field. Both AsyncTasks share pDialog and
 * runningTask, so cancelling the loading view cancels whichever task started last.
 */
package com.renroto.yonhu;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.ReUserCardsInfo;
import com.renroto.yonhu.bean.UserCardsInfo;
import com.renroto.yonhu.config.Constants;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;

public class NewAddJZKActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titletext, hospitalName, go_sl, btn_newadd;
	private ImageView btn_back, no_img;
	/**
	 * hospitaled holds the chosen hospital id as text; empty means no hospital is selected, and
	 * submitting checks for that.
	 */
	private String hospitaled = "", caid;
	private UserCardsInfo uci = new UserCardsInfo();
	private UserCardsInfo uciLeo = new UserCardsInfo();
	private EditText JzId;
	private LoadingView pDialog;
	private AsyncTask<?, ?, ?> runningTask;
	/**
	 * fg comes from the "fg" extra and chooses ruc over uci as the patient source; flg becomes
	 * true only after both hospital and card number pass the submit checks.
	 */
	private Boolean fg = false, flg = false;
	private Dialog dialog_collected;
	private View dialogview;
	private String hospitalNameStr;
	private String ismedicalcard;
	/**
	 * Set from the picked hospital, with types other than 1, 2 and 3 stored as 1; reset to 0 after
	 * a successful save.
	 */
	private int validateType = 0;
	private ReUserCardsInfo ruc = new ReUserCardsInfo();
	private int patientsex = 0;
	/**
	 * initView overwrites this default with the "operateType" extra, which is null when that extra
	 * is absent.
	 */
	private String operateType = "2";
	private String phone="";
	private LinearLayout option_no;
	/**
	 * Becomes "yes" in initView when the stored cardId equals ruc's patient ID number; this lets
	 * the claim button open the web page.
	 */
	private String yes = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acitivty_new_add_jzk);
		findViewById();
		initView();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hospitalName: // 选择医院
			Intent intent = new Intent(this, DRHListActivity.class);
			intent.putExtra("key", "");
			intent.putExtra("i", 0);
			intent.putExtra("hasNumsource", "0");
			intent.putExtra("type", 1);
			startActivityForResult(intent, 201);
			break;
		case R.id.go_sl: // 申领就诊卡
			String userId = Dao.getInstance("user").getData(this, "userId");
			// The web claim page opens when either Constants.Leoone or the local yes flag is
			// "yes"; otherwise the option_no panel is shown, and no_img hides it again.
			if("yes".equals(Constants.Leoone)){
				Intent intent2 = new Intent(this, WebLeoViewActivity.class);
				intent2.putExtra("url", "http://appcomweb.example/sljzk/hospitalList?userId="
						+ userId);
				intent2.putExtra("advertiseName","申领就诊卡");
				startActivity(intent2);
			}else if("yes".equals(yes)){
				Intent intent2 = new Intent(this, WebLeoViewActivity.class);
				intent2.putExtra("url", "http://appcomweb.example/sljzk/hospitalList?userId="
						+ userId);
				intent2.putExtra("advertiseName","申领就诊卡");
				startActivity(intent2);
			}else{
				option_no.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_newadd: // 新增就诊卡
			int set_mr_i;
			// Sent as the sixth save argument: 1 when Constants.Leothree is "three", otherwise 0.
			if("three".equals(Constants.Leothree)){
				set_mr_i=1;
			}else{
				set_mr_i=0;
			}
			medicareno = JzId.getText().toString();
			// Both the hospital id and the shown hospital name must be non-empty; if either is
			// missing, a toast asks for a hospital and nothing is sent.
			if ("".equals(hospitaled)) {
				Toast.makeText(this, "请选择医院", Toast.LENGTH_SHORT).show();
				break;
			}
			hospitalName.getText().toString();
			if ("".equals(hospitalName.getText().toString())) {
				Toast.makeText(this, "请选择医院", Toast.LENGTH_SHORT).show();
				break;
			} else {
				if ("".equals(medicareno)) {
					Toast.makeText(this, "请输入就诊卡", Toast.LENGTH_SHORT).show();
					flg = false;
					break;
				} else {
					flg = true;
				}
			}
			// Values from uci overwrite the sex and phone loaded by apiUserHospitalInfo; sex is
			// kept when uci has none.
			if (uci != null) {
				if (uci.getPatientsex() != null) {
					patientsex=uci.getPatientsex();
				}
				phone = uci.getPatienttelephone();
			}
			// The twelve positional arguments reach ServiceApi.apiUserHospitalSave in this exact
			// order, with index 8 null; the first branch takes name and ID number from uci, the
			// second from ruc.
			if (flg&&uci != null) {
				new ApiUserHospitalSave().execute(uci.getPatientname(),patientsex+"",
						"1", uci.getPatientidcardno(),phone, set_mr_i + "",
						hospitaled, medicareno, null, "1", "", operateType);
			} else if (fg&&ruc!=null) {
				new ApiUserHospitalSave().execute(ruc.getUci().getPatientname(),
						patientsex+"", "1", ruc.getUci().getPatientidcardno(),phone,
						set_mr_i + "", hospitaled, medicareno, null, "1", "",
						operateType);
			}
			break;
		case R.id.no_img:
			option_no.setVisibility(View.GONE);
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	protected void findViewById() {
		// These extras replace the field initializers, so uci or ruc is null when its extra is
		// missing.
		uci = (UserCardsInfo) getIntent()
				.getSerializableExtra("uci");
		ruc = (ReUserCardsInfo) getIntent().getSerializableExtra("ruc");
		titletext = (TextView) findViewById(R.id.titletext);
		hospitalName = (TextView) findViewById(R.id.hospitalName);
		go_sl = (TextView) findViewById(R.id.go_sl);
		btn_newadd = (TextView) findViewById(R.id.btn_newadd);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		JzId = (EditText) findViewById(R.id.JzId);
		no_img = (ImageView) findViewById(R.id.no_img);
		option_no=(LinearLayout) findViewById(R.id.option_no);
	}

	@Override
	protected void initView() {
		titletext.setText("添加就诊卡");
		fg = getIntent().getBooleanExtra("fg", false);
		hospitalNameStr = getIntent().getStringExtra("hospitalName");
		hospitaled = getIntent().getStringExtra("hospitaled");
		operateType = getIntent().getStringExtra("operateType");
		// The user's stored "cardId", compared below with ruc's patient ID number.
		caid = Dao.getInstance("user").getData(this, "cardId");
		btn_back.setOnClickListener(this);
		hospitalName.setOnClickListener(this);
		go_sl.setOnClickListener(this);
		btn_newadd.setOnClickListener(this);
		no_img.setOnClickListener(this);
		
		dialogview = View.inflate(this, R.layout.dialog_sl_caid, null);
		dialog_collected = new Dialog(this, R.style.mydialog);
		dialog_collected.setContentView(dialogview);
		if(ruc!=null&&ruc.getUci()!=null&&ruc.getUci().getPatientidcardno()!=null){
			if(caid.equals(ruc.getUci().getPatientidcardno())){
				yes="yes";
			}
		}
		// In fg mode the hospital comes from the intent and the name view is disabled, so the
		// picker cannot be opened to replace it.
		if (fg) {
			flg = false;
			hospitalName.setEnabled(false);
			hospitalName.setText(hospitalNameStr);
		}
		if ((ruc!=null&&ruc.getUci()!=null&&"1".equals(ruc.getUci().getIsmedicalcard()))) {
		}

		// The lookup needs an ID number: ruc's in fg mode, otherwise uci's.
		if (fg) {
			new apiUserHospitalInfo()
					.execute(new String[] { ruc.getUci().getPatientidcardno() });
		} else {
			new apiUserHospitalInfo().execute(new String[] { uci
					.getPatientidcardno() });
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 201 with result -1 is handled. Types 1 and 2 enable the card field only
		// when ismedicalcard is "1", and type 3 always does. Any other type is handled like 1 and
		// 2 but saved as 1; for example, type 5 with ismedicalcard "1" enables the field and
		// stores validateType 1.
		if (requestCode == 201) {
			switch (resultCode) {
			case -1: // 选择医院时
				Hospital h = (Hospital) data.getSerializableExtra("hospital");
				 validateType = h.getValidateType();
				 ismedicalcard="" +h.getIsmedicalcard();
				 if(h.getValidateType() == 1){
					 if("1".equals(ismedicalcard)){
						 JzId.setHint("请输入就诊卡号");
						 JzId.setEnabled(true);
					 }
				 }else if(h.getValidateType() == 2){
					 if("1".equals(ismedicalcard)){
						 JzId.setHint("请输入就诊卡号");
						 JzId.setEnabled(true);
					 }
				 }else if(h.getValidateType() == 3){
					 JzId.setHint("请输入就诊卡号");
					 JzId.setEnabled(true);
				 }else{
					 if("1".equals(ismedicalcard)){
						 JzId.setHint("请输入就诊卡号");
						 JzId.setEnabled(true);
					 }
					 validateType=1;
				 }
				hospitalName.setText(h.getName());
				hospitaled = "" + h.getHospitalId();
				uci.setHospitalname(h.getName());

				break;
			}
		}
	}

	/**
	 * Card number read from JzId at each submit and sent as the eighth argument.
	 */
	private String medicareno;

	class ApiUserHospitalSave extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(NewAddJZKActivity.this);
			JsonBean jb = sa.apiUserHospitalSave(params[0], params[1],
					params[2], params[3], params[4], params[5], params[6],
					params[7], params[8], params[9], params[10], params[11]);
			return jb;
		}

		@Override
		protected void onPreExecute() {
			// The single LoadingView is created on first use and reused afterwards; runningTask
			// points at this task so that the view's cancel listener stops it.
			LoadingView.setShow(true);
			runningTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(NewAddJZKActivity.this,
						"正在添加就诊卡，请稍等 …", new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								runningTask.cancel(true);
							}
						});
			} else {
				pDialog.setMsg("正在添加就诊卡，请稍等 …");
			}
			// The dialog is shown only while the window has focus, though the task runs either
			// way.
			if (hasWindowFocus()) {
				pDialog.showDalog();
			}
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			pDialog.missDalog();
			// Error code "00" counts as success. The form is reset, result -1 is returned with
			// uciLeo under "jz", Constants.PONO is set to "cg" and the screen closes. Any other
			// code shows the server's message.
			if ("00".equals(result.getErrorcode())) {
				Toast.makeText(NewAddJZKActivity.this, "添加成功", 300).show();
				hospitalName.setText("");
				hospitaled = "";
				if (!fg){
					uci.setHospitalname("");
				}
				validateType = 0;
				ismedicalcard=null;
				JzId.setHint("请输入就诊卡号");
				JzId.setEnabled(true);
				JzId.setText("");
				Intent intent = new Intent();
				Bundle bd = new Bundle();
				bd.putSerializable("jz", uciLeo);
				intent.putExtras(bd);
				NewAddJZKActivity.this.setResult(-1, intent);
				Constants.PONO = "cg";
				finish();
			} else {
				Toast.makeText(NewAddJZKActivity.this, result.getMsg(NewAddJZKActivity.this), 300).show();
			}
		}
	}

	/**
	 * Fetches stored patient details for one ID number, passed as params[0].
	 */
	class apiUserHospitalInfo extends
			AsyncTask<String, String, UserCardsInfo> {

		@Override
		protected UserCardsInfo doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(NewAddJZKActivity.this);
			UserCardsInfo x = sa.apiUserHospitalInfo(params[0]);
			return x;
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			runningTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(NewAddJZKActivity.this,
						"正在获取就诊卡信息，请稍等 …", new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								runningTask.cancel(true);
							}
						});
			} else {
				pDialog.setMsg("正在获取就诊卡信息，请稍等 …");
			}
			if (hasWindowFocus()) {
				pDialog.showDalog();
			}
		}

		@Override
		protected void onPostExecute(UserCardsInfo ucij) {
			pDialog.missDalog();
			if (ucij != null) {
				// Only sex values 1 and 0 are copied, so any other value leaves patientsex
				// unchanged; the phone is copied even when it is null.
				if (ucij.getPatientsex() != null && ucij.getPatientsex() == 1) {
					patientsex = 1;
				} else if (ucij.getPatientsex() != null
						&& ucij.getPatientsex() == 0) {
					patientsex = 0;
				}
				phone=ucij.getPatienttelephone();
			}
		}
	}
}
