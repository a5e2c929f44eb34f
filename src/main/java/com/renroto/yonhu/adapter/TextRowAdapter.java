/*
 * Base for rows made only of text. A subclass turns an item into strings, and getView writes them
 * in order into the views with ids name, num and price in the layout passed to the constructor.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroto.R;

import java.util.List;

/**
 * 一行几段文字的列表：行布局里的 name、num、price 依次显示 texts(该项) 的各段
 */
public abstract class TextRowAdapter<T> extends ArrayAdapter<T> {
	private static final int[] IDS = { R.id.name, R.id.num, R.id.price };
	private final int layout;

	public TextRowAdapter(Context context, int layout, List<T> objects) {
		super(context, 0, objects);
		this.layout = layout;
	}

	protected abstract String[] texts(T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(layout, null);
		String[] texts = texts(getItem(position));
		// texts may hold at most three entries, one per id in IDS. A view whose id gets no entry
		// keeps whatever text the layout or a recycled row already had.
		for (int i = 0; i < texts.length; i++)
			((TextView) convertView.findViewById(IDS[i])).setText(texts[i]);
		return convertView;
	}
}
