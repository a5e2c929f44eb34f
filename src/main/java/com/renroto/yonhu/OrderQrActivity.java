/*
 * Shows a purchase form for one product passed in the "doctor" intent extra and submits it as an
 * order. A text watcher on the quantity field keeps the total equal to the discounted unit price
 * times the quantity. The two clickable rows keep the two payment radio buttons mutually
 * exclusive. Submit checks the quantity, then the payment type, then that a user id is stored, and
 * fills the shared OrderBean. SaveProductOrder then sends that bean in the background and opens
 * CpDetailsActivity with the first returned order.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.HospitalProduct;
import com.renroto.yonhu.bean.OrderBean;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;

import java.math.BigDecimal;
import java.util.List;

public class OrderQrActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView btn_back;
	private TextView titletext,hpName,money;
	private EditText num;
	private RadioButton dyyzf,zfbzf;
	private LoadingView pDialog;
	private LinearLayout goh,goz;
	private Button submit;
	private HospitalProduct doctor;
	/**
	 * A single bean reused on every submit: onClick fills it on the main thread and doInBackground
	 * reads it afterwards, so it must be fully set before execute() is called.
	 */
	private OrderBean ob = new OrderBean();
	private SaveProductOrder saveTask;
	/**
	 * An empty string means no logged-in user; the value is reloaded from the "user" store in
	 * initView and again after the login screen returns RESULT_OK for request 201.
	 */
	private String userId = "";
	

	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_info);
		findViewById();
		initView();
		
	}
	
	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		
		hpName = (TextView) findViewById(R.id.hpName);
		money = (TextView) findViewById(R.id.money);
		num = (EditText) findViewById(R.id.num);
		submit = (Button) findViewById(R.id.submit);
		dyyzf = (RadioButton) findViewById(R.id.dyyzf);
		zfbzf = (RadioButton) findViewById(R.id.zfbzf);
		goh = (LinearLayout) findViewById(R.id.goh);
		goz = (LinearLayout) findViewById(R.id.goz);
	}
    


	@Override
	protected void initView() {
		titletext.setText("购买信息");
		userId = Dao.getInstance("user").getData(this, "userId");
		doctor = (HospitalProduct)getIntent().getSerializableExtra("doctor");
		goh.setOnClickListener(this);
		goz.setOnClickListener(this);
		// The total is BigDecimal.valueOf(price) times the parsed quantity, so a price of 12.5 and
		// a quantity of 3 shows "37.5" through toPlainString. Empty or non-numeric text throws,
		// shows a toast and leaves the previous total in place; doctor must be non-null here.
		num.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					BigDecimal db = BigDecimal.valueOf(doctor.getHpdisprice()).multiply(new BigDecimal(Integer.parseInt(num.getText().toString())));
					
					
					money.setText(db.toPlainString());
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(OrderQrActivity.this, "请输入正确数量", Toast.LENGTH_LONG).show();
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		hpName.setText(doctor.getHpname());
		// The watcher is attached before this call, so setting "1" fires it and the total starts
		// at one unit's price.
		num.setText("1");
		
		btn_back.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 201) {
			switch (resultCode) {
			case RESULT_OK:
				userId = Dao.getInstance("user").getData(OrderQrActivity.this,
						"userId");

				break;
			default:
				break;
			}
		}
	}
    
    protected void onResume()
    {
    	super.onResume();
    };

    
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.submit:
			// Request code 3 goes with the dyyzf button and 2 with zfbzf; if both were checked,
			// zfbzf wins because it is tested last.
			String zffs="";
			if(dyyzf.isChecked()){
				zffs = "3";
			}
			if (zfbzf.isChecked()) {
				zffs = "2";
			}
			
			try {
				Integer.parseInt(num.getText().toString());
			} catch (Exception e) {
				Toast.makeText(this, "请输入正确数字", Toast.LENGTH_LONG).show();
				break;
			}
			
			if("".equals(zffs)){
				Toast.makeText(this, "请选择支付方式！", Toast.LENGTH_LONG).show();
				break;
			}
			// Without a user id the login screen opens and submit stops here, so the user must
			// press submit again after onActivityResult has reloaded userId.
			if("".equals(userId)){
				Intent intent = new Intent(this, LoginTwoActivity.class);
				startActivityForResult(intent, 201);
				return;
			}
			ob.setPoPayType(zffs);
			ob.setHospitalId(doctor.getHospital().getHospitalId()+"");
			ob.setObjectId(doctor.getHpid()+"");
			ob.setUserId(userId);
			ob.setHpCount(num.getText().toString());
			// The total is taken from the displayed text, which matches the quantity because the
			// same parse just succeeded in the watcher.
			ob.setPoAllPrice(money.getText().toString());
			ob.setPoState("0");
			ob.setPoType("1");
			
			saveTask = new SaveProductOrder();
			saveTask.execute();
			
			break;
		case R.id.goh:
			dyyzf.setChecked(true);
			zfbzf.setChecked(false);
			
			break;
		case R.id.goz:
			zfbzf.setChecked(true);
			dyyzf.setChecked(false);
			
			break;
		default:
			break;
		}
	}
	class SaveProductOrder extends AsyncTask<String, String, List<ProductOrder>> {

		@Override
		protected List<ProductOrder> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(OrderQrActivity.this);
			return sa.apiSaveProductOrder(ob);
		}

		@Override
		protected void onPreExecute() {
			// The dialog is built once and reused; its cancel listener reads the saveTask field,
			// so it cancels the task started most recently.
			if (pDialog == null)
				pDialog = new LoadingView(OrderQrActivity.this, "正在获取订单信息，请稍等 …",
						new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								saveTask.cancel(true);

							}
						});
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<ProductOrder> result) {
			pDialog.missDalog();
			// A null result only dismisses the dialog; otherwise the first order is forwarded
			// under "ProductOrder" together with the extra p="3".
			if (result != null) {
				Intent intent = new Intent(OrderQrActivity.this, CpDetailsActivity.class);
				Bundle bd = new Bundle();
				intent.putExtra("p", "3");
				bd.putSerializable("ProductOrder", result.get(0));
				intent.putExtras(bd);
				startActivity(intent);
			}

		}
	}
	
	

}
