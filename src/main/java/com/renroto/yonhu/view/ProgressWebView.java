/*
 * Adds a thin horizontal progress bar at the top of the WebView and drives it from the chrome
 * client's progress callbacks.
 */
package com.renroto.yonhu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.renroto.R;

/**
 * 顶部带加载进度条的 WebView，加载完成后进度条隐藏。
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {
	private final ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
		// WebView places its children as an AbsoluteLayout does, so the bar sits at 0,0, full
		// width and 3 dp tall.
		addView(progressbar, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (3 * getResources().getDisplayMetrics().density), 0, 0));
		// A later setWebChromeClient call replaces this client, and the bar then stops updating.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressbar.setProgress(newProgress);
				// Any value below 100 shows the bar again, so each new page load brings it back.
				progressbar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
			}
		});
	}
}
