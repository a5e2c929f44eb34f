/*
 * Lists a hospital's medical products in a pull-to-refresh XListView, ten per page. initView reads
 * the hospital id, wires the list and calls onRefresh, which runs UpdateAsyn to fetch page 1 and
 * replace the shared products list. onLoadMore runs UpdateMore to fetch the next page and append
 * it. Both tasks call ServiceApi.apiHospitalProductSearch with keyword, hospital id, page number
 * and page size as strings, and both end by calling onLoad on the list. Tapping a product opens
 * Product with that item in the extras.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.HpProductAdapter;
import com.renroto.yonhu.bean.HospitalProduct;
import com.renroto.yonhu.config.Constants;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HpProductActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private HpProductAdapter productAdapter = null;
    /**
     * Shared by the adapter and both tasks. It is changed only in the tasks' onPostExecute, on the
     * main thread, and each change is followed by notifyDataSetChanged.
     */
    private List<HospitalProduct> products = new ArrayList<HospitalProduct>();

    private XListView select_product;
    private File cache;
    private TextView titletext;
    private ImageView btn_back;
    private String hospitalId;
    private String keyWord;
    private int pageSize = 10;
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hp_product);
        findViewById();
        initView();

    }

    @Override
    protected void findViewById() {
        cache = null;
        // Image cache directory handed to the adapter; it is created here if it does not exist.
        cache = new File(Constants.BASE_IMAGE_CACHE, "cache");
        if (!cache.exists()) {
            cache.mkdirs();
        }
        btn_back = (ImageView) findViewById(R.id.btn_back);
        titletext = (TextView) findViewById(R.id.titletext);
        select_product = (XListView) findViewById(R.id.select_product);
        productAdapter = new HpProductAdapter(this, products, cache);
    }

    @Override
    protected void initView() {
        titletext.setText("医疗产品");
        // A blank keyword, and a missing or empty "hospitalId" extra turned into "", keep every
        // request parameter non-null.
        keyWord="";
        hospitalId = getIntent().getStringExtra("hospitalId");
        if(TextUtils.isEmpty(hospitalId)){
            hospitalId="";
        }
        btn_back.setOnClickListener(this);
        select_product.setAdapter(productAdapter);
        select_product.setOnItemClickListener(this);
        select_product.setXListViewListener(this);
        // Loading more stays off until a refresh returns at least ten items.
        select_product.setPullLoadEnable(false);
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        productAdapter.recycleBitmapCaches();
        super.onDestroy();
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List rows are offset by one from products. Position 0 is ignored, position p shows
        // products.get(p-1), and the row just past the last product (p-1 == size) starts a
        // load-more. For example, with 10 products, tapping p=11 triggers loading.
        if(position!=0&&(position-1)<products.size()){
            Intent intent = new Intent(HpProductActivity.this, Product.class);
        Bundle bundle =new Bundle();
        bundle.putSerializable("doctor", products.get(position-1));
        intent.putExtras(bundle);
        startActivity(intent);
        }else if(position-1==products.size()){
            select_product.startLoadMore();
        }
    }


    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        pageNum = 1;
        new UpdateAsyn().execute(keyWord, hospitalId, pageNum + "", pageSize + "");
    }

    /**
     * 加载
     */
    @Override
    public void onLoadMore() {
        // The next page is one past the number of full pages held. With 23 products, 23/10 = 2, so
        // page 3 is requested, which means a partial last page is requested again.
        int i = products.size() / pageSize;
        pageNum = i + 1;
        new UpdateMore().execute(keyWord, hospitalId, pageNum + "", pageSize + "");
    }
    class UpdateMore extends AsyncTask<String, String, List<HospitalProduct>> {

        @Override
        protected List<HospitalProduct> doInBackground(String... params) {
            ServiceApi sa = new ServiceApi(HpProductActivity.this);
            return sa.apiHospitalProductSearch(params[0], params[1], params[2], params[3]);
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onPostExecute(List<HospitalProduct> result) {
            if (result != null) {
                // The trailing partial page is dropped before appending, because onLoadMore
                // re-requests that page. With 23 products the remainder is 3, the loop removes
                // indices 22, 21 and 20, and the fresh page 3 takes their place. With a multiple
                // of ten, nothing is removed.
                int remainder=products.size()%pageSize;
                int size=products.size();
                for (int i=size-1;i>size-remainder-1;i--){
                    products.remove(i);
                }
                products.addAll(result);
                productAdapter.notifyDataSetChanged();
            }
            // Called whether or not the fetch returned data; on a null result the current items
            // are kept.
            select_product.onLoad();
        }

    }

    class UpdateAsyn extends AsyncTask<String, String, List<HospitalProduct>> {

        @Override
        protected List<HospitalProduct> doInBackground(String... params) {
            ServiceApi sa = new ServiceApi(HpProductActivity.this);
            return sa.apiHospitalProductSearch(params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(List<HospitalProduct> result) {
            if (result != null) {
                // A refresh replaces the whole list with page 1; a null result leaves the current
                // items untouched.
                products.clear();
                products.addAll(result);


                // The literal ten matches pageSize; a first page shorter than that turns
                // pull-to-load off.
                select_product.setPullLoadEnable(products.size()>=10);
                productAdapter.notifyDataSetChanged();
            }
            select_product.onLoad();
        }

    }
}
