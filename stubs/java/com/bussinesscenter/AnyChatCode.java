// Stand-in for the video-chat error-code helper: toasts the code.
package com.bussinesscenter;

import android.content.Context;
import android.widget.Toast;

public class AnyChatCode {
	public static void show(int errorCode, Context context) {
		Toast.makeText(context, "视频服务错误(" + errorCode + ")", Toast.LENGTH_SHORT).show();
	}
}
