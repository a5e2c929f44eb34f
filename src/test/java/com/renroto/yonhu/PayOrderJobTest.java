/*
 * Pays a booked registration order from RrDetailsTwoActivity by Alipay, on site and by WeChat, and
 * pays a product order from OrderDetail by WeChat. setUp resets the Store, books an order and
 * opens its detail screen, so po and pay are fresh for each test. PayDaoClass.paid and
 * WXAPIFactory.paid are static flags; every test that sets one clears it in a finally block.
 * OrderEndpoints.markPaid marks the order paid in the Store before the tests expect the screen to
 * read 已支付.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jq.alipay.PayDaoClass;
import com.renroto.R;
import com.renroto.stub.server.OrderEndpoints;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.bean.ProductOrder;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J7 支付订单：挂号后的待支付详情，支付宝（替身答未付，测试设为已付）、现场支付、微信 */
@RunWith(RobolectricTestRunner.class)
public class PayOrderJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	/**
	 * The booked order and its open detail screen, rebuilt in setUp.
	 */
	private ProductOrder po;
	private Activity pay;

	@Before
	public void setUp() {
		reset();
		po = booked();
		pay = open(RrDetailsTwoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RrDetailsTwoActivity.class).putExtra("ProductOrder", po));
	}

	@Test
	public void payByAlipay() {
		click(pay, R.id.goz);
		click(pay, R.id.btn_pay);
		assertEquals("支付失败 用户取消支付", dialogText()); // 替身：用户在支付宝里取消
		assertEquals("未支付", text(pay, R.id.poState));
		// Before the second attempt, both the Alipay result flag and the order record are set to
		// paid.
		PayDaoClass.paid = true; // 这次在支付宝里付了，医院也收到了通知
		OrderEndpoints.markPaid(po.getPoid());
		try {
			click(pay, R.id.btn_pay);
		} finally {
			// Cleared even if the click throws, because the flag is static and would otherwise
			// carry into later tests.
			PayDaoClass.paid = false;
		}
		assertEquals("已支付", text(pay, R.id.poState));
		// A paid order hides the pay button.
		assertEquals(View.GONE, pay.findViewById(R.id.btn_pay).getVisibility());
		confirm(); // 操作成功，进入我的订单列表
		started(pay, MyOrderLeoActivity.class);
	}

	@Test
	public void payOnSite() {
		click(pay, R.id.goh);
		click(pay, R.id.btn_pay);
		confirm(); // 确定现场支付此订单吗?
		assertEquals("现场支付", text(pay, R.id.poState));
		// On-site payment is stored as postate 2 for this poid.
		assertEquals("2", Store.str(Store.find("orders", "poid", po.getPoid()), "postate"));
	}

	@Test
	public void productOrderOffersItsHospitalsWaysAndPaysByWeChat() {
		ProductOrder product = ordered("1", "11"); // 入职体检套餐：没有医生，付给订单的医院
		Activity detail = open(OrderDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderDetail.class).putExtra("productOrder", product));
		assertTrue(detail.findViewById(R.id.gow).isShown());
		click(detail, R.id.gow);
		click(detail, R.id.pay);
		Activity back = next(next(detail)); // 微信回调页（替身：用户在微信里取消）带着结果显示这张订单
		assertEquals("用户取消了支付", dialogText());
		assertEquals(product.getPono(), text(back, R.id.poNo));
	}

	@Test
	public void payByWeChat() {
		click(pay, R.id.gow);
		click(pay, R.id.btn_pay);
		Activity back = next(next(pay)); // 微信回调页（替身：用户在微信里取消）带着结果重开订单详情
		assertEquals("用户取消了支付", dialogText());
		assertEquals("未支付", text(back, R.id.poState));
		WXAPIFactory.paid = true; // 这次在微信里付了
		try {
			click(back, R.id.gow);
			click(back, R.id.btn_pay);
			// markPaid runs after the second pay click but before the result screen is read.
			OrderEndpoints.markPaid(po.getPoid()); // 医院收到了微信的通知
			assertEquals("已支付", text(next(next(back)), R.id.poState));
		} finally {
			// Reset in finally for the same reason as the Alipay flag.
			WXAPIFactory.paid = false;
		}
	}
}
