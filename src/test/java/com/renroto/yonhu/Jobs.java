package com.renroto.yonhu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renroto.StartApp;
import com.renroto.stub.server.BackendStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** What the job tests share: the backend, opening a screen as the app opens it, waiting for its requests. */
public class Jobs {
	public static final String PHONE = "13800000000", PASSWORD = "123456"; // the seeded user

	/** 等后台请求的回答 */
	public static void settle() {
		for (int i = 0; i < 40; i++) {
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	public static <T extends Activity> T open(Class<T> c, Intent intent) {
		BackendStub.start();
		StartApp.host();
		T a = Robolectric.buildActivity(c, intent == null ? new Intent(RuntimeEnvironment.getApplication(), c) : intent).setup().get();
		settle();
		return a;
	}

	/** Opens the screen that the given one started last. */
	public static Activity next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		try {
			return open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	/** Every text the screen shows, one a line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
			if (v instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}
}
