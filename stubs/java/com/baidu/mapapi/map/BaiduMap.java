// Stand-in for the Baidu Map SDK's BaiduMap: keeps its status, markers and info window as views of the MapView and calls the app's listeners when they (or the map) are clicked.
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
					mapClickListener.onMapClick(status == null ? null : status.target);
			}
		});
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status;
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
		attach(v);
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
		attach(window.view);
	}

	public void hideInfoWindow() {
		if (infoWindow != null)
			view.removeView(infoWindow.view);
		infoWindow = null;
	}

	private void attach(View v) {
		if (v.getParent() != null)
			((ViewGroup) v.getParent()).removeView(v);
		view.addView(v);
	}
}
