/*
 * Shows a web page whose URL, title and article id come from the launching intent, and adds a
 * button that saves ("collects") the article for the logged-in user. A tap on the button sends a
 * collect request in the background. If no user id is stored, the login screen opens first, and
 * the collect is retried when login returns RESULT_OK. When the server says the article is already
 * collected, a confirm dialog offers to cancel, which sends the same request with the cancel
 * action. Leaving the screen returns RESULT_OK only if the last successful request was a cancel.
 */
package com.renroto.yonhu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.ProgressWebView;
import com.renroto.yonhu.view.ToastView;

public class InformationWebActivity extends Activity implements View.OnClickListener {

	private ProgressWebView webview;
	private ImageView btn_back;
	private TextView righttext;
	private TextView titletext;
	private Dialog dialog_collected;
	private View dialogview;
	private TextView yes, no;
	private ToastView toast;
	private LoadingView dialog;
	private CollectOrCancel collectTask;
	
	/**
	 * userId is empty or null when nobody is logged in, which decides whether a tap collects or
	 * opens login.
	 */
	private String url,advertiseName,id,userId;
	/**
	 * Starts true, and each successful request sets it to whether that request was a collect.
	 */
	private boolean isCollected = true;
	/**
	 * Remembers which request was started last, because onPostExecute reads it to update
	 * isCollected.
	 */
	private int action;
	public static final int COLLECT = 1;
	public static final int CANCEL = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		url = getIntent().getStringExtra("url");
		advertiseName = getIntent().getStringExtra("advertiseName");
		id = getIntent().getStringExtra("id");
		// Read once here, and read again in onActivityResult after a login.
		userId = Dao.getInstance("user").getData(this, "userId");
		webview = (ProgressWebView) findViewById(R.id.webview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		righttext = (TextView) findViewById(R.id.righttext);
		righttext.setText("收藏");
		righttext.setVisibility(View.VISIBLE);
		righttext.setOnClickListener(this);
		// The already-collected dialog is built once and reused, and it is shown only from
		// onPostExecute.
		dialogview = View.inflate(this,R.layout.dialog_del_news,null);
		dialog_collected = new Dialog(this, R.style.mydialog);
		dialog_collected.setContentView(dialogview);
		yes = (TextView)dialogview.findViewById(R.id.del_yes);
		no = (TextView)dialogview.findViewById(R.id.del_no);
		TextView tipView = (TextView) dialogview.findViewById(R.id.del_tip);
		tipView.setText("已收藏过,是否取消收藏?");
		TextView titleView = (TextView) dialogview.findViewById(R.id.title);
		titleView.setText("收藏文章");
		btn_back.setOnClickListener(this);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		webview.getSettings().setJavaScriptEnabled(true);
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("" + advertiseName);
		webview.loadUrl(url);
		webview.getSettings().setSupportZoom(true); // 设置可以支持缩放
		webview.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
		webview.setWebViewClient(new HelloWebViewClient());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = true;
		// When the page has history, Back steps back within the WebView instead of leaving. Other
		// Back presses go to onBackPressed, and any other key returns false so default handling
		// still applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		}else{
			back = false;
		}
		return back;
	}

	private class HelloWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Keeps every followed link inside this WebView, and returning true marks the load as
			// handled here.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel(); // 证书校验失败时不继续加载
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.righttext:
			// With a stored user id the collect request goes out right away, passing action 1 as
			// the string "1".
			if (!TextUtils.isEmpty(userId)) {
				action = COLLECT;
				new CollectOrCancel().execute(userId,id,""+action);
			}else{
				// The login result comes back to onActivityResult.
				Intent intent = new Intent(this, LoginTwoActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.del_yes:
			dialog_collected.dismiss();
			action = CANCEL;
			// Sends action 2 as "2" to the same endpoint that handles collects.
			new CollectOrCancel().execute(userId,""+id,""+action);
			break;
		case R.id.del_no:
			dialog_collected.dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is the value of Activity.RESULT_OK.
		if (-1 == resultCode) {
			userId = Dao.getInstance("user").getData(this, "userId");
			action = COLLECT;
			new CollectOrCancel().execute(userId,""+id,""+action);
	    }
	}
	
	/*
	 * 收藏与取消收藏都走这个接口
	 */
	class CollectOrCancel extends AsyncTask<String, String, JsonBean>{

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(InformationWebActivity.this);
			// Runs off the main thread, and its arguments are user id, article id and action
			// string, in that order.
			return sa.apiNewsCollectOrCancel(params[0], params[1], params[2]);
		}
		
		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			// The LoadingView is created once, so its cancel listener reads this field to reach
			// whichever task is currently running.
			collectTask = this;
			if (dialog == null) {
				dialog = new LoadingView(InformationWebActivity.this,
						"正在收藏，请稍等 …",
						new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								collectTask.cancel(true);
							}
						});
			}
			dialog.showDalog();
		}
		
		@Override
		protected void onPostExecute(JsonBean result) {
			if (result != null) {
				if ("00".equals(result.getErrorcode())) {
//					收藏(取消)成功
					if (toast == null) {
						toast = new ToastView(InformationWebActivity.this, "");
					}
					toast.setText(result.getMsg(InformationWebActivity.this));
					toast.showDalog();
					// For example, a successful cancel (action 2) sets this to false, so Back
					// later reports RESULT_OK.
					isCollected = (COLLECT == action) ? true : false;
				}else if ("已收藏!".equals(result.getMsg(InformationWebActivity.this))) {
					dialog_collected.show();
				}
			}
			// The loading view is hidden whether or not a result arrived.
			dialog.missDalog();
		}
		
		
	}
	
	@Override
	public void onBackPressed() {
		if (!isCollected) {//已取消收藏时返回 RESULT_OK
			setResult(-1);
		}
		super.onBackPressed();
	}

}
