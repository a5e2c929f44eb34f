/*
 * Test of following a doctor: follow on the doctor's home page, find him in My Doctors, unfollow
 * from there, and check the list on return. names() reads the adapter rather than the views, so
 * every doctor counts whether or not it is on screen, and items that are not Doctor are skipped.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;

import com.renroto.R;
import com.renroto.yonhu.bean.Doctor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J28 我的医生：在医生主页关注医生，在我的医生里找到并取消关注 */
@RunWith(RobolectricTestRunner.class)
public class MyDoctorsJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	@Before
	public void setUp() {
		reset();
		logIn();
	}

	/** 医生列表里所有医生的名字 */
	private static String names(Activity a) {
		ListView l = a.findViewById(R.id.select_doctor);
		StringBuilder sb = new StringBuilder();
		// Each name is followed by a space, so expected strings end with one.
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (l.getAdapter().getItem(i) instanceof Doctor) sb.append(((Doctor) l.getAdapter().getItem(i)).getName()).append(' ');
		return sb.toString();
	}

	@Test
	public void followsADoctorAndFindsHimInMyDoctors() {
		Activity home = doctorHome(1);
		assertTrue(texts(home).contains("+ 关注"));
		click(home, R.id.btn_attention);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// Following switches the button to 已关注 and the follower count to 1.
		assertTrue(texts(home).contains("已关注") && texts(home).contains("关注 1"));

		Activity mine = open(MineActivity.class, null);
		click(mine, R.id.my_doctor);
		Activity my = next(mine);
		// The newly followed doctor comes first, ahead of 张慧敏 and 赵志强.
		assertEquals("王建国 张慧敏 赵志强 ", names(my));
		home = openRow(my, R.id.select_doctor, 1);
		assertTrue(texts(home).contains("王建国"));
		click(home, R.id.btn_attention);
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		// The doctor page is finished before back() so control returns to My Doctors, which must
		// then leave out 王建国.
		home.finish(); // 关闭医生主页
		back(home, my);
		assertEquals("张慧敏 赵志强 ", names(my));
	}
}
