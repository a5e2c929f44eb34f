/*
 * Forwards to the hospital home screen. With a full "hospital" extra it opens that screen at once.
 * Otherwise it fetches the hospital by "hospitalId" in the background behind a loading dialog and
 * opens it on success. It sets no layout of its own and finishes in every outcome, so it never
 * stays on the back stack.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;

/**
 * 医院主页入口：带 "hospital" 直接进 HomeHospitalActivity；只带 "hospitalId" 时先查出医院
 */
public class HospitalActivity extends BaseActivity {
	private LoadingView pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Hospital hospital = (Hospital) getIntent().getSerializableExtra("hospital");
		if (hospital != null) {
			open(hospital);
		} else {
			new UpdateAsyn().execute(getIntent().getStringExtra("hospitalId"));
		}
	}

	private void open(Hospital hospital) {
		Intent intent = new Intent(this, HomeHospitalActivity.class);
		intent.putExtra("hospital", hospital);
		startActivity(intent);
		finish();
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
	}

	class UpdateAsyn extends AsyncTask<String, String, Hospital> {
		@Override
		protected void onPreExecute() {
			pDialog = new LoadingView(HospitalActivity.this, "正在获取医院信息，请稍等 …", new LoadingView.OnCancelListener() {
				@Override
				public void onCancel() {
					// Cancelling the dialog stops the request and also closes this screen, because
					// the screen has nothing of its own to show.
					UpdateAsyn.this.cancel(true);
					finish();
				}
			});
			pDialog.showDalog();
		}

		@Override
		protected Hospital doInBackground(String... params) {
			return new ServiceApi(HospitalActivity.this).apiHospitalName(params[0], "");
		}

		@Override
		protected void onPostExecute(Hospital result) {
			pDialog.missDalog();
			// Only error code "00" counts as success. A null result or a missing JsonBean gets a
			// generic message, and any other code shows the server's message.
			if (result != null && result.getJsonBean() != null && "00".equals(result.getJsonBean().getErrorcode())) {
				open(result);
			} else {
				Toast.makeText(HospitalActivity.this, result == null || result.getJsonBean() == null ? "无法获取医院信息"
						: result.getJsonBean().getMsg(HospitalActivity.this), Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
}
