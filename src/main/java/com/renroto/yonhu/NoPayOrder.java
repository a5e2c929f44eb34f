/*
 * Shows the signed-in user's order records as a paged list, loaded through
 * ServiceApi.apiAppointList into an XListView that supports pull-to-refresh and load-more. The
 * user id comes from the Dao "user" store. When it is empty, handler message 1 opens
 * LoginTwoActivity for request 201, and a successful return triggers a reload. SaveProductOrder
 * replaces the list with the first page, while SaveProductOrderMore trims a partial last page and
 * appends the next one. Both tasks share arrayList, the currentTask field and one lazily built
 * LoadingView whose cancel button cancels whichever task set currentTask last.
 */
package com.renroto.yonhu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.renroto.R;
import com.renroto.yonhu.adapter.ReservationAdapter;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.RegisterRecord;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.NetUtils;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 待付款处理
 */
public class NoPayOrder extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener, ReservationAdapter.OnItemChildClickListener
          {
    private XListView reser_lv;
    private TextView titletext;
    private ReservationAdapter reservationAdapter = null;
    private LoadingView dialog;
    private AsyncTask<String, String, List<RegisterRecord>> currentTask;
    private LinearLayout go_reser;
    private String userId, keyWord,poType;
    private String to;
    private TextView no_net;

    /**
     * Acts only on RESULT_OK. Request 11 copies a returned record's review state onto matching
     * rows. Request 201 (login) reloads if an id is now stored; otherwise it reopens login unless
     * the "user" flag is "1", in which case it finishes the host. Request 202 (detail screen)
     * reloads. Any other request code finishes the host activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 11:
                    // data is read without a null check, so a RESULT_OK reply to request 11 must
                    // carry a "ddbean" extra.
                    RegisterRecord ddbean = (RegisterRecord) data
                            .getSerializableExtra("ddbean");
                    // Every row is compared, so all rows sharing the returned poid get the new
                    // review state, not just the first.
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (ddbean.getPoid() != null
                                && ddbean.getPoid().equals(
                                arrayList.get(i).getPoid())) {
                            arrayList.get(i).getProductOrder()
                                    .setReviewstat(ddbean.getProductOrder().getReviewstat());
                        }
                    }
                    reservationAdapter.notifyDataSetChanged();
                    break;
                case 201:
                    userId = Dao.getInstance("user").getData(getActivity(), "userId");
                    if (!"".equals(userId)) {
                        onRefresh();
                    } else if (!"1".equals(Dao.getInstance("user").getData(getActivity(), "user"))) {
                        handler.sendEmptyMessage(1);
                    } else {
                        getActivity().finish();
                    }
                    break;
                case 202:
                    userId = Dao.getInstance("user").getData(getActivity(), "userId");
                    onRefresh();
                    break;
                default:
                    getActivity().finish();
                    break;
            }
        }
    }

    /**
     * Queues the first page before the list views are looked up, then wires the adapter and
     * listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_no_payorder, container, false);
        findViewById();
        initView();
        userId = Dao.getInstance("user").getData(getActivity(), "userId");
        // An empty id means no stored login, so the fetch is skipped and login is requested
        // through the handler.
        if (!"".equals(userId)) {
            LoadingView.setShow(true);
            // Arguments are positional for apiAppointList: user id, two empty filters, page size,
            // page number, then "0". With the defaults this sends "10" and "1".
            new SaveProductOrder().execute(userId, "", "", pageSize + "",
                    pageNum + "", "0");
        } else {
            handler.sendEmptyMessage(1);
        }
        // execute() runs onPreExecute at once but delivers onPostExecute only after this method
        // returns, so these views and the adapter are assigned before a result is applied.
        titletext = (TextView) v.findViewById(R.id.titletext);
        reser_lv = (XListView) v.findViewById(R.id.reser_lv);
        go_reser = (LinearLayout) v.findViewById(R.id.go_reser);
        no_net=(TextView) getActivity().findViewById(R.id.no_net);
        reservationAdapter = new ReservationAdapter(getActivity(),
                arrayList, this);
        reser_lv.setAdapter(reservationAdapter);
        reser_lv.setOnItemClickListener(this);
        reser_lv.setXListViewListener(this);
        // Load-more stays off until a successful first page turns it on in
        // SaveProductOrder.onPostExecute.
        reser_lv.setPullLoadEnable(false);
        to = getActivity().getIntent().getStringExtra("to");
        userId = Dao.getInstance("user").getData(getActivity(), "userId");
        keyWord = "";
        poType="3";
        go_reser.setVisibility(View.GONE);
        return v;
    }



    public void findViewById() {

    }

    public void initView() {

    }

    /**
     * The back button either opens HomeActivity with an int "to" of 3, when this screen was
     * launched with "to" equal to "0", or simply finishes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                if ("0".equals(to)) {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("to", 3);
                    startActivity(intent);
                } else {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Index into arrayList of the last tapped row. List position 0 is skipped and the other
     * positions are shifted by one.
     */
    private int selected = -1;
    private boolean positionTip = true;

    /**
     * With 10 rows loaded, positions 1 to 10 open RrDetailsActivity for indexes 0 to 9 with
     * request 202. Position 11 gives selected == 10 == size, the row after the data, and starts a
     * load-more.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        selected = position - 1;
        if (position != 0 && selected < arrayList.size()) {
            Intent intent = new Intent(getActivity(),
                    RrDetailsActivity.class);
            Bundle bd = new Bundle();
            bd.putSerializable("RegisterRecord", arrayList.get(selected));
            intent.putExtra("p", "1");
            intent.putExtras(bd);
            startActivityForResult(intent, 202);
        } else if (selected == arrayList.size()) {
            reser_lv.startLoadMore();
        }

    }

    /**
     * Backing list shared by the adapter and both tasks. It is only changed in onPostExecute on
     * the main thread, and each change is followed by notifyDataSetChanged.
     */
    private List<RegisterRecord> arrayList = new ArrayList<RegisterRecord>();
    private int pageSize = 10;
    private int pageNum = 1;

    /**
     * Always restarts from page 1 and disables load-more until the new first page arrives.
     */
    @Override
    public void onRefresh() {
        pageNum = 1;
        if (!"".equals(userId)) {
            LoadingView.setShow(false);
            reser_lv.setPullLoadEnable(false);
            new SaveProductOrder().execute(userId, "", "", pageSize + "",
                    pageNum + "", "0");
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Derives the page from how many rows are held. With 23 rows, 23 / 10 = 2, so page 3 is
     * requested. SaveProductOrderMore then drops the 3 rows already shown from that page before
     * appending it, so they are not duplicated.
     */
    @Override
    public void onLoadMore() {
        int i = arrayList.size() / pageSize;
        pageNum = i + 1;
        if (!"".equals(userId)) {
            new SaveProductOrderMore().execute(userId, "", "", pageSize + "",
                    pageNum + "", "0");
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Uses the same page arithmetic as onLoadMore but passes "2" as the third argument, shows the
     * loading view and re-enables load-more.
     */
    @Override
    public void onItemChildClick() {
        pageNum = arrayList.size() / pageSize + 1;
        LoadingView.setShow(true);
        reser_lv.setPullLoadEnable(true);
        new SaveProductOrderMore().execute(userId, "", "2", pageSize + "",
                pageNum + "", "0");

    }

    /**
     * Orders Hospital objects by distance, ascending. getDistance is parsed as a double, so a
     * non-numeric distance throws NumberFormatException during sorting.
     */
    class ComparatorMap implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            Hospital user0 = (Hospital) arg0;
            Hospital user1 = (Hospital) arg1;
            double flag = 0.0;
            double d0 = Double.parseDouble(user0.getDistance());
            double d1 = Double.parseDouble(user1.getDistance());
            flag = d0 - d1;
            if (flag > 0.0)
                return 1;
            else if (flag < 0.0) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Message 1 opens the login screen for request 201; every other what value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    Intent intent = new Intent(getActivity(),
                            LoginTwoActivity.class);
                    startActivityForResult(intent, 201);

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Posts message 2, which handleMessage falls through to its default branch and ignores.
     */
    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.sendEmptyMessage(2);
        }
    }

    private LatLng convert(LatLng sourceLatLng) {
        // 将GPS设备采集的原始GPS坐标转换成百度坐标
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        // sourceLatLng待转换坐标
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }
    /**
     * Loads the first page and replaces the whole list with it.
     */
    class SaveProductOrder extends
            AsyncTask<String, String, List<RegisterRecord>> {
        @Override
        protected List<RegisterRecord> doInBackground(String... params) {
            ServiceApi sa = new ServiceApi(getActivity());
            return sa.apiAppointList(params[0], params[1], params[2],
                    params[3], params[4], params[5]);
        }

        /**
         * Registers itself as currentTask, because the dialog and its cancel listener are built
         * only once and must cancel whichever task is running now.
         */
        @Override
        protected void onPreExecute() {
            currentTask = this;
            if (dialog == null) {
                dialog = new LoadingView(getActivity(),
                        "\u6b63\u5728\u83b7\u53d6\u6570\u636e\uff0c\u8bf7\u7a0d\u7b49 \u2026",
                        new LoadingView.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                currentTask.cancel(true);
                                if (!NetUtils.hasNetwork(getActivity())) {
                                    ((TextView) getActivity().findViewById(
                                            R.id.no_net))
                                            .setHint("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e!");
                                }
                            }
                        });
            }
            dialog.showDalog();
        }

        /**
         * The list is cleared first, so any failure leaves it empty. Success requires a non-empty
         * result whose first record has a JSON bean with error code "00". A non-"00" code or a
         * null or empty result shows the go_reser view instead.
         */
        @Override
        protected void onPostExecute(List<RegisterRecord> result) {
            arrayList.clear();
            if (result != null
                    && result.size() > 0
                    && result.get(0).getJsonBean() != null
                    && "00".equals(result.get(0).getJsonBean().getErrorcode())) {
                arrayList.addAll(result);
                // More pages are assumed when at least 10 rows arrived: 10 rows enable further
                // loading, 7 rows do not.
                reser_lv.setMore(arrayList.size()>=10);
                reser_lv.setPullLoadEnable(true);
                go_reser.setVisibility(View.GONE);
            } else if (result != null
                    && result.size() > 0
                    && result.get(0).getJsonBean() != null
                    && !"00".equals(result.get(0).getJsonBean().getErrorcode())) {
                go_reser.setVisibility(View.VISIBLE);
            } else {
                go_reser.setVisibility(View.VISIBLE);
                // A null or empty result is only hinted as a network problem when no network is
                // available.
                if (!NetUtils.hasNetwork(getActivity())) {
                    no_net.setHint("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e!");
                }
            }
            reservationAdapter.notifyDataSetChanged();
            dialog.missDalog();
            reser_lv.onLoad();
        }

    }

    /**
     * Loads a later page and appends it after dropping the rows of the trailing partial page.
     */
    class SaveProductOrderMore extends
            AsyncTask<String, String, List<RegisterRecord>> {
        @Override
        protected List<RegisterRecord> doInBackground(String... params) {
            ServiceApi sa = new ServiceApi(getActivity());
            return sa.apiAppointList(params[0], params[1], params[2],
                    params[3], params[4], params[5]);
        }

        @Override
        protected void onPreExecute() {
            currentTask = this;
            if (dialog == null) {
                dialog = new LoadingView(getActivity(),
                        "\u6b63\u5728\u83b7\u53d6\u6570\u636e\uff0c\u8bf7\u7a0d\u7b49 \u2026",
                        new LoadingView.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                currentTask.cancel(true);
                                if (!NetUtils.hasNetwork(getActivity())) {
                                    ((TextView) getActivity().findViewById(
                                            R.id.no_net))
                                            .setHint("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e!");
                                }
                            }
                        });
            }
            dialog.showDalog();
        }

        @Override
        protected void onPostExecute(List<RegisterRecord> result) {
            if (result != null
                    && result.size() > 0
                    && result.get(0).getJsonBean() != null
                    && "00".equals(result.get(0).getJsonBean().getErrorcode())) {
                // y is how many rows sit on the last, partial page. With 23 rows, y = 3, and the
                // loop removes indexes 22, 21 and 20. With 20 rows, y = 0 and nothing is removed.
                int y = arrayList.size() % pageSize;
                int size = arrayList.size();
                for (int i = size - 1; i > size - y - 1; i--) {
                    arrayList.remove(i);
                }
                arrayList.addAll(result);
                reservationAdapter.notifyDataSetChanged();
            } else if (result != null && result.size() > 0
                    && result.get(0).getJsonBean() != null
                    && !"00".equals(result.get(0).getJsonBean().getErrorcode())) {
                // A server-side error code is shown as a toast with the message from the JSON
                // bean, and the list is left unchanged.
                Toast.makeText(getActivity(),
                        result.get(0).getJsonBean().getMsg(getActivity()),
                        Toast.LENGTH_LONG).show();
            } else {
                if (!NetUtils.hasNetwork(getActivity())) {
                    Toast.makeText(getActivity(), "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e!",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "\u8bf7\u6c42\u6570\u636e\u5931\u8d25\uff01",
                            Toast.LENGTH_LONG).show();
                }
            }
            dialog.missDalog();
            reser_lv.onLoad();
            // Paging stops when nothing came back, or when the list size is no longer a multiple
            // of pageSize. For example, 27 rows means the last page was short.
            if (result == null || result.size() == 0) {
                reser_lv.setMore(false);
            } else if (arrayList != null
                    && arrayList.size() % pageSize != 0) {
                reser_lv.setMore(false);
            }
        }

    }

    /**
     * A "t" flag of "1" in the "key" store forces one reload, and the flag is deleted so the
     * reload happens only once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if("1".equals(Dao.getInstance("key").getData(getActivity(), "t")))
        {
            onRefresh();
            Dao.getInstance("key").del(getActivity(), "t");
        }
    }



}
