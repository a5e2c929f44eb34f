/*
 * Shows one photo passed in the "photobean" extra, decoded at full size from its file path, with
 * the photo's name as the title. The "删除" (delete) button only returns RESULT_OK to the caller and
 * deletes nothing here. Tapping the image opens ShowImaDialog with a one-item list holding this
 * photo.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.PhotoBean;

import java.util.ArrayList;

public class ShowBigPicture extends BaseActivity implements View.OnClickListener{

	private ImageView back,big_pic;
	private TextView righttext,titletext;
	private PhotoBean photobean;
	private boolean isDelete = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_bigpic);
		findViewById();
		initView();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.righttext:
			Intent intent = new Intent();
			// The returned intent carries no extras, so only the result code tells the caller to
			// delete.
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.big_pic:
			Intent intent2 = new Intent(this, ShowImaDialog.class);
			ArrayList<PhotoBean> list = new ArrayList<PhotoBean>(1);
			if (-1 == photobean.getPhotoPath().indexOf("file://")) {
				photobean.setPhotoPath("file://" + photobean.getPhotoPath());
				
			}
			list.add(photobean);
			intent2.putExtra("pba", list);
			startActivity(intent2);
			break;
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void findViewById() {
		back = (ImageView)findViewById(R.id.btn_back);
		titletext = (TextView)findViewById(R.id.titletext);
		righttext = (TextView)findViewById(R.id.righttext);
		big_pic = (ImageView)findViewById(R.id.big_pic);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		// The extra must be present, because its name and path are used right away without a null
		// check.
		photobean = (PhotoBean)getIntent().getSerializableExtra("photobean");
		titletext.setText(photobean.getPhotoName());
		righttext.setText("删除");
		righttext.setVisibility(View.VISIBLE);
		righttext.setOnClickListener(this);
		back.setOnClickListener(this);
		
		big_pic.setImageBitmap(BitmapFactory.decodeFile(photobean.getPhotoPath()));
		big_pic.setOnClickListener(this);
	}
	
	
}
