// Stand-in for the video-chat demo's BussinessCenter: holds the signed-in video-chat user; a re-login signs the logged-in user in at once (no video-chat server here).
package com.bussinesscenter;

import android.content.Context;
import android.content.Intent;

import com.renroto.yonhu.util.Dao;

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

	/** 聊天工具重登录：没有视频服务器，已登录的用户当即登上（码 0），如登录结果那样通知各页 */
	public void reLogin(Context c) {
		if (!"".equals(Dao.getInstance("user").getData(c, "userId")) && !"0".equals(Dao.getInstance("anychat").getData(c, "login"))) {
			Dao.getInstance("anychat").save(c, "login", "0");
			c.sendBroadcast(new Intent("com.renroto.yonhu.reAnyChat").putExtra("VIDEOCALL", 0));
		}
	}
}
