/*
 * Turns the vertical touch position into one of 26 letters, highlights that letter, and scrolls
 * the bound ListView to the first department whose name starts with it. setData supplies the list
 * and the map from letter to index. Without it, touches only move the highlight.
 */
package com.renroto.yonhu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Department;
import com.renroto.yonhu.util.PinyinUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 科室列表右侧的 A–Z 字母条：按住或滑过字母，列表跳到名称以该字母开头的第一个科室，没有则不动。
 */
public class ListViewLetterIndicator extends LinearLayout {
	private static final String INDICATOR = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final Map<String, Integer> positions = new HashMap<String, Integer>();
	private ListView mListView;
	private int mIndex = -1;

	public ListViewLetterIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundResource(R.color.letter_indicator_background);
		for (int i = 0; i < INDICATOR.length(); i++) {
			TextView tv = new TextView(context);
			tv.setText(String.valueOf(INDICATOR.charAt(i)));
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(getResources().getColor(R.color.letter_indicator_text_normal));
			// Zero height with weight 1 gives each letter an equal share of the strip's height.
			addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
	}

	public void setData(ListView lv, List<Department> data) {
		mListView = lv;
		positions.clear();
		// Iterating backwards leaves each letter mapped to its smallest index, because earlier
		// entries overwrite later ones.
		for (int i = data.size() - 1; i >= 0; i--)
			positions.put(PinyinUtil.getHeadChar(data.get(i).getName()), i);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The finger's Y is scaled to a letter and clamped to 0..25 for drags past either end. At
		// height 520, y 130 gives index 6, which is G.
		int index = Math.max(0, Math.min(INDICATOR.length() - 1, (int) (ev.getY() * INDICATOR.length() / getHeight())));
		// Colours change only when the letter changes. mIndex -1 means nothing is highlighted yet,
		// and the highlight stays after the finger lifts.
		if (index != mIndex) {
			if (mIndex >= 0)
				((TextView) getChildAt(mIndex)).setTextColor(getResources().getColor(R.color.letter_indicator_text_normal));
			((TextView) getChildAt(index)).setTextColor(getResources().getColor(R.color.letter_indicator_text_select));
			mIndex = index;
		}
		Integer position = positions.get(String.valueOf(INDICATOR.charAt(index)));
		if (mListView != null && position != null)
			mListView.setSelection(position + mListView.getHeaderViewsCount());
		return true;
	}
}
