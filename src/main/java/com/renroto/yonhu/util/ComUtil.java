/*
 * Groups small helpers used across screens: status bar color, network check, MD5, timestamp names,
 * date trimming, sex labels and sizing banner containers by screen width. The static hospital
 * field holds one Hospital for the whole process, shared by every caller.
 */
package com.renroto.yonhu.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cqjoin.jqapi.comm.Md5Encrypt;
import com.renroto.yonhu.bean.Hospital;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ComUtil {
	/** 当前医院，交给路线页面 */
	public static Hospital hospital;

	/** 状态栏颜色与标题栏一致 */
	public static void setBar(Activity activity) {
		// setStatusBarColor exists only from API 21, so older devices keep their default bar.
		if (Build.VERSION.SDK_INT >= 21) {
			activity.getWindow().setStatusBarColor(0xff4ebde6);
		}
	}

	/** 有网络时才按返回条数判断已到末页 */
	public static boolean getMsg(Context context) {
		return NetUtils.hasNetwork(context);
	}

	/** 32 位小写 MD5 */
	public static String getMD5Str(String str) {
		return Md5Encrypt.md5(str);
	}

	/** 时间戳文件名 */
	public static String getTimeName() {
		// Fourteen digits of local time, so two calls within the same second return the same name.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** 就诊日期只显示 yyyy-MM-dd */
	public static String rtime(String sourcedate) {
		return sourcedate == null ? "" : DataTime.getYYMMDD(sourcedate);
	}

	/** "0" 女，"1" 男 */
	public static String getSex(String sex) {
		// Any other value, null included, gives an empty string.
		return "0".equals(sex) ? "女" : "1".equals(sex) ? "男" : "";
	}

	/** 广告栏高度按屏宽的比例，返回高度 */
	private static int size(Context context, ViewGroup layout, int num, int den) {
		// Integer math truncates: a 1080 px wide screen with 2/5 gives 432.
		int h = AndroidUtil.widthPixels(context) * num / den;
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		// Without layout params nothing is resized, but the height is still returned.
		if (lp != null) {
			lp.height = h;
			layout.setLayoutParams(lp);
		}
		return h;
	}

	public static void setSH(Context context, ViewPager pager, LinearLayout layout) {
		size(context, layout, 2, 5);
	}

	public static void setSHR(Context context, ViewPager pager, RelativeLayout layout) {
		size(context, layout, 2, 5);
	}

	public static void setSHR3(Context context, ViewPager pager, RelativeLayout layout) {
		size(context, layout, 1, 3);
	}

	public static void setSHR4(Context context, ViewPager pager, RelativeLayout layout) {
		size(context, layout, 1, 2);
	}

	public static int setInformationZH(Context context, ViewPager pager, RelativeLayout layout) {
		return size(context, layout, 2, 5);
	}
}
