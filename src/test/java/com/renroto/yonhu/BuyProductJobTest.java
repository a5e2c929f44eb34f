/*
 * Buys a product of hospital "1" from its product list: it sets a count and payment method, then
 * checks the computed total, the detour through login and the order the backend stub stores.
 * buyScreen opens product list row 1 with the hospitalId extra and returns the buy screen that
 * btn_yes starts. setUp logs nobody in, so the first submit in buyTwoCheckups opens the login
 * screen.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.renroto.R;
import com.renroto.stub.server.Store;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J29 购买医院产品：产品列表 → 产品 → 购买信息（数量、支付方式）→ 待支付的产品订单 */
@RunWith(RobolectricTestRunner.class)
public class BuyProductJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	@Before
	public void setUp() {
		reset();
	}

	@Test
	public void buyTwoCheckups() {
		Activity buy = buyScreen();
		type(buy, R.id.num, "2");
		// 2 × 179.1 = 358.2, computed as soon as the count is typed.
		assertEquals("358.2", text(buy, R.id.money));
		click(buy, R.id.goz); // 支付宝
		click(buy, R.id.submit);
		// Opens the login screen that buy started, logs in there, and hands the result back to
		// buy.
		logIn(buy); // 未登录先登录，再提交一次
		click(buy, R.id.submit);
		Activity order = next(buy);
		String t = texts(order);
		assertTrue(t, t.contains("入职体检套餐") && t.contains("358.20元") && t.contains("未支付"));
		// The stored order is found through the order number that the order screen shows.
		JsonObject o = Store.find("orders", "pono", text(order, R.id.poNo));
		assertEquals("1", Store.str(o, "potype"));
		assertEquals("2", Store.str(o, "hpcount"));
		assertEquals("0", Store.str(o, "postate"));
	}

	@Test
	public void nineCheckupsShowTheExactTotal() {
		Activity buy = buyScreen();
		type(buy, R.id.num, "9");
		assertEquals("1611.9", text(buy, R.id.money)); // 9 × 179.1，不是 1611.8999999999999
	}

	@Test
	public void wrongCountIsRefused() {
		Activity buy = buyScreen();
		// An empty count must be refused at submit, before any order screen starts.
		type(buy, R.id.num, "");
		click(buy, R.id.goz);
		click(buy, R.id.submit);
		assertEquals("请输入正确数字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(buy).getNextStartedActivity());
	}

	/** 医疗产品（成都市锦城医院）→ 第一件产品 → 购买 */
	private static Activity buyScreen() {
		Activity product = openRow(open(HpProductActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HpProductActivity.class).putExtra("hospitalId", "1")), R.id.select_product, 1);
		click(product, R.id.btn_yes);
		return next(product);
	}
}
