/*
 * Collects a complaint about a service record and sends it to the server. The record arrives as
 * the "bsk" Serializable extra. When submit is tapped, the phone and description fields are
 * checked, and an AsyncTask then posts them with the stored user id and the record's pono and
 * person name. A TextWatcher keeps the "n/200" counter in step and trims input past 200
 * characters. On error code "00" the record gets state "7" and is handed back through setResult
 * before the screen closes.
 */
package com.renroto.yonhu;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.BskyRegisterrecord;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.LoadingView.OnCancelListener;

public class ServiceCompleteActivity extends BaseActivity implements OnClickListener {

    private Button SubmitBtn;
    private EditText PhoneEdt, ContentEdt;
    private TextView titletext, num_txt;
    private ImageView btn_back;
    /**
     * Starts as "" and is replaced in initView by the value the Dao "user" store holds under
     * "userId".
     */
    private String userId = "";
    private String deseription;
    private String telephone;
    /**
     * pono and attention come from the incoming record; with no record both become "", so the
     * request still gets a string in those positions.
     */
    private String pono;
    private String attention;
    private BskyRegisterrecord bsk;

    private Context context;

    /**
     * Created lazily by the first request and reused by every later one, so its cancel callback
     * reads appealTask rather than capturing a task.
     */
    private LoadingView pDialog;
    /**
     * Reassigned in each onPreExecute, so cancelling the dialog cancels the most recently started
     * request.
     */
    private apiAppeal appealTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_complete);

        context = this;
        findViewById();
        // Must follow findViewById, because initView dereferences the widgets that call looks up.
        initView();
    }
    
    @Override
    protected void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        PhoneEdt = (EditText) findViewById(R.id.phone_edt);
        ContentEdt = (EditText) findViewById(R.id.cont_edt);
        SubmitBtn = (Button) findViewById(R.id.submi_btn);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        num_txt = (TextView) findViewById(R.id.num_txt);
    }
    @Override
    protected void initView() {
        titletext.setText("申诉");
        SubmitBtn.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        userId = Dao.getInstance("user").getData(this, "userId");
        bsk = (BskyRegisterrecord) getIntent().getSerializableExtra("bsk");
        if (bsk != null) {
            pono = bsk.getPono();
            attention = bsk.getPeoplename();
        } else {
            pono = "";
            attention = "";
        }

        // Top gravity makes multi-line input start at the top of the box instead of being
        // vertically centred.
        ContentEdt.setGravity(Gravity.TOP);
        ContentEdt.addTextChangedListener(mTextWatcher);
    }


    // 通过addTextChangeListener进行设置
    TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;
        // Set by onTextChanged, which fires before afterTextChanged, so it always holds the full
        // current text when the counter is computed.
        private CharSequence temp;

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

            temp = s;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        // Shows the length as "n/200". Past 200 it removes the character just before the cursor
        // and puts the cursor back one place earlier. For example, typing the 201st character at
        // the end gives editStart 201, deletes range 200–201 and moves the cursor to 200. The
        // setText call fires the watcher again, which recounts to 200/200.
        public void afterTextChanged(Editable s) {
            try {
                editStart = ContentEdt.getSelectionStart();
                editEnd = ContentEdt.getSelectionEnd();

                num_txt.setText(temp.length() + "/" + "200");

                if (temp.length() > 200) {
                    Toast.makeText(ServiceCompleteActivity.this,
                            "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                    int tempSelection = editStart - 1;
                    s.delete(editStart - 1, editEnd);
                    ContentEdt.setText(s);
                    ContentEdt.setSelection(tempSelection);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.submi_btn:
            deseription = ContentEdt.getText().toString().trim();
            telephone = PhoneEdt.getText().toString().trim();

            // The checks use the raw field lengths, while the values sent are the trimmed copies.
            // The phone must be exactly 11 characters and the description 15 to 200. For example,
            // an 11-digit number with a 20-character complaint reaches the request.
            if (PhoneEdt.length() != 11) {
                Toast.makeText(context, "请填写正确的手机号码", Toast.LENGTH_LONG).show();
            } else if (ContentEdt.length() < 15) {
                Toast.makeText(context, "内容描述不能少于15个字", Toast.LENGTH_LONG)
                        .show();
            } else if (ContentEdt.length() > 200) {
                Toast.makeText(context, "内容描述不能多于200个字", Toast.LENGTH_LONG)
                    .show();
            }
            else {
                // The argument order must match the params indexes read in doInBackground: 0 user
                // id, 1 pono, 2 description, 3 attention, 4 telephone.
                new apiAppeal().execute(userId, pono, deseription, attention,
                        telephone);

            }
            break;

        case R.id.btn_back:
            finish();
            break;
        }
    }

    class apiAppeal extends AsyncTask<String, String, JsonBean> {

        @Override
        protected JsonBean doInBackground(String... params) {
            ServiceApi sa = new ServiceApi(ServiceCompleteActivity.this);
            return sa.apieEvaluateBean(params[0], params[1], params[2],
                    params[3], params[4]);
        }

        @Override
        protected void onPreExecute() {
            LoadingView.setShow(true);
            appealTask = this;
            if (pDialog == null) {
                pDialog = new LoadingView(ServiceCompleteActivity.this,
                        "正在发送请求，请稍等 …", new OnCancelListener() {

                            @Override
                            public void onCancel() {
                                appealTask.cancel(true);
                            }
                        });
            }
            pDialog.showDalog();
        }

        @Override
        protected void onPostExecute(JsonBean result) {
            // The dialog is dismissed before the result is inspected. A null result therefore ends
            // silently with the screen still open.
            pDialog.missDalog();
            if (result != null) {
                if ("00".equals(result.getErrorcode())) {

                    Toast.makeText(context, "申诉成功", Toast.LENGTH_LONG).show();
                    if (bsk != null) {
                        bsk.setState("7");
                    }
                    Intent intent = new Intent();
                    Bundle bd = new Bundle();
                    // The record goes back to the caller under the same "bsk" key it arrived with,
                    // now carrying state "7".
                    bd.putSerializable("bsk", bsk);
                    intent.putExtras(bd);
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    Toast.makeText(ServiceCompleteActivity.this,
                            result.getMsg(ServiceCompleteActivity.this)+"",Toast.LENGTH_LONG).show();
                }

            }
        }
    }
}
