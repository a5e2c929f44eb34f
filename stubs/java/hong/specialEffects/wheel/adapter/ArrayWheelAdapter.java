// Small working replacement for the maker's wheel picker ArrayWheelAdapter: one TextView a list item (kept in getHm()), showing the item's getName(), its getStartTime()-getEndTime(), or its text.
package hong.specialEffects.wheel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import hong.specialEffects.wheel.WheelView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class ArrayWheelAdapter<T> {
	private final Context context;
	private final List<T> items;
	private final HashMap<Integer, TextView> hm = new HashMap<Integer, TextView>();
	private int textSize = 16, textColor = Color.BLACK;

	public ArrayWheelAdapter(Context context, List<T> items, int kind) {
		this.context = context;
		this.items = items;
	}

	public void setTextSize(int size) {
		textSize = size;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setCity(WheelView wheel) {
	}

	public HashMap<Integer, TextView> getHm() {
		return hm;
	}

	public int getItemsCount() {
		return items.size();
	}

	public TextView getItem(int index) {
		TextView t = hm.get(index);
		if (t == null) {
			t = new TextView(context);
			t.setGravity(Gravity.CENTER);
			t.setTextSize(textSize);
			t.setTextColor(textColor);
			t.setText(text(items.get(index)));
			hm.put(index, t);
		}
		return t;
	}

	private static String text(Object item) {
		try {
			return String.valueOf(call(item, "getName"));
		} catch (Exception e) {
		}
		try {
			return call(item, "getStartTime") + "-" + call(item, "getEndTime");
		} catch (Exception e) {
			return String.valueOf(item);
		}
	}

	private static Object call(Object item, String getter) throws Exception {
		Method m = item.getClass().getMethod(getter);
		m.setAccessible(true);
		return m.invoke(item);
	}
}
