/*
 * Confirmation screen with two ways out: the back image and give_up simply close it, while forgo
 * forwards the order received under "ob" to PayResultActivity and then closes this screen so it is
 * not left in the back stack.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renroto.R;
import com.renroto.yonhu.bean.OrderBean;

public class RecipeVerifyActivity extends BaseActivity implements View.OnClickListener{
	private ImageView my_bztb;
	private Button give_up;
	private Button forgo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recipe_verify);
		findViewById();
		initView();
	}

	@Override
	public void onClick(View v) {
			switch (v.getId()){
					case R.id.my_bztb:
						finish();
						break;
					case R.id.give_up:
						finish();
						break;

					case R.id.forgo:
						Intent i = new Intent(RecipeVerifyActivity.this, PayResultActivity.class);
							// Read from the launching intent at click time and passed on under the
							// same key; it is null if the extra was never supplied.
							OrderBean ob = (OrderBean) getIntent().getSerializableExtra("ob");
						i.putExtra("ob", ob);
						startActivity(i);
						finish();
						break;
			}
	}

	@Override
	protected void findViewById() {
		my_bztb = (ImageView) findViewById(R.id.my_bztb);
		give_up = (Button) findViewById(R.id.give_up);
		forgo = (Button) findViewById(R.id.forgo);
	}

	@Override
	protected void initView() {
		my_bztb.setOnClickListener(this);
		give_up.setOnClickListener(this);
		forgo.setOnClickListener(this);
	}
}
