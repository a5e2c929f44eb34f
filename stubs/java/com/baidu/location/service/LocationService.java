// Stand-in for the Baidu location demo's LocationService: each start() hands one stand-in fix, read from the system properties yonhu.latitude, yonhu.longitude, yonhu.locType, yonhu.city, yonhu.district and yonhu.address (default: central 成都), to the registered listeners on the main thread.
package com.baidu.location.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.ArrayList;
import java.util.List;

public class LocationService {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationService(Context context) {
	}

	public boolean registerListener(BDLocationListener listener) {
		return listener != null && listeners.add(listener);
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started)
					return;
				BDLocation fix = new BDLocation(Double.parseDouble(System.getProperty("yonhu.latitude", "30.657420")),
						Double.parseDouble(System.getProperty("yonhu.longitude", "104.065840")),
						Integer.parseInt(System.getProperty("yonhu.locType", "161")),
						System.getProperty("yonhu.city", "成都市"), System.getProperty("yonhu.district", "青羊区"),
						System.getProperty("yonhu.address", "四川省成都市青羊区人民南路一段"));
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					l.onReceiveLocation(fix);
			}
		});
	}

	public void stop() {
		started = false;
	}
}
