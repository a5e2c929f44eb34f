package com.renroto.yonhu;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bussinesscenter.BussinessCenter;
import com.renroto.R;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;

/**
 * 主界面：底部五个标签（首页、就医、资讯、发现、我的），每个标签是一个 Activity，装在 realtabcontents 里。
 * int 附加 "to"：0 首页，3 我的，5 从消息中心返回（留在当前标签）。
 * 未读消息数保存在粘性广播 "com.renroto.yonhu"（num，cmd 0）里，NewsActivity 从中读取。
 */
@SuppressWarnings("deprecation")
public class HomeActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {
	/** 为 true 时 BaseActivity 显示聊天重登陆提示条 */
	public static boolean flag;

	private static final String ACTION = "com.renroto.yonhu";
	private static final Class<?>[] TABS = { JKSCShouYeActivity.class, JKSCJiuYiActvity.class,
			HomeFxActivity.class, FindActivity.class, MineActivity.class };
	private static final int[] ICON = { R.drawable.home_yiyuan, R.drawable.home_tab_jouyi,
			R.drawable.home_tab_zixun, R.drawable.home_tab_faxian, R.drawable.home_tab_myinfo };
	private static final int[] ICON_PRESS = { R.drawable.homehospital, R.drawable.home_tab_jouyi_press,
			R.drawable.home_tab_zixun_press, R.drawable.home_tab_faxian_press, R.drawable.home_tab_myinfo_press };

	private RadioGroup radioGroup;
	private FrameLayout content;
	private TextView num;// 我的 上的未读数

	// cmd 1 或无 cmd：num 为新的未读数（无 num 为注销/改密码，清零）；cmd 2：重新查询；cmd 0：自己的粘性广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int cmd = intent.getIntExtra("cmd", -1);
			if (cmd == 2) {
				refresh();
			} else if (cmd != 0) {
				setNum(intent.getStringExtra("num"));
			}
		}
	};

	// 重新登录：推送的实名认证成功（msg）提示后请用户重新登录；其余（VIDEOCALL）交给聊天工具重登录
	private BroadcastReceiver relogin = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("msg")) {
				Toast.makeText(context, intent.getStringExtra("msg"), Toast.LENGTH_LONG).show();
				startActivity(new Intent(context, LoginTwoActivity.class));
			} else {
				BussinessCenter.getBussinessCenter().reLogin(context);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		content = (FrameLayout) findViewById(R.id.realtabcontents);
		num = (TextView) findViewById(R.id.num);
		radioGroup.setOnCheckedChangeListener(this);
		registerReceiver(relogin, new IntentFilter("com.renroto.yonhu.relogin"));
		Intent sticky = registerReceiver(receiver, new IntentFilter(ACTION));
		setNum(sticky == null ? null : sticky.getStringExtra("num"));
		refresh();
		select(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// 注销、改密码后以新任务重进：各标签如新开时那样重新开始（从消息中心返回的 to 5 留在原处）
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && intent.getIntExtra("to", 0) != 5) {
			getLocalActivityManager().removeAllActivities();
			radioGroup.clearCheck();
		}
		select(intent);
	}

	private void select(Intent intent) {
		int to = intent.getIntExtra("to", 0);
		if (to != 5 || radioGroup.getCheckedRadioButtonId() == -1) {
			((RadioButton) radioGroup.getChildAt(to == 3 ? 4 : 0)).setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TABS.length; i++) {
			RadioButton b = (RadioButton) group.getChildAt(i);
			b.setCompoundDrawablesWithIntrinsicBounds(0, b.isChecked() ? ICON_PRESS[i] : ICON[i], 0, 0);
			b.setTextColor(getResources().getColor(b.isChecked() ? R.color.color_blue : R.color.color_9));
			if (b.isChecked()) {
				content.removeAllViews();
				content.addView(getLocalActivityManager().startActivity("tab" + i, new Intent(this, TABS[i]))
						.getDecorView(), -1, -1);
			}
		}
	}

	private void refresh() {
		if (TextUtils.isEmpty(Dao.getInstance("user").getData(this, "userId"))) {
			setNum(null);
		} else {
			new Unread().execute();
		}
	}

	private void setNum(String n) {
		if (TextUtils.isEmpty(n)) {
			n = "0";
		}
		num.setText(n);
		num.setVisibility(n.matches("[1-9]\\d*") ? View.VISIBLE : View.GONE);
		sendStickyBroadcast(new Intent(ACTION).putExtra("num", n).putExtra("cmd", 0));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		unregisterReceiver(relogin);
		super.onDestroy();
	}

	class Unread extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			return new ServiceApi(HomeActivity.this).apiUnreadInterrogationMessages();
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			if (result != null && "00".equals(result.getErrorcode())) {
				setNum(result.getMsg());
			}
		}
	}
}
