/*
 * Shows the about screen: it sets the title, fills a version line, and closes when the back button
 * is tapped.
 */
package com.renroto.yonhu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.util.AndroidUtil;

/**
 * 关于健康四川
 */
public class SelectOtherActivity extends BaseActivity implements View.OnClickListener{
	private TextView titletext,version_text;
	private ImageView btn_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_other);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titletext = (TextView) this.findViewById(R.id.titletext);
		btn_back = (ImageView) this.findViewById(R.id.btn_back);
		version_text = (TextView) this.findViewById(R.id.version_text);
	}

	@Override
	protected void initView() {
		btn_back.setOnClickListener(this);
		
		titletext.setText("关于健康四川");
		// The installed version name from AndroidUtil follows the app name after a tab.
		version_text.setText("健康四川"+"\t"+ AndroidUtil.getVersionName(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}
	}

}
