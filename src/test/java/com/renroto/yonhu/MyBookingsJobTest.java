/*
 * Tests of registration booking orders: the list reached from Mine, cancelling on the pay screen,
 * deleting a cancelled or failed booking, and the paid/unpaid pages under My Orders. setUp resets
 * and makes one unpaid booking with booked(). The tests change that order through ServiceApi,
 * OrderEndpoints or direct Store edits. They then check the screen text and the stub Store's
 * orders, records and sources tables. bookings() and rowButton() are the shared path to the first
 * row's action button.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renroto.R;
import com.renroto.stub.server.OrderEndpoints;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.net.ServiceApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J9 我的挂号订单：我的 → 预约挂号订单，付款入口、取消、删除；我的订单 → 预约挂号的已支付/未支付两页 */
@RunWith(RobolectricTestRunner.class)
public class MyBookingsJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	/**
	 * Its poid links the orders and records rows that the tests look up.
	 */
	private ProductOrder po;

	@Before
	public void setUp() {
		reset();
		po = booked();
	}

	@Test
	public void cancelBooking() {
		Activity list = bookings();
		String t = texts(list);
		assertTrue(t, t.contains("王建国") && t.contains("未支付") && t.contains("预约未使用"));
		rowButton(list); // 待付款
		Activity pay = next(list);
		// The pay screen's type text starts with the booked source date and a space, then the
		// visit time.
		assertTrue(text(pay, R.id.type).startsWith(po.getRegisterrecord().getSourcedate() + " ")); // 就诊时间
		click(pay, R.id.qxpay);
		confirm();
		assertEquals("已取消", text(pay, R.id.poState));
		// The order's objectid names its source row; after the cancel that source shows leavenum
		// "2".
		JsonObject source = Store.find("sources", "sourceid", Store.str(Store.find("orders", "poid", po.getPoid()), "objectid"));
		assertEquals("2", Store.str(source, "leavenum")); // 号源放回
		((ReservationActivity) list).onRefresh(); // 下拉刷新
		// onRefresh() is called directly in place of a pull gesture; settle() waits for the
		// reload, after which the row offers 删除.
		settle();
		t = texts(list);
		assertTrue(t, t.contains("预约取消") && t.contains("删除"));
	}

	@Test
	public void deleteCancelledBooking() {
		// Cancelling through ServiceApi before the list opens makes the first row's button 删除 from
		// the start.
		new ServiceApi(RuntimeEnvironment.getApplication()).apiAppointCancel(po.getPoid(), "1");
		Activity list = bookings();
		rowButton(list); // 删除
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(texts(list).contains("王建国"));
		assertNull(Store.find("records", "poid", po.getPoid()));
	}

	@Test
	public void deleteFailedBookingWhoseOrderIsCompleted() {
		// Order postate 100 with record state 10 is the case where the button must delete rather
		// than open a visit review.
		Store.find("orders", "poid", po.getPoid()).addProperty("postate", 100); // 订单已完成
		Store.find("records", "poid", po.getPoid()).addProperty("state", 10); // 预约失败
		Activity list = bookings();
		rowButton(list); // 删除，不是就诊评价
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(Store.find("records", "poid", po.getPoid()));
	}

	@Test
	public void paidBookingShownAsPaid() {
		Activity mine = open(MineActivity.class, null);
		click(mine, R.id.me_dd_leo);
		Activity orders = next(mine);
		click(orders, R.id.yygh_layout_leo);
		String t = texts(next(orders));
		assertTrue(t, t.contains("未支付") && !t.contains("支付成功"));
		OrderEndpoints.markPaid(po.getPoid());
		// Clicking the entry again opens a fresh list, which must now show 支付成功 and no 未支付.
		click(orders, R.id.yygh_layout_leo);
		t = texts(next(orders));
		assertTrue(t, t.contains("支付成功") && !t.contains("未支付"));
	}

	/** 我的 → 预约挂号订单 */
	private static Activity bookings() {
		Activity mine = open(MineActivity.class, null);
		click(mine, R.id.my_medical_record1);
		return next(mine);
	}

	/** 第一行的按钮（待付款/删除/评价） */
	private static void rowButton(Activity list) {
		((ListView) list.findViewById(R.id.reser_lv)).getChildAt(1).findViewById(R.id.poState_btn).performClick();
		// settle() lets the button's work finish before callers check toasts or the Store.
		settle();
	}
}
