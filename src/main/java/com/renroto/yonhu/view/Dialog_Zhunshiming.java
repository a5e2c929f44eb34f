/*
 * Shows a cancelable two-button dialog from R.layout.dialog_zhuishiming: no dismisses it, and go
 * starts UserActivity for a result. The context must be an Activity, because onClick casts it.
 */
package com.renroto.yonhu.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.UserActivity;

public class Dialog_Zhunshiming implements View.OnClickListener{
	private Context context;
	private TextView text;
	private Dialog dialog;
	private View dialogview;
	public Dialog_Zhunshiming(Context context) {
		this.context = context;
		dialogview = View.inflate(context, R.layout.dialog_zhuishiming, null);
		TextView no = (TextView) dialogview.findViewById(R.id.no);
		no.setOnClickListener(this);
		TextView go = (TextView) dialogview.findViewById(R.id.go);
		go.setOnClickListener(this);
		
		dialog = new Dialog(context, R.style.mydialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(dialogview);
	}
	public void showDalog()
	{
		dialog.show();
	}
	public void missDalog()
	{
		if(dialog != null)
			dialog.dismiss();
	}
	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
		case R.id.no:
			missDalog();
			break;
		case R.id.go:
			// The result comes back to the host Activity's onActivityResult with request code 201,
			// and the dialog stays open on this path.
			Intent intent = new Intent(context,UserActivity.class);
			((Activity)context).startActivityForResult(intent, 201);
			break;
		}
	}
}
