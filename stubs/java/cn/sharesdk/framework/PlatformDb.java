// Stand-in for ShareSDK's PlatformDb: the signed-in user of a platform; the stand-in has none.
package cn.sharesdk.framework;

public class PlatformDb {
	public String getUserGender() {
		return "";
	}

	public String getUserName() {
		return "";
	}

	public String getUserId() {
		return "";
	}

	public String getUserIcon() {
		return "";
	}
}
