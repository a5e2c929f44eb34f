/*
 * Shows a product's introduction, passed as the "product" Serializable extra, as HTML in a
 * WebView, with a back button that closes the screen.
 */
package com.renroto.yonhu;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Product;

/**
 * 服务详情
 *
 */
public class ServiceDateActivity extends BaseActivity implements OnClickListener {

    private WebView ServiceDate;
    private ImageView btn_back;
    private TextView titletext;
    private Product product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_date);
        findViewById();
        initView();

    }

    @Override
    protected void findViewById() {
        ServiceDate = (WebView) findViewById(R.id.service_date_webview);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        titletext = (TextView) findViewById(R.id.titletext);

    }

    @Override
    protected void initView() {
        btn_back.setOnClickListener(this);
        titletext.setText("服务详情");
        product = (Product) getIntent().getSerializableExtra("product");
        if (product != null) {
            if (product.getIntroduction() != null) {
                WebSettings webSettings = ServiceDate.getSettings();
                // Single-column layout narrows the content to the WebView width, so it needs no
                // horizontal scrolling.
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                // Loaded as UTF-8 HTML over an about:blank base, so relative links and resources
                // have no real origin. If the product or its introduction is null, the WebView
                // stays empty.
                ServiceDate.loadDataWithBaseURL("about:blank",
                        product.getIntroduction(), "text/html", "utf-8", null);
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        }
    }

}
