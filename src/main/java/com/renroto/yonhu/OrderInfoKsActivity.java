/*
 * Builds an appointment-booking screen that fills an OrderBean from a hospital passed in the
 * launching Intent, a doctor and his first number source, and a chosen patient and card, then
 * submits it as an order. AsyncTask inner classes call ServiceApi in the background and write
 * results back on the UI thread into the shared fields ob, docter, jz, arrayAll and arrayList.
 * They share one LoadingView in pDialog and record themselves in currentTask, so its cancel
 * listener cancels whichever task started last. onCreate runs getData, then findViewById, then
 * initView, which starts the doctor-list and notice loads; the first returned doctor drives
 * initViewDoctor, which reloads the default patient when a user id is stored. Child screens
 * started for result (login 201, new patient 200, card 2, hospital 202, doctor 203, time slot 204)
 * come back through onActivityResult to refresh that same state, and an "action_authentication"
 * broadcast reloads the ids and the default patient.
 */
package com.renroto.yonhu;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.OptionPelAdapter;
import com.renroto.yonhu.bean.DocNumSourceType;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.bean.DoctorTimes;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.HospitalDynamic;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.OrderBean;
import com.renroto.yonhu.bean.ReUserCardsInfo;
import com.renroto.yonhu.bean.UserCardsInfo;
import com.renroto.yonhu.bean.UserCardsInfoJson;
import com.renroto.yonhu.config.Constants;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.DataTime;
import com.renroto.yonhu.util.IDCardUtil;
import com.renroto.yonhu.view.ActionSheet;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.ToastView;
import com.renroto.yonhu.yonhu.SearJZActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, list-item and action-sheet listener, so onClick branches on the view id
 * and onItemClick on which adapter raised the event.
 */
public class OrderInfoKsActivity extends BaseFragmentActivity implements View.OnClickListener, ActionSheet.ActionSheetListener, AdapterView.OnItemClickListener {

    private ImageView btn_back,i;
    private TextView perfect_tip,hospital,name,time,type,money,room,job,hospitalTypeName,pf,titletext,age,people,option_jz,option_jz_card,gh_xz;
    private Button submit,perfect;
    private Dialog dialog;
    private View dialog_list;
    private ListView lv_times;
    /**
     * Slot rows behind the times dialog; a tap copies the row's slot number and name into ob.
     */
    private List<DoctorTimes.RegDoctorTimesEntity> Times;
    private ArrayAdapter timesAdapter;
    private LoadingView pDialog;
    /**
     * Most recently started task; each onPreExecute overwrites it, so the shared LoadingView's
     * cancel listener cancels only the latest task, not earlier ones still running.
     */
    private AsyncTask<?, ?, ?> currentTask;
    /**
     * Order being built; getData(Hospital) and the OrderBean returned on request 204 replace it
     * whole, so fields set on the old bean are dropped on those paths.
     */
    private OrderBean ob=new OrderBean();
    /**
     * Currently chosen hospital; initView, initViewHospital and initViewOrderBean read its level
     * bean for the level label.
     */
    public Hospital hospitalend;
    /**
     * Doctor whose first number source fills ob; it is null until the doctor-list task or request
     * 203 sets it, and the time and submit handlers stop with a toast while it is null.
     */
    public Doctor docter;
    private ToastView toast;
    private File cache;

    private LinearLayout jz_l,select_docter,select_hospital,opple_l;
    private View v_l;
    /**
     * An empty string means no logged-in user; onClick compares it with "" to decide whether to
     * open the login screen instead.
     */
    private String userId="";

    private String  cardId="";
    private OptionPelAdapter oppleAdapter;
    private TextView option;
    private ListView select_opple;
    /**
     * Backing list handed to OptionPelAdapter: one row per distinct ID card number plus a trailing
     * "新建就诊人" row added by UserHospitalByUserList.
     */
    private List<UserCardsInfo>result= new ArrayList<UserCardsInfo>() ;

    /**
     * Selected patient, or one of that patient's hospital cards after the card lookups; submit
     * copies its medicare number, upid and ID card number into ob. Doctor and hospital changes
     * clear it.
     */
    private  UserCardsInfo jz;
    /**
     * The submit guard is cleared before SaveProductOrder starts and set back in its
     * onPostExecute or onCancelled. While it is false, tapping submit only shows the loading dialog again, so
     * only one order request is in flight.
     */
    private boolean over=true;//防止连续点击

    /**广播注册*/
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only this action triggers the reload; registMreceiver registers the receiver for
            // this single action.
            if("action_authentication".equals(intent.getAction()))
            {
                onAuthenticationChange();
            }
        }
    };
    /**
     * One entry per distinct ID card number, in the order first seen in the response; it feeds the
     * patient picker.
     */
    private List<UserCardsInfo> arrayList = new ArrayList<UserCardsInfo>();
    /**
     * Every row of the last patient response, duplicates kept, so card lookups can find all rows
     * of one person by ID card number.
     */
    private List<UserCardsInfo> arrayAll = new ArrayList<UserCardsInfo>();
    /**
     * depId, orderType, the location pair and cityName come from the launching Intent and are only
     * forwarded to the pickers and the doctor-list query.
     */
    private String depId;
    private String orderType;
    private String latitude;
    private String longitude;
    private String cityName;

    /**
     * Called at the end of findViewById; onDestroy unregisters the same receiver, so the two calls
     * must stay paired.
     */
    private void registMreceiver() {
        registerReceiver(receiver, new IntentFilter("action_authentication"));
    }
    /**
     * 设置认证信息改变后的数据
     */
    private void onAuthenticationChange() {

        cardId= Dao.getInstance("user").getData(OrderInfoKsActivity.this, "cardId");
        userId=Dao.getInstance("user").getData(OrderInfoKsActivity.this, "userId");
        cardId=Dao.getInstance("user").getData(OrderInfoKsActivity.this,"cardId");
        userId=Dao.getInstance("user").getData(OrderInfoKsActivity.this,"userId");
        // A stored "user" value of "1" is deleted once seen here, so it works as a one-shot
        // marker.
        if("1".equals(Dao.getInstance("user").getData(OrderInfoKsActivity.this,"user")))
        {
            Dao.getInstance("user").del(OrderInfoKsActivity.this, "user");
        }
        //填充之前对象数据
        new UserHospitalByUserListOpMr().execute();
    }


    /**
     * The order matters: getData must read the Intent's hospital before initView uses ob and
     * hospitalend, and findViewById must bind views and build dialog_list first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_ks_info);
        getData();
        findViewById();
        initView();
    }


    /**
     * Needs a Hospital under the "hospitalend" extra, since its fields are read at once; the other
     * extras may be null and are only forwarded.
     */
    public void getData(){
        hospitalend=(Hospital) getIntent().getSerializableExtra("hospitalend");
        ob.setHospitalId(""+hospitalend.getHospitalId());
        ob.setIsmedicalcard(hospitalend.getIsmedicalcard());
        ob.setValidateTypeFlg(hospitalend.getValidateTypeFlg());
        ob.setHospital(hospitalend.getName());

        depId = getIntent().getStringExtra("depId");
        orderType = getIntent().getStringExtra("orderType");
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        cityName = getIntent().getStringExtra("cityName");

    }
    /**
     * This no-argument method overloads Activity.findViewById(int), so the calls with an id below
     * still reach the framework lookup.
     */
    protected void findViewById() {
        i=(ImageView) findViewById(R.id.i);
        option_jz=(TextView) findViewById(R.id.option_jz);
        btn_back=(ImageView) this.findViewById(R.id.btn_back);
        option_jz_card=(TextView) findViewById(R.id.option_jz_card);
        people=(TextView) findViewById(R.id.people);
        age=(TextView) findViewById(R.id.age);
        hospital=(TextView) this.findViewById(R.id.hospital_name);
        name=(TextView) this.findViewById(R.id.name);
        time=(TextView) this.findViewById(R.id.time);
        type=(TextView) this.findViewById(R.id.type);
        money=(TextView) this.findViewById(R.id.money);
        submit=(Button) this.findViewById(R.id.submit);
        room=(TextView)this.findViewById(R.id.room);
        job=(TextView)this.findViewById(R.id.job);
        hospitalTypeName=(TextView)this.findViewById(R.id.hospitalTypeName);
        titletext=(TextView)this.findViewById(R.id.titletext);
        select_docter=(LinearLayout)this.findViewById(R.id.select_docter);
        option=(TextView)this.findViewById(R.id.option);
        select_hospital=(LinearLayout)this.findViewById(R.id.select_hospital);
        perfect_tip=(TextView)findViewById(R.id.perfect_tip);
        perfect=(Button)findViewById(R.id.perfect);
        // lv_times is looked up in this inflated dialog view; its id, select_hospital, is also
        // used by a LinearLayout in the activity layout, so the two lookups must stay on different
        // roots.
        dialog_list=View.inflate(this, R.layout.mypay_hospital_dialog, null);
        lv_times=(ListView)dialog_list.findViewById(R.id.select_hospital);
        pf=(TextView)findViewById(R.id.pf);
        jz_l=(LinearLayout)findViewById(R.id.jz_l);
        gh_xz=(TextView)findViewById(R.id.gh_xz);

        v_l=findViewById(R.id.v_l);

        option_jz_card.setOnClickListener(this);

        opple_l=(LinearLayout)findViewById(R.id.opple_l);
        select_opple=(ListView)findViewById(R.id.select_opple);
        v_l.setOnClickListener(this);
        select_opple.setOnItemClickListener(this);
        // The tasks refresh the picker by changing result and calling notifyDataSetChanged on this
        // adapter.
        oppleAdapter=new OptionPelAdapter(this,result);
        select_opple.setAdapter(oppleAdapter);
        i.setOnClickListener(this);
        select_docter.setOnClickListener(this);
        time.setOnClickListener(this);
        registMreceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Shows ob's current fields, builds the times dialog, checks the login and starts the
     * doctor-list and notice loads; the doctor-specific labels are filled later by initViewDoctor.
     */
    protected void initView() {
        titletext.setText("预约信息");
        userId=Dao.getInstance("user").getData(this, "userId");
        room.setText(ob.getRoom());
        job.setText(ob.getJob());
        hospital.setText(ob.getHospital());
        name.setText(ob.getName());
        time.setText(ob.getTimeShow());
        type.setText(ob.getType());
        money.setText("¥"+ob.getMoney()+"元");
        pf.setText("");
        btn_back.setOnClickListener(this);
        submit.setOnClickListener(this);
        perfect.setOnClickListener(this);
        option_jz.setOnClickListener(this);
        dialog=new Dialog(this, R.style.mydialog);
        dialog.setContentView(dialog_list);

        Times = new ArrayList<DoctorTimes.RegDoctorTimesEntity>();
        timesAdapter=new ArrayAdapter(this, R.layout.item_times, R.id.daozhen, Times);
        lv_times.setAdapter(timesAdapter);
        lv_times.setOnItemClickListener(this);


        // With no stored user id the login screen opens with request 201, but initView still goes
        // on; RESULT_OK from it reruns onAuthenticationChange.
        if(TextUtils.isEmpty(userId))
        {
            Intent i=new Intent(OrderInfoKsActivity.this,LoginTwoActivity.class);
            startActivityForResult(i, 201);
        }
        // startActivityForResult returns at once, so these reads get the values stored before any
        // login on the screen just opened.
        cardId= Dao.getInstance("user").getData(this, "cardId");
        userId=Dao.getInstance("user").getData(this, "userId");
        if("1".equals(Dao.getInstance("user").getData(OrderInfoKsActivity.this,"user")))
        {
            Dao.getInstance("user").del(OrderInfoKsActivity.this,"user");
        }

        cache=null;
        // mkdirs also creates any missing parent folders of the cache folder.
        cache = new File(Constants.BASE_IMAGE_CACHE, "cache");
        if (!cache.exists())
            cache.mkdirs();
        opple_l.setVisibility(View.GONE);
        jz_l.setVisibility(View.GONE);

        // Hospitals without a level bean show the "未知级别" label instead.
        if (hospitalend.getHospitalLevelBean() != null) {
            hospitalTypeName.setText(hospitalend.getHospitalLevelBean().getHospitalLevelName());
        } else {
            hospitalTypeName.setText("未知级别");
        }
        // The card row jz_l shows only when the ismedicalcard flag is 1; submit uses its
        // visibility to decide whether an empty card label blocks the order.
        if(ob.getIsmedicalcard()==1)
            jz_l.setVisibility(View.VISIBLE);
        else
            jz_l.setVisibility(View.GONE);

        select_hospital.setOnClickListener(this);
        // Both loads run together; the doctor-list callback calls initViewDoctor, which may start
        // a third task for the default patient.
        new apiQuickRegisterDoctorList().execute();
        // No fourth argument is given, so UpdateAsyn sends null for it; only the first returned
        // notice is shown.
        new UpdateAsyn().execute(ob.getHospitalId(),"1","10");
    }

    /**
     * Serves both the times dialog list and the patient picker; comparing parent.getAdapter() with
     * each adapter tells them apart.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent.getAdapter()==timesAdapter)
        {
        // Only the slot number and name in ob change before the dialog closes.
        ob.setTimestypeNo(Times.get(position).getTimestypeNo());
        ob.setTimestypeNoName(Times.get(position).getTimestypeNoName());
        dialog.dismiss();
        }
        else if(parent.getAdapter()==oppleAdapter)
        {
            UserCardsInfo op=oppleAdapter.getItem(position);
            // The trailing placeholder row, matched by its patient name, opens patient creation
            // with request 200 instead of being selected.
            if(op!=null&&"新建就诊人".equals(op.getPatientname()))
            {
                Intent intent=new Intent(OrderInfoKsActivity.this,SearJZNewActivity.class);
                intent.putExtra("hospitaled", ob.getHospitalId());
                intent.putExtra("hospitalname", ob.getHospital());
                intent.putExtra("ismedicalcard", ob.getIsmedicalcard()+"");
                intent.putExtra("validateTypeFlg",ob.getValidateTypeFlg()+"");
                intent.putExtra("falg", "1");
                startActivityForResult(intent, 200);
            }
            else
            {
                // Picks the tapped patient, then finds the first row in arrayAll with the same ID
                // card number and scans its hospital cards.
                jz=op;
                option_jz.setText(jz.getPatientname());
                people.setText(jz.getPatientname());
                age.setText(""+IDCardUtil.getAge(jz.getPatientidcardno()));
                // Card 0 is taken when it is not for this hospital, and any card for the current
                // hospital overwrites jz, so later matches win. Example: cards for hospitals A, B,
                // C with current hospital B: card 0 (A) is taken, then card 1 (B) replaces it, and
                // C is skipped. With no cards, jz stays the tapped row and the card label keeps
                // its text.
                for (int j = 0; j < arrayAll.size(); j++) {
                    if (TextUtils.equals(jz.getPatientidcardno(), arrayAll.get(j).getPatientidcardno())) {
                        for (int p = 0; p < arrayAll.get(j).getUserHospitalCardList().size(); p++) {
                            // 如果有默认的卡，给他默认卡
                            if (ob.getHospitalId().equals(arrayAll.get(j).getUserHospitalCardList().get(p).getHospitalId())) {
                                option_jz_card.setText(arrayAll.get(j).getUserHospitalCardList().get(p).getMedicareno());
                                jz=arrayAll.get(j).getUserHospitalCardList().get(p);
                            } else {
                                // 如果没有默认的卡，那么去除当前医院卡集合的第一个
                                if (p == 0) {
                                    option_jz_card.setText(arrayAll.get(j).getUserHospitalCardList().get(p).getMedicareno());
                                    jz=arrayAll.get(j).getUserHospitalCardList().get(p);
                                }

                            }
                        }
                        // Stops at the first matching person, so further rows with the same ID
                        // card number in arrayAll are not scanned.
                        break;
                    }

                }
                // INVISIBLE keeps the picker's space in the layout, while the close icon and
                // overlay use GONE.
                opple_l.setVisibility(View.INVISIBLE);
                if(ob.getIsmedicalcard()==1)
                    jz_l.setVisibility(View.VISIBLE);
                else
                    jz_l.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            // Both the close icon and the overlay view dismiss the patient picker.
            case R.id.i:
            case R.id.v_l:
                opple_l.setVisibility(View.GONE);
                break;
            // Opens the hospital picker with the extras received at start; the chosen hospital
            // returns on request 202.
            case R.id.select_hospital:
            {
                Intent intent = new Intent(this, KsSelectHospitalActivity.class);
                intent.putExtra("depId",depId);
                intent.putExtra("orderType",orderType);
                intent.putExtra("latitude",latitude);
                intent.putExtra("longitude",longitude);
                intent.putExtra("cityName",cityName);
                startActivityForResult(intent, 202);
                break;
            }
            // The doctor picker gets the department and current hospital id; its RESULT_OK on
            // request 203 replaces docter.
            case R.id.select_docter:
                Intent itn=new Intent(this,KsSelectDoctorActivity.class);
                itn.putExtra("depId",depId);
                itn.putExtra("hospitalId",ob.getHospitalId());
                startActivityForResult(itn, 203);
                break;
            case R.id.btn_back:
                finish();
                break;
            // Without a login the login screen opens; otherwise the full patient list is fetched
            // into the picker.
            case R.id.option_jz:
                if("".equals(userId))
                {
                    Intent i=new Intent(OrderInfoKsActivity.this,LoginTwoActivity.class);
                    startActivityForResult(i, 201);
                }
                else
                    new UserHospitalByUserList().execute();
                break;
            // The card screen opens only while the card label is empty; once a card is shown, taps
            // do nothing.
            case R.id.option_jz_card:
                if("".equals(option_jz_card.getText().toString()))
                {
                    if(jz!=null)
                    {
                        String patientIdcardNo=jz.getPatientidcardno();
                        if(patientIdcardNo==null)
                            patientIdcardNo="";

                        // Collects every row in arrayAll with the selected person's ID card
                        // number, so the card screen sees all of that person's cards; a null
                        // number is matched as an empty string.
                        List<UserCardsInfo> result1=new ArrayList<UserCardsInfo>();

                        for(int i=0;i<arrayAll.size();i++)
                        {
                            if(patientIdcardNo.equals(arrayAll.get(i).getPatientidcardno()))
                            {
                                result1.add(arrayAll.get(i));
                            }
                        }

                        // The rows and the current jz travel together in one serializable
                        // ReUserCardsInfo; RESULT_OK on request 2 refreshes the card through
                        // UserHospitalByUserListOp.
                        ReUserCardsInfo ruc=new ReUserCardsInfo();
                        ruc.setResult1(result1);
                        ruc.setUci(jz);

                        Intent intent=new Intent(OrderInfoKsActivity.this,SearJZActivity.class);
                        Bundle bd=new Bundle();
                        bd.putSerializable("ruc", ruc);
                        intent.putExtras(bd);
                        intent.putExtra("flag", false);
                        intent.putExtra("fg", true);
                        intent.putExtra("operateType", "1");
                        intent.putExtra("hospitaled", ob.getHospitalId());
                        intent.putExtra("hospitalName",ob.getHospital());
                        startActivityForResult(intent, 2);
                    }
                    else
                        Toast.makeText(OrderInfoKsActivity.this, "请选择就诊人！", Toast.LENGTH_LONG).show();
                }
                break;
            // NumeSearch receives the doctor id and the two dates from DataTime.getYYMMDD(1) and
            // getYYMMDD(7), and opens the slot screen on success.
            case R.id.time:
                if(docter==null)
                {
                    Toast.makeText(this, "请选择就诊医生", Toast.LENGTH_LONG).show();
                    break;
                }
                new NumeSearch().execute(docter.getDoctorId()+"",DataTime.getYYMMDD(1),DataTime.getYYMMDD(7));
                break;
            case R.id.perfect:
                Intent i=new Intent(OrderInfoKsActivity.this,UserActivity.class);
                startActivity(i);
                break;
            // Copies the shown patient name and age into ob, then checks in order: login, doctor,
            // time label, patient (a name of "" or "null" counts as none) and the card when the
            // card row is visible. The first failing check shows its message and nothing is sent.
            case R.id.submit:
                String zffs="";
                if (ob != null) {
                    ob.setPeople(people.getText() + "");
                    ob.setAge(age.getText() + "");
                }
                if("".equals(userId))
                {
                    Intent in=new Intent(OrderInfoKsActivity.this,LoginTwoActivity.class);
                    startActivityForResult(in, 201);
                }
                else if(docter==null)
                    Toast.makeText(this, "请选择就诊医生", Toast.LENGTH_LONG).show();
                else if("".equals(time.getText().toString()))
                    Toast.makeText(this, "请选择就诊时间", Toast.LENGTH_LONG).show();
                else if(jz==null||"".equals(jz.getName())||"null".equals(jz.getName()))
                    Toast.makeText(this, "请选择就诊人", Toast.LENGTH_LONG).show();
                else if(jz_l.getVisibility()==View.VISIBLE&&"".equals(option_jz_card.getText().toString()))
                    Toast.makeText(this, "请选择就诊卡", Toast.LENGTH_LONG).show();
                else
                {
                    // zffs is never changed after its declaration, so the pay type sent is empty,
                    // the same value initViewDoctor sets.
                    ob.setPoPayType(zffs);
                    ob.setUserId(userId);
                    // These values come from jz, which may be the person row or, after the card
                    // lookups, one of that person's hospital cards.
                    ob.setMedicareNO(jz.getMedicareno());
                    ob.setUpid(jz.getUpid()+"");
                    ob.setPatientidcardno(jz.getPatientidcardno());
                    if(over)
                    {
                        over=false;
                        new SaveProductOrder().execute();
                    }
                    else
                    {
                        if(pDialog!=null)
                            pDialog.showDalog();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each request code is matched on its own branch; for 202, 203 and 204 only RESULT_OK is
     * handled, and other results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==201)
        {
            switch(resultCode){
                case RESULT_OK:
                    onAuthenticationChange();
                    break;
            }
        }
        else if(requestCode==200)
        {
            switch(resultCode){
                case RESULT_OK:
                    new UserHospitalByUserList().execute(ob.getHospitalId());
                    break;
            }
        }
        else if(requestCode==2)
        {
            switch(resultCode){
                case RESULT_OK:
                    new UserHospitalByUserListOp().execute();
                    break;
            }
        }
        else if(requestCode==202&&resultCode==RESULT_OK)
        {
            // The field is assigned first because getData(Hospital) shadows it and
            // initViewHospital reads the field.
            hospitalend=(Hospital) data.getSerializableExtra("hospital");
            getData(hospitalend);
        }
        else if(requestCode==203&&resultCode==RESULT_OK)
        {
            docter=(Doctor)data.getSerializableExtra("docter");
            initViewDoctor();
        }
        else if(requestCode==204&&resultCode==RESULT_OK)
        {
            // The bean returned by the slot screen replaces ob and only the labels are redrawn; jz
            // keeps its value, but initViewOrderBean hides jz_l, so submit then skips the card
            // check.
            ob=(OrderBean)data.getSerializableExtra("OrderBean");
            initViewOrderBean();
        }
    }

    /**
     * Redraws the labels from the returned ob and recomputes the score label from docter's three
     * averages.
     */
    protected void initViewOrderBean() {
        room.setText(ob.getRoom());
        job.setText(ob.getJob());
        hospital.setText(ob.getHospital());
        name.setText(ob.getName());
        time.setText(ob.getTimeShow());
        type.setText(ob.getType());
        money.setText("¥" + ob.getMoney() + "元");
        opple_l.setVisibility(View.GONE);
        jz_l.setVisibility(View.GONE);

        if (hospitalend.getHospitalLevelBean() != null) {
            hospitalTypeName.setText(hospitalend.getHospitalLevelBean().getHospitalLevelName());
        } else {
            hospitalTypeName.setText("未知级别");
        }

        // The score is the sum of the three averages, each parsed only if non-null. Example:
        // "4.5", "4.0" and null give 8.5; "4.5", "x", "3" leave f at 0 because the parse exception
        // skips the sum.
        float f = 0;
        float AverageQuality = 0;
        float AverageExpertise = 0;
        float AverageAttitude = 0;
        try {
            if (docter.getAverageQuality() != null) {
                AverageQuality = Float.parseFloat(docter.getAverageQuality());
            }
            if (docter.getAverageExpertise() != null) {
                AverageExpertise = Float.parseFloat(docter.getAverageExpertise());
            }
            if (docter.getAverageAttitude() != null) {
                AverageAttitude = Float.parseFloat(docter.getAverageAttitude());
            }
            f = AverageQuality + AverageExpertise + AverageAttitude;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A sum of exactly 0 leaves the label empty rather than showing "0.0".
        if (f != 0) {
            pf.setText(f + "");
        } else {
            pf.setText("");
        }

    }

    /**
     * Rebuilds ob's department, fee, time and doctor fields from docter, redraws the labels,
     * clears the patient choice and reloads the default patient when logged in.
     */
    protected void initViewDoctor() {
        String timeshow = "";
        String sourcetimes = "";
        // Hospital name, take address and period status are set only when the department and its
        // hospital are present; otherwise ob keeps its earlier values.
        if (docter.getDepartment() != null) {
            if (docter.getDepartment().getHospital() != null) {
                ob.setHospital(docter.getDepartment().getHospital().getName());
                ob.setTakeAddress(docter.getDepartment().getHospital().getAddress() + "");
                ob.setPeriodStatus(docter.getDepartment().getHospital().getPeriodstatus());
            }
            ob.setVisitAddress(docter.getDepartment().getDepartaddr() + "");
            ob.setRoom(docter.getDepartment().getName());
        }
        if (docter.getDoctorFirstNumSourceBean() != null) {
            // sourcetime 1, 2 and 3 map to 上午, 下午 and 晚上; any other value leaves that part empty.
            int sourcetime = docter.getDoctorFirstNumSourceBean().getSourcetime();
            if (sourcetime == 1) {
                sourcetimes = "上午";
            } else if (sourcetime == 2) {
                sourcetimes = "下午";
            } else if (sourcetime == 3) {
                sourcetimes = "晚上";
            }
            // Joins slot name, period, date and week with tabs, then removes every "null" followed
            // by a tab. Example: slot name null, sourcetime 2, date D, week W give "下午\tD\t(W)"; a
            // null week stays as "(null)" because no tab follows it.
            timeshow = (docter.getDoctorFirstNumSourceBean().getTimestypenoname() + "\t" + sourcetimes + "\t" + docter.getDoctorFirstNumSourceBean().getSourcedate() + "\t(" + docter.getDoctorFirstNumSourceBean().getWeek() + ")").replaceAll("null\t",
                    "");

            // One fee fills both money and poAllPrice; if the fee is null the concatenation yields
            // "null", which the money label check below turns into an empty label.
            ob.setNumSourceTime(sourcetime + "");
            ob.setMoney(docter.getDoctorFirstNumSourceBean().getConsultationfee() + "");
            ob.setPoAllPrice(docter.getDoctorFirstNumSourceBean().getConsultationfee() + "");
            ob.setObjectId(docter.getDoctorFirstNumSourceBean().getSourceid());
        }


        // The first source's slot is used only when period status is 1 and a first source exists;
        // otherwise the slot is "0" with an empty name.
        if (1 == ob.getPeriodStatus() && docter.getDoctorFirstNumSourceBean() != null) {
            ob.setTimestypeNo(docter.getDoctorFirstNumSourceBean().getTimestypeno());
            ob.setTimestypeNoName(docter.getDoctorFirstNumSourceBean().getTimestypenoname());
        } else {
            ob.setTimestypeNo("0");
            ob.setTimestypeNoName("");
        }
        ob.setTime(timeshow);
        ob.setJob(docter.getJob());
        ob.setName(docter.getName());
        ob.setTimeShow(timeshow);
        ob.setJob(docter.getJob());

        float f = 0;
        float AverageQuality = 0;
        float AverageExpertise = 0;
        float AverageAttitude = 0;
        try {
            if (docter.getAverageQuality() != null) {
                AverageQuality = Float.parseFloat(docter.getAverageQuality());
            }
            if (docter.getAverageExpertise() != null) {
                AverageExpertise = Float.parseFloat(docter.getAverageExpertise());
            }
            if (docter.getAverageAttitude() != null) {
                AverageAttitude = Float.parseFloat(docter.getAverageAttitude());
            }
            f = AverageQuality + AverageExpertise + AverageAttitude;
        } catch (Exception e) {
            e.printStackTrace();
        }


        ob.setPhotourl(docter.getPhotourl());
        ob.setIsCaDoctor(docter.getIsCaDoctor());

        // The type label is fixed to 专家门诊 for every doctor.
        ob.setType("专家门诊");

        ob.setDoctorId(docter.getDoctorId() + "");
        ob.setHospitalId(docter.getHospitalId() + "");

        // userId in ob is reset here and set from the field only on submit; hpCount "1", poState
        // "0", poType "3" and the empty pay type are fixed values sent with the order.
        ob.setUserId("");
        ob.setJob(docter.getJob());
        ob.setHpCount("1");
        ob.setDepartmentId(docter.getDepartmentId() + "");
        ob.setPoState("0");
        ob.setPoPayType("");
        ob.setPoType("3");
        // The card and validation flags follow the doctor's hospital and decide below whether the
        // card row shows.
        if(docter.getDepartment()!=null&&docter.getDepartment().getHospital()!=null){
            ob.setValidateTypeFlg(docter.getDepartment().getHospital().getValidateType());
            ob.setIsmedicalcard(docter.getDepartment().getHospital().getIsmedicalcard());
        }
        // These stored values are overwritten on submit by the people and age labels, which are
        // cleared below and refilled by the default patient task.
        ob.setAge(Dao.getInstance("user").getData(this, "age"));
        ob.setPeople(Dao.getInstance("user").getData(this, "patientName"));


        if (f != 0) {
            pf.setText(f + "");
        } else {
            pf.setText("");
        }
        room.setText(ob.getRoom());
        job.setText(ob.getJob());
        name.setText(ob.getName());
        time.setText(ob.getTimeShow());
        type.setText(ob.getType());
        if ("".equals(ob.getMoney()) || "null".equals("" + ob.getMoney())) {
            money.setText("");
        } else {
            money.setText("¥" + ob.getMoney() + "元");
        }


        // The earlier patient and card are cleared because they may belong to another doctor's
        // hospital; the default patient task refills them.
        opple_l.setVisibility(View.GONE);
        jz_l.setVisibility(View.GONE);
        option_jz.setText("");
        people.setText("");
        age.setText("");
        option_jz_card.setText("");
        jz = null;
        if (ob.getIsmedicalcard() == 1) {
            jz_l.setVisibility(View.VISIBLE);

        } else {
            jz_l.setVisibility(View.GONE);
        }
        if (!"".equals(userId)) {
            // 获取就诊人，默认就诊卡

            new UserHospitalByUserListOpMr().execute();
        }
    }

    /**
     * The parameter shadows the field; a fresh OrderBean drops the previous doctor, slot, fee and
     * patient fields before initViewHospital redraws.
     */
    public void getData(Hospital hospitalend){
        ob=new OrderBean();

        ob.setHospitalId(""+hospitalend.getHospitalId());
        ob.setIsmedicalcard(hospitalend.getIsmedicalcard());
        ob.setValidateTypeFlg(hospitalend.getValidateTypeFlg());
        ob.setHospital(hospitalend.getName());
        initViewHospital();
    }

    /**
     * Redraws the labels from the fresh ob, clears the notice, patient and card, then reloads the
     * doctors and notices for the new hospital.
     */
    protected void initViewHospital() {


        room.setText(ob.getRoom());
        job.setText(ob.getJob());
        hospital.setText(ob.getHospital());
        name.setText(ob.getName());
        time.setText(ob.getTimeShow());
        type.setText(ob.getType());
        money.setText("¥" + ob.getMoney() + "元");
        pf.setText("");

        if (hospitalend.getHospitalLevelBean() != null) {
            hospitalTypeName.setText(hospitalend.getHospitalLevelBean().getHospitalLevelName());
        } else {
            hospitalTypeName.setText("未知级别");
        }
        // The old notice is cleared first, so if the new hospital returns no content the label
        // stays empty.
        gh_xz.setText("");

        opple_l.setVisibility(View.GONE);
        jz_l.setVisibility(View.GONE);
        option_jz.setText("");
        people.setText("");
        age.setText("");
        option_jz_card.setText("");
        jz = null;
        if (ob.getIsmedicalcard() == 1) {
            jz_l.setVisibility(View.VISIBLE);

        } else {
            jz_l.setVisibility(View.GONE);
        }


        new apiQuickRegisterDoctorList().execute();
        // Unlike initView, ob.getObjectId() goes in as the fourth argument; the doctor list has
        // only just been requested, so it still holds the fresh bean's value.
        new UpdateAsyn().execute(ob.getHospitalId(),"1","10",ob.getObjectId());
        // This task and the one initViewDoctor starts when the doctor list returns both write jz
        // and the patient labels, so whichever finishes last decides them.
        if (!"".equals(userId)) {
            // 获取就诊人，默认就诊卡
            new UserHospitalByUserListOpMr().execute();
        }
    }

    /**
     * Switches the activity theme to ActionSheetStyleiOS7 before building the sheet with four
     * fixed hour ranges and a cancel button, closable by tapping outside.
     */
    public void showActionSheet()
    {
        setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("12:00-13:00","13:00-14:00","15:00-16:00","16:00-17:00")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }


    /**
     * Required by ActionSheetListener; dismissing the sheet changes nothing here.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {

    }

    /**
     * Closes the shared loading view and unregisters the receiver registered in findViewById
     * before calling super.
     */
    @Override
    protected void onDestroy() {
        if(pDialog!=null)
            pDialog.missDalog();
        unregisterReceiver(receiver);
        super.onDestroy();
    }


    /**
     * 查询用户的就诊人列表，供选择就诊人
     */
    class UserHospitalByUserList extends AsyncTask<String, String, UserCardsInfoJson> {
        @Override
        protected UserCardsInfoJson doInBackground(String... params) {

            ServiceApi sa = new ServiceApi(OrderInfoKsActivity.this);

            // A null hospital id is sent whatever arguments execute received, so the list is not
            // narrowed to the current hospital.
            return sa.apiUserHospitalByUserList(null);
        }

        /**
         * Registers itself as currentTask and reuses the shared LoadingView, building it on first
         * use with a listener that cancels currentTask.
         */
        @Override
        protected void onPreExecute() {
            pDialog.setShow(true);
            currentTask = this;
            if (pDialog == null) {
                pDialog = new LoadingView(OrderInfoKsActivity.this, "正在获取就诊卡列表，请稍等 …", new LoadingView.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        currentTask.cancel(true);
                    }

                });
            } else {
                pDialog.setMsg("正在获取就诊卡列表，请稍等 …");
            }
            pDialog.showDalog();
        }

        @Override
        protected void onPostExecute(UserCardsInfoJson ucij) {
            pDialog.missDalog();
            result.clear();
            if (ucij.getJsonBean() != null) {
                if ("00".equals(ucij.getJsonBean().getErrorcode())) {
                    result.clear();
                    if (ucij.getObjlist() != null) {
                        // This local result shadows the field only inside the block; the addAll
                        // after the block fills the field from arrayList.
                        List<UserCardsInfo> result=ucij.getObjlist();
                        arrayList.clear();
                        arrayAll.clear();
                        //遍历集合 去除重复的集合
                        HashMap<String, Boolean> hm = new HashMap<String, Boolean>();
                        List<UserCardsInfo> result1 = new ArrayList<UserCardsInfo>();
                        // Keeps the first row per ID card number in response order. Example: rows
                        // (X, card1), (Y, card1), (X, card2) give arrayList [X card1, Y card1]
                        // while arrayAll holds all three; rows with a null number share one key,
                        // since HashMap accepts null.
                        for (int i = 0; i < result.size(); i++) {
                            if (hm.get(result.get(i).getPatientidcardno()) == null) {
                                result1.add(result.get(i));
                                hm.put(result.get(i).getPatientidcardno(), true);
                            }
                        }
                        arrayList.addAll(result1);
                        arrayAll.addAll(result);
                    }
                    result.addAll(arrayList);
                } else if ("01".equals(ucij.getJsonBean().getErrorcode())) {
                    // Code "01" with the 未查询到相关数据 message is treated as an empty list and shows no
                    // toast.
                    String str = ucij.getJsonBean().getMsg(OrderInfoKsActivity.this);
                    if (!"未查询到相关数据".equals(str)) {
                        Toast.makeText(OrderInfoKsActivity.this, str, 300).show();
                    }

                } else {
                    Toast.makeText(OrderInfoKsActivity.this, "获取失败", 300).show();
                }
                // The placeholder row is added after any error toast as well, so the picker always
                // offers creating a patient; onItemClick recognises it by this name.
                UserCardsInfo uc=new UserCardsInfo();
                uc.setPatientname("新建就诊人");
                result.add(uc);
                oppleAdapter.notifyDataSetChanged();
                opple_l.setVisibility(View.VISIBLE);
                option.setText("选择就诊人");
            } else {
                Toast.makeText(OrderInfoKsActivity.this, "获取失败", 300).show();
            }
        }
    }

    /**
     * 查询用户的就诊人列表，并填入默认就诊人
     */
    class UserHospitalByUserListOpMr extends AsyncTask<String, String, UserCardsInfoJson> {
        @Override
        protected UserCardsInfoJson doInBackground(String... params) {

            ServiceApi sa = new ServiceApi(OrderInfoKsActivity.this);

            return sa.apiUserHospitalByUserList(null);
        }

        @Override
        protected void onPreExecute() {
            pDialog.setShow(true);
            currentTask = this;
            if (pDialog == null) {
                pDialog = new LoadingView(OrderInfoKsActivity.this, "正在获取默认就诊人信息，请稍等 …", new LoadingView.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        currentTask.cancel(true);
                    }

                });
            } else {
                pDialog.setMsg("正在获取默认就诊人信息，请稍等 …");
            }
            pDialog.showDalog();
        }

        @Override
        protected void onPostExecute(UserCardsInfoJson ucij) {
            // Unlike the picker task, result and the adapter are untouched; only arrayList,
            // arrayAll, jz and the patient labels change.
            pDialog.missDalog();
            if (ucij.getJsonBean() != null) {
                if ("00".equals(ucij.getJsonBean().getErrorcode())) {
                    if (ucij.getObjlist() != null) {
                        List<UserCardsInfo> result = ucij.getObjlist();
                        arrayList.clear();
                        arrayAll.clear();
                        //遍历集合 去除重复的集合
                        HashMap<String, Boolean> hm = new HashMap<String, Boolean>();
                        List<UserCardsInfo> result1 = new ArrayList<UserCardsInfo>();
                        for (int i = 0; i < result.size(); i++) {
                            if (hm.get(result.get(i).getPatientidcardno()) == null) {
                                result1.add(result.get(i));
                                hm.put(result.get(i).getPatientidcardno(), true);
                            }
                        }
                        arrayList.addAll(result1);
                        arrayAll.addAll(result);
                        // Every row flagged isPatient "1" becomes jz in turn, so the last flagged
                        // row wins. The card loop compares the current hospital with each card's
                        // hospitalId. A matching card replaces the one chosen before; otherwise
                        // only card 0 is used.
                        for (int j = 0; j < ucij.getObjlist().size(); j++) {
                            if ("1".equals(ucij.getObjlist().get(j).getIsPatient())) {
                                jz = ucij.getObjlist().get(j);
                                option_jz.setText(jz.getPatientname());
                                people.setText(jz.getPatientname());
                                age.setText("" + IDCardUtil.getAge(jz.getPatientidcardno()));
                                option_jz_card.setText(jz.getMedicareno());
                                // If the flagged row has no hospital cards, the row itself stays
                                // in jz with its own medicare number shown.
                                for (int i = 0; i < ucij.getObjlist().get(j).getUserHospitalCardList().size(); i++) {
                                    if (ob.getHospitalId().equals(ucij.getObjlist().get(j).getUserHospitalCardList().get(i).getHospitalId())) {
                                        jz = ucij.getObjlist().get(j).getUserHospitalCardList().get(i);
                                        option_jz.setText(jz.getPatientname());
                                        people.setText(jz.getPatientname());
                                        age.setText("" + IDCardUtil.getAge(jz.getPatientidcardno()));
                                        option_jz_card.setText(jz.getMedicareno());

                                    } else {
                                        // 如果没有默认的卡，那么去除当前医院卡集合的第一个
                                        if (i == 0) {
                                            jz = ucij.getObjlist().get(j).getUserHospitalCardList().get(i);
                                            option_jz.setText(jz.getPatientname());
                                            people.setText(jz.getPatientname());
                                            age.setText("" + IDCardUtil.getAge(jz.getPatientidcardno()));
                                            option_jz_card.setText(jz.getMedicareno());
                                        }
                                    }
                                }
                            }
                        }
                        if (ob.getIsmedicalcard() == 1) {
                            jz_l.setVisibility(View.VISIBLE);
                        } else {
                            jz_l.setVisibility(View.GONE);
                        }
                    }
                } else if ("01".equals(ucij.getJsonBean().getErrorcode())) {
                    String str = ucij.getJsonBean().getMsg(OrderInfoKsActivity.this);
                    if (!"未查询到相关数据".equals(str)) {
                        Toast.makeText(OrderInfoKsActivity.this, str, 300).show();
                    }

                } else {
                    Toast.makeText(OrderInfoKsActivity.this, "获取失败", 300).show();
                }
            } else {
                Toast.makeText(OrderInfoKsActivity.this, "获取失败", 300).show();
            }
        }
    }
    /**
     * 查询用户的就诊人列表，刷新当前就诊人在本医院的就诊卡
     */
    class UserHospitalByUserListOp extends AsyncTask<String, String, UserCardsInfoJson> {
        @Override
        protected UserCardsInfoJson doInBackground(String... params) {

            ServiceApi sa = new ServiceApi(OrderInfoKsActivity.this);
            // Unlike the other two patient queries, this one sends the current hospital id.
            return sa.apiUserHospitalByUserList(ob.getHospitalId());
        }


        @Override
        protected void onPreExecute() {
            pDialog.setShow(true);
            currentTask = this;
            if (pDialog == null) {
                pDialog = new LoadingView(OrderInfoKsActivity.this, "正在刷新就诊人信息，请稍等 …", new LoadingView.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        currentTask.cancel(true);
                    }

                });
            } else {
                pDialog.setMsg("正在刷新就诊人信息，请稍等 …");
            }
            pDialog.showDalog();
        }

        @Override
        protected void onPostExecute(UserCardsInfoJson ucij) {
            pDialog.missDalog();
            if (ucij.getJsonBean() != null) {
                if ("00".equals(ucij.getJsonBean().getErrorcode())) {
                    if (ucij.getObjlist() != null) {
                        for (int j = 0; j < ucij.getObjlist().size(); j++) {
                            // A row must match both the current hospital and the current jz's ID
                            // card number, and the last match wins; it reads jz, which is set when
                            // the card screen is opened from option_jz_card.
                            if (ob.getHospitalId().equals(ucij.getObjlist().get(j).getHospitalId())&&
                                    TextUtils.equals(jz.getPatientidcardno(), ucij.getObjlist().get(j).getPatientidcardno())) {
                                jz = ucij.getObjlist().get(j);
                                option_jz.setText(jz.getPatientname());
                                people.setText(jz.getPatientname());
                                age.setText("" + IDCardUtil.getAge(jz.getPatientidcardno()));
                                option_jz_card.setText(jz.getMedicareno());

                            }
                        }
                    }
                } else if ("01".equals(ucij.getJsonBean().getErrorcode())) {
                    String str = ucij.getJsonBean().getMsg(OrderInfoKsActivity.this);
                    if (!"未查询到相关数据".equals(str)) {
                        Toast.makeText(OrderInfoKsActivity.this, str, 300).show();
                    }

                } else {
                    Toast.makeText(OrderInfoKsActivity.this, "获取失败", 300).show();
                }
            } else {
                Toast.makeText(OrderInfoKsActivity.this, "获取失败", 300).show();
            }
        }
    }
    /**
     * Sends ob through apiSaveProductOrder2; error code "00" with orders opens the detail screen,
     * anything else shows the server message or a generic failure.
     */
    class SaveProductOrder extends AsyncTask<String, String, JsonBean>{

        @Override
        protected JsonBean doInBackground(String... params) {
            ServiceApi sa = new ServiceApi(OrderInfoKsActivity.this);
            return sa.apiSaveProductOrder2(ob);
        }

        @Override
        protected void onPreExecute() {
            pDialog.setShow(true);
            currentTask = this;
            if (pDialog == null) {
                pDialog = new LoadingView(OrderInfoKsActivity.this, "正在获取订单信息，请稍等 …",
                        new LoadingView.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                currentTask.cancel(true);
                            }
                        });
            }
            pDialog.setMsg("正在获取订单信息，请稍等 …");
            pDialog.showDalog();
        }

        @Override
        protected void onCancelled() {
            over=true;
        }

        @Override
        protected void onPostExecute(JsonBean result) {
            over=true;
            pDialog.missDalog();
            if (result!=null) {
                if ("00".equals(result.getErrorcode()) && result.getProductOrders() != null) {
                        Intent intent = new Intent(OrderInfoKsActivity.this,
                                RrDetailsTwoActivity.class);
                        Bundle bd = new Bundle();
                         // Only the first returned order is passed to the detail screen.
                         bd.putSerializable("ProductOrder", (Serializable) result.getProductOrders().get(0));
                        intent.putExtras(bd);
                        startActivity(intent);
                        // Finishing after startActivity removes the booking screen, so going back
                        // from the details skips it.
                        OrderInfoKsActivity.this.finish();
                } else {
                    // A new ToastView is built for each failure, so it shows that failure's text.
                    toast = new ToastView(OrderInfoKsActivity.this, result.getMsg(OrderInfoKsActivity.this));
                    toast.showDalog();
                    // 显示失败原因
                }
            } else {
                // A null response shows the generic 预约失败 text instead of a server message.
                toast = new ToastView(OrderInfoKsActivity.this, "预约失败");
                toast.showDalog();
            }
        }

    }
    /**
     * Takes the hospital id, two further arguments and an optional fourth, and renders the first
     * notice's HTML into gh_xz.
     */
    class UpdateAsyn extends AsyncTask<String, String, List<HospitalDynamic>> {
        @Override
        protected List<HospitalDynamic> doInBackground(String... params) {

            ServiceApi sa = new ServiceApi(OrderInfoKsActivity.this);

            // 第四个参数可省略
            return sa.apiHospitalDynamicList(params[0], params[1], params[2], params.length > 3 ? params[3] : null);
        }

        @Override
        protected void onPreExecute() {
            pDialog.setShow(true);
            currentTask = this;

            if (pDialog == null) {
                pDialog = new LoadingView(OrderInfoKsActivity.this, "正在获取挂号须知，请稍等 …", new LoadingView.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        currentTask.cancel(true);
                    }

                });
            } else {
                pDialog.setMsg("正在获取挂号须知，请稍等 …");
            }
            pDialog.showDalog();
        }

        @Override
        protected void onPostExecute(List<HospitalDynamic> result) {
            try {

                // A null or empty list, or a null content field, leaves gh_xz as it was.
                if (result != null && result.size() > 0) {
                    if (result.get(0).getDynamiccontent() != null) {
                        gh_xz.setText(Html.fromHtml(result.get(0).getDynamiccontent()));
                    }
                }
                pDialog.missDalog();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    class apiQuickRegisterDoctorList extends AsyncTask<String, String, List<Doctor>> {
        @Override
        protected List<Doctor> doInBackground(String... params) {
            ServiceApi sa = new ServiceApi(OrderInfoKsActivity.this);
            return sa.apiQuickRegisterDoctorList(depId,ob.getHospitalId(),"1","1");
        }

        @Override
        protected void onPreExecute() {
            // Unlike the other tasks it calls neither setShow nor setMsg, so a reused LoadingView
            // keeps the previous task's message.
            currentTask = this;
            if (pDialog == null) {
                pDialog = new LoadingView(OrderInfoKsActivity.this, "正在发送请求，请稍等 …",
                        new LoadingView.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                currentTask.cancel(true);
                            }
                        });
            }
            pDialog.showDalog();
        }

        @Override
        protected void onPostExecute(List<Doctor> result) {
            // Only the first doctor is used and it fills the order through initViewDoctor; with
            // none, docter keeps its previous value.
            if (result != null&&result.size()>0) {
                docter=result.get(0);
                initViewDoctor();
            } else {
                Toast.makeText(OrderInfoKsActivity.this, "没有查到医生", Toast.LENGTH_LONG)
                        .show();
            }
            pDialog.missDalog();
        }

    }
    /**
     * Fetches number sources for a doctor id and date range, attaches them to docter through
     * setObj and opens the slot screen with request 204, whose RESULT_OK returns a new OrderBean.
     */
    class NumeSearch extends AsyncTask<String, String, ArrayList<DocNumSourceType>> {
        @Override
        protected ArrayList<DocNumSourceType> doInBackground(String... params) {
            ServiceApi sa = new ServiceApi(OrderInfoKsActivity.this);
            return sa.apiNumeSearch(params[0], params[1], params[2]);
        }

        @Override
        protected void onPreExecute() {
            currentTask = this;
            if (pDialog == null) {
                pDialog = new LoadingView(OrderInfoKsActivity.this, "正在获取号源信息，请稍等 …", new LoadingView.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        currentTask.cancel(true);
                    }
                });
            } else {
                pDialog.setMsg("正在获取号源信息，请稍等 …");
            }
            pDialog.showDalog();
        }

        @Override
        protected void onPostExecute(ArrayList<DocNumSourceType> result) {
            // Only a null list counts as failure; an empty list still opens the slot screen.
            if (result != null) {
                docter.setObj(result);
                Bundle bundle = new Bundle();
                bundle.putSerializable("doctor", docter);
                Intent intent = new Intent(OrderInfoKsActivity.this,
                        KsHyDoctorActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 204);
            } else {
                Toast.makeText(OrderInfoKsActivity.this, "获取号源失败!", Toast.LENGTH_LONG).show();
            }
            pDialog.missDalog();
        }
    }
}
