package com.renroto.yonhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.stub.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J15 智能导诊: as the hospital home (ShouYe #zn_l) starts it. */
@RunWith(RobolectricTestRunner.class)
public class SmartTriageJobTest {
	private Activity triage;

	@Before
	public void setUp() {
		Store.load();
		triage = Jobs.open(ZhinengActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ZhinengActivity.class).putExtra("hospitalId", ""));
	}

	@Test
	public void fromASymptomToAnIllnessAndItsDrug() {
		Jobs.click(triage, R.id.channel2);
		String shown = Jobs.texts(triage.findViewById(R.id.viewpager));
		assertTrue(shown, shown.contains("头部\n颈部\n胸部\n"));
		assertTrue(shown, shown.contains("全部\n头痛\n眼睛\n"));
		Activity illnesses = pick(triage, R.id.list1, 0);
		assertEquals("头痛", text(illnesses, R.id.select));
		Activity illness = pick(illnesses, R.id.select_IllnessPojo, 1);
		assertEquals("偏头痛", text(illness, R.id.illName));
		shown = Jobs.texts(illness.getWindow().getDecorView());
		assertTrue(shown, shown.contains("推荐科室\n心血管内科\n"));
		assertTrue(shown, shown.contains("王建国\n主任医师\n"));

		ListView related = (ListView) illness.findViewById(R.id.Hd);
		Activity drug = pick(illness, R.id.Hd, related.getCount() - 1);
		assertEquals("布洛芬缓释胶囊", text(drug, R.id.drugname));
		assertEquals("口服，一次1粒，一日2次", text(drug, R.id.drugdosage));
	}

	@Test
	public void tappingTheHeadOnTheBodyImageListsItsParts() {
		View body = triage.findViewById(R.id.dz_iv);
		tap(body, body.getWidth() * 310 / 640, body.getHeight() * 150 / 873); // 头部 in the image's 640x873 grid
		Activity part = Jobs.next(triage);
		assertEquals("头部", text(part, R.id.select));
		assertEquals("头痛\n眼睛\n耳朵\n鼻子\n口腔\n", Jobs.texts(part.findViewById(android.R.id.list)));
	}

	@Test
	public void searchIllnessesByWords() {
		Jobs.click(triage, R.id.righttext);
		Activity search = Jobs.next(triage);
		((EditText) search.findViewById(R.id.edit_find)).setText("头痛");
		Jobs.settle();
		String shown = Jobs.texts(search.findViewById(R.id.select_IllnessPojo));
		assertTrue(shown, shown.contains("偏头痛\n") && shown.contains("高血压\n") && !shown.contains("感冒"));
	}

	private static Activity pick(Activity a, int list, int position) {
		ListView l = (ListView) a.findViewById(list);
		l.performItemClick(l.getChildAt(position), position, 0);
		return Jobs.next(a);
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
