/*
 * Tells a listener on every scroll change whether the bottom is reached, meaning the scroll offset
 * plus the view height reaches the first child's height; e.g. child 2000 px, view 800 px and
 * offset 1200 give true.
 */
package com.renroto.yonhu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时告诉监听者是否已到底部。
 */
public class BottomScrollView extends ScrollView {
	private OnScrollToBottomListener listener;

	public BottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null && getChildCount() > 0)
			listener.onScrollBottomListener(t + getHeight() >= getChildAt(0).getHeight());
	}

	public interface OnScrollToBottomListener {
		void onScrollBottomListener(boolean isBottom);
	}
}
