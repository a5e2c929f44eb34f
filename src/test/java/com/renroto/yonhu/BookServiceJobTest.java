package com.renroto.yonhu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renroto.R;
import com.renroto.stub.server.BackendStub;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.yonhu.MyServiceListviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J13 便民服务：选服务类型和产品，填预约信息下单，到支付页 */
@RunWith(RobolectricTestRunner.class)
public class BookServiceJobTest {
	private final Context c = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		BackendStub.start();
		Store.load();
		BackendStub.logIn(c, Jobs.PHONE, Jobs.PASSWORD);
	}

	/** 便民服务 → 上门服务页 → 上门护理（只一个产品：上门换药）→ 预约信息 */
	private Activity booking() {
		Activity home = Jobs.open(HomeBsActivity.class, null);
		Jobs.click(home, R.id.channel2);
		((GridView) home.findViewById(R.id.bigtype0)).performItemClick(null, 0, 0);
		Jobs.settle();
		Activity product = Jobs.next(home);
		String shown = Jobs.texts(product.getWindow().getDecorView());
		assertTrue(shown, shown.contains("上门换药") && shown.contains("￥80"));
		Jobs.click(product, R.id.btn_yz);
		return Jobs.next(product);
	}

	@Test
	public void booksAHomeNursingVisit() {
		Activity booking = booking();
		Jobs.click(booking, R.id.btn_yz);
		String bill = Jobs.texts(Jobs.next(booking).getWindow().getDecorView());
		assertTrue(bill, bill.contains("服务订单详情") && bill.contains("80.00元") && bill.contains("未支付"));
		JsonObject b = Store.find("bskyRecords", "productId", "3");
		assertEquals("1", Store.str(b, "userId"));
		assertEquals(Store.str(Store.find("addresses", "userId", "1"), "userLocation"), Store.str(b, "peopleaddress"));
		assertFalse(Store.str(b, "sourcedate").isEmpty());
	}

	@Test
	public void aFreeFamilyDoctorPackageNeedsNoPayment() {
		Activity home = Jobs.open(HomeBsActivity.class, null);
		Jobs.click(home, R.id.channel2);
		((GridView) home.findViewById(R.id.bigtype1)).performItemClick(null, 0, 0);
		Jobs.settle();
		Activity products = Jobs.next(home);
		ListView l = products.findViewById(R.id.select_product);
		l.getAdapter().getView(1, null, l).findViewById(R.id.ll2).performClick(); // 第一行右半格
		Activity product = Jobs.next(products);
		assertTrue(Jobs.texts(product.getWindow().getDecorView()).contains("老年人健康管理包"));
		Jobs.click(product, R.id.btn_yz);
		Activity booking = Jobs.next(product);
		String shown = Jobs.texts(booking.getWindow().getDecorView()); // 默认的医院、医生与时间
		assertTrue(shown, shown.contains("成都市锦城医院") && shown.contains("陈文静") && shown.contains("09:00-10:00"));
		Jobs.click(booking, R.id.btn_yz);
		assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
		((EditText) booking.findViewById(R.id.addname)).setText("张三");
		((EditText) booking.findViewById(R.id.mobileNo)).setText(Jobs.PHONE);
		Jobs.click(booking, R.id.btn_yz);
		assertEquals(MyServiceListviewActivity.class.getName(), shadowOf(booking).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", Store.str(Store.find("bskyRecords", "productId", "2"), "state"));
	}

	@Test
	public void refusesABookingWithoutAddress() {
		Store.rows("addresses").clear();
		Activity booking = booking();
		Jobs.click(booking, R.id.btn_yz);
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
		assertTrue(Store.rows("bskyRecords").isEmpty());
	}

	@Test
	public void sendsALoggedOutUserToLogIn() {
		Dao.getInstance("user").delAll(c);
		Activity home = Jobs.open(HomeBsActivity.class, null);
		ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LoginTwoActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(201, login.requestCode);
	}
}
