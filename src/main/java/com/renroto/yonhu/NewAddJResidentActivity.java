/*
 * Shows the patient from "uci" read-only and, on confirm, saves a card for that patient through
 * apiUserHospitalSave behind a loading dialog. On error code "00" it sets two shared flags in
 * Constants and returns the same patient as "jz". On any other code it shows the server message
 * and stays open so the user can try again.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.UserCardsInfo;
import com.renroto.yonhu.config.Constants;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;

/**
 * 添加居民健康卡：为 "uci" 的就诊人保存卡类型 2（居民健康卡，卡号即身份证号），成功后以 "jz" 返回
 */
public class NewAddJResidentActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_back;
	private TextView titletext, name, cardId, patienttelephone, btn_newadd;
	private UserCardsInfo uci;
	private LoadingView pDialog;
	private Save saveTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_newadd_resident);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		name = (TextView) findViewById(R.id.name);
		cardId = (TextView) findViewById(R.id.cardId);
		patienttelephone = (TextView) findViewById(R.id.patienttelephone);
		btn_newadd = (TextView) findViewById(R.id.btn_newadd);
	}

	@Override
	protected void initView() {
		titletext.setText("添加居民健康卡");
		uci = (UserCardsInfo) getIntent().getSerializableExtra("uci");
		name.setText(uci.getPatientname());
		cardId.setText(uci.getPatientidcardno());
		patienttelephone.setText(uci.getPatienttelephone());
		btn_back.setOnClickListener(this);
		btn_newadd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else {
			new Save().execute();
		}
	}

	class Save extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(NewAddJResidentActivity.this);
			// A null sex is sent as 1. The ID number is passed twice, matching the card number
			// being the ID number. "1" is sent for the patient flag only when the patient's flag
			// is "1"; otherwise "0" is sent.
			return sa.apiUserHospitalSave(uci.getPatientname(), (uci.getPatientsex() == null ? 1 : uci.getPatientsex()) + "",
					"2", uci.getPatientidcardno(), uci.getPatienttelephone(), "1".equals(uci.getIsPatient()) ? "1" : "0",
					"", uci.getPatientidcardno(), null, "1", "", "2");
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			// Points to the task that is running now, so the dialog, created only on the first
			// save, cancels the current attempt.
			saveTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(NewAddJResidentActivity.this, "正在添加居民健康卡，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						saveTask.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			pDialog.missDalog();
			if (result == null) {
				Toast.makeText(NewAddJResidentActivity.this, "请检查网络!", Toast.LENGTH_SHORT).show();
			} else if ("00".equals(result.getErrorcode())) {
				Toast.makeText(NewAddJResidentActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				// These are static flags read by other screens, and they outlive this activity.
				Constants.PONO = "cg";
				Constants.LeoF = "yes"; // 居民健康卡进来了：就诊人页显示它
				Intent intent = new Intent();
				intent.putExtra("jz", uci);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(NewAddJResidentActivity.this, result.getMsg(NewAddJResidentActivity.this), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
