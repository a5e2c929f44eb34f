/*
 * Covers reviews. setUp resets the Store, logs in and creates a paid consultation order through
 * apiCallRecommDoctor and markPaid, so each test starts from that order. One test rates the doctor
 * from the order detail and reads the review on the doctor's home page. Another rates a hospital
 * and then the doctor from 我的点评 and finds the result under the reviewed tab. The last shows that
 * submitting without stars stores nothing.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;

import com.renroto.R;
import com.renroto.stub.server.OrderEndpoints;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.net.ServiceApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J27 评价：给已支付的网络问诊评价医生，在医生主页读到评价；在「我的点评」评价医院 */
@RunWith(RobolectricTestRunner.class)
public class ReviewsJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	/** 已支付的李立新图文问诊（apiCallRecommDoctor 如医生主页所调） */
	@Before
	public void setUp() {
		reset();
		logIn();
		// markPaid takes the poid of the order that apiCallRecommDoctor returns for doctor 1002.
		OrderEndpoints.markPaid(new ServiceApi(RuntimeEnvironment.getApplication()).apiCallRecommDoctor("1002", "1", "").getPoid());
	}

	/** 我的订单 #wlwz_layout_leo → 网络问诊订单 → 第一条的订单详情 */
	private static Activity order() {
		// Row 1 of the consultation order list is opened.
		return openRow(open(MyNetworkListviewActivity.class, null), R.id.select_fx, 1);
	}

	@Test
	public void reviewsTheDoctorAndReadsItOnHisPage() {
		Activity order = order();
		assertTrue(texts(order).contains("待评价"));
		((RatingBar) order.findViewById(R.id.doctorQuality)).setRating(5);
		((RatingBar) order.findViewById(R.id.doctorAttitude)).setRating(4);
		type(order, R.id.deta_myservice_rule_txt, "回复及时，讲解清楚");
		click(order, R.id.ok_btn);
		// After submitting, the detail shows 完成 where it showed 待评价.
		assertTrue(texts(order).contains("完成"));

		Activity home = doctorHome(2);
		click(home, R.id.textView3);
		String page = texts(home);
		assertTrue(page, page.contains("李立新") && page.contains("回复及时，讲解清楚"));
	}

	@Test
	public void reviewsTheHospitalAndTheDoctorOfAVisitFromMyReviews() {
		Activity review = openRow(mineRow(R.id.btn_pj), R.id.select_pj, 2); // 我的点评 → 待评价：看过李立新的那次 → 综合评价
		((RatingBar) review.findViewById(R.id.doctorQuality)).setRating(4);
		type(review, R.id.edittext, "环境整洁，指引清楚");
		click(review, R.id.btn_tj);
		assertEquals("提交成功，请等待系统审核", ShadowToast.getTextOfLatestToast());
		// The hospital review is stored right away with the typed text under hospitalId 1.
		assertEquals("环境整洁，指引清楚", Store.str(Store.find("reviews", "hospitalId", "1"), "reviewcontent"));
		View doctor = ((ViewPager) review.findViewById(R.id.viewpager)).getChildAt(1); // 转到医生评价页
		((RatingBar) doctor.findViewById(R.id.doctorQuality)).setRating(5);
		((RatingBar) doctor.findViewById(R.id.doctorAttitude)).setRating(4);
		doctor.findViewById(R.id.btn_tj).performClick();
		settle();
		assertTrue(review.isFinishing()); // 医生也评上了
		// 4.5 matches the average of the quality 5 and attitude 4 ratings given to doctor 1002.
		assertEquals("4.5", Store.str(Store.find("reviews", "doctorId", "1002"), "satisfaction"));

		Activity mine = mineRow(R.id.btn_pj);
		// Page 1 of the pager holds the already-reviewed list.
		ListView done = ((ViewGroup) ((ViewPager) mine.findViewById(R.id.viewpager)).getChildAt(1)).findViewById(R.id.select_pj); // 已评价
		assertTrue(texts(done.getAdapter().getView(1, null, done)).contains("已评价"));
		clickRow(done, 1);
		// Opening the reviewed row shows the saved text again.
		assertEquals("环境整洁，指引清楚", text(next(mine), R.id.edittext));
	}

	@Test
	public void aReviewNeedsStars() {
		Activity order = order();
		click(order, R.id.ok_btn);
		assertEquals("评星级不得少于一颗星", ShadowToast.getTextOfLatestToast());
		// The missing-stars check stops the submit before anything is written, so the reviews rows
		// stay empty.
		assertTrue(Store.rows("reviews").isEmpty());
	}
}
