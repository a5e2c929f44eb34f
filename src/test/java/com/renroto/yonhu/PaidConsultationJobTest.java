/*
 * Tests of paid online consultation: picking a doctor, filing a picture-and-text request, the
 * unpaid bill, paying through OrderEndpoints and opening the chat room. They also cover the video
 * price, the input checks and a network failure. setUp logs in and saves patientName and age as
 * login would. consultPage() opens the first doctor's home and switches it to its consult part.
 * Submitted requests are looked up in the Store's interrogations table by doctorId 1001.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.bussinesscenter.AnyChatNewsActivity;
import com.google.gson.JsonObject;
import com.renroto.R;
import com.renroto.stub.server.OrderEndpoints;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.util.Dao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J11 网络问诊：选医生、图文咨询申请、下单支付，进入问诊聊天室 */
@RunWith(RobolectricTestRunner.class)
public class PaidConsultationJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	private final Context c = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		reset();
		logIn();
		Dao.getInstance("user").save(c, "patientName", "张三");
		Dao.getInstance("user").save(c, "age", "36");
	}

	/** 医院的网上问诊（HospitalZx #mypay）：医生列表中的第一位王建国，其咨询页 */
	private static Activity consultPage() {
		Activity home = doctorHome(1);
		// textView2 switches the doctor home to its consult part; the same Activity is returned.
		click(home, R.id.textView2);
		return home;
	}

	@Test
	public void asksADoctorPaysAndEntersTheChatRoom() {
		Activity home = consultPage();
		assertTrue(texts(home).contains("王建国"));
		click(home, R.id.chartArtConsult);
		Activity ask = next(home);
		type(ask, R.id.edittext, "胸闷气短一周");
		click(ask, R.id.submit);
		String bill = texts(next(ask));
		// The bill shows the doctor's picture-and-text price, 10.00元, still unpaid.
		assertTrue(bill, bill.contains("王建国") && bill.contains("10.00元") && bill.contains("未支付"));
		assertTrue(bill, bill.contains("图文咨询"));

		JsonObject talk = Store.find("interrogations", "doctorId", "1001");
		// The request's order is marked paid on the stub server before HomeZxActivity lists it.
		OrderEndpoints.markPaid(Store.str(talk, "poid"));
		Activity mine = open(HomeZxActivity.class, null); // 我的咨询
		assertTrue(texts(mine).contains("王建国"));
		Activity load = openRow(mine, R.id.select_fx, 1);
		// Opening the row starts the chat for a result with request code 202; the test then opens
		// AnyChatNewsActivity with that intent itself.
		ShadowActivity.IntentForResult chat = shadowOf(load).getNextStartedActivityForResult();
		assertEquals(202, chat.requestCode);
		String room = texts(open(AnyChatNewsActivity.class, chat.intent));
		assertTrue(room, room.contains("王建国") && room.contains("图文问诊"));
	}

	@Test
	public void videoConsultationAsksTheVideoPrice() {
		Activity home = doctorHome(2); // 李立新开通了视频咨询
		click(home, R.id.textView2);
		click(home, R.id.videoConsult);
		Activity ask = next(home);
		// The request screen shows the video price 30.0, which the bill formats as 30.00元.
		assertEquals("李立新  ￥30.0", text(ask, R.id.doctorName)); // 与咨询页、账单的视频价一致
		type(ask, R.id.edittext, "胸闷气短一周");
		click(ask, R.id.submit);
		assertTrue(texts(next(ask)).contains("30.00元"));
	}

	@Test
	public void refusesAnEmptyDescriptionAndAServiceTheDoctorLacks() {
		Activity home = consultPage();
		click(home, R.id.videoConsult);
		// Doctor 1 has no video service, so only a toast appears.
		assertEquals("未开通视频咨询", ShadowToast.getTextOfLatestToast());
		click(home, R.id.chartArtConsult);
		Activity ask = next(home);
		click(ask, R.id.submit);
		assertEquals("请描述您的病情", ShadowToast.getTextOfLatestToast());
		// An empty description stops submit before any next activity starts.
		assertNull(shadowOf(ask).getNextStartedActivity());
	}

	@Test
	public void showsANetworkFailureOnSubmit() {
		Activity home = consultPage();
		click(home, R.id.chartArtConsult);
		Activity ask = next(home);
		type(ask, R.id.edittext, "胸闷气短一周");
		// offline() runs the click with the server out of reach; the failure toast shows and no
		// interrogation row is stored.
		offline(() -> click(ask, R.id.submit));
		assertEquals("提交失败，请检查网络或先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(Store.where("interrogations", "doctorId", "1001").isEmpty());
	}
}
