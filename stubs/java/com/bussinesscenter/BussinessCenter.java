// Stand-in for the video-chat demo's BussinessCenter: holds the signed-in video-chat user.
package com.bussinesscenter;

import android.content.Intent;

public class BussinessCenter {
	public static int selfUserId;
	public static String selfUserName;
	public static Intent intent;
	private static BussinessCenter center;

	public static BussinessCenter getBussinessCenter() {
		if (center == null)
			center = new BussinessCenter();
		return center;
	}

	public void realseData() {
	}
}
