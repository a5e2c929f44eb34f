/*
 * Shows the family layout with its title set to the text for choosing a collaborating doctor;
 * onCreate binds the title view, and initView then sets it.
 */
package com.renroto.yonhu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renroto.R;

/**
 * 选择家庭医生协同
 * 
 * */
public class XtActivity extends BaseActivity implements View.OnClickListener {

	private TextView titletext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);

	}

	@Override
	protected void initView() {
		titletext.setText("选择协同医生");

	}

	@Override
	public void onClick(View v) {
		// Reads the clicked view's id without acting on it; no view here registers this listener.
		v.getId();
	}
}
