/*
 * Lets a logged-in user send a free consultation question to a doctor. initView sends a user with
 * no saved userId to LoginTwoActivity with request code 201, and onActivityResult closes the
 * screen unless login returns OK and leaves a userId. On submit, the trimmed text and the doctorId
 * extra go to FreeConsultNewSave, which shows a loading view. On an accepted reply it opens
 * HomeZxActivity with type 3.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;

/** 免费问诊 */
public class JkMfZxActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btn_back;
	private TextView titletext;
	private LoadingView pDialog;
	private FreeConsultNewSave saveTask;
	private EditText edittext;
	private Button commit;
	private String doctorId;
	private ServiceApi api;
	private LoadingView dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jkmfzx_activity);
		findViewById();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.commit:
			String userId = Dao.getInstance("user").getData(this, "userId");
			String content = edittext.getText().toString().trim();
			// Content is trimmed first, so text of only whitespace counts as empty.
			if ("".equals(content)) {
				Toast.makeText(this, "内容不能为空哦!", Toast.LENGTH_SHORT).show();
			} else {
				new FreeConsultNewSave().execute(doctorId + "", content);
			}
			break;
		}
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		edittext = (EditText) findViewById(R.id.edittext);
		commit = (Button) findViewById(R.id.commit);
	}

	@Override
	protected void initView() {
		titletext.setText("免费问诊");
		btn_back.setOnClickListener(this);
		commit.setOnClickListener(this);
		// doctorId comes from the launching intent and is sent as the first request parameter.
		doctorId = getIntent().getStringExtra("doctorId");
		// 未登录时先跳转登录
		if ("".equals(Dao.getInstance("user").getData(this,
				"userId"))) {
			Intent intent3 = new Intent(this, LoginTwoActivity.class);
			startActivityForResult(intent3, 201);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 201:// 登陆
			switch (resultCode) {
			case RESULT_OK:
				// 登陆成功
				String userId = Dao.getInstance("user").getData(this, "userId");
				// A RESULT_OK that leaves no stored userId still closes the screen, as does any
				// other result code.
				if ("".equals(userId)) {
					finish();
				}
				break;
			default:
				finish();
				break;
			}

			break;
		default:
			break;
		}
	}

	/** 免费问诊 */
	class FreeConsultNewSave extends AsyncTask<String, String, JsonBean> {
		protected void onPreExecute() {
			// Stored so the loading view's cancel listener can cancel this task; the view is
			// created once and reused.
			saveTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(JkMfZxActivity.this,
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
							public void onCancel() {
								saveTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(JkMfZxActivity.this);
			JsonBean jb = sa.FreeConsultNew(params[0], params[1]);
			return jb;
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			if (result != null) {
				// Codes 00 and 02 both end this screen and open HomeZxActivity with type 3, but 02
				// shows the server's message instead of the fixed success text. Any other code
				// shows the message and keeps the screen open.
				if ("00".equals(result.getErrorcode())) {
					Toast.makeText(JkMfZxActivity.this, "成功提问请等待回复！",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(JkMfZxActivity.this,
							HomeZxActivity.class);
					intent.putExtra("type", 3);
					startActivity(intent);
					finish();
				} else if ("02".equals(result.getErrorcode())) {
					Toast.makeText(JkMfZxActivity.this,
							result.getMsg(JkMfZxActivity.this),
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(JkMfZxActivity.this,
							HomeZxActivity.class);
					intent.putExtra("type", 3);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(JkMfZxActivity.this,
							result.getMsg(JkMfZxActivity.this),
							Toast.LENGTH_LONG).show();
				}
			}
			// A null result only dismisses the loading view, with no message.
			pDialog.missDalog();
		}
	}
}
