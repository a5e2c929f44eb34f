/*
 * Follows the app from its launcher entry. The launcher intent must name WelcomeActivity, and a
 * first start shows a four-page guide until jump is clicked. A later start, marked by firstEntry
 * "1" in the showGuidance store, goes straight to HomeActivity. Other tests check that each tab
 * index opens its screen. They also check that HomeActivity picks its tab from the int extra to
 * and shows the unread count it gets by broadcast. setUp calls StartApp.host() before each test.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renroto.R;
import com.renroto.StartApp;
import com.renroto.yonhu.util.Dao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job: start the app (launcher → first-run guide → home tabs). */
@RunWith(RobolectricTestRunner.class)
public class StartAppJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	/**
	 * Shared by every test for intents, the package manager and the Dao stores.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StartApp.host();
	}

	private Activity launcher() {
		Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Checking the class first makes a change to the launcher entry fail here, not somewhere
		// later in the flow.
		assertEquals(WelcomeActivity.class.getName(), i.getComponent().getClassName());
		return open(WelcomeActivity.class, i);
	}

	@Test
	public void firstStartShowsGuideAndJumpOpensHomeTab() {
		Activity welcome = launcher();
		assertEquals(4, ((ViewPager) welcome.findViewById(R.id.pager)).getAdapter().getCount());
		// The guide must wait for the user: nothing may be started until jump is clicked.
		assertNull(shadowOf(welcome).getNextStartedActivity());
		click(welcome, R.id.jump);
		assertTrue(welcome.isFinishing());
		// HomeActivity hosts its tabs as child activities, so the first tab is taken from its
		// LocalActivityManager.
		Activity shouYe = ((HomeActivity) next(welcome)).getLocalActivityManager().getCurrentActivity();
		assertTrue(shouYe instanceof JKSCShouYeActivity);
		// The first tab must show 成都 as its location, two ad pages, some hot departments and more
		// than two news rows.
		assertEquals("成都", text(shouYe, R.id.location));
		assertEquals(2, ((ViewPager) shouYe.findViewById(R.id.view_pager)).getAdapter().getCount()); // 广告
		assertTrue(((GridView) shouYe.findViewById(R.id.select_room)).getAdapter().getCount() > 0); // 热门科室
		assertTrue(((ListView) shouYe.findViewById(R.id.listview_zx)).getAdapter().getCount() > 2); // 资讯
	}

	@Test
	public void laterStartGoesStraightHome() {
		// Saving firstEntry as "1" before launch is what makes this a later start.
		Dao.getInstance("showGuidance").save(app, "firstEntry", "1");
		Activity welcome = launcher();
		// This path must inflate no pager and finish WelcomeActivity at once.
		assertNull(welcome.findViewById(R.id.pager));
		assertTrue(welcome.isFinishing());
		assertTrue(next(welcome) instanceof HomeActivity);
	}

	@Test
	public void eachTabOpensItsScreen() {
		HomeActivity home = open(HomeActivity.class, null);
		Activity jiuYi = tab(home, 1);
		assertEquals("就医", text(jiuYi, R.id.titletext));
		assertEquals("6", text(jiuYi, R.id.pd_num)); // apiHisStatistic
		Activity fx = tab(home, 2);
		assertEquals("资讯", text(fx, R.id.titletext));
		assertTrue(((LinearLayout) fx.findViewById(R.id.mainbottom)).getChildCount() > 1); // 资讯类别
		assertTrue(tab(home, 3) instanceof FindActivity);
		Activity mine = tab(home, 4);
		assertEquals("登录/注册", text(mine, R.id.user_name));
		assertEquals(View.GONE, mine.findViewById(R.id.L_name).getVisibility());
		// The test saves patientName into the user store itself. Switching to tab 0 and back to 4
		// must refresh the name. The earlier mine reference is asserted, so tab 4 must reuse that
		// same activity.
		Dao.getInstance("user").save(app, "patientName", logIn().getPatientname());
		tab(home, 0);
		tab(home, 4);
		assertEquals("张三", text(mine, R.id.user_name));
		assertEquals("未实名认证\t>", text(mine, R.id.verifstatus));
	}

	@Test
	public void reEntryPicksTabByToAndKeepsUnreadCountSticky() {
		// The unread count travels as a sticky broadcast with action com.renroto.yonhu.
		// registerReceiver with a null receiver just returns the last sticky intent.
		IntentFilter unread = new IntentFilter("com.renroto.yonhu");
		ActivityController<HomeActivity> c = start(HomeActivity.class, null);
		HomeActivity home = c.get();
		// The sticky count must already be "0" before any message arrives, so starting
		// HomeActivity must post one.
		assertEquals("0", app.registerReceiver(null, unread).getStringExtra("num"));
		// num "2" with cmd 1 must update both the badge and the sticky value.
		app.sendBroadcast(new Intent("com.renroto.yonhu").putExtra("num", "2").putExtra("cmd", 1));
		settle();
		assertEquals("2", text(home, R.id.num));
		assertEquals("2", app.registerReceiver(null, unread).getStringExtra("num"));
		// The extra to selects the tab: 3 and also 5 must both give MineActivity, and 0 gives the
		// home tab.
		c.newIntent(new Intent(app, HomeActivity.class).putExtra("to", 3));
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof MineActivity);
		c.newIntent(new Intent(app, HomeActivity.class).putExtra("to", 5));
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof MineActivity);
		c.newIntent(new Intent(app, HomeActivity.class).putExtra("to", 0));
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof JKSCShouYeActivity);
		app.sendBroadcast(new Intent("com.renroto.yonhu")); // 注销
		settle();
		// After the broadcast with no extras, the num badge must no longer be shown.
		assertFalse(home.findViewById(R.id.num).isShown());
	}
}
