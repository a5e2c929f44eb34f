/*
 * Lets the user pick photos from the device's image store. initView loads every image file path
 * into photos, newest first, and the grid shows each photo with a checkbox that reflects whether
 * it is in paths. A tap toggles the path in paths. In single mode the tap returns at once;
 * otherwise the finish button, which shows the count, returns the selection as "paths".
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renroto.R;

import java.util.ArrayList;

/**
 * 相册选图：列出手机里的照片，"isSingle" 时点一张即返回，否则多选后点“完成”；结果为 "paths"（文件路径）
 */
public class PhotoAlbumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView btn_back;
	private TextView titletext, righttext;
	private GridView photo_gridview;
	/**
	 * photos holds every listed path in grid order; paths holds the selection in the order it was
	 * picked.
	 */
	private ArrayList<String> photos = new ArrayList<String>(), paths = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private boolean single;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		righttext = (TextView) findViewById(R.id.righttext);
		photo_gridview = (GridView) findViewById(R.id.photo_gridview);
	}

	@Override
	protected void initView() {
		titletext.setText("相册");
		single = getIntent().getBooleanExtra("isSingle", false);
		righttext.setVisibility(single ? View.GONE : View.VISIBLE);
		righttext.setText("完成");
		btn_back.setOnClickListener(this);
		righttext.setOnClickListener(this);
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (c != null) {
			while (c.moveToNext()) {
				photos.add(c.getString(0));
			}
			c.close();
		}
		// The resource id 0 is never used, because getView inflates its own row.
		adapter = new ArrayAdapter<String>(this, 0, photos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(getContext(), R.layout.item_photoalbum_gridview, null);
				}
				ImageLoader.getInstance().displayImage("file://" + getItem(position),
						(ImageView) convertView.findViewById(R.id.photoalbum_item_image));
				((CheckBox) convertView.findViewById(R.id.photo_select)).setChecked(paths.contains(getItem(position)));
				return convertView;
			}
		};
		photo_gridview.setAdapter(adapter);
		photo_gridview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String p = photos.get(position);
		// remove returns false when the path was not selected, so one tap selects a photo and the
		// next tap deselects it.
		if (!paths.remove(p)) {
			paths.add(p);
		}
		if (single) {
			done();
		} else {
			righttext.setText("完成(" + paths.size() + ")");
			adapter.notifyDataSetChanged();
		}
	}

	private void done() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("paths", paths);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Tapping the finish button with nothing selected does nothing.
		if (v.getId() == R.id.righttext && !paths.isEmpty()) {
			done();
		} else if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
