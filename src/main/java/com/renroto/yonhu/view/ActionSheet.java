/*
 * Shows a bottom menu as a Fragment added over the Activity's content view: a dimmed full-screen
 * layer holds a column of option buttons and a final cancel button. Builder writes its settings
 * straight into one ActionSheet, and show() adds it with the tag actionSheet. A tap on an option
 * calls onOtherButtonClick and then dismisses; every dismissal removes the fragment and calls
 * onDismiss, reporting whether it was a cancel.
 */
package com.renroto.yonhu.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 底部弹出的选项菜单，盖在Activity内容之上。点选项回调 onOtherButtonClick，关闭时回调 onDismiss。
 */
public class ActionSheet extends Fragment implements View.OnClickListener {
	private String cancelTitle;
	private String[] titles;
	private boolean cancelableOutside;
	private ActionSheetListener listener;
	/**
	 * Stays true unless an option button is tapped, so the cancel button and outside taps both
	 * report a cancel.
	 */
	private boolean isCancel = true;

	public static Builder createBuilder(Context context, FragmentManager fm) {
		return new Builder(fm);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Titles and flags come back after recreation, but the listener is not saved, so a
		// recreated sheet has none.
		if (savedInstanceState != null) {
			cancelTitle = savedInstanceState.getString("cancelTitle");
			titles = savedInstanceState.getStringArray("titles");
			cancelableOutside = savedInstanceState.getBoolean("cancelableOutside");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cancelTitle", cancelTitle);
		outState.putStringArray("titles", titles);
		outState.putBoolean("cancelableOutside", cancelableOutside);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context c = inflater.getContext();
		FrameLayout root = new FrameLayout(c);
		// Half-transparent black layer over the whole content; with cancelableOutside set, a tap
		// on it dismisses.
		root.setBackgroundColor(0x88000000);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelableOutside)
					dismiss();
			}
		});
		LinearLayout panel = new LinearLayout(c);
		panel.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (10 * c.getResources().getDisplayMetrics().density);
		panel.setPadding(pad, pad, pad, pad);
		// Runs titles.length + 1 times; the extra pass adds the cancel button with tag -1, while
		// options get their index.
		for (int i = 0; i <= titles.length; i++) {
			boolean cancel = i == titles.length; // 取消按钮放最后
			Button b = new Button(c);
			b.setText(cancel ? cancelTitle : titles[i]);
			b.setTag(cancel ? -1 : i);
			b.setOnClickListener(this);
			panel.addView(b);
		}
		root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		return root;
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		if (index >= 0) {
			// Cleared before the callbacks so the onDismiss from the dismiss below reports false.
			isCancel = false;
			if (listener != null)
				listener.onOtherButtonClick(this, index);
		}
		dismiss();
	}

	public void dismiss() {
		// commit is asynchronous, so onDismiss runs before the fragment is actually removed.
		getFragmentManager().beginTransaction().remove(this).commit();
		if (listener != null)
			listener.onDismiss(this, isCancel);
	}

	public static class Builder {
		private final FragmentManager fm;
		private final ActionSheet sheet = new ActionSheet();

		Builder(FragmentManager fm) {
			this.fm = fm;
		}

		public Builder setCancelButtonTitle(String title) {
			sheet.cancelTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			sheet.titles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			sheet.cancelableOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			sheet.listener = listener;
			return this;
		}

		public ActionSheet show() {
			fm.beginTransaction().add(android.R.id.content, sheet, "actionSheet").commit();
			return sheet;
		}
	}

	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}
}
