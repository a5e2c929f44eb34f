/*
 * Same bottom-bar handling as BaseActivity, for screens that host support-library fragments. It
 * builds the bind-card tip and the chat relogin bar, registers the refresh receiver and tracks the
 * activity in AppManager. The differences from BaseActivity: no analytics calls, the chat bar's
 * default text is "聊天工具已掉线", onDestroy sends no VIDEOCALL 3 broadcast, and subclasses get a
 * protected mHandler that starts as null.
 */
package com.renroto.yonhu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.app.AppManager;
import com.renroto.yonhu.app.BaseApplication;
import com.renroto.yonhu.config.Constants;
import com.renroto.yonhu.image.ImageLoaderConfig;
import com.renroto.yonhu.util.ComUtil;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.AppLoginAnyChat;
import com.renroto.yonhu.view.AppMsg;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.DialogFactory;

/**
 * 应用程序所有Activity基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    /**
     * Uses BaseActivity's class name, so log lines from this class carry the tag "BaseActivity".
     */
    public static final String TAG = BaseActivity.class.getSimpleName();

    private AppMsg appMsg;
    private TextView msg_text;
    private TextView login_den;
    private ProgressBar prgr_b;
    /**
     * Left null here, and no method of this class reads it. Any use of it belongs to subclasses.
     */
    protected Handler mHandler = null;
    private AppLoginAnyChat appLoginAnyChat;
    public ReAnyChatRecever reAnyChatRecever;
    private String bind_tip = "亲，您还未绑定就诊卡，无法预约挂号，请绑定医院的就诊卡后使用服务！";
    private String bind_chat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseApplication.TempActivityContext = this;
        // 小通知提示条
        initBindTip();
        // 显示小通知条
        BindFlag();

        //聊天重登陆提示条
        initBindChat();

        // 聊天重登陆广播
        initReLoginReceiver();

        /** 添加Activity到堆栈 */
        AppManager.getInstance().addActivity(this);

        // Initializes the shared image loader only if no earlier activity has done so.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfig.initImageLoader(this, Constants.BASE_IMAGE_CACHE);
        }

        // A relogin broadcast with VIDEOCALL 6 goes out only while the stored "flag" is empty.
        if ("".equals(Dao.getInstance("apiAnychatFlag").getData(this, "flag"))) {
            Intent intent = new Intent("com.renroto.yonhu.relogin");
            intent.putExtra("VIDEOCALL", 6);
            BaseApplication.applicationContext.sendBroadcast(intent);
        }
    }

    /**
     * The receiver registered here is unregistered in onDestroy.
     */
    private void initReLoginReceiver() {
        // 重新登陆聊天工具
        reAnyChatRecever = new ReAnyChatRecever();
        IntentFilter reAnyChatifi = new IntentFilter("com.renroto.yonhu.reAnyChat");
        registerReceiver(reAnyChatRecever, reAnyChatifi);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //销毁广播
        if (reAnyChatRecever != null) {
            // The null check covers the case where the receiver field was never set.
            unregisterReceiver(reAnyChatRecever);
        }

        /** 结束Activity&从堆栈中移除 */
        AppManager.getInstance().killActivity(this);

        // When ShouYeActivity is destroyed, the stored dismissal is cleared so the bind tip can
        // show again later.
        if (this.getClass().getSimpleName().equals("ShouYeActivity")) {
            Dao.getInstance("user").save(this, "showBindTip", "");
        }

        // Every destroy repeats the VIDEOCALL 6 request until the stored flag is no longer empty.
        if ("".equals(Dao.getInstance("apiAnychatFlag").getData(this, "flag"))) {
            Intent reloginIntent = new Intent("com.renroto.yonhu.relogin");
            reloginIntent.putExtra("VIDEOCALL", 6);
            BaseApplication.applicationContext.sendBroadcast(reloginIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 显示小通知条
        BindFlag();
        // 显示聊天对话框
        BindChat();

        // 当前上下文（保存当前activity）
        DialogFactory.setmContext(this);
    }

    /**
     * 显示或隐藏绑定提示条
     */
    private void BindFlag() {
        // The tip stays hidden when there is no user, when the card is already bound ("1"), or
        // when the user has dismissed it. Otherwise it shows on every screen except
        // SplashActivity.
        String userId = Dao.getInstance("user").getData(this, "userId");
        String userHospitalflag = Dao.getInstance("user").getData(this, "userHospitalflag");
        String showBindTip = Dao.getInstance("user").getData(this, "showBindTip");
        if ("".equals(userId) || userHospitalflag.equals("1") || !showBindTip.equals("")) {
            appMsg.cancel();
        } else {
            if (!this.getClass().getSimpleName().equals("SplashActivity")) {
                appMsg.show();
            }
        }
    }

    /**
     * 显示或隐藏聊天重登陆提示条
     */
    private void BindChat() {
        // Error code "209" shows the logged-in-elsewhere text. Any other value shows the offline
        // text that initBindChat also uses.
        String dwErrorCode = Dao.getInstance("anychat").getData(this, "login");
        String userId = Dao.getInstance("user").getData(this, "userId");

        if ("209".equals(dwErrorCode)) {
            msg_text.setText("账号异地登陆");
        } else {
            msg_text.setText("聊天工具已掉线");
        }
        // The bar shows only when all of these hold: a user ID exists, this is not the splash
        // screen, the code is not "0", the stored flag equals "00", and HomeActivity.flag is true.
        // Hiding resets the button and spinner to idle.
        if ("".equals(userId) || this.getClass().getSimpleName().equals("SplashActivity")
                || "0".equals(dwErrorCode)
                || !"00".equals(Dao.getInstance("apiAnychatFlag").getData(this, "flag"))
                || !HomeActivity.flag
                ) {
            appLoginAnyChat.cancel();
            login_den.setVisibility(View.VISIBLE);
            prgr_b.setVisibility(View.GONE);
        } else {
            appLoginAnyChat.show();
        }
    }

    /**
     * 初始化聊天重登陆提示条
     */
    private void initBindChat() {
        AppLoginAnyChat.Style LoginStyle = new AppLoginAnyChat.Style(-1, R.color.color_bg);
        appLoginAnyChat = AppLoginAnyChat.makeText(this, bind_chat, LoginStyle, R.layout.anychatsticky);
        // Created before msg_text, login_den and prgr_b are looked up, so it holds null for them.
        // Its remove_btn branch uses only the bar.
        appLoginAnyChat.getView().findViewById(R.id.remove_btn).setOnClickListener(
                new CancelAppLoginAnyChat(this, appLoginAnyChat, msg_text, login_den, prgr_b));

        msg_text = (TextView) appLoginAnyChat.getView().findViewById(R.id.msg_text);
        prgr_b = (ProgressBar) appLoginAnyChat.getView().findViewById(R.id.prgr_b);
        login_den = (TextView) appLoginAnyChat.getView().findViewById(R.id.login_den);
        // This instance is made after the lookups, so its login_den branch can change the real
        // views.
        login_den.setOnClickListener(new CancelAppLoginAnyChat(this, appLoginAnyChat, msg_text, login_den, prgr_b));
        msg_text.setText("聊天工具已掉线");
        login_den.setVisibility(View.VISIBLE);
        prgr_b.setVisibility(View.GONE);
        appLoginAnyChat.setLayoutGravity(Gravity.BOTTOM);
    }

    /**
     * 初始化小通知条
     */
    private void initBindTip() {
        AppMsg.Style style = new AppMsg.Style(-1, R.color.sticky);
        appMsg = AppMsg.makeText(this, bind_tip, style, R.layout.sticky);
        // Clicking remove hides the tip and saves the dismissal under "showBindTip".
        appMsg.getView().findViewById(R.id.remove_btn).setOnClickListener(new CancelAppMsg(this, appMsg));
        appMsg.setLayoutGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ComUtil.setBar(this);
    }

    /**
     * 内部类用于隐藏提示框
     */
    static class CancelAppMsg implements View.OnClickListener {
        private final AppMsg mAppMsg;
        private final Context context;

        CancelAppMsg(Context context, AppMsg appMsg) {
            mAppMsg = appMsg;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // 隐藏绑定提示条
            mAppMsg.cancel();
            // Once "1" is saved, BindFlag hides the tip in every activity until ShouYeActivity's
            // onDestroy clears it.
            Dao.getInstance("user").save(this.context, "showBindTip", "1");
        }
    }

    /**
     * 内部类用于隐藏提示框
     */
    static class CancelAppLoginAnyChat implements View.OnClickListener {
        private final AppLoginAnyChat mAppMsg;
        private final Context context;
        private TextView msg_text, login_den;
        private ProgressBar prgr_b;

        CancelAppLoginAnyChat(Context context,
                              AppLoginAnyChat appMsg,
                              TextView msg_text, TextView login_den,
                              ProgressBar prgr_b) {
            mAppMsg = appMsg;
            this.context = context;
            this.msg_text = msg_text;
            this.login_den = login_den;
            this.prgr_b = prgr_b;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.remove_btn:
                    mAppMsg.cancel();
                    break;
                case R.id.login_den:
                    // Shows progress while the chat relogin broadcast (VIDEOCALL 2) is handled.
                    // BindChat switches the bar back to idle when it hides it.
                    msg_text.setText("正在登陆聊天工具");
                    login_den.setVisibility(View.GONE);
                    prgr_b.setVisibility(View.VISIBLE);

                    Intent intent = new Intent("com.renroto.yonhu.relogin");
                    intent.putExtra("VIDEOCALL", 2);
                    BaseApplication.applicationContext.sendBroadcast(intent);
                    break;
                default:
                    break;
            }

        }
    }

    private class ReAnyChatRecever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 显示聊天重登陆提示条
            BindChat();
        }
    }

}
