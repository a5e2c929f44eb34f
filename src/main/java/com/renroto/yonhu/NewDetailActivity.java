/*
 * Displays one message passed in the "messageInfo" extra: its creation time, title and description
 * as plain text, and its body rendered from HTML. When the extra is missing, only the screen title
 * is set, and the back button closes the screen.
 */
package com.renroto.yonhu;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.MessageInfo;

public class NewDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView titletext, title, des, time, content;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_detail);
		findViewById();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);
		back = (ImageView) findViewById(R.id.btn_back);
		time = (TextView) findViewById(R.id.time);
		title = (TextView) findViewById(R.id.title);
		des = (TextView) findViewById(R.id.des);
		content = (TextView) findViewById(R.id.content);
		
	}

	@Override
	protected void initView() {
		titletext.setText("消息内容");
		back.setOnClickListener(this);
		MessageInfo mi = (MessageInfo) getIntent().getSerializableExtra(
				"messageInfo");
		if (mi != null) {
			time.setText(mi.getMessageinfocreatetime());
			title.setText(mi.getMessageinfotitle());
			des.setText(mi.getMessageinfodesc());
			// Concatenating with an empty string turns a null body into the text "null" before
			// HTML parsing.
			content.setText(Html.fromHtml(""+mi.getMessageinfocontent()));
		}
	}
}
