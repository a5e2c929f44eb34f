package com.renroto.yonhu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.stub.server.BackendStub;
import com.renroto.stub.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J31: 意见反馈 → 反馈完成 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {
	private Activity form;

	@Before
	public void setUp() {
		Store.load();
		BackendStub.start();
		BackendStub.logIn(RuntimeEnvironment.getApplication(), Jobs.PHONE, Jobs.PASSWORD);
		form = Jobs.open(FeedbackActivity.class, null);
	}

	@Test
	public void sentFeedbackReachesServerAndIsThanked() {
		((EditText) form.findViewById(R.id.edittext)).setText("  挂号页面希望能按距离排序  ");
		Jobs.click(form, R.id.commit);
		assertEquals("挂号页面希望能按距离排序", Store.str(Store.where("feedbacks", "userId", "1").get(0), "content"));
		assertTrue(form.isFinishing());
		Activity done = Jobs.next(form);
		assertEquals("感谢您的反馈，我们会尽快处理！", ((TextView) done.findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void blankFeedbackIsRefusedWithoutSending() {
		((EditText) form.findViewById(R.id.edittext)).setText("   ");
		Jobs.click(form, R.id.commit);
		assertEquals("内容不能为空哦!", ShadowToast.getTextOfLatestToast());
		assertTrue(Store.rows("feedbacks").isEmpty());
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}
