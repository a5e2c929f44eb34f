/*
 * Shows one doctor's details, passed as a Doctor under the "bean" intent extra, and lets the user
 * call the hospital. onCreate sets the layout, then findViewById reads the extra and binds the
 * views, and initView fills job, name, specialty, photo and the first listed phone number. If the
 * extra is null, the views keep their layout contents. The back icon finishes the activity and the
 * phone icon dials the number shown in lianxi.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Doctor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 医师详情
 */
public class HyMsgActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btn_back; // 返回
	private TextView titletext; // 标题
	private ImageView iv_phone; // 打电话图标
	private ImageView img_doctor_img; // 头像
	private TextView job; // 职位
	private TextView name; // 姓名
	private TextView lianxi; // 联系方式
	private TextView specialty; // 擅长
	private Doctor bean;
	 DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hymsg);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		bean = (Doctor) getIntent().getSerializableExtra("bean"); // 接收医师详情

		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		img_doctor_img = (ImageView) findViewById(R.id.img_doctor_img);
		job = (TextView) findViewById(R.id.job);
		name = (TextView) findViewById(R.id.name);
		lianxi = (TextView) findViewById(R.id.lianxi);
		specialty = (TextView) findViewById(R.id.specialty);
	}

	@Override
	protected void initView() {
		btn_back.setOnClickListener(this);
		titletext.setText("医生详情");
		iv_phone.setOnClickListener(this);
		
		// Caches in memory and on disk, decodes as RGB_565, and shows the logo for an empty URI,
		// for a failed load and while loading.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageForEmptyUri(R.drawable.logo_lolo)
		.showImageOnFail(R.drawable.logo_lolo)
		.showStubImage(R.drawable.logo_lolo).build();

		if (bean != null) { // 赋值
			job.setText(bean.getJob());
			name.setText(bean.getName());
			specialty.setText("擅长:" + bean.getSpecialty());
			if (bean.getPhotourl() != null) { // 加载图片
				// The stored photo path is appended to a fixed site prefix; a null path leaves the
				// layout's image in place.
				ImageLoader.getInstance().displayImage(
						"http://www.health-app.example/" + bean.getPhotourl(), img_doctor_img,options);
			}
			if (bean.getDepartment() != null && bean.getDepartment().getHospital() != null&&bean.getDepartment().getHospital().getPhone() !=null){
				String phone = bean.getDepartment().getHospital().getPhone();
				// Only the first comma-separated number is shown, so "111,222" shows "111". split
				// drops trailing empty strings, so a value made only of commas gives an empty
				// array and shows "....".
				String[] s = phone.split(",");
				if (s.length > 0) {
					lianxi.setText(s[0]);
				}else{
					lianxi.setText("....");
				}
			
			}else{
				lianxi.setText("....");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.iv_phone:
			// ACTION_CALL dials at once instead of opening the dialer, and needs the CALL_PHONE
			// permission. The number is read back from lianxi, so it is whatever initView put
			// there.
			Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ lianxi.getText()));
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
}
