/*
 * Shows the logged-in user's service registration records in a paged, pull-to-refresh list,
 * fetching each page from ServiceApi on a background task. initView reads the user id from the
 * "user" Dao store and fetches the first page. onRefresh refetches page 1 and replaces the list,
 * while onLoadMore works out the next page from the list size and appends it. Tapping a row opens
 * MyServiceDetaActivity with request code 201. The returned evaluate, state and review values are
 * then copied onto the tapped record, whose index is kept in selected.
 */
package com.renroto.yonhu.yonhu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.BaseActivity;
import com.renroto.yonhu.HomeActivity;
import com.renroto.yonhu.MyServiceDetaActivity;
import com.renroto.yonhu.adapter.MyServiceListAdapter;
import com.renroto.yonhu.bean.BskyRegisterrecord;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.ComUtil;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.NetUtils;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户服务界面
 *
 */

public class MyServiceListviewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
    /**
     * The activity itself, set in onCreate and used for toasts and intents.
     */
    private Context context;
    private ImageView btn_back;
    private XListView myServiceXListView;
    private LoadingView pDialog;
    /**
     * The running BskyRegisterrecordList, stored in its onPreExecute so that the loading view's
     * cancel listener can cancel it.
     */
    private BskyRegisterrecordList listTask;
    private int pageSize = 10;
    /**
     * Page sent to the server; onRefresh resets it to 1 and onLoadMore recomputes it from the list
     * size.
     */
    private int pageNum = 1;
    /**
     * An empty string means no user is logged in, so refresh and load-more show a toast instead of
     * fetching.
     */
    private String userId = "";
    /**
     * Backing list shared with the adapter; both tasks change it only in onPostExecute, which runs
     * on the UI thread.
     */
    private List<BskyRegisterrecord> MyserviceList = new ArrayList<>();
    private MyServiceListAdapter mMyServiceListAdapter = null;
    private DisplayImageOptions options;
    private LinearLayout NoShow;
    private int t = 0;
    /**
     * Index into MyserviceList of the last tapped row, read by onActivityResult when the detail
     * screen returns.
     */
    private int selected = -1;
    private BskyRegisterrecord bsk;

    private TextView titletext;
    /**
     * Intent extra "to", 0 when absent; the value 1 makes back navigation also open HomeActivity.
     */
    private int to;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service);
        this.context = this;
        // Views must be looked up before initView attaches listeners and text to them.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        to = this.getIntent().getIntExtra("to", 0);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        NoShow = (LinearLayout) findViewById(R.id.no_show);
        titletext = (TextView) findViewById(R.id.titletext);
        myServiceXListView = (XListView) findViewById(R.id.my_service_listview);
        NoShow = (LinearLayout) findViewById(R.id.no_show);
    }

    @Override
    protected void initView() {
        btn_back.setOnClickListener(this);
        myServiceXListView.setOnItemClickListener(this);
        titletext.setText("我的服务");
        userId = Dao.getInstance("user").getData(this, "userId");
        // Arguments are user id, page size and page number, matching the initial pageSize of 10
        // and pageNum of 1.
        new BskyRegisterrecordList().execute(userId, "10", "1");
        // The task's onPostExecute is posted to the UI thread after initView returns, so the
        // adapter exists before the first result attaches it.
        mMyServiceListAdapter = new MyServiceListAdapter(MyServiceListviewActivity.this, MyserviceList);
        //set listview
        myServiceXListView.setXListViewListener(this);
        // Pull-up loading stays off until a first page succeeds; onPostExecute then turns it on.
        myServiceXListView.setPullLoadEnable(false);
        // Images are not cached in memory or on disk and are decoded as RGB_565, with drawable z1
        // shown while loading, on failure and for an empty URI.
        options = new DisplayImageOptions.Builder().cacheInMemory(false)
                .cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageForEmptyUri(R.drawable.z1)
                .showImageOnFail(R.drawable.z1).showStubImage(R.drawable.z1)
                .build();
    }

    //加载图片
    private void asyncloadImage(ImageView imageView, String path) {
        ImageLoader.getInstance().displayImage(path, imageView, options);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When launched with "to" set to 1, HomeActivity is started with "to" 3 before the normal
        // back handling closes this screen.
        if (to == 1) {
            Intent mainBack = new Intent(this, HomeActivity.class);
            mainBack.putExtra("to", 3);
            startActivity(mainBack);
        }
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the list header, so data index is position minus one; for example, position 3
        // maps to MyserviceList index 2.
        selected = position - 1;
        if (position != 0 && position - 1 < MyserviceList.size()) {
            bsk = MyserviceList.get(position - 1);
            if (bsk != null) {
                Intent Myservideta = new Intent(context, MyServiceDetaActivity.class);
                Myservideta.putExtra("bsk", bsk);
                this.startActivityForResult(Myservideta, 201);
            } else {
                Toast.makeText(context, "服务数据出错", Toast.LENGTH_LONG).show();
            }
        } else if ((position - 1) == MyserviceList.size()) {
            myServiceXListView.startLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        //加载网络数据
        if (!"".equals(userId)) {
            // Refresh always restarts at page 1, and its result replaces the whole list.
            pageNum = 1;
            new BskyRegisterrecordList().execute(userId, "" + pageSize, "" + pageNum);
        } else {
            Toast.makeText(context, "请先登录", Toast.LENGTH_LONG)
                    .show();
            myServiceXListView.onLoad();
        }
    }

    @Override
    public void onLoadMore() {
        if (!"".equals(userId)) {
            // Next page comes from the count already held: 23 items with pageSize 10 gives 23/10+1
            // = 3, and the 3 items of the partial page are replaced when page 3 arrives.
            pageNum = MyserviceList.size() / pageSize + 1;
            new BskyRegisterrecordListMore().execute(userId, "" + pageSize, "" + pageNum);
        } else {
            Toast.makeText(context, "请先登录", Toast.LENGTH_LONG)
                    .show();
            myServiceXListView.onLoad();
        }
    }

    class BskyRegisterrecordList extends AsyncTask<String, String, List<BskyRegisterrecord>> {

        @Override
        protected List<BskyRegisterrecord> doInBackground(String... params) {
            ServiceApi sa = new ServiceApi(MyServiceListviewActivity.this);
            // params are user id, page size and page number, in the order the callers build them.
            return sa.apiBskyRegisterrecordList(params[0], params[1], params[2]);

        }

        @Override
        protected void onPreExecute() {
            pDialog.setShow(true);
            listTask = this;
            if (pDialog == null) {
                pDialog = new LoadingView(MyServiceListviewActivity.this, "正在验证身份证，请稍等 …",
                        new LoadingView.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                listTask.cancel(true);
                            }
                        });
            }
            pDialog.showDalog();
        }

        @Override
        protected void onCancelled() {
            // On cancel, only the list's refresh and load-more indicators are reset.
            myServiceXListView.onLoad();
        }

        @Override
        protected void onPostExecute(List<BskyRegisterrecord> result) {
            pDialog.missDalog();
            // The list is cleared before the result is checked, so a null result leaves it empty
            // and shows the NoShow panel.
            MyserviceList.clear();
            if (result != null) {
                NoShow.setVisibility(View.GONE);
                MyserviceList.clear();
                MyserviceList.addAll(result);
                myServiceXListView.setAdapter(mMyServiceListAdapter);
                myServiceXListView.setPullLoadEnable(true);
                // "More" is offered only when the first page came back full (10 or more records).
                myServiceXListView.setMore(MyserviceList.size() >= 10);
                pDialog.missDalog();
                myServiceXListView.onLoad();
                return;
            } else {
                // The adapter is told about the cleared list so it shows no stale rows.
                mMyServiceListAdapter.notifyDataSetChanged();
                myServiceXListView.onLoad();
                NoShow.setVisibility(View.VISIBLE);
                return;
            }
        }
    }

    class BskyRegisterrecordListMore extends AsyncTask<String, String, List<BskyRegisterrecord>> {

        @Override
        protected List<BskyRegisterrecord> doInBackground(String... params) {
            ServiceApi sa = new ServiceApi(MyServiceListviewActivity.this);
            return sa.apiBskyRegisterrecordList(params[0], params[1], params[2]);

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(List<BskyRegisterrecord> result) {
            if (result != null && result.size() > 0) {
                // y is the size of the trailing partial page; the loop removes those items because
                // the fetched page starts with them. For example, 23 items give y = 3, so indices
                // 22, 21 and 20 are removed before appending, and a full multiple of 10 removes
                // nothing.
                int y = MyserviceList.size() % pageSize;
                int size = MyserviceList.size();
                for (int i = size - 1; i > size - y - 1; i--) {
                    MyserviceList.remove(i);
                }
                MyserviceList.addAll(result);
                mMyServiceListAdapter.notifyDataSetChanged();
            }
            if (MyserviceList.size() == 0) {
                NoShow.setVisibility(View.VISIBLE);
                if (result != null && result.size() > 0) {

                }
            } else {
                // With records shown but no network, a warning is written into the viewpagert view
                // if that view is a TextView.
                if (!NetUtils.hasNetwork(context)) {
                    View tip = findViewById(R.id.viewpagert);
                    if (tip instanceof TextView) {
                        ((TextView) tip).setText("当前网络不可用，请检查网络设置!");
                    }
                }
                NoShow.setVisibility(View.GONE);
            }
            myServiceXListView.onLoad();
            // Only when ComUtil.getMsg returns true is "more" turned off: after a null or empty
            // page, or when the total is not a multiple of pageSize, which marks a partial last
            // page.
            if (ComUtil.getMsg(context)) {
                if (result == null || result.size() == 0 || (MyserviceList != null && MyserviceList.size() % pageSize != 0)) {
                    myServiceXListView.setMore(false);
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // -1 is Activity.RESULT_OK.
            case -1:
                if (requestCode == 201) {
                    // The detail screen returns the updated record under "bsk1"; only its
                    // evaluate, state and review values are copied onto the entry at selected.
                    BskyRegisterrecord bsk1 = (BskyRegisterrecord) data.getSerializableExtra("bsk1");
                    if (bsk1 != null) {
                        MyserviceList.get(selected).setEvaluate(bsk1.getEvaluate());
                        MyserviceList.get(selected).setState(bsk1.getState());
                        MyserviceList.get(selected).setReview(bsk1.getReview());
                        mMyServiceListAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }
}
