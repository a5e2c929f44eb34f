/*
 * Shows a new-version prompt. On confirm, it downloads the package with AsyncHttpClient, writes it
 * to yonhu.apk under Constants.BASE_PATH and opens the system installer. The extras supply url,
 * code, desc and versionType. A versionType of "1" hides the cancel button and blocks both back
 * and outside-touch dismissal. Download progress drives the bar, and a failure re-enables the
 * confirm button for another attempt.
 */
package com.renroto.yonhu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renroto.R;
import com.renroto.yonhu.config.Constants;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 版本更新对话框：显示新版本说明，下载安装包并安装（versionType 为 "1" 时必须更新）
 */
public class UpdateVesrion extends Activity implements View.OnClickListener {

	private TextView upVerTitle, msg;
	private ProgressBar progressBar;
	private Button yes, no;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatever);
		upVerTitle = (TextView) findViewById(R.id.upVerTitle);
		msg = (TextView) findViewById(R.id.msg);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		yes = (Button) findViewById(R.id.yes);
		no = (Button) findViewById(R.id.no);
		Intent i = getIntent();
		url = i.getStringExtra("url");
		// 服务器给的是相对路径时，接在下载地址前缀后
		if (url != null && !url.startsWith("http")) {
			url = Constants.BSURL + url;
		}
		upVerTitle.setText("发现新版本 V" + i.getStringExtra("code"));
		msg.setText(i.getStringExtra("desc"));
		progressBar.setVisibility(View.GONE);
		// Forced mode is decided here for the button and outside touch, and checked again from the
		// intent in onBackPressed.
		boolean force = "1".equals(i.getStringExtra("versionType"));
		no.setVisibility(force ? View.GONE : View.VISIBLE);
		setFinishOnTouchOutside(!force);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		if (!"1".equals(getIntent().getStringExtra("versionType"))) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.no) {
			finish();
			return;
		}
		// Disabled so that repeated taps cannot start parallel downloads; onFailure turns it back
		// on.
		yes.setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);
		new AsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					File dir = new File(Constants.BASE_PATH);
					// If the directory cannot be made, the FileOutputStream below throws and the
					// catch routes to onFailure.
					dir.mkdirs();
					// Fixed name, so each download overwrites the previous file.
					File file = new File(dir, "yonhu.apk");
					FileOutputStream fos = new FileOutputStream(file);
					try {
						fos.write(responseBody);
					} finally {
						fos.close();
					}
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					// Any write or launch error follows the same path as a failed download: toast,
					// hide the bar, re-enable the button.
					onFailure(statusCode, headers, responseBody, e);
				}
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				// Gives a percentage: 2,500,000 of 10,000,000 bytes shows 25. The long multiply
				// keeps 100 × bytes from overflowing int past about 21 MB, and a total of 0 or
				// less shows 0.
				progressBar.setProgress(totalSize > 0 ? (int) (100L * bytesWritten / totalSize) : 0);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(UpdateVesrion.this, "下载失败", Toast.LENGTH_LONG).show();
				progressBar.setVisibility(View.GONE);
				yes.setEnabled(true);
			}
		});
	}
}
