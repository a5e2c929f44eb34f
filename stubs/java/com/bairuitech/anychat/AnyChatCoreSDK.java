// Stand-in for the AnyChat SDK's AnyChatCoreSDK: no video-chat server here, so no event is ever sent.
package com.bairuitech.anychat;

public class AnyChatCoreSDK {
	public void SetBaseEvent(AnyChatBaseEvent e) {
	}

	public void SetObjectEvent(AnyChatObjectEvent e) {
	}

	public void Logout() {
	}
}
