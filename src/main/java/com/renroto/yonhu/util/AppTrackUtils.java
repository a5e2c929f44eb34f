/*
 * Offers tracking calls for login, registration and orders; each body is empty, so calling them
 * has no effect.
 */
package com.renroto.yonhu.util;

import android.content.Context;

/**
 * 统计埋点：不上报任何数据
 */
public class AppTrackUtils {
	public static void trackLogin(Context context, String mobile) {
	}

	public static void trackRegist(Context context, String mobile) {
	}

	public static void trackOrder(Context context, String userId, String poid, String desc, String money) {
	}
}
