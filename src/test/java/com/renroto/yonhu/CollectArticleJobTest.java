package com.renroto.yonhu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.stub.server.BackendStub;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J20: 资讯详情里收藏 →「我的」→ 我的收藏；在收藏里取消 */
@RunWith(RobolectricTestRunner.class)
public class CollectArticleJobTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Store.load();
		BackendStub.start();
	}

	private void logIn() {
		BackendStub.logIn(app, Jobs.PHONE, Jobs.PASSWORD);
	}

	private static Activity row(Activity a, ListView l, int pos) {
		l.performItemClick(l.getChildAt(pos - l.getFirstVisiblePosition()), pos, l.getItemIdAtPosition(pos));
		return Jobs.next(a);
	}

	/** 资讯标签里最新的一篇（夏季饮食注意事项，id 3） */
	private static Activity newestArticle() {
		HomeActivity home = Jobs.open(HomeActivity.class, null);
		((RadioGroup) home.findViewById(R.id.radioGroup)).getChildAt(2).performClick();
		Jobs.settle();
		Activity fx = home.getLocalActivityManager().getCurrentActivity();
		return row(fx, (ListView) fx.findViewById(R.id.select_new), 1);
	}

	private static String toast() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_toast)).getText().toString();
	}

	private Activity myCollection() {
		Activity mine = Jobs.open(MineActivity.class, null);
		Jobs.click(mine, R.id.btn_collect);
		return Jobs.next(mine);
	}

	@Test
	public void collectedArticleAppearsInMyCollection() {
		logIn();
		Jobs.click(newestArticle(), R.id.sc_u);
		assertEquals("收藏成功", toast());
		Activity list = myCollection();
		String s = Jobs.texts(list.getWindow().getDecorView());
		assertTrue(s, s.contains("夏季饮食注意事项"));
		assertFalse(list.findViewById(R.id.no_net).isShown());
	}

	@Test
	public void loggedOutCollectLogsInFirst() {
		Activity d = newestArticle();
		Jobs.click(d, R.id.sc_u);
		Intent login = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(LoginTwoActivity.class.getName(), login.getComponent().getClassName());
		logIn();
		shadowOf(d).receiveResult(login, Activity.RESULT_OK, new Intent());
		Jobs.settle();
		assertEquals(1, Store.where("collects", "userId", "1").size());
	}

	@Test
	public void collectedArticleOpenedFromCollectionCanBeUncollected() {
		logIn();
		new ServiceApi(app).apiNewsCollectOrCancel(Dao.getInstance("user").getData(app, "userId"), "3", "1");
		Activity list = myCollection();
		Activity d = row(list, (ListView) list.findViewById(R.id.ls), 1);
		Jobs.click(d, R.id.sc_u); // 已收藏过，问是否取消
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("已收藏过,是否取消收藏?", ((TextView) ask.findViewById(R.id.del_tip)).getText().toString());
		ask.findViewById(R.id.del_yes).performClick();
		Jobs.settle();
		assertEquals("取消收藏成功", toast());
		assertTrue(d.isFinishing());
		assertTrue(Store.where("collects", "userId", "1").isEmpty());
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertTrue(list.findViewById(R.id.no_net).isShown()); // 空列表的提示
	}
}
