/*
 * Shows one patient's details and hospital cards, and lets the user edit the name and phone or add
 * and delete cards. Every server call runs through CardTask, whose argument count picks both the
 * request and how the result is handled. No arguments reload the card list, four delete a card and
 * then reload, and twelve save the patient and close. Changes set RESULT_OK for the caller, and
 * adding a card opens another screen whose OK result triggers a reload.
 */
package com.renroto.yonhu.yonhu;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.BaseActivity;
import com.renroto.yonhu.NewAddJZKActivity;
import com.renroto.yonhu.adapter.JZKAListViewAdapter;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.ReUserCardsInfo;
import com.renroto.yonhu.bean.UserCardsInfo;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 就诊人详情："ruc" 的 uci 是就诊人；修改姓名（非本人）与手机号，查看、添加、删除其就诊卡
 */
public class SearJZActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView btn_back;
	private TextView titletext, cardId, sex, btn_yz, del_tip;
	private EditText name, patienttelephone;
	private View tj_jzk_leo;
	private ListView jz_listview;
	private ReUserCardsInfo ruc;
	private UserCardsInfo uci;
	private List<UserCardsInfo> cards = new ArrayList<UserCardsInfo>();
	private JZKAListViewAdapter adapter;
	private Dialog dialog;
	/**
	 * Arguments for the pending delete, set when a row's delete is tapped and sent when the dialog
	 * is confirmed.
	 */
	private String[] del;
	private LoadingView pDialog;
	/**
	 * The most recently started task, which the shared loading dialog's cancel acts on.
	 */
	private CardTask cardTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jzsear);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		cardId = (TextView) findViewById(R.id.cardId);
		sex = (TextView) findViewById(R.id.sex);
		btn_yz = (TextView) findViewById(R.id.btn_yz);
		name = (EditText) findViewById(R.id.name);
		patienttelephone = (EditText) findViewById(R.id.patienttelephone);
		tj_jzk_leo = findViewById(R.id.tj_jzk_leo);
		jz_listview = (ListView) findViewById(R.id.jz_listview);
		View dv = View.inflate(this, R.layout.dialog_del_news, null);
		dialog = new Dialog(this, R.style.mydialog);
		dialog.setContentView(dv);
		((TextView) dv.findViewById(R.id.title)).setText("删除就诊卡");
		del_tip = (TextView) dv.findViewById(R.id.del_tip);
		dv.findViewById(R.id.del_yes).setOnClickListener(this);
		dv.findViewById(R.id.del_no).setOnClickListener(this);
	}

	@Override
	protected void initView() {
		titletext.setText("就诊人信息");
		ruc = (ReUserCardsInfo) getIntent().getSerializableExtra("ruc");
		uci = ruc.getUci();
		name.setText(uci.getPatientname());
		// 本人的姓名随实名认证，不在这里改
		name.setEnabled(!"Yes".equals(getIntent().getStringExtra("isMaster")));
		cardId.setText(uci.getPatientidcardno());
		// Sex 0 shows as female; any other value, null included, shows as male.
		sex.setText(Integer.valueOf(0).equals(uci.getPatientsex()) ? "女" : "男");
		patienttelephone.setText(uci.getPatienttelephone());
		adapter = new JZKAListViewAdapter(this, cards);
		adapter.setOnAddClickListener(new JZKAListViewAdapter.JZOnAddClickListener() {
			@Override
			public void onItemClick(int position, String idcardno, String hospitalId, String ContentId) {
				// The four delete arguments are the hospital id, the card content id, the
				// patient's ID card number and "1"; having four elements is what routes CardTask
				// to the delete call.
				del = new String[] { hospitalId, ContentId, uci.getPatientidcardno(), "1" };
				del_tip.setText("是否删除就诊卡 " + ContentId + "?");
				dialog.show();
			}
		});
		jz_listview.setAdapter(adapter);
		jz_listview.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);
		btn_yz.setOnClickListener(this);
		tj_jzk_leo.setOnClickListener(this);
		new CardTask().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UserCardsInfo c = cards.get(position);
		// Only cards whose hospital id is 278 open the card-number screen; tapping any other row
		// does nothing.
		if (c.getHospital() != null && c.getHospital().getHospitalId() == 278) {
			Intent intent = new Intent(this, ZXcodeActivity.class);
			intent.putExtra("number", c.getMedicareno());
			intent.putExtra("hospitalName", c.getHospital().getName());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tj_jzk_leo:
			Intent intent = new Intent(this, NewAddJZKActivity.class);
			// Passes this screen's extras plus the patient on, under request code 2, which
			// onActivityResult checks.
			intent.putExtras(getIntent());
			intent.putExtra("uci", uci);
			startActivityForResult(intent, 2);
			break;
		case R.id.del_yes:
			dialog.dismiss();
			new CardTask().execute(del);
			break;
		case R.id.del_no:
			dialog.dismiss();
			break;
		case R.id.btn_yz:
			String n = name.getText().toString().trim(), phone = patienttelephone.getText().toString().trim();
			if ("".equals(n)) {
				Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
			} else if (phone.length() != 11) {
				Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
			} else {
				// Twelve arguments select the save request. A null sex is sent as 1, and status is
				// sent as "1" only when the patient's status is "1", otherwise as "0".
				new CardTask().execute(n, (uci.getPatientsex() == null ? 1 : uci.getPatientsex()) + "", "1",
						uci.getPatientidcardno(), phone, "1".equals(uci.getStatus()) ? "1" : "0", "", "", null, "1", "", "2");
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == RESULT_OK) {
			// Passes the change on to this screen's caller before reloading the cards.
			setResult(RESULT_OK);
			new CardTask().execute();
		}
	}

	/** 无参数：读取就诊卡；4 个参数：删除一张卡；12 个参数：保存就诊人 */
	class CardTask extends AsyncTask<String, String, Object> {
		private int n;

		@Override
		protected Object doInBackground(String... p) {
			ServiceApi sa = new ServiceApi(SearJZActivity.this);
			// Stored so that onPostExecute, which does not receive the parameters, can tell which
			// request ran.
			n = p.length;
			if (n == 0) {
				return sa.apiUserHospitalInfo(uci.getPatientidcardno());
			}
			return n == 4 ? sa.UserHCardDelete(p[0], p[1], p[2], p[3])
					: sa.apiUserHospitalSave(p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8], p[9], p[10], p[11]);
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			// The cancel listener is created only once, with the first dialog, so it cancels
			// through this field, which each task overwrites at start.
			cardTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(SearJZActivity.this, "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						cardTask.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(Object result) {
			pDialog.missDalog();
			// A null result means the request failed, and the same toast covers every request
			// type.
			if (result == null) {
				Toast.makeText(SearJZActivity.this, "请检查网络!", Toast.LENGTH_SHORT).show();
			} else if (n == 0) {
				cards.clear();
				List<UserCardsInfo> l = ((UserCardsInfo) result).getUserHospitalCardList();
				if (l != null) {
					cards.addAll(l);
				}
				adapter.notifyDataSetChanged();
			} else if (!"00".equals(((JsonBean) result).getErrorcode())) {
				Toast.makeText(SearJZActivity.this, ((JsonBean) result).getMsg(SearJZActivity.this), Toast.LENGTH_SHORT).show();
			} else if (n == 4) {
				setResult(RESULT_OK);
				// After a delete the list is fetched again, not edited locally.
				new CardTask().execute();
			} else {
				Toast.makeText(SearJZActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
