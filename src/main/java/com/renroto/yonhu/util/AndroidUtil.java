/*
 * Reads screen size in pixels, the SDK level and this package's version, and holds a static flag
 * that callers read and write directly.
 */
package com.renroto.yonhu.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public class AndroidUtil {
	/** 登录成功后为 true */
	public static boolean tf = false;

	public static int widthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int heightPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	private static PackageInfo info(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			// On lookup failure an empty PackageInfo is returned, so getVersionCode gives "0" and
			// getVersionName gives "" instead of throwing.
			return new PackageInfo();
		}
	}

	/** 版本号，用作数字比较 */
	public static String getVersionCode(Context context) {
		return "" + info(context).versionCode;
	}

	public static String getVersionName(Context context) {
		String name = info(context).versionName;
		return name == null ? "" : name;
	}
}
