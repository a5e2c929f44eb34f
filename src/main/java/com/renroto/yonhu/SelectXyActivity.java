/*
 * Fills the inherited layout, title and text fields for the social-security card payment
 * agreement.
 */
package com.renroto.yonhu;

import com.renroto.R;

/**
 * 社保一卡通支付协议
 */
public class SelectXyActivity extends FwXyActivity {
	{
		layout = R.layout.activity_select_xy;
		title = "社保一卡通支付协议";
		text = "社保一卡通支付协议的正文以社保机构公布的版本为准。";
	}
}
