/*
 * A list row that mirrors its CheckBox through Checkable so a ListView can track it. A click on
 * the box is routed to the ListView, which, in a choice mode, pushes the new state back through
 * setChecked.
 */
package com.renroto.yonhu.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renroto.R;

public class CustomListItem extends LinearLayout implements Checkable {
	/**
	 * Backs isChecked and is written only by setChecked, which keeps it in step with the CheckBox.
	 */
	boolean mIsChecked;
	private CheckBox mCheckBox ;
	private ListView mFragment; 
	private int mPosition ;
	public CustomListItem(Context context) {
		super(context);
	}
	public CustomListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CustomListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public boolean isChecked() {
		return mIsChecked;   
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		try {
			// Without R.id.checks the box is null, so the exception below is caught and printed
			// and mCheckBox stays null.
			mCheckBox = (CheckBox) findViewById(R.id.checks);
			mCheckBox.setOnClickListener(new OnClickListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// setPostiton and setFragment must have run first; an unchecked row at
					// position 3 asks for setItemChecked(3, true).
					mFragment.setItemChecked(mPosition,!mIsChecked);  
				} 
			});
		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}

	@Override
	public void setChecked(boolean changed) {
		mIsChecked = changed;
		mCheckBox.setChecked(changed); 
	}

	public void setPostiton(int postition) {
		mPosition = postition ;
	}

	public void setFragment(ListView fragment) {
		mFragment = fragment ;
	}

	@Override
	public void toggle() {
		setChecked(!isChecked());
	}
}
