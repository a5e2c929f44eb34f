/*
 * Shows a list of strings in a dropdown PopupWindow under an anchor, colouring the item equal to
 * name_m differently. Opening and every dismissal go through mark. While the menu is open, mark
 * sets the arrow and title selected and, when show is 1, shows the mask. Tapping a row closes the
 * popup and then reports the row's position.
 */
package com.renroto.yonhu.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renroto.R;

import java.util.ArrayList;

/**
 * 下拉选择菜单。打开时箭头和标题置为选中状态；setShow(1) 时同时显示遮罩 mask，关闭后隐藏。
 */
public class PopMenu implements PopupWindow.OnDismissListener {
	/**
	 * The ArrayAdapter is built on this list, so addItems appends to what the list shows.
	 */
	private final ArrayList<String> items = new ArrayList<String>();
	private final ArrayAdapter<String> adapter;
	private final PopupWindow popupWindow;
	private final View mask;
	private final ImageView arrow;
	private final TextView title;
	private int show;
	private String name_m;
	private OnPopupItemClickListener listener;

	/** height 大于0时为菜单高度，否则随内容 */
	public PopMenu(Context context, int height, View mask, ImageView arrow, TextView title, int type) {
		this.mask = mask;
		this.arrow = arrow;
		this.title = title;
		ListView listView = (ListView) View.inflate(context, R.layout.popmenu, null);
		adapter = new ArrayAdapter<String>(context, R.layout.pomenu_item, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// name_m is compared each time a row is drawn, and a null name_m matches no row.
				TextView tv = (TextView) super.getView(position, convertView, parent);
				// 当前选中项标蓝
				tv.setTextColor(getItem(position).equals(name_m) ? 0xff2fa4e7 : 0xff333333);
				return tv;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup closes before the listener receives the index.
				popupWindow.dismiss();
				if (listener != null)
					listener.onItemClick(position);
			}
		});
		// A height of zero or less falls back to wrap content, and true makes the window
		// focusable.
		popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
				height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A transparent background is set together with outside touch so that a tap outside closes
		// the window.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(this);
	}

	public void addItems(String[] names) {
		// Each call appends, keeping duplicates and earlier items.
		for (String name : names)
			items.add(name);
		adapter.notifyDataSetChanged();
	}

	public void setShow(int show) {
		this.show = show;
	}

	public void setName_m(String name_m) {
		this.name_m = name_m;
	}

	public void setOnPopMenuItemClickListener(OnPopupItemClickListener listener) {
		this.listener = listener;
	}

	public void showAsDropDown(View anchor) {
		popupWindow.showAsDropDown(anchor);
		mark(true);
	}

	@Override
	public void onDismiss() {
		mark(false);
	}

	private void mark(boolean open) {
		// The mask is toggled only when show is exactly 1, and any null view is skipped.
		if (show == 1 && mask != null)
			mask.setVisibility(open ? View.VISIBLE : View.GONE);
		if (arrow != null)
			arrow.setSelected(open);
		if (title != null)
			title.setSelected(open);
	}

	public interface OnPopupItemClickListener {
		void onItemClick(int index);
	}
}
