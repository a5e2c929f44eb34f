package com.renroto.yonhu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renroto.yonhu.bean.CityLisan;
import com.renroto.yonhu.bean.Department;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void xListViewRefreshesOnPullDownAndLoadsMoreOnPullUp() {
		final int[] calls = new int[2]; // 刷新、加载更多的次数
		XListView lv = new XListView(app, null);
		lv.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls[0]++;
			}

			public void onLoadMore() {
				calls[1]++;
			}
		});
		layout(lv, 480, 800);
		drag(lv, 100, 300);
		assertEquals(1, calls[0]);
		drag(lv, 100, 300); // 刷新中再拉不重复刷新
		assertEquals(1, calls[0]);
		lv.onLoad();
		drag(lv, 300, 100);
		assertEquals(1, calls[1]);
		lv.startLoadMore(); // 加载中不重复加载
		assertEquals(1, calls[1]);
		lv.onLoad();
		lv.setMore(false);
		lv.startLoadMore();
		assertEquals(1, calls[1]);
		lv.setMore(true);
		lv.startLoadMore();
		assertEquals(2, calls[1]);
	}

	@Test
	public void loadingViewCancelCallsListenerAndSetShowFalseKeepsItClosed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final boolean[] cancelled = new boolean[1];
		new LoadingView(activity, "正在加载", new LoadingView.OnCancelListener() {
			public void onCancel() {
				cancelled[0] = true;
			}
		}).showDalog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cancelled[0]);
		try {
			LoadingView.setShow(false);
			new LoadingView(activity, "正在刷新", null).showDalog();
			assertEquals(dialog, ShadowDialog.getLatestDialog());
		} finally {
			LoadingView.setShow(true);
		}
	}

	@Test
	public void letterIndicatorsJumpToFirstRowOfLetter() {
		final int[] selected = { -1 };
		XListView list = new XListView(app, null) {
			@Override
			public void setSelection(int position) {
				selected[0] = position;
			}
		};
		ListViewLetterIndicator side = new ListViewLetterIndicator(app, null);
		side.setData(list, Arrays.asList(dep("产科"), dep("儿科"), dep("耳鼻喉科"), dep("眼科")));
		layout(side, 20, 260); // 每个字母10像素高
		touch(side, 45); // E
		assertEquals(1 + 1, selected[0]); // 头部占位置0
		touch(side, 15); // B：没有科室，不动
		assertEquals(2, selected[0]);

		ListView cityList = new ListView(app) {
			@Override
			public void setSelection(int position) {
				selected[0] = position;
			}
		};
		GridViewLetterIndicator grid = new GridViewLetterIndicator(app, null);
		List<CityLisan> rows = new ArrayList<CityLisan>();
		for (String city : new String[] { "北京", "成都", "大连" })
			rows.add(new Gson().fromJson("{\"city\":[{\"city\":\"" + city + "\"}]}", CityLisan.class));
		grid.setData(cityList, rows);
		letter(grid, "C").performClick();
		assertEquals(1, selected[0]);
		letter(grid, "Z").performClick();
		assertEquals(1, selected[0]);
	}

	private static Department dep(String name) {
		Department d = new Department();
		d.setName(name);
		return d;
	}

	private static TextView letter(ViewGroup grid, String text) {
		for (int i = 0; i < grid.getChildCount(); i++)
			if (grid.getChildAt(i) instanceof ViewGroup) {
				ViewGroup row = (ViewGroup) grid.getChildAt(i);
				for (int j = 0; j < row.getChildCount(); j++)
					if (text.equals(((TextView) row.getChildAt(j)).getText().toString()))
						return (TextView) row.getChildAt(j);
			}
		throw new AssertionError(text);
	}

	private static void layout(View v, int w, int h) {
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
	}

	private static void touch(View v, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
	}

	private static void drag(View v, float fromY, float toY) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, toY, 0));
	}
}
