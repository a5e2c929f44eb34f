// Stand-in for the Baidu Map SDK's BaiduMap: keeps its status, markers and info window as views of the MapView (each at its point, the info window above the markers) and calls the app's listeners when they (or the map) are clicked.
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private MapStatus status;
	private InfoWindow infoWindow;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mapClickListener != null)
					mapClickListener.onMapClick(target());
			}
		});
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status;
		view.requestLayout();
	}

	/** The point shown at the centre of the map view. */
	LatLng target() {
		return status == null ? null : status.target;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClickListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	public Marker addOverlay(MarkerOptions options) {
		View v = options.icon != null ? options.icon.view : null;
		if (v == null) {
			v = new ImageView(view.getContext());
			if (options.icon != null)
				((ImageView) v).setImageResource(options.icon.resId);
		}
		final Marker marker = new Marker(options.extraInfo);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View x) {
				if (markerClickListener != null)
					markerClickListener.onMarkerClick(marker);
			}
		});
		attach(v, options.position, 0);
		return marker;
	}

	public void clear() {
		view.removeAllViews();
		infoWindow = null;
	}

	public void showInfoWindow(final InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		if (window.listener != null)
			window.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					window.listener.onInfoWindowClick();
				}
			});
		attach(window.view, window.position, window.yOffset);
	}

	public void hideInfoWindow() {
		if (infoWindow != null)
			view.removeView(infoWindow.view);
		infoWindow = null;
	}

	/** Adds v at its point; a marker goes below the info window, which is added last (it is not a child yet, so index -1 puts it on top). */
	private void attach(View v, LatLng point, int yOffset) {
		if (v.getParent() != null)
			((ViewGroup) v.getParent()).removeView(v);
		view.addView(v, infoWindow == null ? -1 : view.indexOfChild(infoWindow.view), new MapView.Place(point, yOffset));
	}
}
