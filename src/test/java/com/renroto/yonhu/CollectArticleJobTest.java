/*
 * Collects article 3, the newest on HomeActivity's 资讯 tab, and checks it in 我的 → 我的收藏. It covers
 * collecting while logged in, the login detour when logged out, and cancelling from the
 * collection. newestArticle and myCollection open the two ends of the flow, and the stub's
 * "collects" table for userId "1" is checked directly.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.renroto.R;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J20: 资讯详情里收藏 →「我的」→ 我的收藏；在收藏里取消 */
@RunWith(RobolectricTestRunner.class)
public class CollectArticleJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		reset();
	}

	/** 资讯标签里最新的一篇（夏季饮食注意事项，id 3） */
	private static Activity newestArticle() {
		return openRow(tab(open(HomeActivity.class, null), 2), R.id.select_new, 1);
	}

	private static Activity myCollection() {
		Activity mine = open(MineActivity.class, null);
		click(mine, R.id.btn_collect);
		return next(mine);
	}

	@Test
	public void collectedArticleAppearsInMyCollection() {
		logIn();
		click(newestArticle(), R.id.sc_u);
		// dialogText is the trimmed text of the latest dialog, which shows the result of
		// collecting.
		assertEquals("收藏成功", dialogText());
		Activity list = myCollection();
		String s = texts(list);
		assertTrue(s, s.contains("夏季饮食注意事项"));
		// no_net marks an empty list, so it must stay hidden while a row is shown.
		assertFalse(list.findViewById(R.id.no_net).isShown());
	}

	@Test
	public void loggedOutCollectLogsInFirst() {
		Activity d = newestArticle();
		click(d, R.id.sc_u);
		Intent login = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(LoginTwoActivity.class.getName(), login.getComponent().getClassName());
		logIn();
		// Logs in at the backend, then hands RESULT_OK back as the login screen would; after
		// settling, the article is collected.
		shadowOf(d).receiveResult(login, Activity.RESULT_OK, new Intent());
		settle();
		assertEquals(1, Store.where("collects", "userId", "1").size());
	}

	@Test
	public void collectedArticleOpenedFromCollectionCanBeUncollected() {
		logIn();
		// Collects article "3" straight at the backend for the userId saved at login, so the
		// collection already has a row.
		new ServiceApi(app).apiNewsCollectOrCancel(Dao.getInstance("user").getData(app, "userId"), "3", "1");
		Activity list = myCollection();
		Activity d = openRow(list, R.id.ls, 1);
		click(d, R.id.sc_u); // 已收藏过，问是否取消
		confirm("已收藏过,是否取消收藏?");
		assertEquals("取消收藏成功", dialogText());
		assertTrue(Store.where("collects", "userId", "1").isEmpty());
		back(d, list);
		// After returning from the detail screen, the list reloads empty and shows its empty-list
		// hint.
		assertTrue(list.findViewById(R.id.no_net).isShown()); // 空列表的提示
	}
}
