/*
 * Lets the user turn message delivery on or off with a checkbox. initView reads userId and the
 * stored receiveFlag from the "user" store and sets the box from them; each toggle by the user
 * sends "1" (on) or "2" (off) to the server through UpdateAsyn. On error code "00" the new flag is
 * saved; otherwise, or when there is no response, the box is reset from storage. restoringFlag
 * makes the listener ignore changes made in code, so a reset does not send another request.
 */
package com.renroto.yonhu;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;

/**
 * 消息设置
 */
public class SelectMsgActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btn_back;
	private TextView titletext;
	private CheckBox tfmsg;
	private LoadingView dialog;
	private UpdateAsyn updateTask;
	private String userId, receiveFlag;
	private boolean restoringFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_msg);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tfmsg = (CheckBox) this.findViewById(R.id.tfmsg);
		titletext = (TextView) this.findViewById(R.id.titletext);
		btn_back = (ImageView) this.findViewById(R.id.btn_back);
	}

	@Override
	protected void initView() {
		userId = Dao.getInstance("user").getData(this, "userId");
		titletext.setText("消息设置");
		restoreReceiveFlag();
		tfmsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (restoringFlag) {
					return;
				}
				if (isChecked) {
					receiveFlag = "1";
				} else {
					receiveFlag = "2";
				}
				new UpdateAsyn().execute(userId,receiveFlag);
			}
		});
		btn_back.setOnClickListener(this);
	}

	private void restoreReceiveFlag() {
		receiveFlag = Dao.getInstance("user").getData(this, "receiveFlag");
		restoringFlag = true;
		// Any stored value other than "2", even none, shows the box as checked.
		tfmsg.setChecked(!"2".equals(receiveFlag));
		restoringFlag = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}
	}
	
	class UpdateAsyn extends AsyncTask<String, String, JsonBean> {

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			// Keeps the latest task, so cancelling the shared dialog stops the current request
			// rather than the one that built the dialog.
			updateTask = this;
			if (dialog == null) {
				dialog = new LoadingView(SelectMsgActivity.this,
						"正在更改消息设置，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								updateTask.cancel(true);
							}
						});
			}
			dialog.showDalog();

		}

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(SelectMsgActivity.this);
			JsonBean jb = sa.apiUpdReceiveFlag(params[0], params[1]);
			return jb;
		}

		@Override
		protected void onPostExecute(JsonBean jb) {
			if (null != jb) {
				if ("00".equals(jb.getErrorcode())) {
					// Saved only after success, so the stored flag matches what the server
					// accepted.
					Dao.getInstance("user").save(SelectMsgActivity.this, "receiveFlag",receiveFlag);
				} else {
					// Also reloads receiveFlag from storage, which undoes the value set by the
					// toggle.
					restoreReceiveFlag();
				}
				Toast.makeText(SelectMsgActivity.this, jb.getMsg(SelectMsgActivity.this),Toast.LENGTH_LONG).show();
			} else {
				restoreReceiveFlag();
			}
			dialog.missDalog();
		}
	}

}
