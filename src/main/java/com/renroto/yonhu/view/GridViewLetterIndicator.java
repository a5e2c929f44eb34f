/*
 * Builds a fixed grid of letter cells and maps each letter to the first list row whose head
 * character matches, so tapping a cell scrolls the bound ListView there. setData must be called
 * before taps do anything. Until then, and for letters with no entry, clicks are ignored.
 */
package com.renroto.yonhu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.CityLisan;
import com.renroto.yonhu.util.PinyinUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市列表的字母表：A–Z 每行8个，点字母跳到首城市以该字母开头的第一行，没有则不动。
 */
public class GridViewLetterIndicator extends LinearLayout implements View.OnClickListener {
	private static final String INDICATOR = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final Map<String, Integer> positions = new HashMap<String, Integer>();
	private ListView mListView;

	public GridViewLetterIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 每格为屏幕宽度的八分之一
		int width = getResources().getDisplayMetrics().widthPixels / 8;
		LinearLayout row = null;
		// The 26 letters fill rows of 8, 8, 8 and 2, starting a new row at i = 0, 8, 16 and 24,
		// with a 1-pixel separator before every row except the first. Cells are square, for
		// example 135 pixels on a 1080-pixel screen.
		for (int i = 0; i < INDICATOR.length(); i++) {
			if (i % 8 == 0) {
				if (row != null) {
					View line = new View(context); // 分隔线
					line.setBackgroundColor(Color.parseColor("#e3e3e3"));
					addView(line, LayoutParams.MATCH_PARENT, 1);
				}
				row = new LinearLayout(context);
				addView(row);
			}
			TextView tv = new TextView(context);
			tv.setText(String.valueOf(INDICATOR.charAt(i)));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(17);
			tv.setTextColor(getResources().getColor(R.color.color_9));
			tv.setOnClickListener(this);
			row.addView(tv, width, width);
		}
	}

	public void setData(ListView lv, List<CityLisan> data) {
		mListView = lv;
		positions.clear();
		// Walking backwards lets earlier rows overwrite later ones, so each letter keeps its
		// smallest index: groups at 2 and 5 that both start with B leave B mapped to 2. Keys come
		// from the first city of each group and must equal a cell's text to be found.
		for (int i = data.size() - 1; i >= 0; i--)
			positions.put(PinyinUtil.getHeadChar(data.get(i).getCity().get(0).getCity()), i);
	}

	@Override
	public void onClick(View v) {
		Integer position = positions.get(((TextView) v).getText().toString());
		// setSelection counts header rows, so the header count is added to the data index.
		if (mListView != null && position != null)
			mListView.setSelection(position + mListView.getHeaderViewsCount());
	}
}
