/*
 * Tests of My Services for user 13800000503: the detail of a paid, completed home dressing change,
 * its case report page served by the local server, confirming completion and reviewing, and the
 * review form's checks. booked is the Store record for poid 900002, so the state and review the
 * app sends can be read back from it.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.renroto.R;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.config.Constants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J14 我的服务：看预约的服务，确认服务完成并评价 */
@RunWith(RobolectricTestRunner.class)
public class MyServicesJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	/**
	 * Read back after the app's requests to check state and review.
	 */
	private JsonObject booked;

	/** 李四（g5.json）已支付的上门换药，服务日已过：医生已上门做完 */
	@Before
	public void setUp() {
		reset();
		booked = Store.find("bskyRecords", "poid", "900002");
	}

	/** 我的 #my_bs → 我的服务 → 第一条的服务详情 */
	private static Activity detail() {
		Activity mine = mine("13800000503");
		click(mine, R.id.my_bs);
		Activity list = next(mine);
		// The list must show 上门换药 before row 1, that booking, is opened.
		assertTrue(texts(list).contains("上门换药"));
		return openRow(list, R.id.my_service_listview, 1);
	}

	@Test
	public void confirmsTheServiceAndReviewsIt() throws Exception {
		Activity detail = detail();
		String shown = texts(detail);
		assertTrue(shown, shown.contains("医生已完成") && shown.contains("支付成功") && shown.contains("￥ 80.00"));
		click(detail, R.id.bg_txt); // 结案报告：本机服务器上的页面
		String url = shadowOf((WebView) next(detail).findViewById(R.id.webview)).getLastLoadedUrl();
		// The report address is SERVER_URL + "report/" + poid + ".html", here 900002; the page is
		// then fetched to check its body.
		assertEquals(Constants.SERVER_URL + "report/900002.html", url);
		assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("结案报告：上门换药"));
		// The review button is used only after confirming completion, which this toast announces.
		click(detail, R.id.deta_myservice_smiub_btn);
		assertEquals("已确认服务完成，请评价", ShadowToast.getTextOfLatestToast());
		click(detail, R.id.deta_myservice_evaluate_btn);
		Activity review = next(detail);
		((RatingBar) review.findViewById(R.id.evaluate_ratingBar)).setRating(4);
		type(review, R.id.evaluate_edt, "护士很专业，换药很仔细");
		click(review, R.id.evaluate_btn);
		back(review, detail);
		assertTrue(texts(detail).contains("已评价"));
		// A saved review moves the state to "2"; without one it stays "6", as the next test
		// checks.
		assertEquals("2", Store.str(booked, "state"));
		assertEquals("护士很专业，换药很仔细", Store.str(booked, "review.reviewcontent"));
	}

	@Test
	public void aReviewNeedsThreeCharactersAndAStar() {
		Activity detail = detail();
		click(detail, R.id.deta_myservice_smiub_btn); // 确认服务完成
		click(detail, R.id.deta_myservice_evaluate_btn);
		Activity review = next(detail);
		// One character fails the length check first; a longer text with no stars then fails the
		// star check, and state stays "6".
		type(review, R.id.evaluate_edt, "好");
		click(review, R.id.evaluate_btn);
		assertEquals("评价不能少于3个字", ShadowToast.getTextOfLatestToast());
		type(review, R.id.evaluate_edt, "护士很专业");
		click(review, R.id.evaluate_btn);
		assertEquals("请对服务评价做出最少一颗星", ShadowToast.getTextOfLatestToast());
		assertEquals("6", Store.str(booked, "state"));
	}
}
