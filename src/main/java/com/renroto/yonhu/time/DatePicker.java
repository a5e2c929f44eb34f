/*
 * Shows a date as three side-by-side NumberPicker wheels for year, month and day, and reports each
 * user change to one listener. The month wheel holds 1 to 12, while every public method takes and
 * returns a 0-based month, so init adds 1 and getMonth subtracts 1. After any change the day
 * wheel's maximum is reset to the length of the chosen month, so the day reported is already in
 * range.
 */
package com.renroto.yonhu.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年、月、日三个滚轮的日期选择；month 从 0 起
 */
public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
	public interface OnDateChangedListener {
		void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	private final NumberPicker year, month, day;
	private OnDateChangedListener listener;

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		year = picker(1900, 2100);
		month = picker(1, 12);
		day = picker(1, 31);
		Calendar c = Calendar.getInstance();
		init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
	}

	private NumberPicker picker(int min, int max) {
		NumberPicker p = new NumberPicker(getContext());
		p.setMinValue(min);
		p.setMaxValue(max);
		p.setOnValueChangedListener(this);
		// Zero width with weight 1 makes the three wheels split the row equally.
		addView(p, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return p;
	}

	/** 设定日期和监听，不触发回调 */
	public void init(int y, int m, int d, OnDateChangedListener l) {
		year.setValue(y);
		month.setValue(m + 1);
		fixDays();
		day.setValue(d);
		listener = l;
	}

	private void fixDays() {
		Calendar c = Calendar.getInstance();
		// Day 1 is set so the current day of month cannot roll the calendar into the next month;
		// setMaxValue then pulls a larger day down, e.g. 31 becomes 28 for February of a common
		// year.
		c.set(year.getValue(), month.getValue() - 1, 1);
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		fixDays();
		if (listener != null) {
			listener.onDateChanged(this, getYear(), getMonth(), getDayOfMonth());
		}
	}

	public int getYear() {
		return year.getValue();
	}

	public int getMonth() {
		return month.getValue() - 1;
	}

	public int getDayOfMonth() {
		return day.getValue();
	}

	/** 没有日历视图 */
	public void setCalendarViewShown(boolean shown) {
	}

	public void setSpinnersShown(boolean shown) {
		setVisibility(shown ? VISIBLE : GONE);
	}
}
