/*
 * Sets up application-wide statics on creation and acts as the location listener. Every location
 * result is kept in location, successful GPS or network fixes are also saved under lastLocation,
 * and each result is followed by a refreshLocation broadcast limited to this package.
 */
package com.renroto.yonhu.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.renroto.yonhu.util.Dao;

/**
 * 应用：全局上下文、定位结果和视频聊天 SDK
 */
public class BaseApplication extends Application implements BDLocationListener {
	public static Context applicationContext;
	/** 最近创建的 Activity */
	public static Context TempActivityContext;
	public static AnyChatCoreSDK anyChatSDK;
	/** "1" 为当天挂号 */
	public static String isOrderToday = "";
	/** 最近一次定位 */
	public BDLocation location;
	public LocationService mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		// Published as a static so that code without a Context can still reach the application.
		applicationContext = this;
		anyChatSDK = new AnyChatCoreSDK();
		mLocationClient = new LocationService(this);
		mLocationClient.registerListener(this);
	}

	/** 保存定位，成功的定位记为 lastLocation，然后广播 "refreshLocation" */
	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		location = bdLocation;
		int type = bdLocation.getLocType();
		// Other location types, such as failures, still update location and trigger the broadcast
		// but leave the saved coordinates unchanged.
		if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
			Dao.getInstance("lastLocation").save(this, "longitude", "" + bdLocation.getLongitude());
			Dao.getInstance("lastLocation").save(this, "latitude", "" + bdLocation.getLatitude());
		}
		sendBroadcast(new Intent("refreshLocation").setPackage(getPackageName()));
	}
}
