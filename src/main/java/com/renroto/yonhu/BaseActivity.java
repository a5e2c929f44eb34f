/*
 * Base activity for the app's screens: it puts a bottom bar asking the user to bind a hospital
 * visit card and a bottom bar for logging back in to chat on every screen. onCreate builds both
 * bars, registers a receiver that refreshes the chat bar, and adds the activity to AppManager.
 * onResume decides again whether each bar shows, reading values that Dao keeps under the "user",
 * "anychat" and "apiAnychatFlag" names. Chat login requests go out as "com.renroto.yonhu.relogin"
 * broadcasts, with the VIDEOCALL extra telling the receiver what to do. onDestroy undoes the
 * registration and the AppManager entry.
 */
package com.renroto.yonhu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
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
import com.umeng.analytics.MobclickAgent;
import com.util.DialogFactory;

/**
 * 应用程序所有Activity基类
 */
public abstract class BaseActivity extends Activity {
    /**
     * Built from this class, so every subclass logs under the same tag.
     */
    public static final String TAG = BaseActivity.class.getSimpleName();

    private AppMsg appMsg;
    private TextView msg_text;
    private TextView login_den;
    private ProgressBar prgr_b;
    private AppLoginAnyChat appLoginAnyChat;
    public ReAnyChatRecever reAnyChatRecever;
    private String bind_tip = "亲，您还未绑定就诊卡，无法预约挂号，请绑定医院的就诊卡后使用服务！";
    private String bind_chat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*******************************统计调试模式开关******************************/
        MobclickAgent.setDebugMode(true);

        // Kept in a static field on BaseApplication, so it ends up pointing at whichever activity
        // was created most recently.
        BaseApplication.TempActivityContext = this;

        // Logs the concrete subclass name, which shows which screen is being created.
        Log.i("BaseActivity", getClass().getSimpleName());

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
        // The image loader is shared by the whole app, so only the first activity to be created
        // configures it.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfig.initImageLoader(this, Constants.BASE_IMAGE_CACHE);
        }

        // An empty "flag" under "apiAnychatFlag" triggers a relogin broadcast with VIDEOCALL 6.
        // Any other stored value sends nothing.
        if ("".equals(Dao.getInstance("apiAnychatFlag").getData(this, "flag"))) {
            Intent intent = new Intent("com.renroto.yonhu.relogin");
            intent.putExtra("VIDEOCALL", 6);
            BaseApplication.applicationContext.sendBroadcast(intent);
        }
    }

    /**
     * Builds a receiver for "com.renroto.yonhu.reAnyChat" and registers it. onDestroy unregisters
     * it, so calls to this method and onDestroy must stay paired.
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

        // This broadcast with VIDEOCALL 3 goes out on every destroy, before the flag check further
        // down.
        Intent intent = new Intent("com.renroto.yonhu.relogin");
        intent.putExtra("VIDEOCALL", 3);
        BaseApplication.applicationContext.sendBroadcast(intent);

        //销毁广播
        if (reAnyChatRecever != null) {
            unregisterReceiver(reAnyChatRecever);
        }

        /** 结束Activity&从堆栈中移除 */
        AppManager.getInstance().killActivity(this);

        // Destroying the screen named ShouYeActivity clears the stored dismissal of the bind tip.
        // After that, BindFlag may show the tip again.
        if (this.getClass().getSimpleName().equals("ShouYeActivity")) {
            Dao.getInstance("user").save(this, "showBindTip", "");
        }

        // Same check as in onCreate: while the stored flag is still empty, each destroy sends
        // another VIDEOCALL 6 request.
        if ("".equals(Dao.getInstance("apiAnychatFlag").getData(this, "flag"))) {
            Intent reloginIntent = new Intent("com.renroto.yonhu.relogin");
            reloginIntent.putExtra("VIDEOCALL", 6);
            BaseApplication.applicationContext.sendBroadcast(reloginIntent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every subclass reports under the one page name "BaseActivity". The onPageStart call in
        // onResume pairs with this end call.
        MobclickAgent.onPageEnd("BaseActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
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

        MobclickAgent.onPageStart("BaseActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ComUtil.setBar(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 打开Activity
     */
    protected void openActivity(Class<?> pClass) {
        // Delegates with a null bundle, which starts the activity with no extras.
        openActivity(pClass, null);
    }

    /**
     * 打开Activity
     */
    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        // An explicit intent for the given class. Extras are copied only when a bundle is passed.
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    /**
     * 打开Activity
     */
    protected void openActivity(String pAction) {
        openActivity(pAction, null);
    }

    /**
     * 打开Activity
     */
    protected void openActivity(String pAction, Bundle pBundle) {
        // An implicit intent: the system resolves the action string to a matching activity.
        Intent intent = new Intent(pAction);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    /**
     * 初始化控件
     */
    protected abstract void findViewById();

    /**
     * 初始化控件数据
     */
    protected abstract void initView();

    /**
     * 显示或隐藏绑定提示条
     */
    private void BindFlag() {
        // Three conditions hide the tip: there is no user ID, userHospitalflag is "1", or
        // showBindTip has any value (CancelAppMsg stores "1"). For example, userId "u1" with flag
        // "0" and showBindTip "" reaches show() on every screen except SplashActivity.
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
        // The stored chat login code picks the text: "209" gives the logged-in-elsewhere message,
        // and any other code gives the poor-network message.
        String dwErrorCode = Dao.getInstance("anychat").getData(this, "login");
        String userId = Dao.getInstance("user").getData(this, "userId");
        if ("209".equals(dwErrorCode)) {
            msg_text.setText("账号异地登陆");
        } else {
            msg_text.setText("当前网络状况不佳,请重新连接");
        }
        // Any one of these conditions hides the bar: no user, the splash screen, code "0", a
        // stored flag other than "00", or HomeActivity.flag false. Hiding also resets the button
        // to visible and the spinner to gone, so the next show starts in the idle state that
        // CancelAppLoginAnyChat left.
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
        // Uses the same layout ids as initBindTip for remove_btn, but the bar comes from
        // anychatsticky.
        AppLoginAnyChat.Style LoginStyle = new AppLoginAnyChat.Style(-1, R.color.color_bg);
        appLoginAnyChat = AppLoginAnyChat.makeText(this, bind_chat, LoginStyle, R.layout.anychatsticky);
        // This listener is created before the three views below are assigned, so it holds null for
        // them. Its remove_btn branch uses only the bar.
        appLoginAnyChat.getView().findViewById(R.id.remove_btn).setOnClickListener(
                new CancelAppLoginAnyChat(this, appLoginAnyChat, msg_text, login_den, prgr_b));

        msg_text = (TextView) appLoginAnyChat.getView().findViewById(R.id.msg_text);
        prgr_b = (ProgressBar) appLoginAnyChat.getView().findViewById(R.id.prgr_b);
        login_den = (TextView) appLoginAnyChat.getView().findViewById(R.id.login_den);
        // A second listener instance, created after the lookups so it has the real views. Its
        // login_den branch needs them.
        login_den.setOnClickListener(new CancelAppLoginAnyChat(this, appLoginAnyChat, msg_text, login_den, prgr_b));
        // Sets the starting state: poor-network text, login button visible, spinner hidden.
        // BindChat restores the button and spinner in the same way whenever it hides the bar.
        msg_text.setText("当前网络状况不佳,请重新连接");
        login_den.setVisibility(View.VISIBLE);
        prgr_b.setVisibility(View.GONE);

        appLoginAnyChat.setLayoutGravity(Gravity.BOTTOM);
    }

    /**
     * 初始化小通知条
     */
    private void initBindTip() {
        // Must run before BindFlag in onCreate, which calls appMsg.cancel() or appMsg.show().
        AppMsg.Style style = new AppMsg.Style(-1, R.color.sticky);
        appMsg = AppMsg.makeText(this, bind_tip, style, R.layout.sticky);
        appMsg.getView().findViewById(R.id.remove_btn).setOnClickListener(new CancelAppMsg(this, appMsg));
        appMsg.setLayoutGravity(Gravity.BOTTOM);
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
            // Saves the dismissal so that BindFlag keeps the tip hidden on every screen until
            // ShouYeActivity is destroyed.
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

        CancelAppLoginAnyChat(Context context, AppLoginAnyChat appMsg, TextView msg_text, TextView login_den, ProgressBar prgr_b) {
            mAppMsg = appMsg;
            this.context = context;
            this.msg_text = msg_text;
            this.login_den = login_den;
            this.prgr_b = prgr_b;
        }

        @Override
        public void onClick(View v) {
            // One listener class serves both buttons and branches on the id of the clicked view.
            switch (v.getId()) {
                case R.id.remove_btn:
                    mAppMsg.cancel();
                    break;
                case R.id.login_den:
                    // Switches the bar into the in-progress state and then asks for a chat relogin
                    // with VIDEOCALL 2. The bar returns to the idle state only when BindChat hides
                    // it.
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

    /**
     * Non-static so it can refresh the enclosing activity's bar whenever
     * "com.renroto.yonhu.reAnyChat" arrives.
     */
    private class ReAnyChatRecever extends BroadcastReceiver {

        /**
         * Runs BindChat again, so the bar text and visibility follow the newly stored login code.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 显示聊天重登陆提示条
            BindChat();
        }
    }
}
