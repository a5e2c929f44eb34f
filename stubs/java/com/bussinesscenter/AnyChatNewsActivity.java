// Stand-in for the video-chat SDK's consultation chat room screen: shows the consultation it was given ("uan") and returns RESULT_OK.
package com.bussinesscenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.UserInterrogation;

public class AnyChatNewsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatnews);
		UserInterrogation uan = (UserInterrogation) getIntent().getSerializableExtra("uan");
		if (uan != null) {
			String[] types = { "", "图文问诊", "语音问诊", "视频问诊" };
			int t = uan.getInterrogationtype();
			((TextView) findViewById(R.id.titletext)).setText(uan.getDoctor() == null ? "问诊" : uan.getDoctor().getName());
			((TextView) findViewById(R.id.name)).setText(uan.getName());
			((TextView) findViewById(R.id.type)).setText(t > 0 && t < types.length ? types[t] : "");
		}
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}
}
