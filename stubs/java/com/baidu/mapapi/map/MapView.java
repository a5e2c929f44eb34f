// Stand-in for the Baidu Map SDK's MapView: a plain frame (no tiles, no gestures) that holds the views of its map's markers and
// info window, each at its own size with its bottom centre at its point. The map's status target is the centre of the view, and
// the scale is the largest at which every view fits inside it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
	}

	/** The map's share of its screen's lifecycle: the stand-in draws no tiles and holds no native map, so there is nothing to pause, resume or free. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** Where a marker or info window stands: its point, and how far it is moved down (a negative y offset raises it). */
	static class Place extends FrameLayout.LayoutParams {
		final LatLng point;
		final int yOffset;

		Place(LatLng point, int yOffset) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.point = point;
			this.yOffset = yOffset;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		double cx = (right - left) / 2.0, cy = (bottom - top) / 2.0, scale = Double.MAX_VALUE;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			Place p = (Place) c.getLayoutParams();
			double base = cy + p.yOffset, w = c.getMeasuredWidth() / 2.0;
			scale = fit(scale, dx(p), cx - w, cx - w);
			scale = fit(scale, dy(p), base - c.getMeasuredHeight(), bottom - top - base);
		}
		if (scale == Double.MAX_VALUE)
			scale = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			Place p = (Place) c.getLayoutParams();
			int x = (int) Math.round(cx + dx(p) * scale - c.getMeasuredWidth() / 2.0);
			int y = (int) Math.round(cy + p.yOffset - dy(p) * scale);
			c.layout(x, y - c.getMeasuredHeight(), x + c.getMeasuredWidth(), y);
		}
	}

	/** The smaller of scale and the largest scale at which a distance d (east or north positive) stays within room on its side. */
	private static double fit(double scale, double d, double roomAhead, double roomBehind) {
		double room = d > 0 ? roomAhead : roomBehind;
		return d == 0 || room <= 0 ? scale : Math.min(scale, room / Math.abs(d));
	}

	private double dx(Place p) {
		LatLng t = map.target();
		return p.point == null || t == null ? 0 : p.point.longitude - t.longitude;
	}

	private double dy(Place p) {
		LatLng t = map.target();
		return p.point == null || t == null ? 0 : p.point.latitude - t.latitude;
	}
}
