/*
 * Shows a tabbed news screen: it downloads the list of news types, builds one header tab and one
 * pull-to-refresh list page per type, and fills each page with news details fetched page by page
 * in background tasks. Startup runs onCreate, findViewById, initView and intType; the type task
 * then calls setList, which rebuilds every tab and calls onRefresh for the first one. Tabs share
 * one set of fields (index, newstypeid, pageNum), which page changes overwrite, so each detail
 * task records its tab when created. A type that has sub-types shows those sub-types from memory
 * instead of calling the server, and tapping one opens a separate screen.
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.NewsTypeAdapterLayout1;
import com.renroto.yonhu.adapter.NewsTypeAdapter;
import com.renroto.yonhu.adapter.NewsdetailAdapter;
import com.renroto.yonhu.adapter.NewsdetailAdapterLayout35;
import com.renroto.yonhu.adapter.NewsdetailAdapterLayout4;
import com.renroto.yonhu.adapter.NewsdetailAdapterLayout6;
import com.renroto.yonhu.adapter.ViewPagerAdapter;
import com.renroto.yonhu.app.AppManager;
import com.renroto.yonhu.bean.Newsdetail;
import com.renroto.yonhu.bean.NewsdetailList;
import com.renroto.yonhu.bean.Newstype;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.NetUtils;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class HomeFxActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    private ImageView btn_back;
    private TextView righttext;
    private TextView titletext;
    private ViewPager viewPager;
    private LinearLayout mainbottom;
    /**
     * The arrays tv, ltv, viewt and select_new are parallel to newstype: slot i holds the header
     * text, underline, header view and list for type i. They stay null until setList runs.
     */
    private TextView[] tv;
    private TextView[] ltv;
    private View[] viewt;
    private XListView[] select_new;
    private List<Newstype> newstype = new ArrayList<Newstype>();
    private List<View> lists = new ArrayList<View>();
    private ViewPagerAdapter adapter;
    /**
     * Page length sent to the server and used to work out pageNum from a list's item count.
     */
    private int pageSize = 10;
    private int pageNum = 1;
    /**
     * Adapter position of the last opened detail, read again in onActivityResult.
     */
    int clickPosition = 0;
    private LoadingView loadDialog;
    private ApiNewsTypeSearch typeTask;
    /**
     * Type id of the current tab, sent with every detail request; it is only meaningful after
     * setList or a page change has set it.
     */
    private String newstypeid = 0 + "";
    /**
     * Position of the current tab; onRefresh, onLoadMore and the list helpers all act on
     * select_new[index].
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_home_fx);
        findViewById();
        initView();
    }

    @Override
    public void onClick(View v) {
        // The refresh button reloads the type list, which rebuilds every tab. Any other click is
        // matched by identity against the header views to switch pages.
        switch (v.getId()) {
            case R.id.righttext:
                //刷新
                intType();
                break;
            default:
                for (int i = 0; i < viewt.length; i++) {
                    if (v == viewt[i]) {
                        viewPager.setCurrentItem(i);
                    }
                }
        }
    }

    protected void findViewById() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        mainbottom = (LinearLayout) findViewById(R.id.mainbottom);
        titletext = (TextView) findViewById(R.id.titletext);
        adapter = new ViewPagerAdapter(lists);
        righttext = (TextView) findViewById(R.id.righttext);
    }

    protected void initView() {
        mainbottom.setOnClickListener(this);
        titletext.setText("资讯");

        righttext.setText("刷新");
        righttext.setOnClickListener(this);
        btn_back.setVisibility(View.INVISIBLE);

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageSelected(int arg0) {
                // Reading the list's adapter count: it is two larger than the number of news rows,
                // because getCount() - 2 is the data count elsewhere, so a count of 2 means an
                // empty tab. With 22 rows counted, pageNum = 22 / 10 = 2, so the next load-more
                // asks for page 3.
                Newstype nt = newstype.get(arg0);
                XListView xlv = select_new[arg0];
                newstypeid = nt.getNewstypeid() + "";
                pageNum = xlv.getAdapter().getCount() / pageSize;
                index = arg0;

                if (xlv.getAdapter().getCount() == 2) {
                    onRefresh();
                }
                for (int i = 0; i < tv.length; i++) {
                    if (arg0 == i) {
                        tv[i].setTextColor(getResources().getColor(R.color.color_blue));
                        ltv[i].setBackgroundColor(getResources().getColor(R.color.color_blue));
                    } else {
                        tv[i].setTextColor(getResources().getColor(R.color.color_9));
                        ltv[i].setBackgroundResource(R.drawable.updatever);
                    }
                }
            }
        });
        // Runs last, after the adapter and page listener are set, because setList replaces the
        // adapter and needs the listener in place.
        intType();
    }

    private void intType() {
        new ApiNewsTypeSearch().execute("");
    }

    private void setList() {
        // Rebuilds all per-tab arrays and views from newstype, dropping the views of any previous
        // load.
        tv = new TextView[newstype.size()];
        ltv = new TextView[newstype.size()];
        viewt = new View[newstype.size()];
        select_new = new XListView[newstype.size()];
        lists.clear();
        mainbottom.removeAllViews();
        for (int i = 0; i < newstype.size(); i++) {
            LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            View titleview = getLayoutInflater().inflate(R.layout.fx_fragmet_item, null);
            tv[i] = (TextView) titleview.findViewById(R.id.textView);
            tv[i].setText(newstype.get(i).getNewstypename());
            ltv[i] = (TextView) titleview.findViewById(R.id.Line1);
            ltv[i].setText(newstype.get(i).getNewstypename());
            viewt[i] = titleview;
            titleview.setOnClickListener(this);
            // Weight-1, zero-width params spread several tabs evenly across the bar; a single tab
            // keeps its default size.
            if (newstype.size() > 1) {
                mainbottom.addView(titleview, par);
            } else {
                mainbottom.addView(titleview);
            }
            View view = getLayoutInflater().inflate(R.layout.fx_listview, null);
            select_new[i] = (XListView) view.findViewById(R.id.select_new);
            select_new[i].setSelector(new ColorDrawable(0));
            select_new[i].setOnItemClickListener(this);
            select_new[i].setXListViewListener(this);
            select_new[i].setPullLoadEnable(false);
            List<Newsdetail> newsdetail = new ArrayList<Newsdetail>();
            // Each list starts with an empty adapter, so its count is 2 and onPageSelected
            // refreshes it the first time its page is shown.
            NewsdetailAdapter nda = new NewsdetailAdapter(this, newsdetail, 0);
            select_new[i].setAdapter(nda);
            lists.add(view);
        }
        for (int i = 0; i < tv.length; i++) {
            if (i == 0) {
                tv[i].setTextColor(getResources().getColor(R.color.color_blue));
                ltv[i].setBackgroundColor(getResources().getColor(R.color.color_blue));
            } else {
                tv[i].setTextColor(getResources().getColor(R.color.color_9));
                ltv[i].setBackgroundResource(R.drawable.updatever);
            }

        }
        // A new ViewPagerAdapter is set because the page list has been cleared and refilled.
        adapter = new ViewPagerAdapter(lists);
        viewPager.setAdapter(adapter);
        // With no types nothing is fetched and index stays unchanged.
        if (newstype.size() > 0) {
            newstypeid = newstype.get(0).getNewstypeid() + "";
            index = 0;
            onRefresh();
        }
    }

    private void iniListViewType(XListView select_new, List<Newstype> newsdetail) {
        // Takes the effect from the field index, not from a parameter. Only effects 3 and 4 swap
        // the adapter; any other value leaves the old one in place.
        int effect = newstype.get(index).getEffect();
        if (effect == 3) {// 3
            // 图片格式
            NewsTypeAdapterLayout1 ndatype = new NewsTypeAdapterLayout1(this, newsdetail, effect);
            select_new.setAdapter(ndatype);
        } else if (effect == 4) {// 4 列表格式
            NewsTypeAdapter ndatype = new NewsTypeAdapter(this, newsdetail, effect);
            select_new.setAdapter(ndatype);
        }
    }

    private void iniListView(XListView select_new, int tab, List<Newsdetail> newsdetail) {
        // Picks the row layout from the effect of type tab. Only effects 2, 1 and 5 set an
        // adapter; any other effect keeps the list's current adapter and its old rows.
        int effect = newstype.get(tab).getEffect();
        if (effect == 2) {// 2 居左图片格式
            NewsdetailAdapterLayout35 ndatype = new NewsdetailAdapterLayout35(this, newsdetail, effect);
            select_new.setAdapter(ndatype);
        } else if (effect == 1) {// 1 全图格式
            NewsdetailAdapterLayout4 ndatype = new NewsdetailAdapterLayout4(this, newsdetail, effect);
            select_new.setAdapter(ndatype);
        } else if (effect == 5) {
            NewsdetailAdapterLayout6 yha = new NewsdetailAdapterLayout6(this, newsdetail, effect);
            select_new.setAdapter(yha);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 matches the one used in onItemClick. The counter and collection flag
        // returned by the detail screen are copied onto the row that was opened, in the current
        // tab. Any failure, such as the row no longer being a Newsdetail, is only logged.
        if (Activity.RESULT_OK == resultCode && requestCode == 11) {
            try {
                ((Newsdetail) select_new[index].getAdapter().getItem(clickPosition)).setDjApcnt(data.getIntExtra("djApcnt", 0));
                ((Newsdetail) select_new[index].getAdapter().getItem(clickPosition)).setCollectionfag(
                        data.getIntExtra("collectionfag", 0));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row and the row after the data is the footer. With a count of
        // 12 (10 rows), position 11 gives 10 >= 10 and 10 == 10, so tapping the footer starts a
        // load-more.
        if (position == 0 || position - 1 >= parent.getAdapter().getCount() - 2) {
            if (position - 1 == parent.getAdapter().getCount() - 2) {
                select_new[index].startLoadMore();
            }
        } else {
            // A row that is not a Newsdetail, as in a sub-type list, makes the cast throw; the
            // catch then treats it as a Newstype and opens HomeFxMsgActivity instead.
            try {
                clickPosition = position;
                Newsdetail nsd = (Newsdetail) parent.getAdapter().getItem(position);
                Intent intent = new Intent(this, NewsDetailsActivity.class);
                intent.putExtra("Newsdetail", nsd);
                startActivityForResult(intent, 11);
            } catch (Exception e) {
                e.printStackTrace();
                Newstype nsd = (Newstype) parent.getAdapter().getItem(position);
                Intent intent = new Intent(this, HomeFxMsgActivity.class);
                intent.putExtra("Newstype", nsd);
                startActivity(intent);
            }
        }
    }

    public void onRefresh() {
        // 当前模块下面含有子模块走这里，不联网
        if (newstype.get(index).getNextNewstype() != null && newstype.get(index).getNextNewstype().size() > 0) {
            // Sub-types are shown from memory, and both pull gestures are turned off for this
            // list; onLoad ends any refresh indicator that is running.
            iniListViewType(select_new[index], newstype.get(index).getNextNewstype());
            select_new[index].setPullLoadEnable(false);
            select_new[index].setPullRefreshEnable(false);
            select_new[index].onLoad();
        } else {
            // A full refresh always restarts at page 1. The fourth argument passes the tab
            // position with the request.
            pageNum = 1;
            new NewsDetailSearch().execute(pageNum + "", pageSize + "", newstypeid, index + "");
        }
    }

    public void onLoadMore() {
        // 当前模块下面含有子模块走这里，不联网
        if (newstype.get(index).getNextNewstype() != null && newstype.get(index).getNextNewstype().size() > 0) {
            iniListViewType(select_new[index], newstype.get(index).getNextNewstype());
            select_new[index].setPullLoadEnable(false);
            select_new[index].setPullRefreshEnable(false);
            select_new[index].onLoad();
        } else {
            // pageNum goes up only after the next page arrives for the current tab.
            new NewsDetailSearchMore().execute((pageNum + 1) + "", pageSize + "", newstypeid, index + "");
        }
    }

    class NewsDetailSearchMore extends AsyncTask<String, String, NewsdetailList> {
        /**
         * Captures the tab when the task is created, so a later page change does not send its
         * result or pageNum update to the wrong tab.
         */
        private final int tab = index;

        @Override
        protected NewsdetailList doInBackground(String... arg0) {
            ServiceApi api = new ServiceApi(HomeFxActivity.this);
            NewsdetailList resultList = api.apiNewsDetailSearch(arg0[0], arg0[1], arg0[2], arg0[3]);
            return resultList;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(NewsdetailList result) {
            if (result != null && result.getLn() != null && result.getLn().size() > 0) {
                XListView xlv = select_new[result.getIndex()];
                // Keeps only the whole pages already shown, then appends the new rows. With count
                // 12 (10 rows): y = 1 and size = min(10, 10) = 10, so rows 1..10 are copied and
                // the new page follows. With count 17 (15 rows), size is still 10 and only the
                // first 10 rows are kept.
                int y = xlv.getAdapter().getCount() / pageSize;
                int size = Math.min(y * pageSize, xlv.getAdapter().getCount() - 2);
                List<Newsdetail> Ln = new ArrayList<Newsdetail>();
                for (int i = 1; i < size + 1; i++) {
                    Ln.add(((Newsdetail) xlv.getAdapter().getItem(i)));
                }
                Ln.addAll(result.getLn());
                iniListView(xlv, result.getIndex(), Ln);
                // Scrolls to the boundary between the old rows and the new page.
                xlv.setSelection(size);
                // pageNum is shared by all tabs, so it only advances when the user is still on the
                // tab that asked for the page.
                if (tab == index) {
                    pageNum++;
                }
            }
            // The loading indicator is stopped even when the request fails; without a result, the
            // captured tab picks the list.
            if (result != null) {
                select_new[result.getIndex()].onLoad();
            } else {
                select_new[tab].onLoad();
            }
        }

    }

    class NewsDetailSearch extends AsyncTask<String, String, NewsdetailList> {
        private final int tab = index;

        @Override
        protected NewsdetailList doInBackground(String... arg0) {
            ServiceApi api = new ServiceApi(HomeFxActivity.this);
            NewsdetailList resultList = api.apiNewsDetailSearch(arg0[0], arg0[1], arg0[2], arg0[3]);

            return resultList;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(NewsdetailList result) {
            // The list is chosen by the index carried in the result; the captured tab is only used
            // to stop the indicator when the request returns null.
            if (result != null) {
                XListView xlv = select_new[result.getIndex()];
                select_new[result.getIndex()]
                        .setPullLoadEnable(true);
                boolean isa = false;
                // Load-more stays on only when a full page of at least 10 rows came back; a
                // shorter page marks the tab as having no more data.
                if (!(result.getLn().size() < 10)) {
                    isa = true;
                }
                select_new[result.getIndex()].setMore(isa);
                // Replaces the list's contents with page 1, using the row layout for that tab's
                // effect.
                iniListView(xlv, result.getIndex(), result.getLn());
                select_new[result.getIndex()].onLoad();
            } else {
                select_new[tab].onLoad();
            }
        }

    }

    class ApiNewsTypeSearch extends AsyncTask<String, String, List<Newstype>> {

        @Override
        protected List<Newstype> doInBackground(String... arg0) {
            ServiceApi api = new ServiceApi(HomeFxActivity.this);
            List<Newstype> result = api.apiNewsTypeSearch(arg0[0]);
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Stores this task so the dialog's cancel callback, which is created only once and
            // reused, cancels the latest type request.
            typeTask = this;
            if (loadDialog == null) {
                loadDialog = new LoadingView(HomeFxActivity.this, "正在获取资讯内容，请稍等 …", new LoadingView.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        typeTask.cancel(true);
                        // After cancelling, the callback closes the dialog itself only when there
                        // is no network.
                        if (!NetUtils.hasNetwork(HomeFxActivity.this)) {
                            loadDialog.missDalog();
                        }
                    }
                });
            }

            loadDialog.showDalog();
        }

        @Override
        protected void onPostExecute(List<Newstype> result) {
            // A null result keeps the existing tabs; only a non-null list replaces newstype and
            // rebuilds the views.
            if (result != null) {
                newstype.clear();
                newstype.addAll(result);
                setList();
            }
            // The dialog is closed whether or not the request succeeded.
            loadDialog.missDalog();
        }

    }
}
