/*
 * Lists the sub-departments of the department passed in as "dep", and opens DepKsGhActivity for
 * the one tapped.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.renroto.R;
import com.renroto.yonhu.adapter.DepNextAdapter;
import com.renroto.yonhu.bean.Dep;

public class DepNextActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView btn_back;
	private ListView next_listview;
	private Dep dep;
	private DepNextAdapter depnext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dep_next);
		
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		dep = (Dep) this.getIntent().getSerializableExtra("dep");
		btn_back = (ImageView) findViewById(R.id.btn_back);
		next_listview = (ListView) findViewById(R.id.next_listview);
	}

	@Override
	protected void initView() {
		// With no department or no sub-list the list stays empty, though the listeners are still
		// attached.
		if(dep != null &&  dep.getDepList() != null){
			depnext = new DepNextAdapter(this, dep.getDepList());
			next_listview.setAdapter(depnext);
		}
		next_listview.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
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
		Intent intent = new Intent(DepNextActivity.this,DepKsGhActivity.class);
		Bundle bd=new Bundle();
		// Passed under "dep", the key DepKsGhActivity reads in its findViewById.
		bd.putSerializable("dep", depnext.getItem(position));
		intent.putExtras(bd);
		startActivity(intent);
	}

}
