/*
 * Checks the emergency 120 call and the article share button. setUp starts BackendStub and logs in
 * before each test. The first test requires a confirmation dialog before anything is dialled. The
 * second fetches a news item through ServiceApi and opens its detail screen with it as the
 * Newsdetail extra.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.renroto.R;
import com.renroto.stub.server.BackendStub;
import com.renroto.yonhu.bean.Newsdetail;
import com.renroto.yonhu.net.ServiceApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J32: 「我的」分享给好友、分享资讯；急救 120（首页拨打客服热线在 BrowseHomePageJobTest） */
@RunWith(RobolectricTestRunner.class)
public class ShareAppJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	@Before
	public void setUp() {
		BackendStub.start();
		logIn();
	}

	@Test
	public void emergencyCallAsksBeforeDialling120() {
		Activity bs = open(HomeBsActivity.class, null);
		click(bs, R.id.jj120);
		Dialog d = ShadowDialog.getLatestDialog();
		// Nothing may be started before confirmation. The dial is checked only after confirm(),
		// and by then the dialog must be closed.
		assertNull(shadowOf(bs).getNextStartedActivity());
		confirm();
		assertDials(bs, "120");
		assertFalse(d.isShowing());
	}

	@Test
	public void articleShareButtonOpensSharePanel() {
		Application app = RuntimeEnvironment.getApplication();
		// Takes item 0 of the returned list, so an empty result fails here rather than in the
		// share check.
		Newsdetail n = new ServiceApi(app).apiNewsDetailSearch("1", "10", "1", "0").getLn().get(0); // 如 HomeFxActivity 所传
		Activity d = open(NewsDetailsActivity.class, new Intent(app, NewsDetailsActivity.class).putExtra("Newsdetail", n));
		// no_griview must start hidden, and clicking sc_f must make it shown.
		assertFalse(d.findViewById(R.id.no_griview).isShown());
		click(d, R.id.sc_f);
		assertTrue(d.findViewById(R.id.no_griview).isShown());
	}

}
