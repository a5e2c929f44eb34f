/*
 * Finds hospitals and opens their pages from several entries: the home tab's 预约挂号, the level
 * picker, the 就医 tab, the hospital profile and the older home screen ShouYeActivity. Some tests
 * first change the stub's data, by posting reviews through ServiceApi, copying news rows with
 * copyRow, or editing hospital rows in Store. reset in setUp restores the seed before the next
 * test. Checks compare shown texts, ratings and started intents with that data.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renroto.R;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J5 找医院、看医院主页: from the home tab's 预约挂号, and from the 就医 tab. */
@RunWith(RobolectricTestRunner.class)
public class HospitalHomeJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	@Before
	public void setUp() {
		reset();
	}

	@Test
	public void findAHospitalAndOpenItsHomePage() {
		logIn(); // 有人评价过成都市锦城医院（如「我的点评」所发）
		// Posts a review of hospital "1" through the same request 我的点评 uses, with 4.0 and 5.0
		// among its ratings.
		new ServiceApi(RuntimeEnvironment.getApplication()).apiDoReview("", "1", "1", "10", "挂号方便", "0", "4.0", "5.0", "0", "", "", "0");
		Activity home = open(JKSCShouYeActivity.class, null);
		click(home, R.id.yy_gh_1);
		Activity list = next(home);
		// All six seeded hospitals are listed.
		assertEquals("共6家医院", text(list, R.id.num));
		assertTrue(texts(list.findViewById(R.id.listview_hospital)).contains("成都市锦城医院")); // 最近的在前
		Activity hospital = next(openRow(list, R.id.listview_hospital, 1));

		assertEquals("成都市锦城医院", text(hospital, R.id.name));
		assertEquals("三级甲等", text(hospital, R.id.level));
		String page = texts(hospital.findViewById(R.id.viewpager));
		assertTrue(page, page.contains("心血管内科\n呼吸内科\n普外科\n儿科\n眼科\n更多\n"));
		assertTrue(page, page.contains("王建国\n主任医师\n心血管内科\n成都市锦城医院\n"));

		click(hospital, R.id.channel3); // 评价：平均星级与每条评价的星级
		// With this single review, the averages are its own ratings, 4 and 5.
		assertEquals(4, ((RatingBar) hospital.findViewById(R.id.doctorQuality)).getRating(), 0);
		assertEquals(5, ((RatingBar) hospital.findViewById(R.id.doctorAttitude)).getRating(), 0);
		ListView l = hospital.findViewById(R.id.sear_reviewSearch);
		// The row's star value is 4.5, the mean of 4.0 and 5.0.
		assertEquals(4.5, ((RatingBar) l.getAdapter().getView(0, null, l).findViewById(R.id.ratingBar1)).getRating(), 0);
	}

	@Test
	public void viewMoreKeepsAllTheHospitalsNews() {
		for (int i = 4; i <= 10; i++) { // 成都市锦城医院共 10 条动态，正好一页
			// Each copy keeps every other field of the 动态1 row and changes only its title, so the
			// new rows belong to the same hospital.
			copyRow("dynamics", "dynamictitle", "成都市锦城医院动态1", "成都市锦城医院动态" + i);
		}
		Activity home = open(JKSCShouYeActivity.class, null);
		click(home, R.id.yy_gh_1);
		Activity hospital = next(openRow(next(home), R.id.listview_hospital, 1));
		click(hospital, R.id.channel1); // 医院简介与动态
		// viewMore clicks the last row's view, the 查看更多 footer, and settles.
		viewMore(hospital.findViewById(R.id.ls)); // 第二页是空的
		// rows includes rows not on screen, so this shows that the empty second page left the
		// first page's rows in place.
		assertTrue(rows(hospital, R.id.ls).contains("成都市锦城医院动态10"));
	}

	@Test
	public void theLevelPickerNarrowsTheList() {
		Activity list = open(SelectHospitalActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SelectHospitalActivity.class)
				.putExtra("isopen", "9").putExtra("city_id", "510100").putExtra("city_flag", "3"));
		click(list, R.id.level);
		Activity level = next(list);
		ListView levels = (ListView) level.findViewById(R.id.select_level);
		// The picker offers 全部 and four levels, in this order.
		assertEquals("全部\n三级甲等\n三级乙等\n二级甲等\n一级医院\n", texts(levels));
		clickRow(levels, 1);
		back(level, list);
		assertEquals("三级甲等", text(list, R.id.level));
		// Choosing 三级甲等 both relabels the button and narrows the list to 2 hospitals.
		assertEquals("共2家医院", text(list, R.id.num));
	}

	@Test
	public void visitTabListsOnlyHospitalsOfferingTheService() {
		Dao.getInstance("showCity").save(RuntimeEnvironment.getApplication(), "city_id", "510100"); // 首页存的城市
		for (JsonObject h : Store.rows("hospitals")) {
			h.addProperty("paydepositstat", "0");
			// Every hospital row is edited so that none offers the hospital deposit, which hides
			// its entry.
			h.addProperty("status", 0);
		}
		Activity visit = open(JKSCJiuYiActvity.class, null);
		assertEquals(View.GONE, visit.findViewById(R.id.zyyj_l).getVisibility()); // 住院押金: 无医院开通
		assertEquals("6", text(visit, R.id.pd_num));
		click(visit, R.id.pdhz_l);
		Activity list = next(visit);
		// 4 hospitals are listed, and the first of them answers with a toast and starts no screen.
		assertEquals("共4家医院", text(list, R.id.num)); // 成都开通排队的医院
		clickRow(list, R.id.listview_hospital, 1);
		assertEquals("即将开通", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void theProfileListsTheHospitalsReviewsAndViewMoreShowsThemAll() {
		logIn();
		ServiceApi sa = new ServiceApi(RuntimeEnvironment.getApplication());
		sa.apiDoReview("", "2", "1", "10", "护士很耐心", "0", "4.0", "5.0", "0", "", "", "0");
		Activity profile = open(HpProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), HpProfileActivity.class)
				.putExtra("hospital", sa.apiHospitalName("2", ""))); // 如 ShouYeActivity 的 iv_jj
		String shown = rows(profile, R.id.sear_reviewSearch);
		assertTrue(shown, shown.contains("护士很耐心"));
		click(profile, R.id.more);
		String all = rows(next(profile), R.id.select_pj);
		assertTrue(all, all.contains("护士很耐心"));
	}

	@Test
	public void theOldHomePagePaysAtItsCachedHospital() {
		Hospital h = new ServiceApi(RuntimeEnvironment.getApplication()).apiHospitalName("2", "");
		// Cached as JSON under Dao "dtb" key "htp", where ShouYeActivity reads the last loaded
		// hospital.
		Dao.getInstance("dtb").save(RuntimeEnvironment.getApplication(), "htp", new Gson().toJson(h)); // 上次载入的医院
		Activity home = open(ShouYeActivity.class, null);
		click(home, R.id.js_l); // 网上缴费
		// The payment screen is started with the cached hospital's id, 2, as an int extra.
		assertEquals(2, started(home, MyPayActivity.class).getIntExtra("hospitalId", 0));
	}
}
