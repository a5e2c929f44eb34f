// Stand-in for the maker's UnionPay wrapper: no plugin here; the activity gets onActivityResult with pay_result "cancel", or "success" if a test set paid.
package com.zy.yl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class ComUtilYl {
	public static boolean paid;

	public void doStartUnionPayPlugin(final Activity activity, String orderNo, String amount) {
		final Intent data = new Intent().putExtra("pay_result", paid ? "success" : "cancel");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, 10, Activity.RESULT_OK, data);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
