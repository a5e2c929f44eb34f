package com.renroto.yonhu;

import static com.renroto.yonhu.BookRegistrationJobTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renroto.R;
import com.renroto.stub.server.BackendStub;
import com.renroto.stub.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J29 购买医院产品：产品列表 → 产品 → 购买信息（数量、支付方式）→ 待支付的产品订单 */
@RunWith(RobolectricTestRunner.class)
public class BuyProductJobTest {
	@Before
	public void setUp() {
		BackendStub.start();
		Store.load();
	}

	@Test
	public void buyTwoCheckups() {
		Activity buy = buyScreen();
		((EditText) buy.findViewById(R.id.num)).setText("2");
		assertEquals("358.2", ((TextView) buy.findViewById(R.id.money)).getText().toString());
		Jobs.click(buy, R.id.goz); // 支付宝
		Jobs.click(buy, R.id.submit);
		logIn(buy); // 未登录先登录，再提交一次
		Jobs.click(buy, R.id.submit);
		Activity order = Jobs.next(buy);
		String t = Jobs.texts(order.getWindow().getDecorView());
		assertTrue(t, t.contains("入职体检套餐") && t.contains("358.20元") && t.contains("未支付"));
		JsonObject o = Store.find("orders", "pono", ((TextView) order.findViewById(R.id.poNo)).getText().toString());
		assertEquals("1", Store.str(o, "potype"));
		assertEquals("2", Store.str(o, "hpcount"));
		assertEquals("0", Store.str(o, "postate"));
	}

	@Test
	public void wrongCountIsRefused() {
		Activity buy = buyScreen();
		((EditText) buy.findViewById(R.id.num)).setText("");
		Jobs.click(buy, R.id.goz);
		Jobs.click(buy, R.id.submit);
		assertEquals("请输入正确数字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(buy).getNextStartedActivity());
	}

	/** 医疗产品（成都市锦城医院）→ 第一件产品 → 购买 */
	private static Activity buyScreen() {
		Activity list = Jobs.open(HpProductActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HpProductActivity.class).putExtra("hospitalId", "1"));
		row(list, R.id.select_product, 1);
		Activity product = Jobs.next(list);
		Jobs.click(product, R.id.btn_yes);
		return Jobs.next(product);
	}
}
