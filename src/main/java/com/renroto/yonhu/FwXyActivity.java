package com.renroto.yonhu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;

/**
 * 服务协议；同类的静态文字页（声明、协议、反馈完成、协同医疗）继承它，只换布局、标题和文字
 */
public class FwXyActivity extends BaseActivity implements View.OnClickListener {

	protected int layout = R.layout.activity_fw_xy;
	protected String title = "服务协议", text = "服务协议的正文以医院与平台公布的版本为准。";
	private TextView titletext, content;
	private ImageView btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);
		content = (TextView) findViewById(R.id.content);
		btn_back = (ImageView) findViewById(R.id.btn_back);
	}

	@Override
	protected void initView() {
		titletext.setText(title);
		content.setText(text);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
