package com.renroto.yonhu;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.renroto.R;
import com.renroto.stub.server.BackendStub;
import com.renroto.stub.server.OrderEndpoints;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.net.ServiceApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J27 评价：给已支付的网络问诊评价医生，在医生主页读到评价 */
@RunWith(RobolectricTestRunner.class)
public class ReviewsJobTest {
	private final Context c = RuntimeEnvironment.getApplication();

	/** 已支付的李立新图文问诊（apiCallRecommDoctor 如医生主页所调） */
	@Before
	public void setUp() {
		BackendStub.start();
		Store.load();
		BackendStub.logIn(c, Jobs.PHONE, Jobs.PASSWORD);
		OrderEndpoints.markPaid(new ServiceApi(c).apiCallRecommDoctor("1002", "1", "").getPoid());
	}

	/** 我的订单 #wlwz_layout_leo → 网络问诊订单 → 第一条的订单详情 */
	private Activity order() {
		Activity orders = Jobs.open(MyNetworkListviewActivity.class, null);
		((ListView) orders.findViewById(R.id.select_fx)).performItemClick(null, 1, 0);
		Jobs.settle();
		return Jobs.next(orders);
	}

	@Test
	public void reviewsTheDoctorAndReadsItOnHisPage() {
		Activity order = order();
		assertTrue(Jobs.texts(order.getWindow().getDecorView()).contains("待评价"));
		((RatingBar) order.findViewById(R.id.doctorQuality)).setRating(5);
		((RatingBar) order.findViewById(R.id.doctorAttitude)).setRating(4);
		((EditText) order.findViewById(R.id.deta_myservice_rule_txt)).setText("回复及时，讲解清楚");
		Jobs.click(order, R.id.ok_btn);
		assertTrue(Jobs.texts(order.getWindow().getDecorView()).contains("完成"));

		Activity doctors = Jobs.open(SelectDoctorZxActivity.class,
				new Intent(c, SelectDoctorZxActivity.class).putExtra("hospital_id", "1"));
		((ListView) doctors.findViewById(R.id.select_doctor)).performItemClick(null, 2, 0);
		Activity home = Jobs.next(doctors);
		Jobs.click(home, R.id.textView3);
		String page = Jobs.texts(home.getWindow().getDecorView());
		assertTrue(page, page.contains("李立新") && page.contains("回复及时，讲解清楚"));
	}

	@Test
	public void aReviewNeedsStars() {
		Activity order = order();
		Jobs.click(order, R.id.ok_btn);
		assertEquals("评星级不得少于一颗星", ShadowToast.getTextOfLatestToast());
		assertTrue(Store.rows("reviews").isEmpty());
	}
}
