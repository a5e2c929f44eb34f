/*
 * Sends a real-name check through ServiceApi.realNameAuthentication on a background thread while a
 * cancellable loading dialog is shown. It then closes the dialog and hands the JsonBean, which may
 * be null, to the listener if one was given.
 */
package com.renroto.yonhu.net;

import android.content.Context;
import android.os.AsyncTask;

import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.view.LoadingView;

/**
 * 实名认证
 */
public class IdcardValidatorTask extends AsyncTask<String, String, JsonBean> {
    private Context context;
    private LoadingView pDialog;
    private OnResultLisenter onResultLisenter;

    public IdcardValidatorTask(Context context, OnResultLisenter onResultLisenter) {
        super();
        this.context = context;
        this.onResultLisenter = onResultLisenter;
    }

    @Override
    protected void onPreExecute() {
        pDialog = new LoadingView(context, "验证身份证号中...", new LoadingView.OnCancelListener() {

            @Override
            public void onCancel() {
                // Cancelling skips onPostExecute, so the listener is not called.
                IdcardValidatorTask.this.cancel(true);
            }
        });
        LoadingView.setShow(true);
        pDialog.showDalog();

    }

    @Override
    protected JsonBean doInBackground(String... params) {
        ServiceApi sa = new ServiceApi(context);
        // params needs at least two entries, passed in order.
        return sa.realNameAuthentication(params[0], params[1]);
    }

    @Override
    protected void onPostExecute(JsonBean result) {
        pDialog.missDalog();
        if(onResultLisenter!=null){
            onResultLisenter.onResult(result);
        }

    }

    public static interface OnResultLisenter {
        public void onResult(JsonBean result);
    }
}
