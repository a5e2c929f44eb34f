/*
 * Confirms a password change by SMS code. The phone number, new password and expected code arrive
 * in the launching intent, and a worker thread counts down from 120 seconds, posting each value to
 * the handler hd, which updates the timer and enables the resend link at zero. Pressing next
 * submits the change through ServiceApi only while the countdown is active and the typed code
 * matches. SmsCode requests a fresh code, replaces the expected one and asks hd to start a new
 * countdown. On success two Dao stores are emptied, a broadcast is sent and HomeActivity is
 * opened.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.AndroidUtil;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;

public class RePawYzActivity extends BaseActivity implements View.OnClickListener {
    private TextView btn_next;
    private ImageView btn_back;
    private TextView titletext;

    private TextView usercode;//验证码

    private String userName;
    private String paw;

    private LoadingView pDialog;
    /**
     * Set by whichever task last ran onPreExecute, so the shared loading view's cancel callback
     * cancels the request currently shown.
     */
    private AsyncTask<String, String, JsonBean> currentTask;
    /**
     * Expected verification code: the "msg" extra at first, replaced by the server message after a
     * successful resend, and compared with the trimmed user input.
     */
    private String msg;
    private TextView text_msg;

    private TextView time;
    private TextView returncode;
    /**
     * Cleared in onDestroy; the countdown thread checks it after each post and stops instead of
     * sleeping, so at most one further value is posted after destruction.
     */
    private Boolean fal = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repaw_yz);
        findViewById();
        initView();
    }

    @Override
    protected void onDestroy() {
        fal = false;
        super.onDestroy();
    }

    @Override
    protected void findViewById() {
        btn_next = (TextView) findViewById(R.id.btn_next);
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        usercode = (TextView) findViewById(R.id.usercode);
        text_msg = (TextView) findViewById(R.id.text_msg);
        time = (TextView) findViewById(R.id.time);
        returncode = (TextView) findViewById(R.id.returncode);
    }

    @Override
    protected void initView() {
        btn_next.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        titletext.setText("短信验证");

        Intent i = getIntent();
        userName = i.getStringExtra("userName");
        paw = i.getStringExtra("paw");
        msg = i.getStringExtra("msg");
        text_msg.setText("短信验证码已经发送到" + userName);
        returncode.setOnClickListener(this);
        time();
    }

    /**
     * True while the current code may be used; the handler clears it when the countdown reaches 0,
     * and a successful resend sets it again.
     */
    private boolean active = true;

    /**
     * Runs on the main thread, so the countdown thread never touches views directly. what 0
     * carries the remaining seconds in obj, what 1 restarts the countdown, and other values match
     * no case.
     */
    private Handler hd = new Handler() {// 接收子线程的数据

        public void handleMessage(android.os.Message msg) {
            // 当时的UI线程
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    time.setText(msg.obj + "");
                    // obj is a boxed int, so it is compared as text. At "0" the code expires and
                    // the resend link becomes clickable in blue; every other value keeps it
                    // disabled and grey.
                    if ("0".equals(msg.obj + "")) {
                        active = false;
                        returncode.setEnabled(true);
                        returncode.setTextColor(Color.parseColor("#7EA6DF"));
                    } else {
                        returncode.setEnabled(false);
                        returncode.setTextColor(Color.parseColor("#C1C1C1"));
                    }
                    break;
                case 1:
                    time();
                    break;
            }
        }

        ;
    };

    /**
     * Each call starts a new thread that posts 120, 119, … 0 (121 messages) one second apart, so
     * the code lasts about two minutes. The resend link is enabled only once 0 is posted, and the
     * old thread then makes no further posts.
     */
    public void time() {
        try {
            new Thread() {
                public void run() {
                    super.run();
                    int a = 120;
                    while (a >= 0) {

                        try {
                            Message m = new Message();
                            m.what = 0;
                            m.obj = a;
                            hd.sendMessage(m);
                            // Checked after posting, so the value is sent even on the pass that
                            // stops the loop.
                            if (fal) {
                                new Thread();
                                Thread.sleep(1000);
                            } else {
                                break;
                            }
                            a--;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }

                }

                ;
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.returncode:
                //重新获取验证码
                new SmsCode().execute(new String[]{userName});
                break;
            case R.id.btn_next:
                // Expiry is checked before the code itself, so an expired but correct code gets
                // the "invalid, request again" message; a missing "msg" extra never matches.
                if (active) {
                    if (usercode.getText().toString().trim().equals(msg)) {

                        String code = usercode.getText().toString().trim();

                        // Positional order userName, paw, code must match params[0..2] in
                        // RegisterUser.doInBackground.
                        new RegisterUser().execute(new String[]{userName, paw, code});

                    } else {
                        Toast.makeText(this, "验证码错误", 300).show();
                    }

                } else {
                    Toast.makeText(this, "验证码失效，请重新获取!", 300).show();
                }
                break;
        }
    }

    class RegisterUser extends AsyncTask<String, String, JsonBean> {
        @Override
        protected JsonBean doInBackground(String... params) {
            ServiceApi sa = new ServiceApi(RePawYzActivity.this);
            return sa.apiUserPassWordUpdate(params[0], params[1], params[2]);
        }

        @Override
        protected void onPreExecute() {
            LoadingView.setShow(true);
            currentTask = this;
            // A new LoadingView is built on every submit, and it also replaces the one SmsCode
            // would otherwise reuse.
            pDialog = new LoadingView(RePawYzActivity.this, "正在修改密码，请稍等 …，请稍等 …", new LoadingView.OnCancelListener() {

                @Override
                public void onCancel() {
                    currentTask.cancel(true);
                }
            });
            pDialog.showDalog();
        }

        @Override
        protected void onPostExecute(JsonBean result) {
            pDialog.missDalog();
            // A null result only closes the dialog, with no message.
            if (result != null) {
                // "00" is success, "09" shows a network hint, and any other code shows the
                // server's own message.
                if ("00".equals(result.getErrorcode())) {
                    // Success clears AndroidUtil.tf, empties the "user" and "new" Dao stores and
                    // broadcasts the action "com.renroto.yonhu" before opening HomeActivity.
                    AndroidUtil.tf = false;
                    Dao.getInstance("user").delAll(RePawYzActivity.this);
                    Dao.getInstance("new").delAll(RePawYzActivity.this);
                    Intent i = new Intent();
                    i.setAction("com.renroto.yonhu");
                    sendBroadcast(i);
                    Intent intent = new Intent(RePawYzActivity.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    Toast.makeText(RePawYzActivity.this, "修改密码成功!", 300).show();
                } else if ("09".equals(result.getErrorcode())) {
                    Toast.makeText(RePawYzActivity.this, "请检查网络!", 300).show();
                } else {
                    Toast.makeText(RePawYzActivity.this, result.getMsg(RePawYzActivity.this), 300).show();
                }
            }
        }
    }

    class SmsCode extends AsyncTask<String, String, JsonBean> {
        @Override
        protected JsonBean doInBackground(String... params) {
            ServiceApi sa = new ServiceApi(RePawYzActivity.this);
            // The second argument is fixed at "2" here, while RegisterActivity sends "1" to the
            // same call.
            return sa.apiSmsCode(params[0], "2");
        }

        @Override
        protected void onPreExecute() {
            LoadingView.setShow(true);
            currentTask = this;
            // The dialog is created only if none exists, so a view left by an earlier task is
            // reused with its original text.
            if (pDialog == null) {
                pDialog = new LoadingView(RePawYzActivity.this, "正在重新获取验证码，请稍等 …", new LoadingView.OnCancelListener() {

                    @Override
                    public void onCancel() {
                        currentTask.cancel(true);
                    }
                });
            }
            pDialog.showDalog();
        }

        @Override
        protected void onPostExecute(JsonBean result) {
            pDialog.missDalog();
            if (result != null) {
                if ("00".equals(result.getErrorcode())) {
                    // Success makes the code usable again, stores the newly returned code and
                    // sends message 1 so the handler starts a fresh 120-second countdown.
                    active = true;
                    msg = result.getMsg(RePawYzActivity.this);
                    Toast.makeText(RePawYzActivity.this, "验证码已发送", 300).show();
                    hd.sendEmptyMessage(1);
                } else {
                    hd.sendEmptyMessage(2);
                    Toast.makeText(RePawYzActivity.this, result.getMsg(RePawYzActivity.this), 300).show();
                }
            } else {
                hd.sendEmptyMessage(2);
                Toast.makeText(RePawYzActivity.this, "验证码发送失败", 300).show();
            }
        }
    }
}
