/*
 * Wraps an inflated text view in a dialog that closes itself two seconds after being shown;
 * tapping outside also closes it.
 */
package com.renroto.yonhu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renroto.R;

/**
 * 提示框，显示两秒后自动关闭。
 */
public class ToastView {
	private Dialog dialog;
	private TextView text;

	public ToastView(Context context, String msg) {
		View view = View.inflate(context, R.layout.dialog_toast, null);
		text = (TextView) view.findViewById(R.id.txt_toast);
		text.setText(msg);
		dialog = new Dialog(context, R.style.toastdialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
	}

	public void setText(String msg) {
		text.setText(msg);
	}

	public void showDalog() {
		dialog.show();
		// The close is posted on the text view's handler, and the isShowing check skips it if the
		// dialog was already dismissed.
		text.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialog.isShowing())
					dialog.dismiss();
			}
		}, 2000);
	}
}
