/*
 * Reuses the web page screen with another layout and WebView id, set in an initializer before
 * onCreate reads them.
 */
package com.renroto.yonhu;

import com.renroto.R;

/**
 * 网页（申领就诊卡、医院服务），同 WebViewActivity
 */
public class WebLeoViewActivity extends WebViewActivity {
	{
		layout = R.layout.activity_webview_leo;
		webId = R.id.webView;
	}
}
