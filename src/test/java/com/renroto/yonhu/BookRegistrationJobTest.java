package com.renroto.yonhu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renroto.R;
import com.renroto.stub.server.BackendStub;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.bean.OrderBean;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.DataTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J6 预约挂号：按热门科室（地图选医院）或按医生，选号源、就诊人，提交后到待支付的订单详情 */
@RunWith(RobolectricTestRunner.class)
public class BookRegistrationJobTest {
	@Before
	public void setUp() {
		BackendStub.start();
		Store.load();
	}

	@Test
	public void bookByHotDepartment() {
		Activity home = Jobs.open(JKSCShouYeActivity.class, null);
		row(home, R.id.select_room, 0); // 心血管内科
		Activity dep = Jobs.next(home);
		row(dep, R.id.next_listview, 0);
		Activity map = Jobs.next(dep);
		Jobs.click(map, R.id.submit); // 定位后自动选中最近的医院
		Activity info = Jobs.next(map);
		logIn(info); // 未登录时预约页先打开登录
		Jobs.click(info, R.id.time);
		Activity sources = Jobs.next(info);
		row(sources, R.id.listv, 0);
		back(sources, info);
		Jobs.click(info, R.id.submit);
		assertBooked(Jobs.next(info), "王建国");
	}

	@Test
	public void bookByDoctor() {
		Activity info = orderInfo();
		Jobs.click(info, R.id.submit);
		assertBooked(Jobs.next(info), "王建国");
	}

	@Test
	public void numberTakenMeanwhileIsRefused() {
		Activity info = orderInfo();
		for (JsonObject s : Store.rows("sources")) s.addProperty("leavenum", 0); // 别人抢先约满
		Jobs.click(info, R.id.submit);
		assertNull(shadowOf(info).getNextStartedActivity());
		assertEquals("该号源已被预约，请重新选择", dialogText());
		assertFalse(info.findViewById(R.id.submit).isEnabled());
	}

	@Test
	public void noHospitalNearbyStopsSubmit() {
		System.setProperty("yonhu.city", "自贡市");
		try {
			Activity home = Jobs.open(JKSCShouYeActivity.class, null);
			row(home, R.id.select_room, 0);
			Activity dep = Jobs.next(home);
			row(dep, R.id.next_listview, 0);
			Activity map = Jobs.next(dep);
			Jobs.click(map, R.id.submit);
			assertNull(shadowOf(map).getNextStartedActivity());
			assertEquals("暂无开设该科室的医院", ShadowToast.getTextOfLatestToast());
		} finally {
			System.clearProperty("yonhu.city");
		}
	}

	/** 就医 → 找医生 → 第一位医生主页 → 预约挂号 → 第一个号源 → 预约信息（已登录，默认就诊人） */
	private static Activity orderInfo() {
		Activity jy = Jobs.open(JKSCJiuYiActvity.class, null);
		Jobs.click(jy, R.id.zxfw_l);
		Activity list = Jobs.next(jy);
		row(list, R.id.select_doctor, 1); // 第 0 行是下拉刷新头
		Activity doctor = Jobs.next(list);
		Jobs.click(doctor, R.id.btn_gh);
		Activity sources = Jobs.next(doctor);
		row(sources, R.id.listv, 0);
		back(sources, doctor);
		Activity info = Jobs.next(doctor);
		logIn(info);
		return info;
	}

	private static void assertBooked(Activity pay, String doctor) {
		String t = Jobs.texts(pay.getWindow().getDecorView());
		assertTrue(t, t.contains(doctor) && t.contains("未支付") && t.contains("张三"));
		JsonObject o = Store.find("orders", "pono", ((TextView) pay.findViewById(R.id.poNo)).getText().toString());
		assertEquals("0", Store.str(o, "postate"));
		assertEquals(doctor, Store.str(Store.find("records", "poid", Store.str(o, "poid")), "doctorname"));
	}

	/** 已登录的种子用户在服务器上约好的号（王建国最近的号源），即 OrderInfoKs 提交所得的订单 */
	static ProductOrder booked() {
		Context c = RuntimeEnvironment.getApplication();
		BackendStub.logIn(c, Jobs.PHONE, Jobs.PASSWORD);
		ServiceApi sa = new ServiceApi(c);
		OrderBean ob = new OrderBean();
		ob.setObjectId(sa.apiNumeSearch("1001", DataTime.getYYMMDD(1), DataTime.getYYMMDD(7)).get(0).getSourceid());
		ob.setUpid("1");
		return sa.apiSaveProductOrder2(ob).getProductOrders().get(0);
	}

	static void row(Activity a, int list, int position) {
		((AdapterView<?>) a.findViewById(list)).performItemClick(null, position, position);
		Jobs.settle();
	}

	/** 列表所有行（含未显示的）的文字 */
	static String rows(Activity a, int list) {
		AdapterView<?> v = a.findViewById(list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < v.getAdapter().getCount(); i++) sb.append(Jobs.texts(v.getAdapter().getView(i, null, v)));
		return sb.toString();
	}

	/** 在 asker 打开的登录页上用种子用户登录，结果交回 asker */
	static void logIn(Activity asker) {
		Activity login = Jobs.next(asker);
		((EditText) login.findViewById(R.id.userName)).setText(Jobs.PHONE);
		((EditText) login.findViewById(R.id.paw)).setText(Jobs.PASSWORD);
		Jobs.click(login, R.id.btn_login);
		back(login, asker);
	}

	/** 把 from 的结果交回以 startActivityForResult 启动它的 to */
	static void back(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		Jobs.settle();
	}

	/** 最近一个对话框（ToastView 等）的文字 */
	static String dialogText() {
		return Jobs.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).trim();
	}
}
