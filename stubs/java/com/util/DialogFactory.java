// Stand-in for the video-chat demo's DialogFactory; the stand-in video chat shows no dialog, so it needs no activity.
package com.util;

import android.app.Activity;

public class DialogFactory {
	public static void setmContext(Activity context) {
	}
}
