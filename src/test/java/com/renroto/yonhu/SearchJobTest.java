/*
 * Drives the search screens end to end. Each test opens an activity through the Jobs helpers and
 * types a keyword into edit_find. It then fires the keyboard's search action and reads the
 * rendered text or list rows. setUp calls reset() before each test, and the exact history match in
 * aPastKeywordIsOfferedAndSearchesAgain needs no keyword left over from an earlier test.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.renroto.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J4 搜索医院、科室、医生: from the home tab's search box. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	@Before
	public void setUp() {
		reset();
	}

	@Test
	public void searchAndOpenAHospital() {
		// Reaches search the way a user does, through the home tab's sousuo button, rather than
		// opening a search activity directly as the other tests do.
		Activity home = open(JKSCShouYeActivity.class, null);
		click(home, R.id.sousuo);
		Activity search = next(home);
		search(search, "中医");
		String shown = texts(search);
		// One keyword must match a hospital, a doctor and a department at once. The joined text is
		// passed as the message, so a failure shows everything on screen.
		assertTrue(shown, shown.contains("成都市金牛中医医院"));
		assertTrue(shown, shown.contains("罗小军"));
		assertTrue(shown, shown.contains("中医内科"));

		// Opening the first hospital row must pass that hospital's id as the string extra
		// hospital_id, here "5". It must then list the department the search also found.
		Activity rooms = openRow(search, R.id.hospitalList, 0);
		assertEquals("5", rooms.getIntent().getStringExtra("hospital_id"));
		shown = texts(rooms);
		assertTrue(shown, shown.contains("中医内科"));
	}

	@Test
	public void aPastKeywordIsOfferedAndSearchesAgain() {
		// The first search only has to leave its keyword behind; a second, fresh SearchDRHActivity
		// is what must show it.
		search(open(SearchDRHActivity.class, null), "锦城");
		Activity again = open(SearchDRHActivity.class, null);
		// With a history to show, src stays hidden and the history list must hold exactly one row.
		assertEquals(View.GONE, again.findViewById(R.id.src).getVisibility());
		ListView history = (ListView) again.findViewById(R.id.SearchHistory);
		assertEquals("锦城\n", texts(history));
		// Tapping the history row must both fill the edit box and run the search, because the
		// hospital result is checked without another search() call.
		clickRow(history, 0);
		assertEquals("锦城", text(again, R.id.edit_find));
		assertTrue(texts(again.findViewById(R.id.hospitalList)).contains("成都市锦城医院"));
	}

	@Test
	public void anEmptyKeywordIsRefused() {
		Activity search = open(SearchDRHActivity.class, null);
		// A lone space must be refused like an empty keyword: the toast appears and the result
		// block hospitalList_l stays gone.
		search(search, " ");
		assertEquals("输入不能为空哦！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, search.findViewById(R.id.hospitalList_l).getVisibility());
	}

	@Test
	public void aNetworkFailureShowsNoResults() {
		Activity search = open(SearchDRHActivity.class, null);
		// The search runs inside offline(...); afterwards the cx_no_l no-results block must be
		// visible.
		offline(() -> search(search, "中医"));
		assertEquals(View.VISIBLE, search.findViewById(R.id.cx_no_l).getVisibility());
	}

	@Test
	public void typingAfterOpeningADoctorOffersSuggestionsAgain() {
		Activity search = open(SearchActivity.class, null);
		search(search, "罗小军");
		// Opening a doctor from the suggestions must start DoctorShouyeActivity. The search
		// activity is used again afterwards, so typing a new name must refill list with exactly
		// one row for it.
		clickRow(search, R.id.list, 0);
		started(search, DoctorShouyeActivity.class);
		type(search, R.id.edit_find, "王建国");
		settle();
		assertEquals("王建国\n", rows(search, R.id.list));
	}

	/**
	 * Types the keyword, then fires IME_ACTION_SEARCH on edit_find as the keyboard's search key
	 * would. It settles before returning so callers can read the results.
	 */
	private static void search(Activity a, String key) {
		type(a, R.id.edit_find, key);
		((EditText) a.findViewById(R.id.edit_find)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
	}
}
