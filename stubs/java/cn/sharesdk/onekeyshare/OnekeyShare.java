// Stand-in for ShareSDK's OnekeyShare: no share sheet or platform here; show() reports a cancelled share to the callback.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	private PlatformActionListener callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String s) {
	}

	public void setTitleUrl(String s) {
	}

	public void setText(String s) {
	}

	public void setImageUrl(String s) {
	}

	public void setUrl(String s) {
	}

	public void setComment(String s) {
	}

	public void setSite(String s) {
	}

	public void setSiteUrl(String s) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback c) {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		if (callback != null)
			callback.onCancel(new Platform("Wechat"), 9);
	}
}
