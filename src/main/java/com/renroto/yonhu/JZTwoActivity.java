/*
 * Lets the user pick one card from the list passed in "ruc" and returns it as "jz". Single-choice
 * mode on the ListView keeps the checked position, which the confirm button then reads.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.JzCxAdapter;
import com.renroto.yonhu.bean.ReUserCardsInfo;

/**
 * 选择就诊人的一张就诊卡（"ruc" 的 result1），确定后以 "jz" 返回
 */
public class JZTwoActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_back;
	private TextView titletext, ok_btn;
	private ListView select_jz;
	private ReUserCardsInfo ruc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jz_cx);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		ok_btn = (TextView) findViewById(R.id.ok_btn);
		select_jz = (ListView) findViewById(R.id.select_jz);
	}

	@Override
	protected void initView() {
		titletext.setText("选择就诊卡");
		ruc = (ReUserCardsInfo) getIntent().getSerializableExtra("ruc");
		// This must be set so that getCheckedItemPosition reports the tapped row. Without a choice
		// mode it returns INVALID_POSITION.
		select_jz.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		select_jz.setAdapter(new JzCxAdapter(this, ruc.getResult1(), select_jz));
		btn_back.setOnClickListener(this);
		ok_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
			return;
		}
		// Any click other than back is treated as the confirm button. If nothing is checked, the
		// position is INVALID_POSITION and the user is prompted instead.
		int p = select_jz.getCheckedItemPosition();
		if (p == ListView.INVALID_POSITION) {
			Toast.makeText(this, "请选择就诊卡", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("jz", ruc.getResult1().get(p));
		setResult(RESULT_OK, intent);
		finish();
	}
}
