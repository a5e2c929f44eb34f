// Stand-in for the Baidu Map SDK's Marker: a marker on the stand-in map (shown as a view of the MapView) and its data.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Marker {
	private final Bundle extraInfo;

	Marker(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
