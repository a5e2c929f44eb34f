package com.renroto.yonhu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioGroup;

import com.renroto.R;
import com.renroto.stub.server.BackendStub;
import com.renroto.yonhu.bean.Newsdetail;
import com.renroto.yonhu.net.ServiceApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J32: 「我的」分享给好友、分享资讯；首页拨打客服热线；急救 120 */
@RunWith(RobolectricTestRunner.class)
public class ShareAppJobTest {
	@Before
	public void setUp() {
		BackendStub.start();
		BackendStub.logIn(RuntimeEnvironment.getApplication(), Jobs.PHONE, Jobs.PASSWORD);
	}

	private static void assertDials(Activity a, String number) {
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
	}

	@Test
	public void homePhoneButtonDialsTheHotline() {
		HomeActivity home = Jobs.open(HomeActivity.class, null);
		Activity shouYe = home.getLocalActivityManager().getCurrentActivity();
		Jobs.click(shouYe, R.id.top_phone);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(Jobs.texts(d.findViewById(R.id.b_phone)).contains("4000000000"));
		d.findViewById(R.id.b_phone).performClick();
		assertDials(shouYe, "4000000000");
	}

	@Test
	public void emergencyCallAsksBeforeDialling120() {
		Activity bs = Jobs.open(HomeBsActivity.class, null);
		Jobs.click(bs, R.id.jj120);
		Dialog d = ShadowDialog.getLatestDialog();
		assertNull(shadowOf(bs).getNextStartedActivity());
		d.findViewById(R.id.del_yes).performClick();
		assertDials(bs, "120");
		assertFalse(d.isShowing());
	}

	@Test
	public void articleShareButtonOpensSharePanel() {
		Application app = RuntimeEnvironment.getApplication();
		Newsdetail n = new ServiceApi(app).apiNewsDetailSearch("1", "10", "1", "0").getLn().get(0); // 如 HomeFxActivity 所传
		Activity d = Jobs.open(NewsDetailsActivity.class, new Intent(app, NewsDetailsActivity.class).putExtra("Newsdetail", n));
		assertFalse(d.findViewById(R.id.no_griview).isShown());
		Jobs.click(d, R.id.sc_f);
		assertTrue(d.findViewById(R.id.no_griview).isShown());
	}

	@Test
	public void shareFromMineLeavesMineOpen() {
		HomeActivity home = Jobs.open(HomeActivity.class, null);
		((RadioGroup) home.findViewById(R.id.radioGroup)).getChildAt(4).performClick();
		Jobs.settle();
		Activity mine = home.getLocalActivityManager().getCurrentActivity();
		Jobs.click(mine, R.id.btn_me_jqm_leo); // 分享替身答「取消」
		assertNull(shadowOf(mine).getNextStartedActivity());
		assertFalse(mine.isFinishing());
	}
}
