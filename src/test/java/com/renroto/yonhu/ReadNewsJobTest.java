package com.renroto.yonhu;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.stub.server.BackendStub;
import com.renroto.stub.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J19: 「资讯」标签 → 文章列表 → 资讯详情；有子栏目的栏目 → 子栏目 → 文章；旧的资讯列表与资讯栏目页 */
@RunWith(RobolectricTestRunner.class)
public class ReadNewsJobTest {
	@Before
	public void setUp() {
		Store.load();
		BackendStub.start();
	}

	private static Activity newsTab() {
		HomeActivity home = Jobs.open(HomeActivity.class, null);
		((RadioGroup) home.findViewById(R.id.radioGroup)).getChildAt(2).performClick();
		Jobs.settle();
		return home.getLocalActivityManager().getCurrentActivity();
	}

	private static Activity row(Activity a, ListView l, int pos) {
		l.performItemClick(l.getChildAt(pos - l.getFirstVisiblePosition()), pos, l.getItemIdAtPosition(pos));
		return Jobs.next(a);
	}

	/** 栏目 i 的列表（页面按打开的先后加进 ViewPager） */
	private static ListView page(Activity a, int i) {
		return ((ViewGroup) ((ViewPager) a.findViewById(R.id.viewpager)).getChildAt(i)).findViewById(R.id.select_new);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void readsNewestArticleAndCountsTheRead() {
		Activity fx = newsTab();
		assertEquals("资讯", text(fx, R.id.titletext));
		Activity d = row(fx, page(fx, 0), 1);
		assertEquals("夏季饮食注意事项", text(d, R.id.newsDetailTitle));
		assertEquals("来源:健康四川", text(d, R.id.newsDetailAuthor));
		assertEquals(31, Store.find("news", "newsdetailid", "3").get("djApcnt").getAsInt());
	}

	@Test
	public void olderNewsListShowsEveryArticle() {
		Activity list = Jobs.open(MessageActivity.class, null);
		assertEquals(9 + 2, ((ListView) list.findViewById(R.id.ls)).getCount());
		Activity d = row(list, list.findViewById(R.id.ls), 1);
		assertEquals("成都市锦城医院检验报告查询说明", text(d, R.id.newsDetailTitle));
		assertEquals("时间:2024-05-09 09:00:00", text(d, R.id.newsDetailUpdatetime));
	}

	@Test
	public void informationTabsOpenTheArticlePage() {
		Activity a = Jobs.open(InformationActivity.class, null);
		ListView l = a.findViewById(android.R.id.list);
		assertTrue(Jobs.texts(l).contains("夏季饮食注意事项"));
		Activity web = row(a, l, 0);
		assertEquals("健康资讯", text(web, R.id.titletext));
	}

	@Test
	public void categoryWithSubTypesListsThemAndOpensTheirArticles() {
		Activity fx = newsTab();
		((ViewGroup) fx.findViewById(R.id.mainbottom)).getChildAt(1).performClick(); // 疾病百科
		Jobs.settle();
		assertEquals(2 + 2, page(fx, 1).getCount()); // 常见病、慢性病（图片行）及头尾
		Activity sub = row(fx, page(fx, 1), 1);
		assertEquals("常见病", text(sub, R.id.titletext));
		Activity d = row(sub, page(sub, 0), 1);
		assertEquals("胃炎患者的饮食调理", text(d, R.id.newsDetailTitle));
	}
}
