/*
 * Walks the news screens: the category ViewPager reached by tab index 2 of HomeActivity, article
 * detail, categories with sub-types, and an article that carries its own sub-type tabs. It also
 * covers the older MessageActivity and InformationActivity lists. Bottom tabs are clicked and
 * settle is run before page(...) reads a category. setUp resets the Store, so the raised read
 * count and the copied article do not carry over between tests.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renroto.R;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.bean.Doctor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J19: 「资讯」标签 → 文章列表 → 资讯详情；有子栏目的栏目 → 子栏目 → 文章；旧的资讯列表与资讯栏目页 */
@RunWith(RobolectricTestRunner.class)
public class ReadNewsJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	@Before
	public void setUp() {
		reset();
	}

	/** 栏目 i 的列表（页面按打开的先后加进 ViewPager） */
	private static ListView page(Activity a, int i) {
		// Takes the pager's i-th child as a ViewGroup and finds its select_new list; if that page
		// has not been added yet, getChildAt returns null.
		return ((ViewGroup) ((ViewPager) a.findViewById(R.id.viewpager)).getChildAt(i)).findViewById(R.id.select_new);
	}

	@Test
	public void readsNewestArticleAndCountsTheRead() {
		Activity fx = tab(open(HomeActivity.class, null), 2);
		assertEquals("资讯", text(fx, R.id.titletext));
		// Uses row 1, not 0: the list has rows before and after the data, as the 2 + 2 count
		// further down shows.
		clickRow(page(fx, 0), 1);
		Activity d = next(fx);
		assertEquals("夏季饮食注意事项", text(d, R.id.newsDetailTitle));
		assertEquals("来源:健康资讯", text(d, R.id.newsDetailAuthor));
		// The detail shows 31 reads, and the Store's djApcnt for article 3 holds the same value.
		assertEquals("31", text(d, R.id.newsdetailclicked));
		assertEquals(31, Store.find("news", "newsdetailid", "3").get("djApcnt").getAsInt());
	}

	@Test
	public void hospitalArticleOpensTheDoctorsItLists() {
		Activity fx = tab(open(HomeActivity.class, null), 2);
		((ViewGroup) fx.findViewById(R.id.mainbottom)).getChildAt(2).performClick(); // 就医指南
		// settle lets the newly chosen category load before page(fx, 2) is read.
		settle();
		clickRow(page(fx, 2), 1);
		Activity d = next(fx);
		assertEquals("成都市锦城医院检验报告查询说明", text(d, R.id.newsDetailTitle));
		clickRow(d, R.id.select_doctor, 0); // 文章所列本院医生
		// started returns the intent launched for DoctorShouyeActivity; its doctor extra is the
		// doctor in row 0.
		Intent doctor = started(d, DoctorShouyeActivity.class);
		assertEquals("王建国", ((Doctor) doctor.getSerializableExtra("doctor")).getName());
	}

	@Test
	public void olderNewsListShowsEveryArticle() {
		Activity list = open(MessageActivity.class, null);
		assertEquals(9 + 2, ((ListView) list.findViewById(R.id.ls)).getCount());
		Activity d = openRow(list, R.id.ls, 1);
		assertEquals("成都市锦城医院检验报告查询说明", text(d, R.id.newsDetailTitle));
		assertEquals("时间:2024-05-09 09:00:00", text(d, R.id.newsDetailUpdatetime));
	}

	@Test
	public void informationTabsOpenTheArticlePage() {
		Activity a = open(InformationActivity.class, null);
		// The article title already appears in the list's text before any row is opened.
		assertTrue(texts(a.findViewById(android.R.id.list)).contains("夏季饮食注意事项"));
		assertEquals("健康资讯", text(openRow(a, android.R.id.list, 0), R.id.titletext));
	}

	@Test
	public void categoryWithSubTypesListsThemAndOpensTheirArticles() {
		Activity fx = tab(open(HomeActivity.class, null), 2);
		((ViewGroup) fx.findViewById(R.id.mainbottom)).getChildAt(1).performClick(); // 疾病百科
		settle();
		assertEquals(2 + 2, page(fx, 1).getCount()); // 常见病、慢性病及头尾
		String shown = texts(page(fx, 1));
		assertTrue(shown, shown.contains("常见病\n常见病防治\n") && shown.contains("慢性病\n慢性病管理\n")); // 名称与简介
		clickRow(page(fx, 1), 1);
		Activity sub = next(fx);
		assertEquals("常见病", text(sub, R.id.titletext));
		clickRow(page(sub, 0), 1);
		assertEquals("胃炎患者的饮食调理", text(next(sub), R.id.newsDetailTitle));
	}

	@Test
	public void articleWithSubTypesOpensThemAsTabs() {
		// Copies article 5 as 10, retitles it and gives it a later pubtime so it is the newest in
		// its category, then attaches two sub-types through nextNewstype.
		copyRow("news", "newsdetailid", "5", "10"); // 常见病里最新的一篇，带两个子栏目
		JsonObject n = Store.find("news", "newsdetailid", "10");
		n.addProperty("newsdetailtitle", "慢病专题");
		n.addProperty("pubtime", "2024-05-20 09:00:00");
		// The JSON uses unquoted keys and single quotes, which Gson's JsonParser.parseString
		// accepts because it parses leniently.
		n.add("nextNewstype", JsonParser.parseString("[{newstypeid:'22',newstypename:'慢性病',effect:2},{newstypeid:'3',newstypename:'就医指南',effect:5}]"));
		Activity fx = tab(open(HomeActivity.class, null), 2);
		((ViewGroup) fx.findViewById(R.id.mainbottom)).getChildAt(1).performClick(); // 疾病百科 → 常见病
		settle();
		clickRow(page(fx, 1), 1);
		Activity sub = next(fx);
		clickRow(page(sub, 0), 1); // 慢病专题
		Activity topic = next(sub);
		assertEquals("慢病专题", text(topic, R.id.titletext));
		// The article's sub-types become bottom tabs of its screen, and page 0 lists articles
		// under one of them.
		String tabs = texts(topic.findViewById(R.id.mainbottomR));
		assertTrue(tabs, tabs.contains("慢性病\n") && tabs.contains("就医指南\n"));
		assertTrue(texts(page(topic, 0)).contains("高血压患者如何监测血压"));
	}
}
