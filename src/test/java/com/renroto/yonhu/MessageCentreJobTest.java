/*
 * Tests of the message centre: the list opened from the 发现 tab, reading a message, deleting one or
 * all, loading a second page, and push handling by PushReceiver. Each test logs in and opens
 * HomeActivity first, because home sends the sticky unread-count broadcast. messages() then walks
 * from tab 3 to the news list. Results are checked both on screen and in the stub Store's messages
 * table, where userId 1 owns three seeded messages.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.net.PushReceiver;
import com.renroto.yonhu.util.Dao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J21: 「发现」标签的消息 → 我的消息 → 消息内容；删除；推送 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Held so tests can read the badge and check started activities on the same HomeActivity.
	 */
	private HomeActivity home;

	@Before
	public void setUp() {
		reset();
		logIn();
		home = open(HomeActivity.class, null); // 未读数的粘性广播由它发出
	}

	private Activity messages() {
		Activity find = tab(home, 3);
		click(find, R.id.news);
		return next(find);
	}

	@Test
	public void readingAMessageShowsItAndMarksItRead() {
		Activity news = messages();
		String s = texts(news);
		assertTrue(s, s.contains("系统消息\n五一门诊安排"));
		// Row 1 is the newest message, the system notice stored with messageinfouserid 3.
		Activity d = openRow(news, R.id.listview_news, 1); // 最新一条：系统通知
		assertEquals("五一期间门诊正常开放。", text(d, R.id.content));
		// settle() lets the mark-read request finish; the store then holds state "2" for that
		// message.
		settle();
		assertEquals("2", Store.str(Store.find("messages", "messageinfouserid", "3"), "state"));
	}

	@Test
	public void longPressDeletesThatMessage() {
		ListView l = messages().findViewById(R.id.listview_news);
		// The long-click listener is called directly with child 1, the first message row.
		l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(1), 1, 0);
		confirm("确定删除此消息吗?");
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(Store.find("messages", "messageinfouserid", "3"));
		// Two messages are left, plus the two rows the list adds besides messages, giving 2 + 2.
		assertEquals(2 + 2, l.getCount());
	}

	@Test
	public void holdingViewMoreDeletesNothingAndLoadsMore() {
		// Eight copies of message 1 bring the total to 11, one more than the first page of 10, so
		// the 查看更多 footer shows.
		for (int i = 0; i < 8; i++) { // 共 11 条：第一页 10 条，底部显示「查看更多」
			copyRow("messages", "messageinfouserid", "1", "" + Store.nextId());
		}
		ListView l = messages().findViewById(R.id.listview_news);
		// Scrolling to the last message brings the footer in as the last visible child.
		l.setSelection(l.getCount() - 2); // 最后一条消息
		settle();
		View more = l.getChildAt(l.getChildCount() - 1);
		assertEquals("查看更多", ((TextView) more.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString());
		// A press held one second on the footer must not be taken as a long press on the 11th
		// message, while the release still loads page two.
		long t = SystemClock.uptimeMillis(); // 按住「查看更多」一秒再松开
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, more.getLeft() + 5, more.getTop() + 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, more.getLeft() + 5, more.getTop() + 5, 0));
		settle();
		// All 11 messages plus the two extra rows: nothing was deleted and page two arrived.
		assertEquals(11 + 2, l.getCount()); // 长按没有要删「第 11 条」，点按载入了第二页
	}

	@Test
	public void rowDeleteAfterACancelledDeleteAllDeletesOnlyThatRow() {
		Activity news = messages();
		click(news, R.id.righttext);
		// Cancelling delete-all first checks that the following row delete removes only its own
		// message.
		ShadowDialog.getLatestDialog().findViewById(R.id.del_no).performClick(); // 一键删除：取消
		ListView l = news.findViewById(R.id.listview_news);
		l.getChildAt(1).findViewById(R.id.del).performClick();
		confirm("确定删除此消息吗?");
		assertNull(Store.find("messages", "messageinfouserid", "3"));
		// Three messages minus the deleted one leaves two for userId 1.
		assertEquals(2, Store.where("messages", "userId", "1").size());
	}

	@Test
	public void reportMessageOpensTheReportsOfItsHospital() {
		Activity news = messages();
		// Row 2 is a report-ready message; clicking it starts ReportActivity with the Hospital
		// extra "hp".
		clickRow(news, R.id.listview_news, 2); // 报告已出
		Intent i = started(news, ReportActivity.class);
		assertEquals("成都市锦城医院", ((Hospital) i.getSerializableExtra("hp")).getName());
		// Opened with that intent, ReportActivity stays open, so the extra alone is enough for it.
		assertFalse(open(ReportActivity.class, i).isFinishing());
	}

	@Test
	public void deleteAllEmptiesTheList() {
		Activity news = messages();
		click(news, R.id.righttext);
		confirm("确定删除所有消息吗?");
		assertTrue(Store.where("messages", "userId", "1").isEmpty());
		// After delete-all the empty view shows, and a second delete-all only toasts that nothing
		// is left.
		assertTrue(news.findViewById(R.id.empty).isShown());
		click(news, R.id.righttext);
		assertEquals("没有消息可删除哦!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushedCountShowsOnTheBadgeAndItsClickOpensMessages() {
		PushReceiver push = new PushReceiver();
		// msgType "0" carries an unread count; after settle() home's num badge shows msgCount.
		push.onMessage(app, "新消息", "{\"msgType\":\"0\",\"msgCount\":\"3\"}");
		settle();
		assertEquals("3", text(home, R.id.num));
		// With a user saved, a notification click starts NewsActivity; once the Dao user data is
		// cleared, the same click starts nothing.
		push.onNotificationClicked(app, "新消息", "", "{}");
		assertEquals(NewsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Dao.getInstance("user").delAll(app);
		push.onNotificationClicked(app, "新消息", "", "{}");
		assertNull(shadowOf(app).getNextStartedActivity());
		// msgType "1" is the real-name verification notice: it toasts and sends home to the login
		// screen.
		push.onMessage(app, "实名认证", "{\"msgType\":\"1\"}");
		settle();
		assertEquals("您已实名认证成功，请重新登录！", ShadowToast.getTextOfLatestToast());
		started(home, LoginTwoActivity.class);
	}
}
