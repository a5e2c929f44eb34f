/*
 * A report detail screen built from the CheckUseReport passed in the Intent. The report's items
 * fill a ListView through ReportAdapter. Its comma-separated picture paths become PhotoBeans shown
 * in a GridView through ImageAdapter, which uses a cache folder. Tapping a picture opens
 * ShowImaDialog at that picture. onDestroy has the image adapter recycle its cached bitmaps.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.ImageAdapter;
import com.renroto.yonhu.adapter.ReportAdapter;
import com.renroto.yonhu.bean.CheckUseReport;
import com.renroto.yonhu.bean.PhotoBean;
import com.renroto.yonhu.config.Constants;

import java.io.File;
import java.util.ArrayList;

/**
 * 查看检查报告
* */
public class ReposrtPicActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ImageAdapter ia = null;
	private ReportAdapter ra = null;
	
	//报告的图片列表
	private ArrayList<PhotoBean> pba = new ArrayList<PhotoBean>();
	// 页面的试图控件
	private GridView select_pic;
	private TextView titletext, checkName;
	private ImageView btn_back;
	private LinearLayout pic_l;
	private ListView select_l;

	/**
	 * The "cache" folder under Constants.BASE_IMAGE_CACHE, handed to ImageAdapter for its images.
	 */
	private File cache;

	//检查报告的数据
	private CheckUseReport cu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reportpic);
		// getData must run first, because initView uses both cu and the report adapter it builds.
		getData();
		findViewById();
		initView();
	}
	
	
	/**
	 * 初始化
	* */
	public void getData(){
		cu = (CheckUseReport) getIntent().getSerializableExtra("CheckUseReport");
		// The adapter is built before the views exist and is attached to select_l in initView.
		ra=new ReportAdapter(ReposrtPicActivity.this,cu.getHisReportItem());
	}
	
	/**
	 * 定义控件的名称
	* */
	@Override
	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		select_pic = (GridView) findViewById(R.id.select_pic);
		select_l = (ListView) findViewById(R.id.select_l);
		pic_l = (LinearLayout) findViewById(R.id.pic_l);
		checkName = (TextView) findViewById(R.id.checkName);
	}

	@Override
	protected void initView() {
		
		select_l.setAdapter(ra);
		
		cache = null;

		cache = new File(Constants.BASE_IMAGE_CACHE, "cache");
		if (!cache.exists()) {
			// mkdirs also creates any missing parent folders; its result is not checked.
			cache.mkdirs();
		}
		titletext.setText("我的报告详情");
		btn_back.setOnClickListener(this);

		try {
			// "a.jpg,b.jpg" becomes two PhotoBeans. A null string throws inside the try, leaving
			// pba empty. An empty string still yields one entry, but the section is hidden below.
			String[] str=cu.getContentpicsrc().split(",");
			for (int i = 0; i < str.length; i++) {
				PhotoBean pb=new PhotoBean();
				pb.setPhotoPath(str[i]);
				pba.add(pb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Appending "" turns null into "null", so both a null value and the literal text "null"
		// hide the picture section.
		if ("".equals(cu.getContentpicsrc())
				|| "null".equals(cu.getContentpicsrc() + "")) {
			pic_l.setVisibility(View.GONE);
		} else {
			pic_l.setVisibility(View.VISIBLE);
		}
		checkName.setText(cu.getCheckname());

		ia = new ImageAdapter(ReposrtPicActivity.this, pba, cache);

		select_pic.setAdapter(ia);

		select_pic.setOnItemClickListener(ReposrtPicActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// ia is created in initView, so it exists here once onCreate has finished. System.gc only
		// asks the VM to collect.
		ia.recycleBitmapCaches();
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 进入查看图片页面
		Intent intent = new Intent(ReposrtPicActivity.this,
				ShowImaDialog.class);
		// The whole list and the tapped index go to the viewer, so it can open at that picture and
		// move between the others.
		intent.putExtra("pba", pba);
		intent.putExtra("position", position);
		startActivity(intent);
	}

}
