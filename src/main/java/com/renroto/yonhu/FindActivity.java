/*
 * Hub screen with a news entry and five service tiles; only the news icon opens another screen,
 * NewsActivity, while the five tiles all show the same toast. findViewById also sets the starting
 * layout: the first item panel is shown, and the second panel and listview_find are hidden.
 * initView wires the click handlers and gives the hidden list an adapter.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindActivity extends BaseActivity implements View.OnClickListener{
	private ImageView news;
	private ListView listview_find;
	private TextView btn_qc;
	private LinearLayout jkzx,ylcp,cfqy,zhy,shfw;
	private View activity_find_item,activity_find_item2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		news = (ImageView) this.findViewById(R.id.news);
		listview_find = (ListView) this.findViewById(R.id.listview_find);
		btn_qc = (TextView) this.findViewById(R.id.btn_qc);
		jkzx = (LinearLayout) findViewById(R.id.jkzx);
		ylcp = (LinearLayout) findViewById(R.id.ylcp);
		cfqy = (LinearLayout) findViewById(R.id.cfqy);
		zhy = (LinearLayout) findViewById(R.id.zhy);
		shfw = (LinearLayout) findViewById(R.id.shfw);
		activity_find_item = findViewById(R.id.activity_find_item);
		activity_find_item2 = findViewById(R.id.activity_find_item2);
		// Only the first panel starts visible; the second panel and the list start hidden.
		activity_find_item.setVisibility(View.VISIBLE);
		activity_find_item2.setVisibility(View.GONE);
		listview_find.setVisibility(View.GONE);
	}

	@Override
	protected void initView() {
		btn_qc.setOnClickListener(this);
		jkzx.setOnClickListener(this);
		ylcp.setOnClickListener(this);
		cfqy.setOnClickListener(this);
		zhy.setOnClickListener(this);
		news.setOnClickListener(this);
		shfw.setOnClickListener(this);
		
		// Builds 30 identical rows, each a map with name set to "aa".
		List<HashMap<String, String>> lh = new ArrayList<HashMap<String,String>>();
		for(int i=0;i<30;i++){
			HashMap<String,String> hm = new HashMap<String, String>();
			hm.put("name", "aa");
			lh.add(hm);
		}
		// The from and to arrays are empty, so SimpleAdapter binds no map values and each row
		// shows item_find exactly as inflated.
		SimpleAdapter sa = new SimpleAdapter(this, lh, R.layout.item_find, new String[]{}, new int[]{});
		listview_find.setAdapter(sa);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news:
			Intent intent = new Intent(this, NewsActivity.class);
			startActivity(intent);
			break;
		case R.id.jkzx:
			// jkzx, ylcp, cfqy, zhy and shfw all lead to this same message.
			Toast.makeText(this, "尚未开通,敬请期待",Toast.LENGTH_SHORT).show();
			break;
		case R.id.ylcp:
			Toast.makeText(this, "尚未开通,敬请期待",Toast.LENGTH_SHORT).show();
			break;
		case R.id.cfqy:
			Toast.makeText(this, "尚未开通,敬请期待",Toast.LENGTH_SHORT).show();
			break;
		case R.id.zhy:
			Toast.makeText(this, "尚未开通,敬请期待",Toast.LENGTH_SHORT).show();
			break;
		case R.id.shfw:
			Toast.makeText(this, "尚未开通,敬请期待",Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
