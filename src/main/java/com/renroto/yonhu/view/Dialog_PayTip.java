/*
 * Builds a cancelable two-button dialog from R.layout.dialog_paytip. The context must be an
 * Activity that implements OnLeftButtomClickListener, because the constructor casts it to that
 * interface and onClick casts it to Activity. The go button calls back to the host and dismisses,
 * and the no button opens HomeActivity.
 */
package com.renroto.yonhu.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.HomeActivity;

public class Dialog_PayTip implements View.OnClickListener{
	private Context context;
	private TextView text;
	private Dialog dialog;
	private View dialogview;
	private OnLeftButtomClickListener listener;
	public Dialog_PayTip(Context context) {
		this.context = context;
		// Throws ClassCastException if the context does not implement the interface.
		this.listener = (OnLeftButtomClickListener) context;
		dialogview = View.inflate(context, R.layout.dialog_paytip, null);
		text = (TextView) dialogview.findViewById(R.id.content);
		TextView no = (TextView) dialogview.findViewById(R.id.no);
		no.setOnClickListener(this);
		TextView go = (TextView) dialogview.findViewById(R.id.go);
		go.setOnClickListener(this);
		
		dialog = new Dialog(context, R.style.mydialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(dialogview);
		// Marks that phrase in the text the layout supplies.
		setContent("统筹支付");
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
	
	public void setContent(String content){
		// Works from plain text: each occurrence of content is wrapped in a red font tag and
		// parsed as HTML, so "A B A" with content "A" shows both A's in red.
		String text_old = text.getText().toString();
		text.setText(Html.fromHtml(
				text_old.replace(content, "<font color='red'>"+content+"</font>")
				));
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
		case R.id.no:
			//返回首页
			Intent intent = new Intent(context,HomeActivity.class);
			// HomeActivity receives 0 under the extra "to".
			intent.putExtra("to",0);
			((Activity)context).startActivity(intent);
			break;
		case R.id.go:
			listener.OnLeftButtomClick();
			missDalog();
			break;
		}
	}
	//点击左边按钮的回调
		public interface OnLeftButtomClickListener
		{
			void OnLeftButtomClick();
		}
}
