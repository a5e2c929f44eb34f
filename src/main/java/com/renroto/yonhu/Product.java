/*
 * Displays one hospital product passed as the "doctor" intent extra. It shows the name, an HTML
 * description, the discounted price, the two dates and a picture fetched in the background with an
 * on-disk cache directory. The more-details row opens MoreDetails and the confirm button opens
 * OrderQrActivity, each receiving the same product in a Bundle under "doctor". The picture's view
 * is released in onDestroy, before the superclass teardown.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.HospitalProduct;
import com.renroto.yonhu.config.Constants;
import com.renroto.yonhu.image.ImageUtils;
import com.renroto.yonhu.net.AsyncImageTask;

import java.io.File;

public class Product extends BaseActivity implements View.OnClickListener {
	private ImageView btn_back,hqPic;
	private TextView titletext, hpName,hpDesc,hpDisPrice,effectDate,validityDate;
	private Button btn_yes;
	private LinearLayout moredetails;
	private HospitalProduct doctor;
	private File cache;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		findViewById();
		initView();
	}
	@Override
	protected void findViewById() {
		btn_back=(ImageView) findViewById(R.id.btn_back);
		titletext=(TextView) findViewById(R.id.titletext);
		moredetails=(LinearLayout) findViewById(R.id.moredetails);
		hpName=(TextView) findViewById(R.id.hpName);
		hqPic=(ImageView) findViewById(R.id.hqPic);
		hpDesc=(TextView) findViewById(R.id.hpDesc);
		hpDisPrice=(TextView) findViewById(R.id.hpDisPrice);
		btn_yes=(Button) findViewById(R.id.btn_yes);
		effectDate=(TextView) findViewById(R.id.effectDate);
		validityDate=(TextView) findViewById(R.id.validityDate);
	}
	@Override
	protected void initView() {
		/**
		 * 创建缓存目录
		 */
		cache = null;
		// mkdirs also creates any missing parent folders. Its result is not checked, so the File
		// is handed to the image task even if creation failed.
		cache = new File(Constants.BASE_IMAGE_CACHE, "cache");
		if (!cache.exists()) {
			cache.mkdirs();
		}
		
		titletext.setText("购买产品");
		btn_back.setOnClickListener(this);
		moredetails.setOnClickListener(this);
		// The extra must be present, because every getter below is called without a null check.
		doctor=(HospitalProduct) getIntent().getSerializableExtra("doctor");
		hpName.setText(doctor.getHpname());
		// fromHtml turns markup in the description into styled text, so tags are not shown
		// literally.
		hpDesc.setText(Html.fromHtml(doctor.getHpdesc()));
		hpDisPrice.setText(doctor.getHpdisprice()+"元");
		btn_yes.setOnClickListener(this);
		effectDate.setText(doctor.getEffectdate());
		validityDate.setText(doctor.getValiditydate());
		// The stored picture path is relative. It is appended to a fixed base address before
		// loading, so a value like "img/a.jpg" becomes that base followed by "img/a.jpg".
		String fileurl = doctor.getHqpic();
		asyncloadImage(hqPic, "http://www.health-shop.example/" + fileurl);
	}

	/**
	 * Each call starts a new AsyncImageTask for the given view, passing the cache directory built
	 * in initView. That directory must therefore exist before this runs.
	 */
	private void asyncloadImage(ImageView iv_header,String path) {
		AsyncImageTask task = new AsyncImageTask(iv_header, cache);
		task.execute(path);
	}
	@Override
	protected void onDestroy() {
		ImageUtils.releaseImageView(hqPic);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.moredetails:
			// Both targets receive the product under the same "doctor" key, matching how this
			// screen reads it.
			Intent intent = new Intent(this,MoreDetails.class);
			Bundle bd1=new Bundle();
			bd1.putSerializable("doctor", doctor);
			intent.putExtras(bd1);
			startActivity(intent);
			break;
		case R.id.btn_yes:
			Intent intent1 =new Intent(this,OrderQrActivity.class);
			Bundle bd=new Bundle();
			bd.putSerializable("doctor", doctor);
			intent1.putExtras(bd);
			startActivity(intent1);
			break;

		default:
			break;
		}
	}

}
