/*
 * A subclass of AppMsg with no behavior of its own; its makeText builds it the same way but
 * returns the subclass type.
 */
package com.renroto.yonhu.view;

import android.app.Activity;

/**
 * 聊天重登陆提示条，用法同 AppMsg。
 */
public class AppLoginAnyChat extends AppMsg {

	protected AppLoginAnyChat(Activity activity, CharSequence text, Style style, int layoutId) {
		super(activity, text, style, layoutId);
	}

	public static AppLoginAnyChat makeText(Activity activity, CharSequence text, Style style, int layoutId) {
		return new AppLoginAnyChat(activity, text, style, layoutId);
	}
}
