/*
 * Displays a department's description, taken from the "department" fragment argument, as
 * HTML-rendered text; with no department the text view keeps its inflated state. Click handling
 * exists, but every id falls to an empty default.
 */
package com.renroto.yonhu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Department;

/**
 * 科室简介
 */
public class DnProfileActivity extends Fragment implements View.OnClickListener {
	
	private TextView ddesc;//科室简介
	private Department department = null;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		department = (Department) getArguments().getSerializable("department");
		View view = inflater.inflate(R.layout.activity_dn_profile, container, false);
		findViewById(view);
		iniView();
		return view;
	}

	
	public void iniView(){
		if(department!=null){
			// Html.fromHtml turns the description's markup into styled text instead of showing raw
			// tags.
			ddesc.setText(Html.fromHtml(""+department.getDdesc()));//显示科室简介
		}
	}
 
	protected void findViewById(View view) {
		ddesc = (TextView) view.findViewById(R.id.ddesc);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
}
