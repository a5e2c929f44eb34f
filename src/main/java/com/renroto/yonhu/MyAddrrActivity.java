/*
 * Edits the user's default address. On open, AddressTask loads the address into the form, and the
 * confirm button validates the form and runs the same task with the fields to save. The loaded
 * address id is kept in id so the save refers to that address. After a successful save the screen
 * closes, and it returns the saved address as "ud" only when the caller passed "XZADDR".
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.UserAddress;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;

/**
 * 我的地址：编辑默认地址；带 "XZADDR" 进来时，保存后把地址以 "ud" 返回
 */
public class MyAddrrActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_back;
	private TextView titletext, btn_yz;
	private EditText name, mobileNo, city1, city2, city3, addr, address;
	/**
	 * Stays empty until a load succeeds, and is passed as the first save argument.
	 */
	private String id = "";
	private LoadingView pDialog;
	private AddressTask addressTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaddrr);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		btn_yz = (TextView) findViewById(R.id.btn_yz);
		name = (EditText) findViewById(R.id.name);
		mobileNo = (EditText) findViewById(R.id.mobileNo);
		city1 = (EditText) findViewById(R.id.city1);
		city2 = (EditText) findViewById(R.id.city2);
		city3 = (EditText) findViewById(R.id.city3);
		addr = (EditText) findViewById(R.id.addr);
		address = (EditText) findViewById(R.id.address);
	}

	@Override
	protected void initView() {
		titletext.setText("我的地址");
		btn_back.setOnClickListener(this);
		btn_yz.setOnClickListener(this);
		new AddressTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_yz:
			// The order matches the save call's parameters: id, name, mobile, province, city,
			// area, location, detailed address.
			String[] f = { id, text(name), text(mobileNo), text(city1), text(city2), text(city3), text(addr), text(address) };
			// The loop starts at 1, so an empty id, as when no address has been loaded, is
			// allowed. Every visible field must be non-empty.
			for (int i = 1; i < f.length; i++) {
				if (TextUtils.isEmpty(f[i])) {
					Toast.makeText(this, "请填写完整的地址信息", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Only the length is checked: the number must be exactly 11 characters after trimming.
			if (f[2].length() != 11) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			new AddressTask().execute(f);
			break;
		}
	}

	private String text(EditText e) {
		return e.getText().toString().trim();
	}

	/** 无参数时读取默认地址，有参数时保存 */
	class AddressTask extends AsyncTask<String, String, UserAddress> {
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask runs the two in that order,
		 * so the value is visible when it is read.
		 */
		private boolean save;

		@Override
		protected UserAddress doInBackground(String... p) {
			ServiceApi sa = new ServiceApi(MyAddrrActivity.this);
			save = p.length > 0;
			return save ? sa.apiSaveUserAddress(p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7]) : sa.apiMrUserAddress();
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			// The field tracks the latest task, so the shared dialog's cancel listener, built only
			// once, cancels the task that is running now.
			addressTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(MyAddrrActivity.this, "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						addressTask.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(UserAddress ud) {
			pDialog.missDalog();
			if (ud == null) {
				Toast.makeText(MyAddrrActivity.this, "请检查网络!", Toast.LENGTH_SHORT).show();
			} else if (!"00".equals(ud.getJsonBean().getErrorcode())) {
				// 读取时 "01" 表示还没有地址，留空待填写
				if (save) {
					Toast.makeText(MyAddrrActivity.this, ud.getJsonBean().getMsg(MyAddrrActivity.this), Toast.LENGTH_SHORT).show();
				}
			} else if (save) {
				Toast.makeText(MyAddrrActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				if (getIntent().hasExtra("XZADDR")) {
					Intent intent = new Intent();
					intent.putExtra("ud", ud);
					setResult(RESULT_OK, intent);
				}
				finish();
			} else {
				// Keeping the id makes the next save target this address.
				id = ud.getId();
				name.setText(ud.getName());
				mobileNo.setText(ud.getMobileNo());
				city1.setText(ud.getProvince());
				city2.setText(ud.getCity());
				city3.setText(ud.getArea());
				addr.setText(ud.getUserLocation());
				address.setText(ud.getDetailedAddress());
			}
		}
	}
}
