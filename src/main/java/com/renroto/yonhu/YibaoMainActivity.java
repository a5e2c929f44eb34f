/*
 * Runs the cardholder identity check that gates a social-security card payment by a one-time SMS
 * code. The caller passes a ProductOrder as extra "po"; initView prefills phone, name, visit card
 * number and card id from it, then requests the first code automatically through SmsCode. On
 * success SmsCode stores the server's code in msg and posts message 1, which starts time(). That
 * background countdown posts the remaining seconds to the handler, which relabels the resend
 * button and, at zero, clears active. The next button forwards po to SetPawActivity only if the
 * agreement box is ticked, active is true and the entry equals msg.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;

public class YibaoMainActivity extends BaseActivity implements View.OnClickListener {

	private EditText userPhone;
	private Button btn_next;
	private EditText usercode;
	private Button returncode;
	private TextView yibao_text_title;
	private ImageView yibao_btn_back;
	/**
	 * Order received from the caller; it is forwarded unchanged to SetPawActivity once the code
	 * matches.
	 */
	private ProductOrder po;
	private CheckBox wty;
	private TextView xy;
	private EditText userName;
	private EditText visitCardNums;
	private EditText cardId;
	/**
	 * Code text returned by the server on the last successful send; the user's entry is compared
	 * against it exactly.
	 */
	private String msg;
	/**
	 * Cleared in onDestroy; the countdown thread checks it before each one-second sleep and stops
	 * when it is false.
	 */
	private Boolean fal=true;
	
	/**
	 * True while the last code is still valid: set on each successful send and cleared when the
	 * countdown reaches zero. It starts true, but with no code received msg is null, so next still
	 * fails the comparison.
	 */
	private boolean active = true;

	/**
	 * Created with the activity, so it is bound to that thread's looper and the button updates
	 * below run there, not on the countdown thread.
	 */
	private Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// msg.obj carries the boxed remaining seconds; prefixing "" turns it into text for
				// the comparison. For example, obj 45 shows "(45)" on a disabled grey button,
				// while obj 0 re-enables it in white and expires the code.
				if ("0".equals("" + msg.obj))
				{
					returncode.setText("重新发送手机验证码");
					active=false;
					returncode.setEnabled(true);
					returncode.setTextColor(Color.parseColor("#ffffff"));
					
					
				}
				else 
				{
					returncode.setText("重新发送手机验证码(" + msg.obj + ")");
					returncode.setEnabled(false);
					returncode.setTextColor(Color.parseColor("#C1C1C1"));
				}

				break;
			case 1:
				// Message 1 comes from SmsCode after a successful send and starts a new countdown.
				time();
				break;
			}
		}
	};

	private LoadingView pDialog;
	private SmsCode smsCodeTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_yibao);
		findViewById();
		initView();
		//手机号，姓名，住院号，身份证号，验证码
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returncode:
			// Reads the phone field at click time, so an edited number is the one used for the
			// resend.
			new SmsCode().execute(userPhone.getText().toString());
			break;
		case R.id.xy:
			Intent intent = new Intent(YibaoMainActivity.this, SelectXyActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_next:
			// The agreement checkbox is checked before the code, so an unticked box only shows the
			// agreement toast.
			if(!wty.isChecked())
			{
				Toast.makeText(YibaoMainActivity.this, "勾选同意《社保一卡通支付协议》后才能进行下面的操作。", Toast.LENGTH_LONG).show();
				break;
			}
			if (active)
			{
				// The entry is trimmed before comparing, so surrounding spaces are tolerated but
				// any other difference from msg is rejected.
				if (usercode.getText().toString().trim().equals(msg))
				{
					Intent intents = new Intent(YibaoMainActivity.this, SetPawActivity.class);
					Bundle bd = new Bundle();
					bd.putSerializable("po", po);
					intents.putExtras(bd);
					startActivity(intents);
					// Finishing removes this screen, so going back from SetPawActivity skips the
					// code step.
					finish();
				}else
				{
					Toast.makeText(YibaoMainActivity.this, "验证码错误", 300).show();
				}
			}
			else
			{
				Toast.makeText(YibaoMainActivity.this, "验证码失效，请重新获取!", 300).show();
			}

			break;
		case R.id.yibao_btn_back:
			finish();
			break;
		}
	}

	protected void onDestroy() {
		// Stops the countdown loop after its current sleep; the thread is not interrupted here.
		fal = false;
		super.onDestroy();
	};

	/**
	 * 初始化控件
	 */
	@Override
	protected void findViewById() {

		userPhone = (EditText) findViewById(R.id.userPhone);
		btn_next = (Button) findViewById(R.id.btn_next);
		returncode = (Button) findViewById(R.id.returncode);
		usercode = (EditText) findViewById(R.id.usercode);
		userName = (EditText) findViewById(R.id.userName);
		visitCardNums = (EditText) findViewById(R.id.visitCardNums);
		cardId = (EditText) findViewById(R.id.cardId);
		
		
		yibao_text_title = (TextView) findViewById(R.id.yibao_text_title);
		yibao_btn_back = (ImageView) findViewById(R.id.yibao_btn_back);
		wty = (CheckBox) findViewById(R.id.wty);
		xy = (TextView) findViewById(R.id.xy);
	}

	/**
	 * 初始化数据源
	 */
	@Override
	protected void initView() {
		
		btn_next.setOnClickListener(this);
		returncode.setOnClickListener(this);
		yibao_text_title.setText("持卡人身份验证");
		yibao_btn_back.setOnClickListener(this);
		xy.setOnClickListener(this);
		// If "po" or its user is missing, nothing is prefilled and no code is requested until the
		// resend button is pressed.
		po = (ProductOrder) getIntent().getSerializableExtra("po");
		if (po != null && po.getUser() != null)
		{
			userPhone.setText(po.getUser().getMobileNo());
			userName.setText(po.getPatientname());
			visitCardNums.setText(po.getUser().getVisitcardnum());//visitCardNums
			cardId.setText(po.getUser().getCardid());//cardid
			// Both an empty string and the literal text "null" count as a missing phone number and
			// close the screen.
			if ("".equals(po.getUser().getMobileNo()) || "null".equals(po.getUser().getMobileNo())) {
				Toast.makeText(YibaoMainActivity.this, "手机号出错", Toast.LENGTH_LONG).show();
				YibaoMainActivity.this.finish();
			} else {
				// Reads the number back from the field just filled, so the first request uses the
				// same value the user sees.
				new SmsCode().execute(userPhone.getText().toString());
				
			}
		}

	}
	
	/**
	 * 设置验证码获取的时间
	 */
	public void time() {
		try {
			new Thread() {
				@Override
				public void run() {
					super.run();
					// Posts 121 messages counting 120 down to 0, one second apart, so a code stays
					// valid about two minutes; the final 0 message is what expires it.
					for (int i = 120; i >= 0; i--) {
						try {
							Message msg = new Message();
							msg.what = 0;
							msg.obj = i;
							hd.sendMessage(msg);
							if(fal==true){
								new Thread();
								sleep(1000);
							}else{
								break;
							}
							
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}
				}
			}.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests a code for the phone number in params[0]; the result is null-checked in
	 * onPostExecute.
	 */
	class SmsCode extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(YibaoMainActivity.this);
			return sa.apiSmsCode(params[0], "0");
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			// The latest task is kept in a field because the loading view is built once, and its
			// cancel listener must cancel whichever task is currently running.
			smsCodeTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(YibaoMainActivity.this, "正在重新获取验证码，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						smsCodeTask.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			pDialog.missDalog();
			// A null result only hides the loading view; active, msg and the countdown are left
			// unchanged.
			if (result != null) {
				// Only error code "00" counts as sent; any other code leaves msg unchanged and
				// shows a failure toast.
				if ("00".equals(result.getErrorcode())) {
					active = true;
					msg = result.getMsg(YibaoMainActivity.this);
					Toast.makeText(YibaoMainActivity.this, "验证码已发送", 300).show();
					hd.sendEmptyMessage(1);

				} else {
					hd.sendEmptyMessage(2);
					Toast.makeText(YibaoMainActivity.this, "验证码发送失败", 300).show();

				}
			}
		}
	}
}
