/*
 * Opens WaitiingActivity with the hospital extras built by waiting() and checks what it shows in
 * four states: real-name user with queue records, real-name user without any, logged in without an
 * id card, and logged out. loggedIn copies the logged-in user's patientName and age into the Dao
 * store named user, and it adds cardId only for the real-name case. setUp resets the Store, so
 * clearing the waits rows in one test does not affect another.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.bean.User;
import com.renroto.yonhu.util.Dao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J17 排队候诊: as the hospital home (ShouYe #pd_l) starts it. */
@RunWith(RobolectricTestRunner.class)
public class QueueStatusJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	/**
	 * Application context used for the intents and for Dao saves.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		reset();
	}

	@Test
	public void pickACardAndSeeTheQueue() throws Exception {
		loggedIn(true);
		Activity queue = open(WaitiingActivity.class, waiting());
		pickCard(queue);
		assertEquals("JC0001", text(queue, R.id.option_jz));
		assertEquals("张三", text(queue, R.id.userName));
		assertEquals("候诊1：等候3人\n", texts(queue.findViewById(R.id.waitNumsSpinner)));
		assertEquals(View.VISIBLE, queue.findViewById(R.id.more).getVisibility()); // 两条候诊记录
		// A real sleep lets the 3-second refresh notice run out, and settle follows before the
		// queue count and time are read.
		Thread.sleep(3100); // 刷新提示停留 3 秒
		settle();
		assertEquals("3人", text(queue, R.id.waiting_num));
		assertEquals("15", text(queue, R.id.time));
	}

	@Test
	public void noQueueForTheCardSendsTheUserToBook() {
		// With the waits rows emptied, the picked card has no queue.
		Store.rows("waits").clear();
		loggedIn(true);
		Activity queue = open(WaitiingActivity.class, waiting());
		pickCard(queue);
		assertEquals(View.GONE, queue.findViewById(R.id.content).getVisibility());
		assertEquals("暂未查到您的候诊信息，快去挂号吧！", ((TextView) queue.findViewById(R.id.empty)).getHint().toString());
		assertTrue(queue.findViewById(R.id.guahao_button).isShown()); // 去挂号
		click(queue, R.id.guahao_button);
		started(queue, SelectHospitalActivity.class);
	}

	@Test
	public void withoutRealNameTheQueueStaysHidden() {
		loggedIn(false);
		Activity queue = open(WaitiingActivity.class, waiting());
		assertEquals(View.VISIBLE, queue.findViewById(R.id.empty_ll).getVisibility());
		assertEquals("为防止您的隐私泄露，请先进行准实名认证!", ((TextView) queue.findViewById(R.id.empty)).getHint().toString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void loggedOutItAsksToLogInAndLeavesIfNot() {
		Activity queue = open(WaitiingActivity.class, waiting());
		// Answers the LoginTwoActivity request with RESULT_CANCELED; the queue screen must then
		// finish.
		shadowOf(queue).receiveResult(started(queue, LoginTwoActivity.class), Activity.RESULT_CANCELED, null);
		assertTrue(queue.isFinishing());
	}

	private Intent waiting() {
		// hospitalId is put as an int extra and hospitalName as a string.
		return new Intent(app, WaitiingActivity.class).putExtra("hospitalId", 1).putExtra("hospitalName", "成都市锦城医院");
	}

	/** The seeded user with the keys the login screen also saves; its id card (real name) only when asked. */
	private void loggedIn(boolean realName) {
		// logIn returns the seeded User, whose fields are copied into the Dao store under the keys
		// the login screen also saves.
		User u = logIn();
		Dao user = Dao.getInstance("user");
		user.save(app, "patientName", u.getPatientname());
		user.save(app, "age", u.getAge());
		if (realName) user.save(app, "cardId", u.getCardid());
	}
}
