/*
 * Tests of orders other than the booking list: My Orders from Mine, grouped by type under tabs
 * with cancelling inside the detail; paging of the doctor's-order list; and consultation orders.
 * setUp resets, makes a booking with booked() and a product order with ordered("1", "11").
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;

import com.renroto.R;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.bean.ProductOrder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J10 其他订单：我的 → 我的订单（按类型分页签，详情里取消）；我的订单 → 网络问诊 */
@RunWith(RobolectricTestRunner.class)
public class OtherOrdersJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	private ProductOrder booking;

	@Before
	public void setUp() {
		reset();
		booking = booked();
		// setUp fails at once if the product order cannot be made.
		assertNotNull(ordered("1", "11")); // 入职体检套餐
	}

	@Test
	public void cancelBookingFromMyOrders() {
		Activity mine = open(MineActivity.class, null);
		click(mine, R.id.my_medical_jf);
		Activity list = next(mine);
		String t = rows(list, R.id.lv);
		assertTrue(t, t.contains("医院产品") && t.contains("挂号订单"));
		// Row 1 of show_iv is the 挂号订单 tab; afterwards only booking orders show, each with its
		// count rather than "null".
		clickRow(list, R.id.show_iv, 1); // 挂号订单页签
		t = rows(list, R.id.lv);
		assertTrue(t, t.contains("挂号订单") && !t.contains("医院产品") && !t.contains("null")); // 每行有其数量
		Activity detail = openRow(list, R.id.lv, 1);
		click(detail, R.id.qxpay);
		confirm("确定取消此订单吗?");
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		back(detail, list);
		// Only the seed's visited booking remains: the new booking's pono is gone and its order
		// postate is "9".
		assertFalse(rows(list, R.id.lv).contains(booking.getPono())); // 只余种子里已就诊的挂号订单
		assertEquals("9", Store.str(Store.find("orders", "poid", booking.getPoid()), "postate"));
	}

	@Test
	public void tenDoctorsOrdersThenViewMore() {
		// Eight copies of Y1 join the two seeded orders for 10, exactly one page.
		for (int i = 3; i <= 10; i++) { // 共 10 张医嘱订单，正好一页
			copyRow("needPays", "orderId", "Y1", "Y" + i);
		}
		Activity mine = mine(PHONE);
		click(mine, R.id.me_dd_leo);
		Activity orders = next(mine);
		click(orders, R.id.yz_layout_leo);
		ListView l = next(orders).findViewById(R.id.select_fx);
		viewMore(l); // 第二页是空的
		// Loading more returns an empty page, so the count stays 10 orders plus two extra rows.
		assertEquals(10 + 2, l.getCount());
	}

	@Test
	public void consultationListed() {
		// ordered("4", null) creates the consultation order that 网络问诊 lists.
		assertNotNull(ordered("4", null));
		Activity mine = open(MineActivity.class, null);
		click(mine, R.id.me_dd_leo);
		Activity orders = next(mine);
		click(orders, R.id.wlwz_layout_leo);
		String t = texts(next(orders));
		assertTrue(t, t.contains("王建国"));
	}
}
