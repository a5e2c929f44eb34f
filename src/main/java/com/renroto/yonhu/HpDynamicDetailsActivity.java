/*
 * Shows one hospital news item passed in by the caller. onCreate inflates the layout, findViewById
 * binds the header and detail views, and initView fills them from the HospitalDynamic read from
 * the intent. The back button closes the screen.
 */
package com.renroto.yonhu;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.HospitalDynamic;

public class HpDynamicDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView btn_back;//返回
    private TextView titletext;//标题
    private TextView dynamicTitle;
    private TextView hospital_name;
    private TextView dynamicContent;
    private TextView createTime;

    private HospitalDynamic hospitalDynamic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_details);
        findViewById();
        initView();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }
    @Override
    protected void findViewById(){
        btn_back= (ImageView) findViewById(R.id.btn_back);
        titletext= (TextView) findViewById(R.id.titletext);
        dynamicTitle= (TextView) findViewById(R.id.dynamicTitle);
        hospital_name= (TextView) findViewById(R.id.hospital_name);
        dynamicContent= (TextView) findViewById(R.id.dynamicContent);
        createTime= (TextView) findViewById(R.id.createTime);
    }
    @Override
    protected void initView(){
        titletext.setText("动态详情");
        btn_back.setOnClickListener(this);
        // Null when the intent carries no "hospitalDynamic" extra; the detail views then keep
        // whatever the layout gives them.
        hospitalDynamic= (HospitalDynamic) getIntent().getSerializableExtra("hospitalDynamic");
        if(hospitalDynamic!=null){
            dynamicTitle.setText(hospitalDynamic.getDynamictitle());
            // The item's hospital must be set, because its name is read without a null check.
            hospital_name.setText(hospitalDynamic.getHospital().getName());
            // Joining the tab with the parsed HTML turns it into a plain String, so markup is
            // stripped and no styling survives.
            dynamicContent.setText("\t"+Html.fromHtml(hospitalDynamic.getDynamiccontent()));
            createTime.setText(hospitalDynamic.getCreatetime());
        }
    }
}
