package com.renroto.yonhu;

import com.renroto.R;

/**
 * 反馈完成
 */
public class FeedbackNextActivity extends FwXyActivity {
	{
		layout = R.layout.activity_feedback_next;
		title = "意见反馈";
		text = "感谢您的反馈，我们会尽快处理！";
	}
}
