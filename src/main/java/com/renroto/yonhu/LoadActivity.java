/*
 * Opens the consultation chat for the id in the "userinterrogationid" extra. An empty id sends the
 * user to HomeZxActivity and closes this screen. Any other value, null included since
 * "".equals(null) is false, is looked up through ServiceApi in the background. When the reply's
 * error code is "00", the UserInterrogation is passed to AnyChatNewsActivity under "uan" and this
 * screen closes. Otherwise the screen shows a retry state. Tapping pr_l then repeats the same
 * decision, and onNewIntent repeats it with the new intent's id.
 */
package com.renroto.yonhu;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bussinesscenter.AnyChatNewsActivity;
import com.renroto.R;
import com.renroto.yonhu.bean.UserInterrogation;
import com.renroto.yonhu.net.ServiceApi;

public class LoadActivity extends Activity implements OnClickListener {

	private LinearLayout pr_l;
	private ImageView iv;
	private TextView text;
	private String userinterrogationid;
	private ProgressBar xlistview_header_progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load);
		findViewById();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pr_l:
			// The progress bar is made INVISIBLE only in the failure branch of onPostExecute, so a
			// tap starts a retry only after a failed load, or if the layout starts it hidden.
			if (xlistview_header_progressbar.getVisibility() == View.INVISIBLE) {
				iv.setImageResource(R.drawable.loadingz);
				text.setText("正在进入问诊聊天室...");
				xlistview_header_progressbar.setVisibility(View.VISIBLE);
				if ("".equals(userinterrogationid)) {
					Intent intent1 = new Intent(this, HomeZxActivity.class);
					startActivityForResult(intent1, 202);
					this.finish();
				} else {
					new apiGetUserInterrogationById()
							.execute(new String[] { userinterrogationid });
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {

		// Replaces the stored id with the one from the new intent, so a later retry tap uses it
		// too.
		userinterrogationid = intent.getStringExtra("userinterrogationid");
		if ("".equals(userinterrogationid)) {
			Intent intent1 = new Intent(this, HomeZxActivity.class);
			startActivityForResult(intent1, 202);
			this.finish();
		} else {
			new apiGetUserInterrogationById()
					.execute(new String[] { userinterrogationid });
		}
	}

	protected void findViewById() {
		text = (TextView) findViewById(R.id.text);
		iv = (ImageView) findViewById(R.id.iv);
		pr_l = (LinearLayout) findViewById(R.id.pr_l);
		xlistview_header_progressbar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		// Read here rather than in initView, because initView branches on it right away.
		userinterrogationid = this.getIntent().getStringExtra(
				"userinterrogationid");
	}

	protected void initView() {
		pr_l.setOnClickListener(this);
		if ("".equals(userinterrogationid)) {
			Intent intent = new Intent(this, HomeZxActivity.class);
			startActivityForResult(intent, 202);
			this.finish();
		} else {
			new apiGetUserInterrogationById()
					.execute(new String[] { userinterrogationid });
		}
	}

	class apiGetUserInterrogationById extends
			AsyncTask<String, String, UserInterrogation> {
		@Override
		protected UserInterrogation doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(LoadActivity.this);
			UserInterrogation result = sa.apiGetUserInterrogationById(params[0]);
			return result;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(UserInterrogation result) {
			// Only error code "00" counts as success; a null result or a missing JSON bean takes
			// the failure path.
			if (result != null && result.getJsonBean() != null
					&& "00".equals(result.getJsonBean().getErrorcode())) {
				Intent intent = new Intent(LoadActivity.this,
						AnyChatNewsActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("uan", result);
				intent.putExtras(bd);
				startActivityForResult(intent, 202);
				LoadActivity.this.finish();
			} else {
				// Both branches show the same retry state; the server's message is toasted only
				// when the reply carried a JSON bean.
				if (result != null && result.getJsonBean() != null) {
					Toast.makeText(LoadActivity.this,
							result.getJsonBean().getMsg(), Toast.LENGTH_LONG)
							.show();
					iv.setImageResource(R.drawable.msg_state_fail_resend);
					text.setText("加载失败，点击重新加载");
					xlistview_header_progressbar.setVisibility(View.INVISIBLE);
				} else {
					iv.setImageResource(R.drawable.msg_state_fail_resend);
					text.setText("加载失败，点击重新加载");
					xlistview_header_progressbar.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

}
