/*
 * Walks ZhinengActivity from body part to symptom, illness, recommended department, nearby
 * hospitals and drug. setUp calls reset() and then opens the screen with an empty hospitalId
 * extra. Text is matched by substring or regex, so the tests depend on the order in which parts,
 * symptoms, illnesses and rows come back. The private tap() sends a down and an up touch at one
 * point of the body image.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.renroto.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J15 智能导诊: as the hospital home (ShouYe #zn_l) starts it. */
@RunWith(RobolectricTestRunner.class)
public class SmartTriageJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	/**
	 * Set in setUp before every test; each test starts from this screen.
	 */
	private Activity triage;

	@Before
	public void setUp() {
		reset();
		triage = open(ZhinengActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ZhinengActivity.class).putExtra("hospitalId", ""));
	}

	@Test
	public void fromASymptomToAnIllnessAndItsDrug() {
		// After clicking channel2, the view pager must list the parts head, neck and chest in that
		// order, and the symptoms under 全部.
		click(triage, R.id.channel2);
		String shown = texts(triage.findViewById(R.id.viewpager));
		assertTrue(shown, shown.contains("头部\n颈部\n胸部\n"));
		assertTrue(shown, shown.contains("全部\n头痛\n眼睛\n"));
		Activity illnesses = openRow(triage, R.id.list1, 0);
		assertEquals("头痛", text(illnesses, R.id.select));
		// Row 1, not row 0, of the head-ache list is the illness expected here.
		Activity illness = openRow(illnesses, R.id.select_IllnessPojo, 1);
		assertEquals("偏头痛", text(illness, R.id.illName));
		shown = texts(illness);
		assertTrue(shown, shown.contains("推荐科室\n心血管内科\n"));
		assertTrue(shown, shown.contains("王建国\n主任医师\n"));
		assertEquals("诊治高血压、冠心病、心律失常等心血管疾病。", text(openRow(illness, R.id.select_room, 0), R.id.ddesc)); // 科室主页

		click(illness, R.id.more_hospital); // 附近有推荐科室的医院，再看其中一家的科室
		Activity near = next(illness);
		Activity rooms = openRow(near, R.id.daozhen_result_list, 0);
		shown = texts(rooms.findViewById(R.id.select_room));
		assertTrue(shown, shown.contains("心血管内科"));
		click(illness, R.id.righttext); // 刷新：相关医院带上与刚才发出的位置的距离
		shown = rows(illness, R.id.Hd);
		// (?s) lets .* run across the newlines between rows. A distance needs digits, a dot,
		// exactly two decimals and km, and the text nullkm must not appear.
		assertTrue(shown, shown.matches("(?s).*成都市锦城医院.*\\d+\\.\\d\\dkm.*") && !shown.contains("nullkm"));

		// The drug is the last row of Hd, so its index is the row count minus one.
		Activity drug = openRow(illness, R.id.Hd, ((ListView) illness.findViewById(R.id.Hd)).getCount() - 1);
		assertEquals("布洛芬缓释胶囊", text(drug, R.id.drugname));
		assertEquals("口服，一次1粒，一日2次", text(drug, R.id.drugdosage));
	}

	@Test
	public void tappingTheHeadOnTheBodyImageListsItsParts() {
		View body = triage.findViewById(R.id.dz_iv);
		// Integer arithmetic scales the point to the view's size; for example, a 320x436 view
		// gives x = 155 and y = 74.
		tap(body, body.getWidth() * 310 / 640, body.getHeight() * 150 / 873); // 头部 in the image's 640x873 grid
		Activity part = next(triage);
		assertEquals("头部", text(part, R.id.select));
		assertEquals("头痛\n眼睛\n耳朵\n鼻子\n口腔\n", texts(part.findViewById(android.R.id.list)));
	}

	@Test
	public void searchIllnessesByWords() {
		click(triage, R.id.righttext);
		Activity search = next(triage);
		type(search, R.id.edit_find, "头痛");
		settle();
		String shown = texts(search.findViewById(R.id.select_IllnessPojo));
		// A symptom word must match illnesses linked to it, including 高血压, and must not match 感冒.
		assertTrue(shown, shown.contains("偏头痛\n") && shown.contains("高血压\n") && !shown.contains("感冒"));
	}

	/**
	 * Both events share the down time t. The up event comes 50 ms later at the same point, so the
	 * view sees a tap and not a move; metaState 0 means no modifier keys.
	 */
	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
