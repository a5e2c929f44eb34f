package com.renroto.yonhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.renroto.R;
import com.renroto.stub.server.BackendStub;
import com.renroto.stub.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J4 搜索医院、科室、医生: from the home tab's search box. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
	@Before
	public void setUp() {
		Store.load();
	}

	@Test
	public void searchAndOpenAHospital() {
		Activity home = Jobs.open(JKSCShouYeActivity.class, null);
		Jobs.click(home, R.id.sousuo);
		Activity search = Jobs.next(home);
		search(search, "中医");
		String shown = Jobs.texts(search.getWindow().getDecorView());
		assertTrue(shown, shown.contains("成都市金牛中医医院"));
		assertTrue(shown, shown.contains("罗小军"));
		assertTrue(shown, shown.contains("中医内科"));

		ListView hospitals = (ListView) search.findViewById(R.id.hospitalList);
		hospitals.performItemClick(hospitals.getChildAt(0), 0, 0);
		Activity rooms = Jobs.next(search);
		assertEquals("5", rooms.getIntent().getStringExtra("hospital_id"));
		shown = Jobs.texts(rooms.getWindow().getDecorView());
		assertTrue(shown, shown.contains("中医内科"));
	}

	@Test
	public void aPastKeywordIsOfferedAndSearchesAgain() {
		search(Jobs.open(SearchDRHActivity.class, null), "锦城");
		Activity again = Jobs.open(SearchDRHActivity.class, null);
		assertEquals(View.GONE, again.findViewById(R.id.src).getVisibility());
		ListView history = (ListView) again.findViewById(R.id.SearchHistory);
		assertEquals("锦城\n", Jobs.texts(history));
		history.performItemClick(history.getChildAt(0), 0, 0);
		Jobs.settle();
		assertEquals("锦城", ((EditText) again.findViewById(R.id.edit_find)).getText().toString());
		assertTrue(Jobs.texts(again.findViewById(R.id.hospitalList)).contains("成都市锦城医院"));
	}

	@Test
	public void anEmptyKeywordIsRefused() {
		Activity search = Jobs.open(SearchDRHActivity.class, null);
		search(search, " ");
		assertEquals("输入不能为空哦！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, search.findViewById(R.id.hospitalList_l).getVisibility());
	}

	@Test
	public void aNetworkFailureShowsNoResults() {
		Activity search = Jobs.open(SearchDRHActivity.class, null);
		BackendStub.stop();
		try {
			search(search, "中医");
		} finally {
			BackendStub.start();
		}
		assertEquals(View.VISIBLE, search.findViewById(R.id.cx_no_l).getVisibility());
	}

	private static void search(Activity a, String key) {
		EditText edit = (EditText) a.findViewById(R.id.edit_find);
		edit.setText(key);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Jobs.settle();
	}
}
