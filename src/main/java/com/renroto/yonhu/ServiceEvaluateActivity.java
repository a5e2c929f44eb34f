/*
 * Lets the user rate a completed service with stars, a short text review and an anonymity
 * checkbox. The record arrives as the "bsk" extra; its id goes into the request, and its doctor
 * photo, product name and payment amount fill the header. Submit checks the text length and
 * requires a non-zero star rating before an AsyncTask posts the review. On error code "00" the
 * review is copied into static fields on Constants and the record is marked evaluated with state
 * "2" and an attached Review. The record is then returned through setResult and the screen closes.
 */
package com.renroto.yonhu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.wxpay.Constants;
import com.renroto.yonhu.bean.BskyRegisterrecord;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.Review;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.LoadingView.OnCancelListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ServiceEvaluateActivity extends BaseActivity implements
        OnClickListener, OnRatingBarChangeListener {

    private TextView titletext, servicetxt,PayMoney;
    private ImageView btn_back,evaluate_img;
    private CheckBox evaluateChox;
    private RatingBar evaluateRatBar;
    private EditText evaluateEdt;
    private Button EvaBtn;
    private LoadingView pDialog;
    private apiEvaluate evaluateTask;

    private BskyRegisterrecord bsk;
    private String bskyRegisterrecordId;
    private String isAnonymity = "";
    /**
     * Updated only through onRatingChanged. The 0 default is what blocks submission until the user
     * picks a star.
     */
    float evaluateRaing = 0;// 服务评价的星星集数
    private String satisfaction;// 服务评价的星星集数
    private String reviewContent;// 评价的内容
    private Context context;
    private String userId;
    /**
     * Built in initView, which must run before asyncloadImage. Memory and disk caching are off,
     * and one drawable serves as placeholder, empty-URI image and failure image.
     */
    private DisplayImageOptions options;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_evaluate);

        context = this;
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        servicetxt = (TextView) findViewById(R.id.serivce_evaluate_name_txt);
        PayMoney = (TextView) findViewById(R.id.service_evaluate_pay_money_txt);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        evaluateChox = (CheckBox) findViewById(R.id.chox_evaluate);
        evaluateRatBar = (RatingBar) findViewById(R.id.evaluate_ratingBar);
        evaluateEdt = (EditText) findViewById(R.id.evaluate_edt);
        EvaBtn = (Button) findViewById(R.id.evaluate_btn);
        evaluate_img = (ImageView) findViewById(R.id.service_evaluate_img);
    }

    @Override
    protected void initView() {
        options = new DisplayImageOptions.Builder()
        .cacheInMemory(false)  
        .cacheOnDisc(false)  
        .bitmapConfig(Bitmap.Config.RGB_565)  
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)  
                .showImageForEmptyUri(R.drawable.ser_pay_img)
                .showImageOnFail(R.drawable.ser_pay_img)
                .showStubImage(R.drawable.ser_pay_img).build();

        userId = Dao.getInstance("user").getData(this, "userId");
        bsk = (BskyRegisterrecord) getIntent().getSerializableExtra("bsk");
        if (bsk != null) {
            bskyRegisterrecordId = bsk.getId();
            if (bsk.getBskyDoctor() != null) {
                // The doctor's photo path is appended to a fixed host prefix. Without a doctor, an
                // empty URI makes the loader show the placeholder drawable.
                asyncloadImage(evaluate_img,"http://www.health-service.example/" + bsk.getBskyDoctor().getPhotourl());
            } else {
                asyncloadImage(evaluate_img,"");
            }
            if (bsk.getProductSnap() != null) {
                servicetxt.setText(bsk.getProductSnap().getName());
            } else {
                servicetxt.setText("");
            }
            // The amount is concatenated as-is, so a null notepayment would display as "￥ null".
            PayMoney.setText("￥ " + bsk.getNotepayment() + "");// 支付的价格
        } else {
            PayMoney.setText("￥ " + 0 + "");// 支付的价格
        }
        titletext.setText("服务评价");
        btn_back.setOnClickListener(this);
        // Starts checked, so a review is anonymous unless the user unticks the box.
        evaluateChox.setChecked(true);// 默认匿名
        evaluateRatBar.setOnRatingBarChangeListener(this);
        EvaBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.evaluate_btn:

            reviewContent = evaluateEdt.getText().toString();
            // The 3-to-50 limit counts raw characters, spaces included, since the field length is
            // used rather than a trimmed string.
            if (evaluateEdt.length() > 50) {
                Toast.makeText(context, "评价最多不超过50个字", Toast.LENGTH_LONG).show();
            } else if (evaluateEdt.length() < 3) {
                Toast.makeText(context, "评价不能少于3个字", Toast.LENGTH_LONG).show();
            } else {
                // Checked maps to "1" and unchecked to "0".
                isAnonymity = "1";
                if (evaluateChox.isChecked()) {// 选中匿名
                    isAnonymity = "1";
                } else {// 没有选中匿名
                    isAnonymity = "0";
                }
                // The star check runs only after the text passes, so a user can see two rejections
                // in a row.
                if (evaluateRaing == 0.0) {
                    Toast.makeText(context, "请对服务评价做出最少一颗星",
                            Toast.LENGTH_LONG).show();

                } else {

                    // The rating is sent as its float text, e.g. four stars becomes "4.0". The
                    // argument order matches params 0–4 in doInBackground.
                    new apiEvaluate().execute(userId, bskyRegisterrecordId,
                            reviewContent, "" + evaluateRaing, isAnonymity);

                }

            }
            break;

        case R.id.btn_back:
            finish();
            break;
        }
    }

    private void asyncloadImage(ImageView imageView,String uri ) {
        // The shared ImageLoader loads asynchronously using the options built in initView.
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }
    @Override
    public void onRatingChanged(RatingBar arg0, float arg1, boolean arg2) {
        // The id switch only accepts the evaluation bar, so other rating bars wired to this
        // listener are ignored.
        switch (arg0.getId()) {
        case R.id.evaluate_ratingBar:
            this.evaluateRaing = arg1;
            break;
        }
    }

    class apiEvaluate extends AsyncTask<String, String, JsonBean> {

        @Override
        protected JsonBean doInBackground(String... params) {
            ServiceApi sa = new ServiceApi(ServiceEvaluateActivity.this);
            return sa.apiEvaluate(params[0], params[1], params[2], params[3],
                    params[4]);
        }

        @Override
        protected void onPreExecute() {
            LoadingView.setShow(true);
            // Keeps the current task so the dialog, created once and reused, can cancel the latest
            // request.
            evaluateTask = this;
            if (pDialog == null) {
                pDialog = new LoadingView(ServiceEvaluateActivity.this,
                        "正在发送请求，请稍等 …", new OnCancelListener() {

                            @Override
                            public void onCancel() {
                                evaluateTask.cancel(true);
                            }
                        });
            }
            pDialog.showDalog();
        }

        @Override
        protected void onPostExecute(JsonBean result) {
            // The dialog closes first. A null result then ends with no message and the screen
            // stays open.
            pDialog.missDalog();
            if (result != null) {
            	Log.v("zq", result.toString());
                if ("00".equals(result.getErrorcode())) {

                    Toast.makeText(ServiceEvaluateActivity.this,
                            "提交评价成功", Toast.LENGTH_LONG).show();
                    // 记录下评价的内容和星星的星级
                    Constants.evaluateStr = evaluateEdt.getText().toString();
                    Constants.evaluateRaBar = evaluateRaing;
                    Constants.back = "1";
                    bsk.setEvaluate("1");
                    bsk.setState("2");
                    // The attached Review repeats the rating in the same "4.0" float text form
                    // that was sent to the server.
                    Review review = new Review();
                    review.setSatisfaction(evaluateRaing + "");
                    review.setReviewcontent(evaluateEdt.getText().toString());
                    bsk.setReview(review);
                    Intent intent = new Intent();
                    Bundle bd = new Bundle();
                    bd.putSerializable("bsk", bsk);
                    intent.putExtras(bd);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(ServiceEvaluateActivity.this,
                            result.getMsg(ServiceEvaluateActivity.this)+"",Toast.LENGTH_LONG).show();
                }

            }
        }
    }
}
