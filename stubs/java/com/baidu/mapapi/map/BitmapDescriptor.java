// Stand-in for the Baidu Map SDK's BitmapDescriptor: the view or drawable a marker or info window shows.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	final View view;
	final int resId;

	BitmapDescriptor(View view, int resId) {
		this.view = view;
		this.resId = resId;
	}
}
