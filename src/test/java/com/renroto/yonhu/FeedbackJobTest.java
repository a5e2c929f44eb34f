/*
 * Sends feedback from 我的 → 意见反馈 with the seeded user logged in; setUp opens the form through
 * mineRow before each test. Each test checks the stub's "feedbacks" table together with what the
 * form does next.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.renroto.R;
import com.renroto.stub.server.Store;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J31: 我的 → 意见反馈 → 反馈完成 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	private Activity form;

	@Before
	public void setUp() {
		reset();
		logIn();
		form = mineRow(R.id.option_msg);
	}

	@Test
	public void sentFeedbackReachesServerAndIsThanked() {
		// Surrounding spaces are typed on purpose; the stored content must be trimmed.
		type(form, R.id.edittext, "  挂号页面希望能按距离排序  ");
		click(form, R.id.commit);
		assertEquals("挂号页面希望能按距离排序", Store.str(Store.where("feedbacks", "userId", "1").get(0), "content"));
		// The form closes itself as it starts the thanks screen.
		assertTrue(form.isFinishing());
		assertEquals("感谢您的反馈，我们会尽快处理！", text(next(form), R.id.content));
	}

	@Test
	public void blankFeedbackIsRefusedWithoutSending() {
		// Only spaces count as blank, so nothing may be sent and no screen started.
		type(form, R.id.edittext, "   ");
		click(form, R.id.commit);
		assertEquals("内容不能为空哦!", ShadowToast.getTextOfLatestToast());
		assertTrue(Store.rows("feedbacks").isEmpty());
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}
