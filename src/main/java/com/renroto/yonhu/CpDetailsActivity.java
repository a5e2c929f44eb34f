/*
 * Shows one product order passed in through the launching Intent and lets the user pay for it.
 * onCreate reads the extras, binds the views, then fills them in. The pay button hands the order
 * and hospital payment fields to PayDaoClass, which reports back through mHandler. On a success
 * result the status text is updated and a dialog offers navigation, with the target chosen by the
 * "p" extra.
 */
package com.renroto.yonhu;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.ProductOrder;
import com.jq.alipay.PayDaoClass;
import com.jq.alipay.PayResult;

public class CpDetailsActivity extends BaseActivity implements View.OnClickListener{

    private TextView poState, name, number, phone, poNo, time, hpName, hpPrice, hpCount, poAllPrice, effectDate, validityDate, hpAbstract, poPayType;
    private ImageView my_bztb;
    private TextView pay;
    private PayDaoClass pdc = null;
    private ProductOrder po;
    /**
     * Selects the dialog text and destination. It is replaced in getData by the "p" extra, so it
     * becomes null when that extra is absent.
     */
    private String p = "1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_details);
        // getData must run before initView, which dereferences po without a null check.
        // findViewById must also run first, because initView writes into every view field.
        getData();
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        //返回图片
        my_bztb = (ImageView) findViewById(R.id.my_bztb);
        poState = (TextView) findViewById(R.id.poState);
        name = (TextView) findViewById(R.id.name);
        number = (TextView) findViewById(R.id.number);
        phone = (TextView) findViewById(R.id.phone);
        poNo = (TextView) findViewById(R.id.poNo);
        time = (TextView) findViewById(R.id.time);
        hpName = (TextView) findViewById(R.id.hpName);
        hpPrice = (TextView) findViewById(R.id.hpPrice);
        hpCount = (TextView) findViewById(R.id.hpCount);
        poAllPrice = (TextView) findViewById(R.id.poAllPrice);
        effectDate = (TextView) findViewById(R.id.effectDate);
        validityDate = (TextView) findViewById(R.id.validityDate);
        hpAbstract = (TextView) findViewById(R.id.hpAbstract);
        poPayType = (TextView) findViewById(R.id.poPayType);
        pay = (TextView) findViewById(R.id.pay);

    }

    public void getData() {
        // With a missing or unrecognised "p", none of the branches in dialog() match, so its text
        // is left as laid out and its confirm button only dismisses.
        p = getIntent().getStringExtra("p");
        po = (ProductOrder) getIntent().getSerializableExtra("ProductOrder");
    }
    public void dialog(){
        final Dialog dia = new Dialog(this, R.style.MyDialog);//创建Dialog并设置样式主题
        dia.setContentView(R.layout.dialog_gotomsg);
        ImageButton fiss = (ImageButton) dia.findViewById(R.id.fiss);
        Button dialog_y = (Button) dia.findViewById(R.id.dialog_y);
        TextView text_sub = (TextView) dia.findViewById(R.id.text_sub);
        // The mapping is "2" to the consultation list (MyOrderLeoActivity), "1" to the
        // registration list (HomeZxActivity) and "3" to the order list (MyOrderActivity). The same
        // mapping is repeated in the click handler below.
        if ("2".equals(p)){
            text_sub.setText("操作成功\n进入我的咨询列表查看");
        }else if ("1".equals(p)){
            text_sub.setText("操作成功\n进入我的预约挂号列表查看");
        }else if ("3".equals(p)){
            text_sub.setText("操作成功\n进入我的订单列表查看");
        }
        dialog_y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
                if ("2".equals(p)){
                    Intent infores = new Intent(CpDetailsActivity.this, MyOrderLeoActivity.class);
                    startActivity(infores);
                }else if ("1".equals(p)){
                    Intent infores = new Intent(CpDetailsActivity.this, HomeZxActivity.class);
                    startActivity(infores);
                }else if ("3".equals(p)){
                    Intent infores = new Intent(CpDetailsActivity.this, MyOrderActivity.class);
                    startActivity(infores);
                }
            }
        });
        fiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });
        dia.show();//显示对话框
    }
    @Override
    protected void initView() {
        // mHandler is a field initialiser, so it already exists here when handed to PayDaoClass.
        pdc = new PayDaoClass(this, mHandler);
        //点击监听
        my_bztb.setOnClickListener(this);//返回
        // Prefixing "" lets the comparison work whatever type getPostate returns. A state other
        // than 0, 1, 8 or 9 leaves the layout's default text.
        if ("0".equals(""+po.getPostate())){
            poState.setText("未支付");
        }else if ("1".equals(""+po.getPostate())){
            poState.setText("支付成功");
        }else if ("8".equals(""+po.getPostate())){
            poState.setText("过期");
        }else if ("9".equals(""+po.getPostate())){
            poState.setText("取消");
        }
        //用户信息
        if (po.getUser() != null) {
            name.setText(po.getPatientname());
            number.setText(po.getUser().getCardid());
            phone.setText(po.getUser().getMobileNo());
        }
        //HOSPITALPRODUCT
        if (po.getHospitalproduct()!=null){
            hpName.setText(po.getHospitalproduct().getHpname());
            // Prices are formatted to two decimals, so a disprice of 12.5 shows as "12.50元".
            hpPrice.setText(String.format("%.2f",po.getHospitalproduct().getHpdisprice()) + "元");
            effectDate.setText(po.getHospitalproduct().getEffectdate());
            validityDate.setText(po.getHospitalproduct().getValiditydate());
            hpAbstract.setText(po.getHospitalproduct().getHpabstract());
        }
        hpCount.setText(""+po.getHpcount());
        poAllPrice.setText(String.format("%.2f",po.getPoallprice()) + "元");
        if ("1".equals(""+po.getPopaytype())) {
            poPayType.setText("银联支付");
        }else if ("2".equals(""+po.getPopaytype())) {
            poPayType.setText("支付宝");
        }else if ("3".equals(""+po.getPopaytype())) {
            // On-site payment hides the pay button. Every other pay type keeps it clickable.
            pay.setVisibility(View.GONE);
            poPayType.setText("现场支付");
        }
        poNo.setText(po.getPono());
        time.setText(po.getPocreatetime());
        pay.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch(view.getId()){

            case R.id.my_bztb:
                onBackPressed();
                break;
            case R.id.pay:
                // Both the hospital and its private RSA key must be present. Otherwise no payment
                // starts and only an error toast appears.
                if(po.getHospital()!=null &&po.getHospital().getPrivatersa()!=null) {
                    // The amount is passed as plain string concatenation of the total, so 12.5 is
                    // sent as "12.5", not the formatted "12.50".
                    pdc.pay("产品", "医疗产品", "" + po.getPoallprice(), po.getPono(), po.getHospital().getCooperationid(), po.getHospital().getReceivablesno(), po.getHospital().getNotifyurl(), po.getHospital().getPrivatersa());
                }else{
                    Toast.makeText(this, "医院支付信息出错！！", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * The no-argument Handler binds to the thread constructing the activity, normally the main
     * thread, so the handler can touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 1 carries the payment result string from PayDaoClass. Code 2 carries a check
            // result that is only toasted.
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(CpDetailsActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        poState.setText("已支付");
                        dialog();
                        pay.setVisibility(View.GONE);
                    } else if(TextUtils.equals(resultStatus, "8000")){
                        Toast.makeText(CpDetailsActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        poState.setText("未支付");
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        Toast.makeText(CpDetailsActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        // The memo from the payment result is shown after the generic failure
                        // toast to give the reason.
                        Toast.makeText(CpDetailsActivity.this, payResult.getMemo(), Toast.LENGTH_SHORT).show();
                        poState.setText("未支付");
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(CpDetailsActivity.this, "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
    @Override
    public void onBackPressed(){
        // Both the back image and the system back key land here. The activity always opens
        // HomeActivity before finishing, instead of just returning to the previous screen.
        Intent toback = new Intent(this, HomeActivity.class);
        toback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(toback);
        super.onBackPressed();
    }
}
