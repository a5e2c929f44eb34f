/*
 * Uses a seeded user without real-name verification to fill the profile screen from MineActivity.
 * It checks that a valid name and id number mark the user verified both on screen and in the
 * Store, and that a number differing only in its last digit is refused. It also checks that a
 * saved delivery address is shown again when the address screen is reopened.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.renroto.R;
import com.renroto.stub.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job J25: profile and real-name verification from 我的, and the delivery address. */
@RunWith(RobolectricTestRunner.class)
public class RealNameJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	private static final String PHONE = "13800000502"; // g5.json：尚未实名的用户

	@Test
	public void verifyNameAndIdCardFromMine() {
		MineActivity mine = mine(PHONE);
		// While unverified, the status text ends with a tab and >; once verified it reads only
		// 已实名认证.
		assertEquals("未实名认证\t>", text(mine, R.id.verifstatus));
		click(mine, R.id.verifstatus);
		Activity user = next(mine);
		assertEquals(PHONE, text(user, R.id.user_name_tv));
		// The id field is empty before entry.
		assertEquals("", text(user, R.id.cardId)); // 还没有身份证号
		type(user, R.id.name, "孙八");
		type(user, R.id.cardId, "510104197007070072");
		click(user, R.id.yes);
		assertTrue(user.isFinishing());
		assertEquals("已实名认证", ShadowToast.getTextOfLatestToast());
		assertEquals("已实名认证", text(mine, R.id.verifstatus)); // 姓名与身份证号有效，后台认定实名
		assertEquals("孙八", text(mine, R.id.user_name));
		JsonObject u = Store.find("users", "mobileNo", PHONE);
		// The Store marks the user with verifstatus 1 and keeps the entered cardid.
		assertEquals("1", Store.str(u, "verifstatus"));
		assertEquals("510104197007070072", Store.str(u, "cardid"));
	}

	@Test
	public void wrongIdCardNumberIsRefused() {
		MineActivity mine = mine(PHONE);
		click(mine, R.id.user_a);
		Activity user = next(mine);
		type(user, R.id.name, "孙八");
		// Differs from the number accepted in the first test only in its last digit.
		type(user, R.id.cardId, "510104197007070073");
		click(user, R.id.yes);
		assertEquals("身份证号码不正确", ShadowToast.getTextOfLatestToast());
		// The screen stays open after the refusal.
		assertFalse(user.isFinishing());
	}

	@Test
	public void savedAddressShowsNextTime() {
		MineActivity mine = mine(PHONE);
		click(mine, R.id.my_addrr);
		Activity addr = next(mine);
		// ids and v are parallel arrays: field i is typed with value i, and the same pairs are
		// checked after reopening.
		int[] ids = { R.id.name, R.id.mobileNo, R.id.city1, R.id.city2, R.id.city3, R.id.addr, R.id.address };
		String[] v = { "孙八", PHONE, "四川省", "成都市", "青羊区", "人民中路", "1号" };
		for (int i = 0; i < ids.length; i++) type(addr, ids[i], v[i]);
		click(addr, R.id.btn_yz);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Reopens the address screen from mine to show that the saved values load again.
		click(mine, R.id.my_addrr);
		addr = next(mine);
		for (int i = 0; i < ids.length; i++) assertEquals(v[i], text(addr, ids[i]));
	}
}
