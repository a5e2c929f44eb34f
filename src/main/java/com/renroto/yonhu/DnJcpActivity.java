/*
 * Shows the pictures of a CheckUseReport from the fragment arguments as a grid, one PhotoBean per
 * comma-separated path in its content picture string. setDb prepares an image cache directory and
 * reads the report. initView builds the beans and hands them, with the cache, to ImageAdapter.
 * Tapping a picture opens ShowImaDialog with the whole list and the tapped index.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renroto.R;
import com.renroto.yonhu.adapter.ImageAdapter;
import com.renroto.yonhu.bean.CheckUseReport;
import com.renroto.yonhu.bean.PhotoBean;
import com.renroto.yonhu.config.Constants;
import com.renroto.yonhu.view.XListView;

import java.io.File;
import java.util.ArrayList;

public class DnJcpActivity extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener, 
com.renroto.yonhu.view.XListView.IXListViewListener {

	private GridView select_pic;
	private ImageAdapter imageAdapter = null;
	private ArrayList<PhotoBean> photoBeans = new ArrayList<PhotoBean>();
	private File cache;
	private CheckUseReport checkUseReport;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_report_jcp, container, false);
		setDb();
		findViewById(view);
		initView();
		return view;
	}
	
	public void setDb()
	{
		cache = null;
		// Creates the cache directory under Constants.BASE_IMAGE_CACHE, including any parent
		// folders, when it is missing.
		cache = new File(Constants.BASE_IMAGE_CACHE, "cache");
		if (!cache.exists()) {
			cache.mkdirs();
		}
		// The fragment must be created with arguments holding a CheckUseReport under this key,
		// since getArguments is read directly.
		checkUseReport = (CheckUseReport)getArguments().getSerializable("CheckUseReport");
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	protected void findViewById(View view) {
		select_pic = (GridView)view.findViewById(R.id.select_pic);
	}
	
	protected void initView() {
		try {
			String banner = checkUseReport.getContentpicsrc();
			// E.g. "a.jpg,b.jpg" yields two beans; a null picture string throws here, the catch
			// keeps the beans added so far, and the grid may be empty.
			String[] b1 = banner.split(",");
			PhotoBean photoBean;
			for (int i = 0; i < b1.length; i++) {
				photoBean = new PhotoBean();
				photoBean.setPhotoPath(b1[i]);
				photoBeans.add(photoBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		imageAdapter = new ImageAdapter(getActivity(), photoBeans, cache);
		select_pic.setAdapter(imageAdapter);
		select_pic.setOnItemClickListener(this);
	}
	
	@Override
	public void onRefresh() {
	
	}

	@Override
	public void onLoadMore() {
	
	}

	@Override
	public void onClick(View v) {
	
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent it = new Intent(getActivity(), ShowImaDialog.class);
		// 传递图片列表和position
		it.putExtra("pba", photoBeans);
		it.putExtra("position", arg2);
		startActivity(it);
	}
	
}
