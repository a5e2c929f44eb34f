package com.renroto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.renroto.stub.server.BackendStub;
import com.renroto.yonhu.Jobs;
import com.renroto.yonhu.config.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Start command (`mvn -q test -Dtest=StartApp`): starts the backend stand-in, launches the manifest's
 * launcher activity, follows it to the home screen (skipping the first-run guide) and prints the texts
 * the screen shows. Another server: -Dyonhu.server=http://host:port/ (default http://127.0.0.1:18080/, where the
 * stand-in listens unless something else already serves that port).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		try {
			BackendStub.start();
		} catch (IllegalStateException e) { // 端口上已有别的服务器：就用它
		}
		System.out.println("server " + Constants.SERVER_URL);
		host();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = launch(intent);
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next == null) { // 首次启动：引导页
			print(screen);
			screen.findViewById(R.id.jump).performClick();
			next = shadowOf(screen).getNextStartedActivity();
		}
		print(launch(next));
	}

	/**
	 * HomeActivity 的标签经 LocalActivityManager 启动，sdk 35 的 ActivityThread 在那里查 SDK 沙箱，Robolectric
	 * 答不了，所以关掉这个检查的开关。启动 HomeActivity 之前调用。
	 */
	public static void host() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	private static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(c, intent).setup().get();
		Jobs.settle();
		return a;
	}

	private static void print(Activity a) {
		StringBuilder sb = new StringBuilder("== " + a.getClass().getSimpleName() + "\n");
		texts(a.getWindow().getDecorView(), sb);
		System.out.println(sb);
	}

	private static void texts(View v, StringBuilder sb) {
		if (!v.isShown() || v.getHeight() == 0) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
	}
}
