/*
 * Keeps XListView's behavior unchanged and only hands it the fxlistview header and footer layouts
 * to inflate.
 */
package com.renroto.yonhu.view;

import android.content.Context;
import android.util.AttributeSet;

import com.renroto.R;

/**
 * 聊天记录列表：用法同 XListView，下拉加载更早的消息，头部和底部用 fxlistview_* 布局。
 */
public class FXListView extends XListView {

	public FXListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.fxlistview_header, R.layout.fxlistview_footer);
	}
}
