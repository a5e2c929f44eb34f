package com.renroto.yonhu.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.renroto.stub.server.BackendStub;
import com.renroto.stub.server.OrderEndpoints;
import com.renroto.yonhu.bean.BskyRegisterrecord;
import com.renroto.yonhu.bean.BskySaveProductOrder;
import com.renroto.yonhu.bean.DocNumSourceType;
import com.renroto.yonhu.bean.HospitalFee;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.OrderBean;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.bean.RegisterRecord;
import com.renroto.yonhu.util.DataTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** ServiceApi against the backend stand-in: the booking, payment, fee, review and service rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceApiOrderTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ServiceApi api = new ServiceApi(context);

	@Before
	public void logIn() {
		BackendStub.start();
		BackendStub.logIn(context, "13800000000", "123456");
	}

	private List<DocNumSourceType> sources(String doctorId) {
		return api.apiNumeSearch(doctorId, DataTime.getYYMMDD(1), DataTime.getYYMMDD(7));
	}

	private boolean listed(String doctorId, String sourceId) {
		for (DocNumSourceType s : sources(doctorId)) if (s.getSourceid().equals(sourceId)) return true;
		return false;
	}

	private JsonBean book(String sourceId) {
		OrderBean ob = new OrderBean();
		ob.setObjectId(sourceId);
		ob.setUpid("1");
		ob.setPoType("3");
		return api.apiSaveProductOrder2(ob);
	}

	private boolean inAppointList(String type, String poid) {
		for (RegisterRecord r : api.apiAppointList("1", "", "", "50", "1", type)) if (poid.equals(r.getPoid())) return true;
		return false;
	}

	@Test
	public void bookingTakesTheNumberSourceAndCancellingFreesIt() {
		String id = sources("1001").get(0).getSourceid();
		JsonBean booked = book(id);
		assertEquals("00", booked.getErrorcode());
		ProductOrder po = booked.getProductOrders().get(0);
		assertEquals(3, po.getPotype());
		assertEquals(30.0, po.getPoallprice(), 0); // 主任医师的挂号费
		assertTrue(inAppointList("0", po.getPoid()));
		while (listed("1001", id)) assertEquals("00", book(id).getErrorcode()); // each booking takes one number
		assertEquals("12", book(id).getErrorcode()); // none left

		assertEquals("00", api.apiAppointCancel(po.getPoid(), "1").getErrorcode());
		assertTrue(listed("1001", id));
		assertEquals(9, api.apiProductOrderSingle(po.getPoid()).getRegisterrecord().getState());
		assertEquals("00", api.apiDeleteProductOrderInfo(po.getPoid()).getErrorcode());
		assertFalse(inAppointList("", po.getPoid()));
	}

	@Test
	public void ordersStayUnpaidUntilATestMarksThemPaid() {
		ProductOrder po = book(sources("1002").get(0).getSourceid()).getProductOrders().get(0);
		assertEquals("00", api.apiSetPassWord("1", "md5", "13800000000").getErrorcode());
		assertEquals("00", api.apiWeChatPayInfo(po.getPono(), "1", "127.0.0.1").getJsonBean().getErrorcode());
		assertEquals("04", doPays(po));
		assertEquals(0, api.apiProductOrderSingle(po.getPoid()).getPostate());
		assertFalse(inAppointList("1", po.getPoid()));

		OrderEndpoints.markPaid(po.getPoid());
		assertEquals("00", doPays(po));
		assertNotEquals("00", api.apiWeChatPayInfo(po.getPono(), "1", "127.0.0.1").getJsonBean().getErrorcode());
		assertTrue(inAppointList("1", po.getPoid()));
	}

	private String doPays(ProductOrder po) {
		return api.apiDoPays("1", po.getObjectid(), "4", "", "" + po.getPoallprice(), "", "", "", "", "", "md5", "1", "0",
				po.getPono()).getErrorcode();
	}

	@Test
	public void aReviewRaisesTheDoctorsCount() {
		ProductOrder po = book(sources("1003").get(0).getSourceid()).getProductOrders().get(0);
		OrderEndpoints.markPaid(po.getPoid());
		int before = Integer.parseInt(api.apiReviewSearch("1003", "", "1", "10").getCount());
		assertEquals("00", review(po));
		assertEquals(before + 1, Integer.parseInt(api.apiReviewSearch("1003", "", "1", "10").getCount()));
		assertEquals("01", review(po)); // one review an order
		assertEquals("很好", api.apiReviewInfo(po.getPoid()).get(0).getReviewcontent());
	}

	private String review(ProductOrder po) {
		return api.apiDoReview("1003", "", "1", "10", "很好", "0", "5", "4", "5", "", po.getPoid(), "0").getErrorcode();
	}

	@Test
	public void feesAreComputedFromTheirItems() {
		assertEquals(65.0, api.apiHospitalFee("1", "1", "JC0001").get(0).getSettleamount(), 0); // 25 + 40
		assertEquals("102.00", api.apiPreSettlement("1", "1", "JC0001", "F1001,F1002", "", "", "0", "")
				.getPreSettleResult().getPayMoney()); // 65 + 18.5 * 2
		OrderBean ob = new OrderBean();
		ob.setObjectId("F1003");
		ob.setPoType("5");
		ob.setHospitalId("1");
		ProductOrder po = api.apiSaveProductOrder(ob).get(0);
		assertEquals(65.0, po.getPoallprice(), 0);
		assertEquals(1, po.getHospitalFee().size());
		OrderEndpoints.markPaid(po.getPoid());
		for (HospitalFee f : api.apiHospitalFee("1", "1", "JC0001")) assertNotEquals("F1003", f.getHifeeno()); // paid bills leave the list
	}

	@Test
	public void serviceOrdersAndTheirRecordsAreKeptPerUser() {
		BskySaveProductOrder bsp = new BskySaveProductOrder();
		bsp.setProductId("3");
		bsp.setSourcedate(DataTime.getYYMMDD(2));
		bsp.setSourcetime("09:00-10:00");
		bsp.setUseraddressId("1");
		ProductOrder po = api.apiBskySaveProductOrder(bsp);
		assertEquals("00", po.getJsonBean().getErrorcode());
		assertEquals(80.0, po.getPoallprice(), 0);
		BskyRegisterrecord r = api.apiBskyRegisterrecordList("1", "10", "1").get(0);
		assertEquals(po.getPono(), r.getPono());
		assertEquals("0", r.getState()); // 待支付
		assertEquals("03", api.apiBskyUserConfirm(r.getId()).getErrorcode());

		OrderEndpoints.markPaid(po.getPoid());
		int before = api.apiBskyProductReviewList("3").size();
		assertEquals("00", api.apiBskyUserConfirm(r.getId()).getErrorcode());
		assertEquals("00", api.apiEvaluate("1", r.getId(), "准时上门", "5", "0").getErrorcode());
		assertEquals(before + 1, api.apiBskyProductReviewList("3").size());
		assertEquals("1", api.apiBskyRegisterrecordList("1", "10", "1").get(0).getEvaluate());
	}
}
