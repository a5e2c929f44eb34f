package com.renroto.yonhu;

import static com.renroto.yonhu.BookRegistrationJobTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renroto.R;
import com.renroto.stub.server.BackendStub;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.bean.OrderBean;
import com.renroto.yonhu.net.ServiceApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J8 门诊缴费：我的缴费（选就诊卡、勾选处方）→ 结算结果 → 缴费订单详情；医保账户支付 */
@RunWith(RobolectricTestRunner.class)
public class PayFeesJobTest {
	@Before
	public void setUp() {
		BackendStub.start();
		Store.load();
	}

	@Test
	public void payFeeOnSite() {
		Context c = RuntimeEnvironment.getApplication();
		Activity fees = Jobs.open(MyPayActivity.class,
				new Intent(c, MyPayActivity.class).putExtra("hospitalId", 1).putExtra("hospitalName", "成都市锦城医院"));
		logIn(fees);
		Jobs.click(fees, R.id.option_jz);
		Activity cards = Jobs.next(fees);
		((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.select_hospital)).performItemClick(null, 0, 0);
		Jobs.settle(); // 成都市锦城医院的就诊卡
		row(cards, R.id.select_jz, 1);
		back(cards, fees);
		ExpandableListView bills = fees.findViewById(R.id.refreshable_view);
		assertEquals(3, bills.getAdapter().getCount());
		bills.getChildAt(0).findViewById(R.id.checkbox).performClick(); // 血常规、心电图
		assertEquals("65.00元", ((TextView) fees.findViewById(R.id.total_money)).getText().toString());
		Jobs.click(fees, R.id.jiesuan);
		Activity result = Jobs.next(fees);
		Jobs.click(result, R.id.yes);
		Activity pay = Jobs.next(result);
		String t = Jobs.texts(pay.getWindow().getDecorView());
		assertTrue(t, t.contains("张三") && t.contains("血常规:25.00元*1") && t.contains("未支付"));
		Jobs.click(pay, R.id.goh);
		Jobs.click(pay, R.id.btn_pay);
		ShadowDialog.getLatestDialog().findViewById(R.id.del_yes).performClick(); // 确定现场支付此订单吗?
		Jobs.settle();
		assertEquals("现场支付", ((TextView) pay.findViewById(R.id.poState)).getText().toString());
		JsonObject o = Store.find("orders", "pono", ((TextView) pay.findViewById(R.id.poNo)).getText().toString());
		assertEquals("F1001", Store.str(o, "objectid"));
		assertEquals("2", Store.str(o, "postate"));
	}

	@Test
	public void payByMedicalInsurance() {
		Activity verify = insurance();
		type(verify, R.id.usercode, Store.CODES.get(Jobs.PHONE + "/0")); // 短信验证码
		((CheckBox) verify.findViewById(R.id.wty)).setChecked(true);
		Jobs.click(verify, R.id.btn_next);
		Activity setPassword = Jobs.next(verify);
		type(setPassword, R.id.password1, "135790");
		type(setPassword, R.id.password2, "135790");
		Jobs.click(setPassword, R.id.btn_ok);
		Activity zf = Jobs.next(setPassword);
		type(zf, R.id.password, "135790");
		Jobs.click(zf, R.id.btn_ok);
		Activity msg = Jobs.next(zf);
		String t = Jobs.texts(msg.getWindow().getDecorView());
		assertTrue(t, t.contains("付款失败") && t.contains("医保账户未扣款，订单未支付")); // 替身不扣款
		assertFalse(Store.str(Store.find("users", "userId", "1"), "payPassword").isEmpty());
	}

	@Test
	public void wrongSmsCodeIsRefused() {
		Activity verify = insurance();
		type(verify, R.id.usercode, "000000".equals(Store.CODES.get(Jobs.PHONE + "/0")) ? "111111" : "000000");
		((CheckBox) verify.findViewById(R.id.wty)).setChecked(true);
		Jobs.click(verify, R.id.btn_next);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(verify.isFinishing());
	}

	/** 缴费订单选医保账户支付后的持卡人身份验证页（RrDetailsFour 带 "po" 打开） */
	private static Activity insurance() {
		Context c = RuntimeEnvironment.getApplication();
		BackendStub.logIn(c, Jobs.PHONE, Jobs.PASSWORD);
		OrderBean ob = new OrderBean();
		ob.setPoType("5");
		ob.setObjectId("F1001");
		ob.setHospitalId("1");
		ob.setMedicareNO("JC0001");
		return Jobs.open(YibaoMainActivity.class, new Intent(c, YibaoMainActivity.class)
				.putExtra("po", new ServiceApi(c).apiSaveProductOrder(ob).get(0)));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
