// Stand-in for the Baidu Map SDK's Marker: a marker on the stand-in map, shown as a view of the MapView.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;

public class Marker {
	private final MarkerOptions options;
	private final View view;

	Marker(MarkerOptions options, View view) {
		this.options = options;
		this.view = view;
	}

	public Bundle getExtraInfo() {
		return options.extraInfo;
	}

	/** The view that shows this marker on the MapView; clicking it calls the map's marker listener. */
	public View getView() {
		return view;
	}
}
