/*
 * An instance initializer sets the inherited layout, title and text fields for this screen.
 */
package com.renroto.yonhu;

import com.renroto.R;

/**
 * 协同医疗详情
 */
public class SfxtylActivity extends FwXyActivity {
	{
		layout = R.layout.activity_sfxtyl;
		title = "协同医疗";
		text = "协同医疗的详细内容由您的家庭医生提供。";
	}
}
