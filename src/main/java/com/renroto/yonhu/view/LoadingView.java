/*
 * Wraps a dialog that shows a message and ignores outside touches, with a static switch that
 * suppresses showDalog for every instance. A back-key cancel reaches the current OnCancelListener,
 * while missDalog closes the dialog without calling it.
 */
package com.renroto.yonhu.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.renroto.R;

/**
 * 加载中对话框。返回键取消时回调 OnCancelListener；静态开关 setShow(false) 时 showDalog() 不弹出
 * （下拉刷新等自带进度的请求用），直到再 setShow(true)。
 */
public class LoadingView {
	/**
	 * This is static, so setShow(false) affects every LoadingView until setShow(true) is called.
	 */
	private static boolean show = true;
	private Context context;
	private Dialog dialog;
	private TextView msg;
	private OnCancelListener listener;

	public LoadingView(Context context, String message, OnCancelListener listener) {
		this.context = context;
		this.listener = listener;
		View view = View.inflate(context, R.layout.dialog_loading, null);
		msg = (TextView) view.findViewById(R.id.txt_dialog_prompt);
		msg.setText(message);
		dialog = new Dialog(context, R.style.CommonDialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// The field is read at cancel time, so a listener set later through setListener is
				// the one called.
				if (LoadingView.this.listener != null)
					LoadingView.this.listener.onCancel();
			}
		});
	}

	public static void setShow(boolean b) {
		show = b;
	}

	public void setMsg(String message) {
		msg.setText(message);
	}

	public void setListener(OnCancelListener listener) {
		this.listener = listener;
	}

	public void showDalog() {
		// Nothing is shown when shows are suppressed, when the dialog is already showing, or when
		// the context is an Activity that is finishing.
		if (show && !dialog.isShowing()
				&& !(context instanceof Activity && ((Activity) context).isFinishing()))
			dialog.show();
	}

	public void missDalog() {
		// dismiss does not fire the cancel listener, so only back-key cancels reach onCancel.
		if (dialog.isShowing())
			dialog.dismiss();
	}

	public interface OnCancelListener {
		void onCancel();
	}
}
