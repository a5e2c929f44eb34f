/*
 * Shows the signed-in user's social security card: the name, sex and card number stored in the
 * "user" store. Every service row on the screen answers a tap with the same "not yet available"
 * toast. The back button closes it.
 */
package com.renroto.yonhu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.util.Dao;

public class SheBaoKaActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;
	private TextView titletext;
	private TextView name;
	private TextView sex;
	private TextView visitCardNum;
	private LinearLayout introduce;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_shebaoka);
		// Views must be bound and listeners set before the stored values below are written into
		// them.
		findViewById();
		initView();
		
		// These locals share names with the view fields, which is why the fields are reached
		// through this below.
		String name=Dao.getInstance("user").getData(SheBaoKaActivity.this, "patientName");
		String sex=Dao.getInstance("user").getData(SheBaoKaActivity.this, "sex");
		String visitCardNum=Dao.getInstance("user").getData(SheBaoKaActivity.this, "visitCardNum");
	
		this.name.setText(name);
		// Only "0" shows female (女). Any other value, including an empty one, shows male (男).
		this.sex.setText("0".equals(sex)?"女":"男");
		this.visitCardNum.setText(visitCardNum);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
			break;
			case R.id.introduce://介绍
					Toast.makeText(SheBaoKaActivity.this, "尚未开通,敬请期待", Toast.LENGTH_SHORT).show();
			break;
			case R.id.chaxun://查询
					Toast.makeText(SheBaoKaActivity.this, "尚未开通,敬请期待", Toast.LENGTH_SHORT).show();
					break;
			case R.id.info_alter://信息修改
					Toast.makeText(SheBaoKaActivity.this, "尚未开通,敬请期待", Toast.LENGTH_SHORT).show();
					break;
			case R.id.loss_apply://挂失申请
					Toast.makeText(SheBaoKaActivity.this, "尚未开通,敬请期待", Toast.LENGTH_SHORT).show();
					break;
			case R.id.change_apply://变更申请
					Toast.makeText(SheBaoKaActivity.this, "尚未开通,敬请期待", Toast.LENGTH_SHORT).show();
					break;
			case R.id.info_consult://信息咨询
					Toast.makeText(SheBaoKaActivity.this, "尚未开通,敬请期待", Toast.LENGTH_SHORT).show();
					break;
			case R.id.position://网点定位
		    	Toast.makeText(SheBaoKaActivity.this, "尚未开通,敬请期待", Toast.LENGTH_SHORT).show();		    	
					break;
			default:
				break;
		}
		
	}

	@Override
	protected void findViewById() {
		titletext=(TextView)findViewById(R.id.titletext);
		back=(ImageView)findViewById(R.id.btn_back);
		name=(TextView)findViewById(R.id.name);
		sex=(TextView)findViewById(R.id.sex);
		visitCardNum=(TextView)findViewById(R.id.visitCardNum);
		introduce=(LinearLayout)findViewById(R.id.introduce);
		chaxun=(LinearLayout)findViewById(R.id.chaxun);
		info_alter=(LinearLayout)findViewById(R.id.info_alter);
		loss_apply=(LinearLayout)findViewById(R.id.loss_apply);
		change_apply=(LinearLayout)findViewById(R.id.change_apply);
		info_consult=(LinearLayout)findViewById(R.id.info_consult);
		position=(LinearLayout)findViewById(R.id.position);
	}
	/**
	 * These fields are declared after findViewById. That works because Java lets methods use
	 * fields regardless of where they are declared.
	 */
	private LinearLayout info_alter;
	private LinearLayout loss_apply;
	private LinearLayout change_apply;
	private LinearLayout info_consult;
	private LinearLayout position;
	private LinearLayout chaxun;
	
	@Override
	protected void initView() {
		titletext.setText("我的社保卡");
		back.setOnClickListener(this);
		// Each row must be registered here, or its case in onClick is never reached.
		introduce.setOnClickListener(this);
		chaxun.setOnClickListener(this);
		info_alter.setOnClickListener(this);
		loss_apply.setOnClickListener(this);
		change_apply.setOnClickListener(this);
		info_consult.setOnClickListener(this);
		position.setOnClickListener(this);
	}

}
