/*
 * Runs an automatic login: it shows a cancellable loading dialog, calls ServiceApi.apiLoginUser on
 * a background thread, then hands the User to the listener on the UI thread. Only a non-null
 * result whose error code is "00" sets AndroidUtil.tf and saves the session before the callback;
 * null or error results go to the listener unchanged. Saving writes profile fields into Dao
 * stores, keeps the JSON of the card with status "1" and of the call user, removes the stored
 * "user" entry, resets flags and broadcasts a chat restart intent.
 */
package com.renroto.yonhu.net;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.bussinesscenter.BussinessCenter;
import com.google.gson.Gson;
import com.renroto.yonhu.HomeActivity;
import com.renroto.yonhu.app.BaseApplication;
import com.renroto.yonhu.bean.User;
import com.renroto.yonhu.bean.UserCardsInfo;
import com.renroto.yonhu.util.AndroidUtil;
import com.renroto.yonhu.util.AppTrackUtils;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;

/**
 * 自动登录
 */
public class AutomaticLogonTask extends AsyncTask<String, Integer, User> {

    private Context context;
    private LoadingView pDialog;
    private OnResultLisenter onResultLisenter;
    /**
     * Captured in doInBackground so that saveData can store it as "enable_password"; AsyncTask
     * runs doInBackground before onPostExecute, so it is set by then.
     */
    private String pwd;

    public AutomaticLogonTask(Context context, OnResultLisenter onResultLisenter) {
        super();
        this.context = context;
        this.onResultLisenter = onResultLisenter;
    }

    @Override
    protected void onPreExecute() {
        // Cancelling from the dialog cancels the task with interrupt; AsyncTask then skips
        // onPostExecute, so the listener is never called for that run.
        pDialog = new LoadingView(context, "自动登录中...", new LoadingView.OnCancelListener() {

            @Override
            public void onCancel() {
                AutomaticLogonTask.this.cancel(true);
            }
        });
        LoadingView.setShow(true);
        pDialog.showDalog();

    }

    @Override
    protected User doInBackground(String... params) {
        ServiceApi sa = new ServiceApi(context);
        // params needs at least three entries, passed in order to apiLoginUser; the second one is
        // also kept for saving as the password.
        pwd = params[1];
        return sa.apiLoginUser(params[0], params[1], params[2]);

    }

    @Override
    protected void onPostExecute(User result) {
        pDialog.missDalog();
        // A null result means no user came back; the listener receives null and has to handle it.
        if (result == null) {
            onResultLisenter.onResult(result);
        } else if (!"00".equals(result.getJsonBean().getErrorcode())) {
            onResultLisenter.onResult(result);
        }else{
            // Reached only with error code "00"; saveData runs before the listener, so the
            // listener can already read the stored values.
            AndroidUtil.tf=true;
            saveData(result);
            onResultLisenter.onResult(result);
        }
    }

    private void saveData(User result) {
        BussinessCenter.selfUserId = result.getAnyChatId();
        BussinessCenter.selfUserName = result.getPatientname();
        // Appending "" turns each value into a string, so a null field is stored as the text
        // "null".
        Dao.getInstance("user").save(context, "userHospitalflag", result.getUserHospitalflag()+"");
        Dao.getInstance("user").save(context, "loginName", result.getMobileNo());
        Dao.getInstance("user").save(context, "passWord", result.getPassword()+"");
        Dao.getInstance("user").save(context, "login_state", "true");
        // enable密码的保存
        Dao.getInstance("user").save(context, "enable_password", pwd);
        // user表的数据保存
        Dao.getInstance("user").save(context, "mobileNo", result.getMobileNo()+"");
        Dao.getInstance("user").save(context, "userId", result.getUserId() + "");
        Dao.getInstance("user").save(context, "patientname", result.getPatientname() + "");
        Dao.getInstance("user").save(context, "userName", result.getUsername() + "");
        Dao.getInstance("user").save(context, "receiveFlag", result.getReceiveflag() + "");
        Dao.getInstance("user").save(context, "photo", result.getPhoto() + "");
        Dao.getInstance("user").save(context, "patientName", result.getPatientname() + "");
        Dao.getInstance("user").save(context, "sex", result.getGender() + "");
        Dao.getInstance("user").save(context, "age", result.getAge() + "");
        Dao.getInstance("user").save(context, "cardId", result.getCardid() + "");
        Dao.getInstance("user").save(context, "bindFlag", result.getBindflag() + "");
        Dao.getInstance("user").save(context, "verifstatus", result.getVerifstatus() + "");
        Dao.getInstance("user").save(context, "visitCardNum", result.getVisitcardnum() + "");
        //存多个就诊卡中状态为1的那一张
        if (result.getUserCardsInfoList().size() > 0) {
            Dao.getInstance("user").save(context, "userCardsInfoList", "1");
        } else {
            Dao.getInstance("user").save(context, "userCardsInfoList", "");
        }
        // Every card with status "1" writes the same "dtb" key, so if several match, the last one
        // in list order is kept.
        for (int i = 0; i < result.getUserCardsInfoList().size(); i++) {
            if ("1".equals(result.getUserCardsInfoList().get(i).getStatus())) {
                UserCardsInfo uci = result.getUserCardsInfoList().get(i);
                if (uci != null) {
                    Gson gs = new Gson();
                    String s = gs.toJson(uci);
                    Dao.getInstance("userCardsInfo").save(context, "dtb", s);
                }
            }
        }
        Dao.getInstance("user").save(context, "sessionkey", result.getSessionkey()+"");
        if(result.getUcpaasUser()!=null){
            Gson gs=new Gson();
            String s=gs.toJson(result.getUcpaasUser());
            Dao.getInstance("ucpaasUser").save(context, "user", s);
        }
        Dao.getInstance("user").save(context, "dwUserId", result.getAnyChatId()+"");
        pDialog.missDalog();
        // Removes the "user" key from the "user" store after the fields above have been written to
        // it.
        Dao.getInstance("user").del(context, "user");
        HomeActivity.flag = false;
        // The broadcast goes through the application context with VIDEOCALL set to 0, so any
        // registered receiver gets it, whatever this task's context is.
        Dao.getInstance("anychat").save(context, "login", "0");
        Intent intent = new Intent("com.renroto.yonhu.reAnyChat");
        intent.putExtra("VIDEOCALL", 0);
        BaseApplication.applicationContext.sendBroadcast(intent);
        AppTrackUtils.trackLogin(context, result.getMobileNo()+"");
    }

    /**
     * Called on the UI thread with a User that may be null or may carry a non-"00" error code.
     */
    public static interface OnResultLisenter {
        public void onResult(User result);
    }

}
