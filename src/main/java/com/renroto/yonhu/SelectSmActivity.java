/*
 * Fills the inherited layout, title and text fields with the disclaimer screen's values.
 */
package com.renroto.yonhu;

import com.renroto.R;

/**
 * 声明
 */
public class SelectSmActivity extends FwXyActivity {
	{
		layout = R.layout.activity_select_sm;
		title = "免责声明";
		text = "本应用提供的信息仅供参考，不能代替医生的诊断。";
	}
}
