/*
 * Builds a message bar from a caller's layout, with a background from Style and text in msg_text
 * when the layout has one. show attaches it to the content view with the chosen gravity, and
 * cancel detaches it.
 */
package com.renroto.yonhu.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renroto.R;

/**
 * 贴在Activity内容上的提示条（布局由调用方给出，文字放在 msg_text 里），show() 后一直显示到 cancel()。
 */
public class AppMsg {
	private final Activity activity;
	private final View view;
	/**
	 * Read only in show, so set it before the bar is attached; bottom by default.
	 */
	private int gravity = Gravity.BOTTOM;

	protected AppMsg(Activity activity, CharSequence text, Style style, int layoutId) {
		this.activity = activity;
		view = View.inflate(activity, layoutId, null);
		view.setBackgroundResource(style.background);
		TextView tv = (TextView) view.findViewById(R.id.msg_text);
		// A layout without msg_text is shown without the text.
		if (tv != null)
			tv.setText(text);
	}

	public static AppMsg makeText(Activity activity, CharSequence text, Style style, int layoutId) {
		return new AppMsg(activity, text, style, layoutId);
	}

	public View getView() {
		return view;
	}

	public void setLayoutGravity(int gravity) {
		this.gravity = gravity;
	}

	public void show() {
		// setContentView 会移除先加的提示条，所以每次显示时检查
		if (view.getParent() == null)
			activity.addContentView(view, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
	}

	public void cancel() {
		// Does nothing when the bar is not attached.
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
	}

	public static class Style {
		private final int background;

		/** duration: 调用方只用 -1，即一直显示到 cancel() */
		public Style(int duration, int background) {
			this.background = background;
		}
	}
}
