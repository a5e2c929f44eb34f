/*
 * Starts a WeChat payment for an order. payWx reads the local IP and runs an AsyncTask that
 * fetches payment parameters from ServiceApi in the background while a cancellable loading dialog
 * is shown. When the error code is "00", putStr copies those parameters into a PayReq and sends it
 * through the IWXAPI. The dialog and the running task live in fields shared by the task and the
 * dialog's cancel listener. Failures are shown as toasts.
 */
package com.renroto.wxpay;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.renroto.yonhu.bean.WeChatPayInfo;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxPayClass {
	
	private Activity activity;
	private LoadingView loadDialog;
	/**
	 * Set in onPreExecute so that the reused dialog's cancel listener always cancels the task that
	 * is currently running.
	 */
	private apiWeChatPayInfo currentTask;
	/**
	 * 连接微信平台
	 */
	private IWXAPI api;
	public static final String APP_ID = "YOUR_WX_APP_ID";
	
	public WxPayClass(Activity activity) {
		this.activity = activity;
		api = WXAPIFactory.createWXAPI(activity, APP_ID);
	}
	
	/**
	 * 微信支付
	 */
	public void payWx(Context context, String Pono) {
		
		String ip = NetWorkUtils.getLocalIpAddress(activity);
		// doInBackground reads these by position: order number, "1", then IP.
		new apiWeChatPayInfo().execute(Pono, "1", ip);
	}
	
	class apiWeChatPayInfo extends AsyncTask<String, String, WeChatPayInfo> {

		@Override
		protected WeChatPayInfo doInBackground(String... params) {
			WeChatPayInfo entity = null;
			ServiceApi sa = new ServiceApi(activity);
			entity = sa.apiWeChatPayInfo(params[0], params[1], params[2]);
			return entity;
		}

		@Override
		protected void onPreExecute() {
			currentTask = this;
			// The dialog is built once per WxPayClass. Its listener reads currentTask instead of
			// capturing this task, so it still cancels the right task on later payments.
			if (loadDialog == null) {
				loadDialog = new LoadingView(activity, "正在获取数据，请稍等 …",
						new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						currentTask.cancel(true);
					}
				});
			}
			LoadingView.setShow(true);
			loadDialog.showDalog();

		}

		@Override
		protected void onPostExecute(WeChatPayInfo result) {
			
			// A "00" code sends the request. Any other code shows the server message. A null
			// result or bean shows a generic error. The dialog is dismissed in all three cases.
			if (result != null && result.getJsonBean() != null && "00".equals(result.getJsonBean().getErrorcode())) {
				try {
					putStr(result);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, "json解析错误 ：" + result.getJsonBean().getMsg(activity), Toast.LENGTH_LONG).show();
				}
			}else if(result != null && result.getJsonBean() != null){
				Toast.makeText(activity, result.getJsonBean().getMsg(activity), Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(activity, "访问出错", Toast.LENGTH_LONG).show();
			}
			loadDialog.missDalog();
		}
	}
	
	public void putStr(WeChatPayInfo content) {
        try {  
            PayReq req = new PayReq();
            req.appId = content.getAppid();
            req.partnerId = content.getPartnerid();//商户号
            req.prepayId = content.getPrepayid();//预付款id
            req.nonceStr = content.getNoncestr();
            req.timeStamp = content.getTimestamp();//时间戳
            req.packageValue = content.getWxPackage();
            req.sign = content.getSign();
            req.extData = "app data"; 
            // The payment outcome is not returned here; it arrives later through the IWXAPI event
            // handler's onResp.
            api.sendReq(req);
        } catch (Exception e) {  
            Log.e("PAY_GET", "异常：" + e.getMessage());  
            Toast.makeText(activity, "异常：" + e.getMessage(),  
                    Toast.LENGTH_SHORT).show();  
        }
    }
}
