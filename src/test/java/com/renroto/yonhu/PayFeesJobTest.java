/*
 * Covers outpatient fee payment. The fee screen opened from row 3 of SelectYwActivity lists bills
 * for a picked visit card, sums the checked bills and settles them into an order that is then paid
 * on site. The insurance helper instead builds an order through ServiceApi.apiSaveProductOrder and
 * opens RrDetailsFourActivity with it directly, and from there the tests run the SMS check and the
 * pay-password setup. setUp calls reset before each test, so Store changes made in one test, such
 * as copied patient and fee rows or a saved pay password, do not reach the next.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.renroto.R;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.bean.OrderBean;
import com.renroto.yonhu.net.ServiceApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J8 门诊缴费：我的缴费（选就诊卡、勾选处方）→ 结算结果 → 缴费订单详情；医保账户支付 */
@RunWith(RobolectricTestRunner.class)
public class PayFeesJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	/**
	 * Application context used to build the insurance intent and the ServiceApi.
	 */
	private final Context c = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		reset();
	}

	@Test
	public void payFeeOnSite() {
		Activity fees = openRow(open(SelectYwActivity.class, null), R.id.listv, 3); // 就医导航的门诊缴费：未定医院
		logIn(fees);
		pickCard(fees); // 成都市锦城医院的就诊卡
		assertEquals("成都市锦城医院", text(fees, R.id.hospital_name));
		ExpandableListView bills = fees.findViewById(R.id.refreshable_view);
		// Three visible entries in the fee list for this card.
		assertEquals(3, bills.getAdapter().getCount());
		// getChildAt reads rows on screen, so this is the first visible row's checkbox; checking
		// it makes the total 65.00元.
		bills.getChildAt(0).findViewById(R.id.checkbox).performClick(); // 血常规、心电图
		assertEquals("65.00元", text(fees, R.id.total_money));
		click(fees, R.id.jiesuan);
		Activity result = next(fees);
		click(result, R.id.yes);
		Activity pay = next(result);
		String t = texts(pay);
		// The order detail shows the patient, an itemized line and the unpaid state before
		// payment.
		assertTrue(t, t.contains("张三") && t.contains("血常规:25.00元*1") && t.contains("未支付"));
		click(pay, R.id.goh);
		click(pay, R.id.btn_pay);
		confirm("确定现场支付此订单吗?");
		assertEquals("现场支付", text(pay, R.id.poState));
		// Looks up the saved order by the order number shown on screen. After on-site payment it
		// should point at fee F1001 and have postate 2.
		JsonObject o = Store.find("orders", "pono", text(pay, R.id.poNo));
		assertEquals("F1001", Store.str(o, "objectid"));
		assertEquals("2", Store.str(o, "postate"));
	}

	@Test
	public void anotherCardStartsWithNothingChecked() {
		// The second patient is copied from upid 1 as 99 and given its own id card number and card
		// JC0002. A fee copied as F2003 is then moved onto that card, so the card has exactly one
		// bill.
		copyRow("patients", "upid", "1", "99"); // 第二位就诊人，锦城医院的卡 JC0002
		JsonObject patient = Store.find("patients", "upid", "99");
		JsonObject card = patient.getAsJsonArray("userHospitalCardList").get(0).getAsJsonObject();
		patient.addProperty("patientidcardno", "510104199001011235");
		card.addProperty("patientidcardno", "510104199001011235");
		card.addProperty("medicareno", "JC0002");
		copyRow("fees", "hifeeno", "F1003", "F2003");
		Store.find("fees", "hifeeno", "F2003").addProperty("medicareno", "JC0002");
		Activity fees = openRow(open(SelectYwActivity.class, null), R.id.listv, 3);
		logIn(fees);
		pickCard(fees);
		ExpandableListView bills = fees.findViewById(R.id.refreshable_view);
		bills.getChildAt(0).findViewById(R.id.checkbox).performClick(); // JC0001 的 F1001
		// Switching to the card at index 1 must drop the earlier check: the list shows one bill,
		// unchecked, with a total of 0.0元.
		pickCard(fees, 1);
		assertEquals("JC0002", text(fees, R.id.option_jz));
		assertEquals(1, bills.getAdapter().getCount());
		assertFalse(((CheckBox) bills.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
		assertEquals("0.0元", text(fees, R.id.total_money));
	}

	@Test
	public void payByMedicalInsurance() {
		Activity verify = insurance();
		// Types the SMS code the Store recorded for this phone under the /0 key.
		type(verify, R.id.usercode, Store.CODES.get(PHONE + "/0")); // 短信验证码
		((CheckBox) verify.findViewById(R.id.wty)).setChecked(true);
		click(verify, R.id.btn_next);
		Activity setPassword = next(verify);
		type(setPassword, R.id.password1, "135790");
		type(setPassword, R.id.password2, "135790");
		click(setPassword, R.id.btn_ok);
		Activity zf = next(setPassword);
		type(zf, R.id.password, "135790");
		click(zf, R.id.btn_ok);
		String t = texts(next(zf));
		// The password is set and then entered, yet the result page reports failure and an unpaid
		// order; the test still expects a non-empty payPassword saved for user 1.
		assertTrue(t, t.contains("付款失败") && t.contains("医保账户未扣款，订单未支付")); // 替身不扣款
		assertFalse(Store.str(Store.find("users", "userId", "1"), "payPassword").isEmpty());
	}

	@Test
	public void wrongSmsCodeIsRefused() {
		Activity verify = insurance();
		// Types a code that always differs from the recorded one: 111111 if the recorded code is
		// 000000, otherwise 000000.
		type(verify, R.id.usercode, "000000".equals(Store.CODES.get(PHONE + "/0")) ? "111111" : "000000");
		((CheckBox) verify.findViewById(R.id.wty)).setChecked(true);
		click(verify, R.id.btn_next);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// The verification screen stays open after the refusal.
		assertFalse(verify.isFinishing());
	}

	/** 缴费订单详情（如结算结果页打开它）里选医保账户支付，到持卡人身份验证页 */
	private Activity insurance() {
		// Logs in before the order is saved through ServiceApi.
		logIn();
		OrderBean ob = new OrderBean();
		// These fields tie the order to fee F1001 on card JC0001 at hospital 1, the same fee that
		// payFeeOnSite's order refers to; poType is set to 5.
		ob.setPoType("5");
		ob.setObjectId("F1001");
		ob.setHospitalId("1");
		ob.setMedicareNO("JC0001");
		// The first order returned by apiSaveProductOrder becomes the ProductOrder extra.
		Activity pay = open(RrDetailsFourActivity.class, new Intent(c, RrDetailsFourActivity.class)
				.putExtra("ProductOrder", new ServiceApi(c).apiSaveProductOrder(ob).get(0)));
		assertTrue(pay.findViewById(R.id.gow).isShown()); // 医保这一行
		click(pay, R.id.gow);
		click(pay, R.id.btn_pay);
		// Returns the card-holder verification screen that opens on paying.
		return next(pay);
	}
}
