/*
 * Drives the booking flows through the real activities, using the shared helpers to follow each
 * activity that is started. It checks both what the screens show and what the store recorded. Each
 * test starts from reset(). Bookings reach the order screen either from a department's hospital
 * map or from a doctor's page. Two tests cover refusals: a number sold out in the meantime and a
 * city with no matching hospital.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.renroto.R;
import com.renroto.stub.server.Store;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J6 预约挂号：按热门科室（地图选医院）或按医生，选号源、就诊人，提交后到待支付的订单详情 */
@RunWith(RobolectricTestRunner.class)
public class BookRegistrationJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	@Before
	public void setUp() {
		reset();
	}

	@Test
	public void bookByHotDepartment() {
		Activity map = map();
		click(map, R.id.submit); // 定位后自动选中最近的医院
		Activity info = next(map);
		logIn(info); // 未登录时预约页先打开登录
		click(info, R.id.time);
		Activity sources = next(info);
		clickRow(sources, R.id.listv, 0);
		back(sources, info);
		click(info, R.id.submit);
		assertBooked(next(info), "王建国");
	}

	/** 首页 → 热门科室 → 儿科：点第二家医院的标记，它的信息窗换上来，点信息窗到该院的医生 */
	@Test
	public void pickAnotherHospitalOnTheMap() {
		Activity shouYe = open(HomeActivity.class, null).getLocalActivityManager().getCurrentActivity();
		Activity map = openRow(shouYe, R.id.select_room_next, 2);
		ViewGroup mapView = map.findViewById(R.id.mMapView); // 我的位置、各医院、最上面是信息窗
		assertTrue(texts(mapView.getChildAt(mapView.getChildCount() - 1)).startsWith("成都市锦城医院\n"));
		// Child 2 is the second hospital marker, after the location marker at 0 and the first
		// hospital at 1.
		tap(mapView.getChildAt(2));
		// The info window is read again because tapping a marker puts a new one in the last child
		// slot.
		View info = mapView.getChildAt(mapView.getChildCount() - 1);
		assertTrue(texts(info), texts(info).startsWith("成都市青羊妇幼保健院\n"));
		tap(info);
		Activity doctors = next(map);
		assertTrue(doctors instanceof KsSelectDoctorActivity);
		String shown = rows(doctors, R.id.select_doctor);
		assertTrue(shown, shown.contains("刚刚\n高雪梅\n主治医师\n儿科\n成都市青羊妇幼保健院\n") && shown.endsWith("没有更多了\n"));
	}

	/** 手指在 v 露出部分的中央按下、抬起（落在那里最上面的视图上） */
	private static void tap(View v) {
		Rect r = new Rect();
		// Fails when v is fully hidden, since there would be no point to tap.
		assertTrue(v.getGlobalVisibleRect(r));
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, r.exactCenterX(), r.exactCenterY(), 0));
		settle();
	}

	@Test
	public void bookByDoctor() {
		Activity info = orderInfo();
		click(info, R.id.submit);
		assertBooked(next(info), "王建国");
	}

	@Test
	public void numberTakenMeanwhileIsRefused() {
		Activity info = orderInfo();
		// Zeroing every source's remaining count after the order screen is open makes the submit
		// that follows fail.
		for (JsonObject s : Store.rows("sources")) s.addProperty("leavenum", 0); // 别人抢先约满
		click(info, R.id.submit);
		assertNull(shadowOf(info).getNextStartedActivity());
		assertEquals("该号源已被预约，请重新选择", dialogText());
		assertFalse(info.findViewById(R.id.submit).isEnabled());
	}

	@Test
	public void noHospitalNearbyStopsSubmit() {
		// The city is chosen through a system property, which is cleared in finally so that later
		// tests see the default.
		System.setProperty("yonhu.city", "自贡市");
		try {
			Activity map = map();
			click(map, R.id.submit);
			assertNull(shadowOf(map).getNextStartedActivity());
			assertEquals("暂无开设该科室的医院", ShadowToast.getTextOfLatestToast());
		} finally {
			System.clearProperty("yonhu.city");
		}
	}

	/** 首页热门科室的心血管内科 → 第一个科室 → 地图 */
	private static Activity map() {
		return openRow(openRow(open(JKSCShouYeActivity.class, null), R.id.select_room, 0), R.id.next_listview, 0);
	}

	/** 就医 → 找医生 → 第一位医生主页 → 预约挂号 → 第一个号源 → 预约信息（已登录，默认就诊人） */
	private static Activity orderInfo() {
		Activity jy = open(JKSCJiuYiActvity.class, null);
		click(jy, R.id.zxfw_l);
		Activity doctor = openRow(next(jy), R.id.select_doctor, 1); // 第 0 行是下拉刷新头
		click(doctor, R.id.btn_gh);
		Activity sources = next(doctor);
		clickRow(sources, R.id.listv, 0);
		back(sources, doctor);
		Activity info = next(doctor);
		logIn(info);
		return info;
	}

	private static void assertBooked(Activity pay, String doctor) {
		String t = texts(pay);
		assertTrue(t, t.contains(doctor) && t.contains("未支付") && t.contains("张三"));
		// Finds the order by the number shown on screen, then checks that its state is "0" and
		// that its record names the same doctor.
		JsonObject o = Store.find("orders", "pono", text(pay, R.id.poNo));
		assertEquals("0", Store.str(o, "postate"));
		assertEquals(doctor, Store.str(Store.find("records", "poid", Store.str(o, "poid")), "doctorname"));
	}
}
