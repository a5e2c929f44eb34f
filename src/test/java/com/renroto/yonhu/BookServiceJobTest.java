/*
 * Walks the 便民服务 flow against the backend stub. Each test starts at the 就医导航 screen
 * (SelectYwActivity) and clicks rows and buttons through the Jobs helpers, which wait after every
 * click for background requests and main-thread messages to finish. It then checks both the texts
 * on screen and the rows the stub's Store recorded. setUp reseeds the Store and logs in the seeded
 * user, so a record found by userId "1" comes from the running test. services, products and
 * booking build on one another, and each adds one navigation step.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renroto.R;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.yonhu.MyServiceListviewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

/** J13 便民服务：选服务类型和产品，填预约信息下单，到支付页 */
@RunWith(RobolectricTestRunner.class)
public class BookServiceJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	@Before
	public void setUp() {
		// The backend must be started and seeded before logIn, which logs in at that backend and
		// saves the Dao "user" keys.
		reset();
		logIn();
	}

	/** 就医导航的便民服务 */
	private static Activity services() {
		// openRow clicks list position 5, settles, and opens whatever screen that click started.
		return openRow(open(SelectYwActivity.class, null), R.id.listv, 5);
	}

	/** 便民服务 → 上门服务页 → 服务类型表 grid 的第一种 */
	private static Activity products(int grid) {
		Activity home = services();
		click(home, R.id.channel2);
		// grid names the GridView of service types on the 上门服务 page reached through channel2;
		// position 0 is its first type.
		return openRow(home, grid, 0);
	}

	/** 上门护理（只一个产品：上门换药）→ 预约信息 */
	private static Activity booking() {
		Activity product = products(R.id.bigtype0);
		String shown = texts(product);
		// The whole screen text is the failure message, so a failed check shows what was actually
		// displayed.
		assertTrue(shown, shown.contains("上门换药") && shown.contains("￥80"));
		click(product, R.id.btn_yz);
		return next(product);
	}

	@Test
	public void booksAHomeNursingVisit() {
		Activity booking = booking();
		// Nothing is typed on the booking screen, so the seeded defaults, including an address,
		// must be enough to place the order.
		click(booking, R.id.btn_yz);
		Activity pay = next(booking);
		String bill = texts(pay);
		assertTrue(bill, bill.contains("服务订单详情") && bill.contains("80.00元") && bill.contains("未支付"));
		// The date and time slot is compared between the two screens rather than computed, so the
		// test does not depend on the current day.
		assertEquals(text(booking, R.id.switch_time), text(pay, R.id.type)); // 预约的日期与时段，如预约页所示
		JsonObject b = Store.find("bskyRecords", "userId", "1");
		assertEquals("3", Store.str(b, "productId"));
		assertEquals("四川省,成都市,青羊区,锦城大道,1号", Store.str(b, "peopleaddress")); // 整个地址，如预约页所示
		// Only non-empty is required, since the stored date depends on the day the test runs.
		assertFalse(Store.str(b, "sourcedate").isEmpty());
	}

	@Test
	public void aFreeFamilyDoctorPackageNeedsNoPayment() {
		Activity products = products(R.id.bigtype1);
		ListView l = products.findViewById(R.id.select_product);
		// The product is chosen by a click inside the row's own view rather than by an item click
		// on the list, so the row is built through getView and its ll2 is clicked.
		l.getAdapter().getView(1, null, l).findViewById(R.id.ll2).performClick(); // 第一行右半格
		Activity product = next(products);
		assertTrue(texts(product).contains("老年人健康管理包"));
		click(product, R.id.btn_yz);
		Activity booking = next(product);
		String shown = texts(booking); // 默认的医院、医生与时间
		assertTrue(shown, shown.contains("成都市锦城医院") && shown.contains("陈文静") && shown.contains("09:00-10:00"));
		click(booking, R.id.btn_yz);
		// The first submit has no contact yet and must be refused with a toast; name and phone are
		// then filled in, and the second submit goes through.
		assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
		type(booking, R.id.addname, "张三");
		type(booking, R.id.mobileNo, PHONE);
		click(booking, R.id.btn_yz);
		// started asserts that the booking screen's last started screen is the service list, and
		// open starts it with that same intent.
		Activity list = open(MyServiceListviewActivity.class, started(booking, MyServiceListviewActivity.class));
		assertEquals("1", Store.str(Store.find("bskyRecords", "productId", "2"), "state"));
		assertTrue(texts(openRow(list, R.id.my_service_listview, 1)).contains("支付成功")); // 0 元：无须支付
	}

	@Test
	public void leavingBeforeTheProductsArriveOpensNothing() {
		Activity services = open(SelectYwActivity.class, null);
		clickRow(services, R.id.listv, 5);
		// The screen is started through a controller so that the test can destroy it itself.
		ActivityController<HomeBsActivity> c = start(HomeBsActivity.class, started(services, HomeBsActivity.class));
		settle();
		click(c.get(), R.id.channel2);
		GridView types = c.get().findViewById(R.id.bigtype0);
		// A direct item click with no settle, so the product request is still running afterwards.
		types.performItemClick(types.getChildAt(0), 0, 0);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		while (pool.getCompletedTaskCount() < pool.getTaskCount()) Thread.yield(); // 产品表已答来，还没交给页面
		c.pause().stop().destroy();
		// This delivers the posted answer to the already destroyed screen, which must then start
		// nothing.
		settle();
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void refusesABookingWithoutAddress() {
		// With no address rows, the booking screen still opens but has no address to submit.
		Store.rows("addresses").clear();
		Activity booking = booking();
		click(booking, R.id.btn_yz);
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
		assertTrue(Store.where("bskyRecords", "userId", "1").isEmpty());
	}

	@Test
	public void sendsALoggedOutUserToLogIn() {
		// This deletes the login that setUp saved, so services() reaches a screen that must ask
		// for a login first.
		Dao.getInstance("user").delAll(RuntimeEnvironment.getApplication());
		Activity home = services();
		ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LoginTwoActivity.class.getName(), login.intent.getComponent().getClassName());
		// The login screen is started for a result, with request code 201.
		assertEquals(201, login.requestCode);
	}
}
