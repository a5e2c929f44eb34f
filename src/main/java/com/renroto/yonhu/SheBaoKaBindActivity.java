/*
 * Shows the screen for a user without a social security card: a title, a back button and the
 * user's round avatar. The class extends plain Activity, so its findViewById and initView are its
 * own methods and are called directly from onCreate.
 */
package com.renroto.yonhu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.XCRoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

//无社保卡界面
public class SheBaoKaBindActivity extends Activity implements View.OnClickListener{
	private ImageView back;
	private TextView titletext;
	private XCRoundImageView user_image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_shebaoka_noauth);
		findViewById();
		initView();
		
	}
	@Override
	public void onClick(View v) {
		// Only the back button has a listener, so it is the only click handled.
		if(R.id.btn_back==v.getId()){
			finish();
		}
	}

	protected void findViewById() {
		titletext=(TextView)findViewById(R.id.titletext);
		back=(ImageView)findViewById(R.id.btn_back);
		user_image=(XCRoundImageView) findViewById(R.id.user_image);
	}

	protected void initView() {
		titletext.setText("我的社保卡");
		back.setOnClickListener(this);
		ImageLoader mImageLoader = ImageLoader.getInstance();
		// Caches in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4. The tx
		// drawable is shown while the image loads, when the URI is empty and when loading fails.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageForEmptyUri(R.drawable.tx)
		.showImageOnFail(R.drawable.tx)
		.showStubImage(R.drawable.tx)
		.build();
		// The stored photo name is appended to this base address. For example, "a.jpg" gives the
		// base followed by "a.jpg".
		String url="http://www.images-host.example/";
		String photo=Dao.getInstance("user").getData(SheBaoKaBindActivity.this, "photo");
		// If no photo is stored (Dao gives ""), a null URI is passed so that the empty-URI image is
		// shown.
		mImageLoader.displayImage(TextUtils.isEmpty(photo)?null:url+photo, user_image, options);
	}
}
