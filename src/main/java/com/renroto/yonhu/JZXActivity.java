/*
 * Shows the user's visit cards for one hospital and lets them pick one, add another, or open a
 * patient's full card set. If the intent carries validateTypeFlg, cards are queried at once for
 * the hospital id passed in. Otherwise UpdateAsyn2 first loads the hospital list into a dialog,
 * and picking a hospital starts ApiUserCardsInfo. That task fills arrayAll with every returned
 * card and arrayList with one card per ID card number. Tapping a card returns it to the caller,
 * or, when ismedicalcard is "1", opens JZTwoActivity with all of that patient's cards and forwards
 * its OK result.
 */
package com.renroto.yonhu;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.JzNewAdapter;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.ReUserCardsInfo;
import com.renroto.yonhu.bean.UserCardsInfo;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.NetUtils;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 就诊卡管理界面
 */
public class JZXActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView btn_back;
    private ArrayAdapter hopitalAdapter;
    private TextView  hospitalName;
    private String city_id;
    private TextView titletext, btn_qt;
    private JzNewAdapter ja = null;// 就诊卡 的adapter
    /**
     * Backs the visible card list with one card per patient, deduplicated by ID card number in
     * ApiUserCardsInfo.onPostExecute.
     */
    private List<UserCardsInfo> arrayList = new ArrayList<UserCardsInfo>();
    /**
     * Holds every card from the last query, so a tap can gather all cards that share the tapped
     * card's ID card number.
     */
    private List<UserCardsInfo> arrayAll =new ArrayList<UserCardsInfo>();
    private XListView select_jz;
    private LinearLayout his_l;
    private Dialog dialog;
    private ListView lv_hospital;
    private View dialog_list;
    /**
     * hospitalList and hospitalListName are filled in the same order, so a row position in the
     * dialog list indexes straight into hospitalList.
     */
    private List<Hospital> hospitalList ;
    private List<String> hospitalListName;
    private LoadingView loadDialog;
    private LoadingView pDialog;
    /**
     * Set in onPreExecute so that the cancel listener, built only once with loadDialog, cancels
     * whichever task is current.
     */
    private UpdateAsyn2 hospitalTask;
    private ApiUserCardsInfo cardsTask;
    private UserCardsInfo wd;
    /**
     * Keeps the hospital id received from the intent; unlike hospitaled, it is not changed when a
     * hospital is picked in the dialog, and it is sent to the add-card screen as "falg".
     */
    private String falg ="";
    private String  hospitaled="";
    private String hospitalname;
    private String ismedicalcard;
    /**
     * Whether this extra is null decides the mode: query cards straight away, or pick a hospital
     * first.
     */
    private String validateTypeFlg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jz);
        findViewById();
        initView();
    }

    protected void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_qt = (TextView) findViewById(R.id.btn_qt);
        select_jz = (XListView) findViewById(R.id.select_jz);
        ja = new JzNewAdapter(this, arrayList);
        select_jz.setPullLoadEnable(false);
        select_jz.setPullRefreshEnable(false);

        hospitalName = (TextView) findViewById(R.id.hospitalName);
        his_l = (LinearLayout) findViewById(R.id.jz_l);

        dialog_list = View.inflate(this, R.layout.mypay_hospital_dialog, null);
        lv_hospital = (ListView) dialog_list.findViewById(R.id.select_hospital);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 1 comes from the add-card screen opened by btn_qt, and request 2 from the card
        // detail screen; -1 is Activity.RESULT_OK.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case -1:
                        if (validateTypeFlg != null) {
                            // After a card is added, the query is rerun the same way initView
                            // first ran it, so the new card shows up.
                            new ApiUserCardsInfo().execute("1", "", "", hospitaled);
                        } else {
                            // Without validateTypeFlg, the hospital list is reloaded and the
                            // chooser dialog is shown again.
                            new UpdateAsyn2().execute();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (resultCode) {
                    case -1:  // 如果选择当前就诊卡
                        // Passes the card chosen in JZTwoActivity back to this activity's caller
                        // unchanged.
                        setResult(-1, data);
                        this.finish();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    protected void initView() {
        validateTypeFlg = getIntent().getStringExtra("validateTypeFlg");
        ismedicalcard = getIntent().getStringExtra("ismedicalcard");
        lv_hospital.setOnItemClickListener(this);
        dialog = new Dialog(this, R.style.mydialog);
        dialog.setContentView(dialog_list);

        hospitalName.setOnClickListener(this);
        titletext.setText("就诊卡管理");
        btn_back.setOnClickListener(this);
        select_jz.setOnItemClickListener(this);
        select_jz.setAdapter(ja);
        btn_qt.setOnClickListener(this);
        city_id = getIntent().getStringExtra("city_id");

        hospitalList = new ArrayList<Hospital>();
        hospitalListName = new ArrayList<String>();
        hopitalAdapter = new ArrayAdapter(this, R.layout.item_daozhen, R.id.daozhen, hospitalListName);
        lv_hospital.setAdapter(hopitalAdapter);
        hospitaled = getIntent().getStringExtra("hospitalId"); // 从上一页获取到医院id
        // Keeps the hospital id the screen was opened with, before any dialog choice can replace
        // hospitaled.
        falg = hospitaled;
        hospitalname=getIntent().getStringExtra("hospitalname");
        // The card section stays hidden until a query returns data.
        his_l.setVisibility(View.GONE);
        if (validateTypeFlg != null) // validateTypeFlg 不为空时直接查询当前医院的就诊卡，否则先选择医院
        {
            // Disabling the name stops its click from reopening the hospital chooser while the
            // hospital is fixed by the caller.
            hospitalName.setEnabled(false);
            hospitalName.setText(hospitalname);
            loadDialog.setShow(true);
            if (dialog.isShowing()) { // 如果对话框显示着，那么隐藏它
                dialog.dismiss();
            }
            // The four strings go positionally to apiDoCardInfoList; the fourth is the hospital
            // id.
            new ApiUserCardsInfo().execute("1", "", "", hospitaled);
        } else {
            new UpdateAsyn2().execute();
        }

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {

            case R.id.hospitalName:
                new UpdateAsyn2().execute();
                break;
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_qt:  // 其他就诊卡添加

                Intent intent = new Intent(this, SearJZNewActivity.class);
                intent.putExtra("Jz", "1");
                intent.putExtra("validateTypeFlg", validateTypeFlg);
                intent.putExtra("ismedicalcard", ismedicalcard);
                intent.putExtra("falg", falg);
                intent.putExtra("hospitaled", hospitaled);
                intent.putExtra("hospitalname",hospitalname);
                // Request code 1; on RESULT_OK, onActivityResult reloads the cards or the
                // hospitals.
                startActivityForResult(intent, 1);


                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
        // One listener serves both the hospital dialog list and the card list; any adapter other
        // than hopitalAdapter is treated as the card list.
        if (parent.getAdapter().equals(hopitalAdapter)) {
            String item = hospitalList.get(position).getName();
            // Appending "" turns the hospital id into the String form the card query takes.
            hospitaled = hospitalList.get(position).getHospitalId() + "";
            hospitalName.setText(item);
            loadDialog.setShow(true);
            if (dialog.isShowing())
                dialog.dismiss();
            new ApiUserCardsInfo().execute("1", "", "", hospitaled);

        } else {
            if (ismedicalcard != null && "1".equals(ismedicalcard)) {
                // A null ID card number becomes "", so the equals check below cannot throw.
                String idcard = null == ((UserCardsInfo) parent.getAdapter().getItem(position)).getPatientidcardno() ? "" : ((UserCardsInfo) parent.getAdapter().getItem(position)).getPatientidcardno();

                // 收集同一就诊人（身份证号相同）的所有就诊卡
                List<UserCardsInfo> result1 = new ArrayList();
                // For example, if the tapped card's ID is A and arrayAll holds three cards with A
                // and two with B, result1 gets the three A cards.
                for (int i = 0; i<arrayAll.size(); i++) {
                    if(idcard.equals(arrayAll.get(i).getPatientidcardno())) {
                        result1.add(arrayAll.get(i));
                    }
                }
                // Bundles the patient's cards together with the tapped card into one serializable
                // extra.
                ReUserCardsInfo ruc = new ReUserCardsInfo();
                ruc.setResult1(result1);
                ruc.setUci((UserCardsInfo) parent.getAdapter().getItem(position));
                Intent intent = new Intent(JZXActivity.this, JZTwoActivity.class);
                Bundle bd = new Bundle();
                bd.putSerializable("ruc", ruc);
                intent.putExtras(bd);
                intent.putExtra("flag", false);
                // Request 2; a RESULT_OK from JZTwoActivity is forwarded and this screen closes.
                startActivityForResult(intent, 2);
            } else {
                // Without medical-card mode, the tapped card goes straight back under "jz" with
                // RESULT_OK.
                Intent intent = new Intent();
                Bundle bd = new Bundle();
                bd.putSerializable("jz", (UserCardsInfo) parent.getAdapter().getItem(position));
                intent.putExtras(bd);
                setResult(-1, intent);
                this.finish();
            }
        }

    }


    /**
     * Loads the hospitals the user can choose from and opens the chooser dialog when there are
     * any.
     */
    class UpdateAsyn2 extends AsyncTask<String, String, List<Hospital>> {

        @Override
        protected List<Hospital> doInBackground(String... arg0) {
            ServiceApi serviceApi = new ServiceApi(JZXActivity.this);
            return serviceApi.apiMedicareUserSearch();
        }

        @Override
        protected void onPreExecute() {
            hospitalTask = this;
            // The loading view is created on first use and reused after that.
            if (loadDialog == null)
                loadDialog = new LoadingView(JZXActivity.this, "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        hospitalTask.cancel(true);
                        if (!NetUtils.hasNetwork(JZXActivity.this)) {
                        }
                    }
                });

            loadDialog.showDalog();
        }

        @Override
        protected void onPostExecute(List<Hospital> result) {

            loadDialog.missDalog();
            if (result != null && result.size() > 0) {

                // Records in the "user" store that a hospital list was loaded.
                Dao.getInstance("user").save(JZXActivity.this, "userHospitalflag", "1");
                hospitalList.clear();
                hospitalList.addAll(result);
                hospitalListName.clear();
                // The names are rebuilt in the order of result, which keeps them aligned with
                // hospitalList.
                for (int i = 0; i < result.size(); i++) {
                    hospitalListName.add(result.get(i).getName());
                }

                hopitalAdapter.notifyDataSetChanged();
                dialog.show();
                his_l.setVisibility(View.VISIBLE);
            }
            else {
                // A null or empty result hides the card section and shows a toast instead of
                // opening the dialog.
                his_l.setVisibility(View.GONE);
                Toast.makeText(JZXActivity.this, "查询不到数据", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 用于查询就诊卡信息
     */
    class ApiUserCardsInfo extends AsyncTask<String, String, List<UserCardsInfo>> {

        @Override
        protected List<UserCardsInfo> doInBackground(String... arg0) {
            ServiceApi sa = new ServiceApi(JZXActivity.this);
            // Exactly four arguments are expected; the three trailing parameters are always sent
            // as empty strings.
            return sa.apiDoCardInfoList(arg0[0], arg0[1], arg0[2], arg0[3], "", "", "");
        }

        @Override
        protected void onPreExecute() { // 将数据请求提示显示

            pDialog.setShow(true);
            // Stored for the cancel listener, as hospitalTask is in UpdateAsyn2.
            cardsTask = this;
            if (pDialog == null)
                pDialog = new LoadingView(JZXActivity.this, "正在获取就诊卡，请稍等 …", new LoadingView.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        cardsTask.cancel(true);
                    }
                });
            pDialog.showDalog();
        }

        @Override
        protected void onPostExecute(List<UserCardsInfo> result) { // 请求返回成功
            pDialog.missDalog();
            if (result != null && result.size() > 0) {
                // Records in the "user" store that a card list was loaded.
                Dao.getInstance("user").save(JZXActivity.this, "userCardsInfoList", "1");

                arrayList.clear();
                arrayAll.clear();
                // 按身份证号去重，每个就诊人只显示一条
                HashMap<String,Boolean> hm = new HashMap<>();
                List<UserCardsInfo> result1 = new ArrayList();
                for(int i=0;i<result.size();i++){
                    if(hm.get(result.get(i).getPatientidcardno())==null){
                        result1.add(result.get(i));
                        hm.put(result.get(i).getPatientidcardno(),true);
                    }
                }

                arrayList.addAll(result1);
                arrayAll.addAll(result);
                // The adapter was built over arrayList, so refreshing it redraws the deduplicated
                // list.
                ja.notifyDataSetChanged();

                his_l.setVisibility(View.VISIBLE);
            } else {
                // 提醒您该医院无就诊卡
                his_l.setVisibility(View.GONE);
                Toast.makeText(JZXActivity.this, "没有查到在该医院的就诊卡", 300).show();
            }
        }
    }
}
