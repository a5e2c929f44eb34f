/*
 * Loads the page named by the "url" extra in a WebView with JavaScript on, and uses
 * "advertiseName" as the title. Subclasses change layout and webId in instance initializers, which
 * run before onCreate reads them. The system back key steps through page history before closing,
 * while the on-screen back button closes at once.
 */
package com.renroto.yonhu;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;

/**
 * 网页："url" 的页面，标题为 "advertiseName"
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read by onCreate and findViewById. Subclass initializers overwrite these values at
	 * construction time.
	 */
	protected int layout = R.layout.activity_webview, webId = R.id.webview;
	private WebView webview;
	private TextView titletext;
	private ImageView btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		webview = (WebView) findViewById(webId);
		titletext = (TextView) findViewById(R.id.titletext);
		btn_back = (ImageView) findViewById(R.id.btn_back);
	}

	@Override
	protected void initView() {
		titletext.setText(getIntent().getStringExtra("advertiseName"));
		btn_back.setOnClickListener(this);
		webview.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// Only btn_back registers this listener, so every click here closes the screen.
		finish();
	}
}
