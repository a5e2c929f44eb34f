/*
 * Builds a tab screen with one tab per entry in title, each tab hosting GhTableActivity through
 * its own Intent, then restyles the tab labels and opens the middle tab.
 */
package com.renroto.yonhu;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.renroto.R;

public class DoctorItemActivity extends TabActivity implements TabContentFactory {

	private String[] title = { "风湿病教育门诊", "骨科门诊", "内科" };
	private ArrayAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_itemview);
		Resources res = getResources();
		Intent intent;
		TabHost tabHost = getTabHost();
		
		
		for(int i=0;i<title.length;i++){
			intent = new Intent(this,GhTableActivity.class);
			TabSpec spec = tabHost.newTabSpec(title[i])
					.setIndicator(title[i], res.getDrawable(R.drawable.line)).setContent(intent);
			 tabHost.addTab(spec);
		}
		updateTab(tabHost);
		// Index 1 is the second of the three titles, so the screen opens on it rather than the
		// first.
		tabHost.setCurrentTab(1);
	}

	private void updateTab(TabHost tabHost) {
		// Restyles each indicator's android.R.id.title TextView to size 16, italic serif and
		// white; this runs after addTab so the indicators exist.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);
			tv.setTextSize(16);
			tv.setTypeface(Typeface.SERIF, Typeface.ITALIC);
			tv.setTextColor(this.getResources().getColorStateList((android.R.color.white)));
		}
	}

	@Override
	public View createTabContent(String s) {
		return null;
	}

}
