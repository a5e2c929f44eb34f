package com.renroto.yonhu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.renroto.R;
import com.renroto.stub.server.BackendStub;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.bean.Doctor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J28 我的医生：在医生主页关注医生，在我的医生里找到并取消关注 */
@RunWith(RobolectricTestRunner.class)
public class MyDoctorsJobTest {
	private final Context c = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		BackendStub.start();
		Store.load();
		BackendStub.logIn(c, Jobs.PHONE, Jobs.PASSWORD);
	}

	private static String texts(Activity a) {
		return Jobs.texts(a.getWindow().getDecorView());
	}

	/** 医生列表里所有医生的名字 */
	private static String names(Activity a) {
		ListView l = a.findViewById(R.id.select_doctor);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (l.getAdapter().getItem(i) instanceof Doctor) sb.append(((Doctor) l.getAdapter().getItem(i)).getName()).append(' ');
		return sb.toString();
	}

	/** 医生主页关闭后把结果交给打开它的页面 */
	private static void back(Activity from, Activity to) {
		from.finish();
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		Jobs.settle();
	}

	@Test
	public void followsADoctorAndFindsHimInMyDoctors() {
		Activity doctors = Jobs.open(SelectDoctorZxActivity.class,
				new Intent(c, SelectDoctorZxActivity.class).putExtra("hospital_id", "1"));
		((ListView) doctors.findViewById(R.id.select_doctor)).performItemClick(null, 1, 0);
		Activity home = Jobs.next(doctors);
		assertTrue(texts(home).contains("+ 关注"));
		Jobs.click(home, R.id.btn_attention);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(home).contains("已关注") && texts(home).contains("关注 1"));

		Activity mine = Jobs.open(MineActivity.class, null);
		Jobs.click(mine, R.id.my_doctor);
		Activity my = Jobs.next(mine);
		assertEquals("王建国 张慧敏 赵志强 ", names(my));
		((ListView) my.findViewById(R.id.select_doctor)).performItemClick(null, 1, 0);
		home = Jobs.next(my);
		assertTrue(texts(home).contains("王建国"));
		Jobs.click(home, R.id.btn_attention);
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		back(home, my);
		assertEquals("张慧敏 赵志强 ", names(my));
	}

	@Test
	public void tellsNoDoctorsFromANetworkFailure() {
		Store.rows("attentions").clear();
		String none = texts(Jobs.open(AttentionActivity.class, null));
		assertTrue(none, none.contains("您还没有关注医生"));
		BackendStub.stop();
		try {
			Activity off = Robolectric.setupActivity(AttentionActivity.class); // Jobs.open 会重启后台
			Jobs.settle();
			assertTrue(texts(off).contains("请检查网络!"));
		} finally {
			BackendStub.start();
		}
	}

	@Test
	public void familyDoctorsAreMyDoctors() {
		assertTrue(texts(Jobs.open(FamilyDoctorActivity.class, null)).contains("共2位医生"));
	}
}
