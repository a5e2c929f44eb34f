// Stand-in for the Baidu push SDK's PushMessageReceiver: hands a broadcast push (actions below; extras title, description, message, custom_content) to the app's callbacks. No push server is reached.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";
	public static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("title"), description = intent.getStringExtra("description"),
				content = intent.getStringExtra("custom_content");
		// Only these three actions are dispatched, so onBind, onUnbind and the tag callbacks never
		// run from a broadcast here. The Baidu receiver delivers bind and tag results from its
		// push service to them.
		if (ACTION_MESSAGE.equals(intent.getAction()))
			onMessage(context, intent.getStringExtra("message"), content);
		else if (ACTION_ARRIVED.equals(intent.getAction()))
			onNotificationArrived(context, title, description, content);
		else if (ACTION_CLICK.equals(intent.getAction()))
			onNotificationClicked(context, title, description, content);
	}
}
