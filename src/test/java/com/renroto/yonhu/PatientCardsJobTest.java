/*
 * Drives the patient list and visit-card screens reached from MineActivity under Robolectric. Most
 * tests log in with a seeded phone whose user is already verified and owns one card at 成都市天府中心医院.
 * Two tests walk the screens and check the rows shown, while two others also read the Store to
 * confirm that deletions reached the saved patient data. The last test uses the default Jobs phone
 * to show that the patient list first sends an unverified user to real-name entry. The private
 * find and row helpers build rows through the list's adapter, so rows scrolled off screen are
 * still found.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renroto.R;
import com.renroto.stub.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job J26: manage patients (就诊人) and their visit cards (就诊卡) from 我的. */
@RunWith(RobolectricTestRunner.class)
public class PatientCardsJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	private static final String PHONE = "13800000503"; // g5.json：已实名，本人李四带一张天府中心医院的卡

	/** Position of the row that shows the text (made by the list's adapter, on screen or scrolled away), or -1. */
	private static int find(ListView l, String text) {
		// Asks the adapter for a fresh view of each position (convertView null) and returns the
		// first one whose collected text contains the string. With duplicates the lowest position
		// wins, and an empty list gives -1.
		for (int i = 0; i < l.getCount(); i++) if (texts(l.getAdapter().getView(i, null, l)).contains(text)) return i;
		return -1;
	}

	private static View row(Activity a, int list, String text) {
		ListView l = (ListView) a.findViewById(list);
		int i = find(l, text);
		// Fails with the searched text as the message, so a missing row is reported by name
		// instead of failing later on position -1.
		assertTrue(text, i >= 0);
		// Returns a new view built for that position rather than the one on screen; the delete
		// tests still rely on its buttons running their click handlers.
		return l.getAdapter().getView(i, null, l);
	}

	@Test
	public void addPatientWithACard() {
		MineActivity mine = mine(PHONE);
		click(mine, R.id.my_medical_jz);
		Activity jz = next(mine);
		// Checks that the existing self patient is listed before another one is added.
		row(jz, R.id.select_jz, "李四");
		click(jz, R.id.btn_qt);
		Activity add = next(jz); // 新建就诊人
		type(add, R.id.name, "周九");
		click(add, R.id.sex_nan);
		type(add, R.id.cardId, "510104199002020024");
		type(add, R.id.patienttelephone, PHONE);
		click(add, R.id.tj_jzk_leo);
		Activity card = next(add); // 添加就诊卡
		click(card, R.id.hospitalName);
		Activity pick = next(card);
		ListView hospitals = pick.findViewById(R.id.listview);
		// Picks the hospital by its text, so the test does not depend on its position in the
		// picker.
		clickRow(hospitals, find(hospitals, "成都市锦城医院"));
		back(pick, card);
		type(card, R.id.JzId, "JC0999");
		click(card, R.id.btn_newadd);
		back(card, add);
		assertTrue(texts(row(add, R.id.jz_listview, "成都市锦城医院")).contains("就诊卡号:JC0999"));
		click(add, R.id.btn_yz);
		back(add, jz);
		// The new patient's row counts the single card added above, shown as 1张.
		assertTrue(texts(row(jz, R.id.select_jz, "周九")).contains("1张"));
	}

	@Test
	public void cardManagerShowsOwnCardsAndDeletesOne() {
		MineActivity mine = mine(PHONE);
		click(mine, R.id.my_card_manager_ly);
		Activity detail = next(mine); // 本人的就诊卡
		View r = row(detail, R.id.jz_listview, "成都市天府中心医院");
		assertTrue(texts(r).contains("就诊卡号:TF0503"));
		r.findViewById(R.id.del).performClick();
		confirm();
		// Deleting the only seeded card empties the shown list and the patient's
		// userHospitalCardList in the Store.
		assertEquals(0, ((ListView) detail.findViewById(R.id.jz_listview)).getCount());
		JsonObject p = Store.find("patients", "patientidcardno", "510104198505050052");
		assertEquals(0, p.getAsJsonArray("userHospitalCardList").size());
	}

	@Test
	public void deletePatientInEditMode() {
		MineActivity mine = mine(PHONE);
		click(mine, R.id.my_medical_jz);
		Activity jz = next(mine);
		// Switches the list to edit mode before using a row's delete button.
		click(jz, R.id.rightimg); // 编辑
		row(jz, R.id.select_jz, "李小妹").findViewById(R.id.del).performClick();
		confirm();
		assertEquals(-1, find((ListView) jz.findViewById(R.id.select_jz), "李小妹"));
		assertNull(Store.find("patients", "patientidcardno", "510104201209090097"));
	}

	@Test
	public void unverifiedUserIsSentToRealNameFirst() {
		// Uses Jobs.PHONE, not this class's PHONE: with that user, opening the patient list starts
		// UserActivity.
		MineActivity mine = mine(Jobs.PHONE);
		click(mine, R.id.my_medical_jz);
		started(mine, UserActivity.class);
	}
}
