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
import com.renroto.yonhu.net.PushReceiver;
import com.renroto.yonhu.util.Dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J21: 「发现」标签的消息 → 我的消息 → 消息内容；删除；推送 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreJobTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private HomeActivity home;

	@Before
	public void setUp() {
		Store.load();
		BackendStub.start();
		BackendStub.logIn(app, Jobs.PHONE, Jobs.PASSWORD);
		home = Jobs.open(HomeActivity.class, null); // 未读数的粘性广播由它发出
	}

	private Activity messages() {
		((RadioGroup) home.findViewById(R.id.radioGroup)).getChildAt(3).performClick();
		Jobs.settle();
		Activity find = home.getLocalActivityManager().getCurrentActivity();
		Jobs.click(find, R.id.news);
		return Jobs.next(find);
	}

	private static ListView list(Activity a) {
		return a.findViewById(R.id.listview_news);
	}

	private static void confirm(String question) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(question, ((TextView) d.findViewById(R.id.del_tip)).getText().toString());
		d.findViewById(R.id.del_yes).performClick();
		Jobs.settle();
	}

	@Test
	public void readingAMessageShowsItAndMarksItRead() {
		Activity news = messages();
		String s = Jobs.texts(news.getWindow().getDecorView());
		assertTrue(s, s.contains("系统消息\n五一门诊安排"));
		ListView l = list(news);
		l.performItemClick(l.getChildAt(1), 1, 0); // 最新一条：系统通知
		Activity d = Jobs.next(news);
		assertEquals("五一期间门诊正常开放。", ((TextView) d.findViewById(R.id.content)).getText().toString());
		Jobs.settle();
		assertEquals("2", Store.str(Store.find("messages", "messageinfouserid", "3"), "state"));
	}

	@Test
	public void longPressDeletesThatMessage() {
		Activity news = messages();
		ListView l = list(news);
		l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(1), 1, 0);
		confirm("确定删除此消息吗?");
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(Store.find("messages", "messageinfouserid", "3"));
		assertEquals(2 + 2, l.getCount());
	}

	@Test
	public void deleteAllEmptiesTheList() {
		Activity news = messages();
		Jobs.click(news, R.id.righttext);
		confirm("确定删除所有消息吗?");
		assertTrue(Store.where("messages", "userId", "1").isEmpty());
		assertTrue(news.findViewById(R.id.empty).isShown());
		Jobs.click(news, R.id.righttext);
		assertEquals("没有消息可删除哦!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushedCountShowsOnTheBadgeAndItsClickOpensMessages() {
		PushReceiver push = new PushReceiver();
		push.onMessage(app, "新消息", "{\"msgType\":\"0\",\"msgCount\":\"3\"}");
		Jobs.settle();
		assertEquals("3", ((TextView) home.findViewById(R.id.num)).getText().toString());
		push.onNotificationClicked(app, "新消息", "", "{}");
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), i.getComponent().getClassName());
		Dao.getInstance("user").delAll(app);
		push.onNotificationClicked(app, "新消息", "", "{}");
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
