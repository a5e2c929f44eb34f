/*
 * Collects free-text feedback and submits it with the stored userId in a background task. On
 * success it opens FeedbackNextActivity and closes, otherwise it shows the server message. onClick
 * checks the trimmed text, Feedback runs the ServiceApi call off the UI thread, and its
 * onPreExecute and onPostExecute show and hide one shared LoadingView.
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

/**
 * 意见反馈
 * 
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btn_back;
	private TextView titletext;
	private EditText edittext;
	private Button commit;
	private ServiceApi api;
	private LoadingView dialog;
	/**
	 * Holds the latest task so the cancel listener on the reused dialog cancels whichever submit
	 * is running.
	 */
	private Feedback feedbackTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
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
			// trim makes whitespace-only text count as empty, so no request is sent.
			if("".equals(content)){
				Toast.makeText(this, "内容不能为空哦!",Toast.LENGTH_SHORT).show();
			}else{
				new Feedback().execute(new String[]{userId,content});
			}
			break;
		default:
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
		titletext.setText("意见反馈");
		btn_back.setOnClickListener(this);
		commit.setOnClickListener(this);
	}

	class Feedback extends AsyncTask<String, Void, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... content) {
			// The ServiceApi is created on the first submit, inside the background thread, and
			// reused afterwards.
			if (api == null) {
				api = new ServiceApi(FeedbackActivity.this);
			}
			JsonBean json = api.apiFeedbackList(content[0], content[1]);
			return json;
		}

		@Override
		protected void onPostExecute(JsonBean js) {
			dialog.missDalog();
			if("00".contains(js.getErrorcode())){
				Intent intent = new Intent(FeedbackActivity.this,FeedbackNextActivity.class);
				startActivity(intent);
				// finish removes the form from the back stack, so going back from the next screen
				// skips it.
				finish();
			}else{
				Toast.makeText(FeedbackActivity.this, js.getMsg(FeedbackActivity.this), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			feedbackTask = this;
			// The dialog is created once; its listener reads feedbackTask at cancel time rather
			// than capturing this task.
			if (dialog == null) {
				dialog = new LoadingView(FeedbackActivity.this, "正在提交内容，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								feedbackTask.cancel(true);
							}
						});
			}
			dialog.showDalog();
		}
	}
}
