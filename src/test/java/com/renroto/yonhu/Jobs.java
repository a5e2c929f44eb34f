package com.renroto.yonhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renroto.R;
import com.renroto.StartApp;
import com.renroto.stub.server.BackendStub;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.bean.OrderBean;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.bean.User;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.DataTime;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

/** What the job tests share: the backend, opening a screen as the app opens it, waiting for its requests, working its views. */
public class Jobs {
	public static final String PHONE = "13800000000", PASSWORD = "123456"; // the seeded user

	/** 等后台请求（AsyncTask，含排队的）答完、主线程处理完它们的结果（连续两次查看都已无事） */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int quiet = 0; quiet < 2; quiet = pool.getTaskCount() > pool.getCompletedTaskCount() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

	/**
	 * Every job test class holds this as a @Rule, so that nothing of a test reaches the main thread or a window of a
	 * later one. After the test it waits for the requests under way; ends each screen the test started (pause, stop,
	 * destroy, the last started first), so that the screens' own onDestroy clears their flags; closes the windows that
	 * are left (their dialogs), as the system does for a destroyed screen; and interrupts the threads that the app
	 * started in the test. A countdown or carousel asleep in such a thread then ends at once, or at its flag; one that
	 * ignores the interrupt (an image fetch) is waited for. The soft-keyboard Timers left only set the keyboard flag.
	 */
	public static class Ended extends ExternalResource {
		private Set<Thread> running;

		@Override
		protected void before() {
			running = Thread.getAllStackTraces().keySet();
		}

		@Override
		protected void after() {
			settle();
			for (int i = SCREENS.size() - 1; i >= 0; i--) {
				ActivityController<?> c = SCREENS.remove(i);
				if (c.get().isResumed()) c.pause();
				c.stop(); // 已停的不再停
				if (!c.get().isDestroyed()) c.destroy();
			}
			WindowManagerGlobal.getInstance().closeAll(null, null, null);
			List<Thread> app = new ArrayList<>();
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
				if (!running.contains(t.getKey()) && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("com.renroto.yonhu."))) app.add(t.getKey());
			for (Thread t : app) t.interrupt();
			for (Thread t : app) while (t.isAlive() && t.isInterrupted()) Thread.yield(); // 还没理会中断的
			settle(); // 它们最后发出的消息
		}
	}

	/** Starts the backend and puts its data back to the seed. */
	public static void reset() {
		BackendStub.start();
		Store.load();
	}

	/** Does r with the backend down (calls meet a network failure), then starts it again. */
	public static void offline(Runnable r) {
		BackendStub.stop();
		try {
			r.run();
		} finally {
			BackendStub.start();
		}
	}

	/** Starts a screen as the app starts it (intent null: the screen's own); {@link Ended} ends it after the test. */
	public static <T extends Activity> ActivityController<T> start(Class<T> c, Intent intent) {
		BackendStub.start();
		StartApp.host();
		ActivityController<T> a = Robolectric.buildActivity(c, intent == null ? new Intent(RuntimeEnvironment.getApplication(), c) : intent).setup();
		SCREENS.add(a);
		return a;
	}

	public static <T extends Activity> T open(Class<T> c, Intent intent) {
		T a = start(c, intent).get();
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

	/** 把 from 的结果交回以 startActivityForResult 启动它的 to */
	public static void back(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		settle();
	}

	/** The seeded user logged in straight at the backend, with the Dao "user" keys the requests need. */
	public static User logIn() {
		return BackendStub.logIn(RuntimeEnvironment.getApplication(), PHONE, PASSWORD);
	}

	/** Logs in through the login screen; returns that screen. */
	public static Activity logIn(String phone, String password) {
		return logIn(open(LoginTwoActivity.class, null), phone, password);
	}

	/** 在 asker 打开的登录页上用种子用户登录，结果交回 asker */
	public static void logIn(Activity asker) {
		back(logIn(next(asker), PHONE, PASSWORD), asker);
	}

	private static Activity logIn(Activity login, String phone, String password) {
		type(login, R.id.userName, phone);
		type(login, R.id.paw, password);
		click(login, R.id.btn_login);
		return login;
	}

	/** 「我的」 after logging in through the login screen (every seeded user's password is PASSWORD). */
	public static MineActivity mine(String phone) {
		logIn(phone, PASSWORD);
		return open(MineActivity.class, null);
	}

	/** 「我的」（已登录）里 row 那一行打开的页面 */
	public static Activity mineRow(int row) {
		Activity mine = open(MineActivity.class, null);
		click(mine, row);
		return next(mine);
	}

	/** The screen shown by the HomeActivity tab i after clicking it. */
	public static Activity tab(HomeActivity home, int i) {
		((RadioGroup) home.findViewById(R.id.radioGroup)).getChildAt(i).performClick();
		settle();
		return home.getLocalActivityManager().getCurrentActivity();
	}

	/** The next screen from started, asserted to be screen. */
	public static Intent started(Activity from, Class<?> screen) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	public static void assertDials(Activity from, String number) {
		Intent call = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks a row as a tap does (the row's view and the adapter's id). */
	public static void clickRow(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		settle();
	}

	public static void clickRow(Activity a, int list, int position) {
		clickRow((AdapterView<?>) a.findViewById(list), position);
	}

	/** Clicks a row and opens the screen it started. */
	/** 点列表底部的「查看更多」，等下一页回来 */
	public static void viewMore(ListView list) {
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		settle();
	}

	public static Activity openRow(Activity a, int list, int position) {
		clickRow(a, list, position);
		return next(a);
	}

	/** 列表所有行（含未显示的）的文字 */
	public static String rows(Activity a, int list) {
		AdapterView<?> v = a.findViewById(list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < v.getAdapter().getCount(); i++) sb.append(texts(v.getAdapter().getView(i, null, v)));
		return sb.toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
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

	/** 最近一个对话框（ToastView 等）的文字 */
	public static String dialogText() {
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).trim();
	}

	/** Answers yes to the latest dialog (an AlertDialog, or the app's own with del_yes). */
	public static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		(d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE) : d.findViewById(R.id.del_yes)).performClick();
		settle();
	}

	/** Answers yes to the app's yes/no dialog after checking its question. */
	public static void confirm(String question) {
		assertEquals(question, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.del_tip)).getText().toString());
		confirm();
	}

	/** 医院 1 的医生列表（SelectDoctorZxActivity）第 position 行（0 是下拉刷新头）那位医生的主页 */
	public static Activity doctorHome(int position) {
		return openRow(open(SelectDoctorZxActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelectDoctorZxActivity.class)
				.putExtra("hospital_id", "1")), R.id.select_doctor, position);
	}

	/** 就诊卡管理（asker 的 option_jz，asker 的医院，没定医院时选第一家）：第一位就诊人，在选卡页选他的第一张卡，结果经就诊卡管理交回 asker */
	public static void pickCard(Activity asker) {
		pickCard(asker, 0);
	}

	/** 同上，选第 patient 位（从 0 起）就诊人的第一张卡 */
	public static void pickCard(Activity asker, int patient) {
		click(asker, R.id.option_jz);
		Activity cards = next(asker);
		if (cards.findViewById(R.id.hospitalName).isEnabled()) // 弹出的医院表：成都市锦城医院
			clickRow((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.select_hospital), 0);
		Activity one = openRow(cards, R.id.select_jz, 1 + patient);
		clickRow(one, R.id.select_jz, 0);
		click(one, R.id.ok_btn);
		back(one, cards);
		back(cards, asker);
	}

	/** 如购买页、医生咨询页那样在服务器上下一个订单：1 医院产品，4 问诊（王建国，图文） */
	public static ProductOrder ordered(String type, String objectId) {
		OrderBean ob = new OrderBean();
		ob.setPoType(type);
		ob.setObjectId(objectId);
		ob.setHpCount("1");
		ob.setDoctorId("1001");
		ob.setInterrogationType("1");
		return new ServiceApi(RuntimeEnvironment.getApplication()).apiSaveProductOrder(ob).get(0);
	}

	/** 在后台的表里加一行：复制 key 为 from 的那行，把 key 改成 to */
	public static void copyRow(String table, String key, String from, String to) {
		JsonObject row = Store.find(table, key, from).deepCopy();
		row.addProperty(key, to);
		Store.add(table, row);
	}

	/** 已登录的种子用户在服务器上约好的号（王建国最近的号源），即 OrderInfoKs 提交所得的订单 */
	public static ProductOrder booked() {
		logIn();
		ServiceApi sa = new ServiceApi(RuntimeEnvironment.getApplication());
		OrderBean ob = new OrderBean();
		ob.setObjectId(sa.apiNumeSearch("1001", DataTime.getYYMMDD(1), DataTime.getYYMMDD(7)).get(0).getSourceid());
		ob.setUpid("1");
		return sa.apiSaveProductOrder2(ob).getProductOrders().get(0);
	}
}
