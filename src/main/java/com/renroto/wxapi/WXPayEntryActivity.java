/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent hand the launching intent to the IWXAPI,
 * which calls back onResp. For a pay response, onResp turns the result code into a bundle,
 * forwards it to RrDetailsTwoActivity in a new task when the static PAY flag is 0, and then
 * finishes.
 */
package com.renroto.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renroto.yonhu.BaseActivity;
import com.renroto.yonhu.RrDetailsTwoActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	public static int PAY = 0;
    private IWXAPI api;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Store the new intent so that later getIntent calls see it rather than the intent that
		// first created the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5: pay response
		if (resp.getType() == 5) {
			Bundle bundle = new Bundle();
			// Only codes 0, -1 and -2 set pay_result. Any other code, for example -3, still
			// forwards a bundle, but with no pay_result key.
			if (resp.errCode == 0){
				bundle.putString("pay_result", "success");
			}else if(resp.errCode == -1){
				bundle.putString("pay_result", "fail");
				bundle.putString("msg", resp.errStr);
			}else if(resp.errCode == -2){
				bundle.putString("pay_result", "cancel");
			}
			// PAY is static, so every instance shares it. Any nonzero value skips the forward, but
			// the activity still finishes.
			if(PAY == 0){
				nextActivityNewTask(RrDetailsTwoActivity.class,bundle);
			}
			finish();
		}
	}
	
	/**
	 * Starts paramClass with the new-task flag. Extras are copied only when a bundle is given.
	 */
	public void nextActivityNewTask(Class<?> paramClass,Bundle pBundle){
		Intent intent = new Intent(this, paramClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (pBundle != null){
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void findViewById() {
		
	}
}
