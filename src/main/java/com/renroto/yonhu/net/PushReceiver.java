/*
 * Handles Baidu push callbacks. A successful bind stores the channelId, a message whose custom
 * content has msgType "1" triggers a relogin broadcast, and a msgCount found in a message or an
 * arrived notification is rebroadcast with action "com.renroto.yonhu" as "num". A notification
 * click opens NewsActivity only when a userId is stored; the unbind and tag callbacks do nothing.
 */
package com.renroto.yonhu.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.renroto.yonhu.NewsActivity;
import com.renroto.yonhu.app.BaseApplication;
import com.renroto.yonhu.util.Dao;

import java.util.List;

import org.json.JSONObject;

public class PushReceiver extends PushMessageReceiver {
    /**
     * TAG to Log
     */
    public static final String TAG = PushReceiver.class.getSimpleName();

    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId; 
        Log.d(TAG, responseString);
        
        // 绑定成功，保存channelId
        if (errorCode == 0) {
        	// On any non-zero errorCode, whatever channelId was stored before stays in place.
        	Dao.getInstance("channelId").save(context, "channelId", channelId);
        }
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
    }

    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        
    }

    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        
    }

    @Override
    public void onListTags(Context context, int errorCode,
                           List<String> tags, String requestId) {
        
    }

    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
		System.out.println(message+"+-------------{msgCount}"+customContentString);

        // The custom content is parsed twice on its own, so a missing msgType does not stop the
        // msgCount check; a parse failure or a missing key is caught and logged.
        try {
            String msgType = new JSONObject(customContentString).getString("msgType");
            if(TextUtils.equals("1", msgType)){
                // Sent through the application context with a fixed message text.
                Intent intent = new Intent("com.renroto.yonhu.relogin");
                intent.putExtra("msg", "您已实名认证成功，请重新登录！");
                BaseApplication.applicationContext.sendBroadcast(intent);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }

		String msgCount = null;
		try {
			msgCount = new JSONObject(customContentString).getString("msgCount");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty or absent msgCount sends nothing; this broadcast has no "cmd" extra, while the
		// one from onNotificationArrived carries cmd 1.
		if (!TextUtils.isEmpty(msgCount)) {
			Intent intent = new Intent();
			intent.putExtra("num", msgCount);
			intent.setAction("com.renroto.yonhu");
			context.sendBroadcast(intent);
		}

    }

    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        // With no stored userId, the click does nothing.
        String userId=Dao.getInstance("user").getData(context, "userId");
        if(!TextUtils.isEmpty(userId)){
        	Intent notificationIntent = new Intent(context,NewsActivity.class);
        	notificationIntent.putExtra("to", 4);
        	// The context here is not an Activity, and starting an activity from it without
        	// FLAG_ACTIVITY_NEW_TASK throws.
        	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	context.startActivity(notificationIntent);
        }
    }

    @Override
    public void onNotificationArrived(Context ctx, String title,
				String description, String content) {
	String userId = Dao.getInstance("user").getData(ctx, "userId");
	if (!TextUtils.isEmpty(userId)) {
		String msg = null;
		try {
			// Read from the notification's content JSON, and only when a userId is stored; a parse
			// failure leaves msg null and nothing is sent.
			msg = new JSONObject(content).getString("msgCount");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(msg)) {
		    
			Intent intent = new Intent();
			intent.putExtra("num", msg);
			intent.putExtra("cmd", 1);
			intent.setAction("com.renroto.yonhu");
			ctx.sendBroadcast(intent);
		}
	}

    }
    
}
