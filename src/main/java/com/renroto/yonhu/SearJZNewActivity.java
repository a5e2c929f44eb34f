/*
 * Collects a patient's name, sex, ID number and phone number, checks them, and then either saves
 * the patient on the server or hands the data to another screen that adds a card. onCreate binds
 * the views, builds the two delete dialogs, reads intent extras and stored user values, and wires
 * the card list. onClick dispatches on the view id: the two add paths pack the form into uciL and
 * start an activity for a result, while the save path runs IdcardValidatorTask and then
 * ApiUserHospitalSave. When such an activity returns and Constants.PONO is "cg",
 * UserHospitalByUserList reloads the cards for the form's ID number into AlluserHospitalCardList,
 * the list the adapter shows. UserHCardDelete either removes the entry at currentIndex or switches
 * the health-card layouts back. All three tasks share pDialog and runningTask.
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.renroto.R;
import com.renroto.yonhu.adapter.JZKAListViewAdapter;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.UserCardsInfo;
import com.renroto.yonhu.bean.UserCardsInfoJson;
import com.renroto.yonhu.config.Constants;
import com.renroto.yonhu.net.IdcardValidatorTask;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.NoSwipeMenuListView;
import com.renroto.yonhu.yonhu.ZXcodeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加就诊卡信息的界面
 */
public class SearJZNewActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText name; // 姓名
	private EditText cardId; // 身份证号码
	private EditText patienttelephone; // 手机号码
	private CheckBox set_mr;// 是否设置为默认

	private TextView btn_yz;
	private ImageView btn_back;
	private TextView righttext;

	/**
	 * Value stored under "cardId" in the "user" Dao, loaded in initView; the text watcher compares
	 * an 18-character ID entry against it to decide whether jmleo is shown.
	 */
	private String caid;
	/**
	 * Created by whichever task runs first and reused after that, so its cancel listener and first
	 * message come from that task; only the list-loading task calls setMsg when it reuses the
	 * dialog.
	 */
	private LoadingView pDialog;
	// The task currently using pDialog, cancelled when the dialog is cancelled
	private AsyncTask<?, ?, ?> runningTask;
	// 是否默认就诊人
	private String isPatient;
	// 已存的卡号
	private List<UserCardsInfo> AlluserHospitalCardList = new ArrayList<UserCardsInfo>();
	/**
	 * Full card list of the person whose ID number matches the form, replaced by reference during
	 * a reload; AlluserHospitalCardList above keeps only the entries whose card type is not "2"
	 * and backs the adapter.
	 */
	private List<UserCardsInfo> AlluserHospitalCardListT = new ArrayList<UserCardsInfo>();
	/**
	 * People returned by the list request; each one carries its own card list.
	 */
	private List<UserCardsInfo> Objlist = new ArrayList<UserCardsInfo>();
	/**
	 * Sent back under the "jz" extra when a save succeeds outside the real-name flow.
	 */
	private UserCardsInfo uci = new UserCardsInfo();

	private String userId = "";
	/**
	 * Shared by both add paths; each click overwrites every field it sets before the object is
	 * serialized into the "uci" extra.
	 */
	private UserCardsInfo uciL = new UserCardsInfo();
	// 性别 1:男，0：女
	int patientsex;

	private TextView xingbie_leo;// 性别内容

	private LinearLayout jmleo;

	private View v;

	private ImageView i;// 返回性别
	private LinearLayout sn_ll;

	private RadioButton sex_nan;// 性别男
	private RadioButton sex_nv;// 性别女

	/**
	 * 是否要验证 0或为空 不验证，1 验证
	 */
	private int validateType = 0;
	private String status = "";

	private String falg = "";
	private String hospitaled = "";

	private String hospitalname = "";

	/**
	 * Starts as "1" and becomes "2" once a returning activity triggers a reload; it is passed as
	 * the last argument of the save request.
	 */
	private String operateType = "1";
	private LinearLayout wu_jmjkk_layout;// 无居民健康卡
	private LinearLayout tj_jzk_leo;// 添加就诊卡

	private NoSwipeMenuListView jz_listview;
	private JZKAListViewAdapter mJZKAListViewAdapter;

	// 是否居民健康卡
	private String ismedicalcard;
	private RelativeLayout you_jmjkk_layout;// 有居民健康卡

	private TextView wdjzr_kahao_no;
	private TextView del_jkk;// 删除居民健康卡
	private ScrollView s_leo;
	// 删除就诊卡
	private String medicarenoLeo;
	/**
	 * These three fields are copied from the swiped list item and later sent, with "1", as the
	 * delete request's arguments when del_yes is tapped.
	 */
	private String hospitalIdLeo;
	private String patientidcardnoLeo;

	/**
	 * dialog_collected confirms deleting a card from the list (del_yes/del_no); dialog_collected1
	 * confirms deleting the health card (del_yes_leo/del_no_leo).
	 */
	private Dialog dialog_collected, dialog_collected1;
	/**
	 * Set to "yes" only by del_yes_leo; UserHCardDelete checks it only when currentIndex does not
	 * point at a list entry.
	 */
	private String deljkk;

	private View dialogview1;
	private TextView yes1, no1;
	// 实名认证、新建就诊人标示
	private String regiteruser;
	private TextView titletext;
	private String phoneNum;
	// 删除就诊卡的对应项
	private int currentIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jz_newadd);
		// Must run before initView and initSwipeMenuListView, which dereference the views it
		// assigns.
		findViewById();
		initDelDialog();
		initView();
		initSwipeMenuListView();
	}

	private void initDelDialog() {
		// The activity is the click listener for both buttons, so their taps arrive in onClick
		// under del_yes and del_no.
		View dialogview = View.inflate(this, R.layout.dialog_del_news, null);
		dialog_collected = new Dialog(this, R.style.mydialog);
		dialog_collected.setContentView(dialogview);
		((TextView) dialogview.findViewById(R.id.del_tip)).setText("是否删除就诊卡?");
		((TextView) dialogview.findViewById(R.id.title)).setText("删除就诊卡");
		dialogview.findViewById(R.id.del_yes).setOnClickListener(this);
		dialogview.findViewById(R.id.del_no).setOnClickListener(this);
	}

	/**
	 * The activity's own item callback does nothing; the card list registers a separate listener
	 * in initSwipeMenuListView.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.righttext:
			finish();
			break;
		// The two add branches and the save branch run the same checks in the same order: name,
		// sex, ID not empty, phone not empty, then ID length 15 or 18. The first failure shows a
		// toast and returns, so an ID such as "12345" passes the emptiness check but is rejected
		// on length.
		case R.id.wu_jmjkk_layout:// 无居民健康卡
			String	tt = cardId.getText().toString().trim();
			// Reset to -1 so a sex from an earlier click is not reused; -1 stays only when neither
			// radio button is checked.
			patientsex = -1;
			if (sex_nan.isChecked()) {
				patientsex = 1;
			} else if (sex_nv.isChecked()) {
				patientsex = 0;
			}
			if ("".equals(name.getText().toString().trim())) {
				Toast.makeText(SearJZNewActivity.this, "姓名不能为空", Toast.LENGTH_LONG)
						.show();
				return;
			}
			if (patientsex == -1) {
				Toast.makeText(SearJZNewActivity.this, "性别不能为空", Toast.LENGTH_LONG)
						.show();
				return;
			}
			if ("".equals(cardId.getText().toString().trim())) {
				Toast.makeText(SearJZNewActivity.this, "证件号码不能为空",
						Toast.LENGTH_LONG).show();
				return;
			}

			if ("".equals(patienttelephone.getText().toString())) {
				Toast.makeText(SearJZNewActivity.this, "手机号码不能为空",
						Toast.LENGTH_LONG).show();
				return;
			}
			// Only the length is checked on this path; the server-side ID check through
			// IdcardValidatorTask runs only in the btn_yz branch.
			if (tt.length() == 18||tt.length() == 15){
				
				tt = cardId.getText().toString().trim();
			}else{
				
				Toast.makeText(SearJZNewActivity.this, "请输入正确身份证", Toast.LENGTH_SHORT)
				.show();
				return;
			}
			// isPatient is read from set_mr here, as in the tj_jzk_leo branch.
			if (set_mr.isChecked()) {
				isPatient = "1";// 1为默认就诊人
			} else {
				isPatient = "0";
			}
			uciL.setIsPatient(isPatient);
			// No card exists yet, so the issuing bank, hospital id and medicare number are sent
			// empty, with card type "1".
			uciL.setIssuingBank("");
			uciL.setPatientname(name.getText().toString().trim());
			uciL.setCardType("1");// 1为就诊卡 2为居民健康卡
			uciL.setPatientidcardno(cardId.getText().toString().trim());
			uciL.setHospitalId("");
			uciL.setPatientsex(patientsex);
			uciL.setMedicareno("");
			uciL.setPatienttelephone(patienttelephone.getText().toString());

			Intent intent = new Intent(SearJZNewActivity.this,
					NewAddJResidentActivity.class);
			Bundle bd4 = new Bundle();
			bd4.putSerializable("uci", uciL);
			intent.putExtras(bd4);
			// Request code 2; onActivityResult does not look at it, so what happens on return
			// depends only on Constants.PONO.
			startActivityForResult(intent, 2);
			break;
		case R.id.del_jkk:
			dialog_collected1.show();
			break;
		case R.id.tj_jzk_leo: // 添加就诊卡
			String	t = cardId.getText().toString().trim();
			patientsex = -1;
			if (sex_nan.isChecked()) {
				patientsex = 1;
			} else if (sex_nv.isChecked()) {
				patientsex = 0;
			}
			if ("".equals(name.getText().toString().trim())) {
				Toast.makeText(SearJZNewActivity.this, "姓名不能为空", Toast.LENGTH_LONG)
						.show();
				return;
			}
			if (patientsex == -1) {
				Toast.makeText(SearJZNewActivity.this, "性别不能为空", Toast.LENGTH_LONG)
						.show();
				return;
			}
			if ("".equals(cardId.getText().toString().trim())) {
				Toast.makeText(SearJZNewActivity.this, "证件号码不能为空",
						Toast.LENGTH_LONG).show();
				return;
			}

			if ("".equals(patienttelephone.getText().toString())) {
				Toast.makeText(SearJZNewActivity.this, "手机号码不能为空",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (t.length() == 18||t.length() == 15){
				
				t = cardId.getText().toString().trim();
					}else{
						
						Toast.makeText(SearJZNewActivity.this, "请输入正确身份证", Toast.LENGTH_SHORT)
						.show();
						return;
			}
	
			if (set_mr.isChecked()) {
				isPatient = "1";// 1为默认就诊人
			} else {
				isPatient = "0";
			}
			uciL.setIsPatient(isPatient);
			uciL.setIssuingBank("");
			uciL.setPatientname(name.getText().toString().trim());
			uciL.setCardType("1");// 1为就诊卡 2为居民健康卡
			uciL.setPatientidcardno(cardId.getText().toString().trim());
			uciL.setHospitalId("");
			uciL.setPatientsex(patientsex);
			uciL.setMedicareno("");

			uciL.setPatienttelephone(patienttelephone.getText().toString());
			// Unlike the wu_jmjkk_layout path, this one opens NewAddJZKActivity and adds the
			// extras flag=false and operateType="2".
			Intent intent1 = new Intent(SearJZNewActivity.this,
					NewAddJZKActivity.class);
			Bundle bd2 = new Bundle();
			bd2.putSerializable("uci", uciL);
			intent1.putExtra("flag", false);
			intent1.putExtra("operateType", "2");
			intent1.putExtras(bd2);
			startActivityForResult(intent1, 2);
			break;
		case R.id.btn_yz:// 保存就诊人 数据
			String	tl = cardId.getText().toString().trim();
			patientsex = -1;
			if (sex_nan.isChecked()) {
				patientsex = 1;
			} else if (sex_nv.isChecked()) {
				patientsex = 0;
			}
			if ("".equals(name.getText().toString().trim())) {
				Toast.makeText(SearJZNewActivity.this, "姓名不能为空", Toast.LENGTH_LONG)
						.show();
				return;
			}
			if (patientsex == -1) {
				Toast.makeText(SearJZNewActivity.this, "性别不能为空", Toast.LENGTH_LONG)
						.show();
				return;
			}
			if ("".equals(cardId.getText().toString().trim())) {
				Toast.makeText(SearJZNewActivity.this, "证件号码不能为空",
						Toast.LENGTH_LONG).show();
				return;
			}

			if ("".equals(patienttelephone.getText().toString())) {
				Toast.makeText(SearJZNewActivity.this, "手机号码不能为空",
						Toast.LENGTH_LONG).show();
				return;
			}

			// Only the save path checks the phone length, on the trimmed text that gets sent.
			if (patienttelephone.getText().toString().trim().length() != 11) {
				Toast.makeText(SearJZNewActivity.this, "手机号码不正确", Toast.LENGTH_LONG)
						.show();
				return;
			}
			// The empty branch lets a 15- or 18-character ID through; any other length falls to
			// the else and returns.
			if (tl.length() == 18||tl.length() == 15){
							
			}else{
				
				Toast.makeText(SearJZNewActivity.this, "请输入正确身份证", Toast.LENGTH_SHORT)
				.show();
				return;
	}
			// The validator receives the ID number and then the name. A null result ends silently,
			// errorcode "00" starts the save, and any other code shows the server's message.
			new IdcardValidatorTask(SearJZNewActivity.this,
					new IdcardValidatorTask.OnResultLisenter() {
						@Override
						public void onResult(JsonBean result) {
							if (result == null) {
								return;
							}
							if ("00".equals(result.getErrorcode())) {
								int set_mr_i;
								if (set_mr.isChecked()) {
									set_mr_i = 1; // 是否设置成默认就诊人
								} else {
									set_mr_i = 0; // 是否设置成默认就诊人
								}
								// Twelve positional strings map to params[0..11] of
								// apiUserHospitalSave: name, sex, card type "1", ID, trimmed
								// phone, default flag, two empty strings, regiteruser, "1", "",
								// operateType. For example, a male patient set as default sends
								// "1" at index 1 and "1" at index 5.
								new ApiUserHospitalSave()
										.execute(name.getText().toString()
												.trim(), ""
												+ patientsex,// 性别
												"1",// ，cardType（卡类型 1：
													// 就诊卡 （默认就诊卡）2：
													// 健康卡）
												cardId.getText().toString()
														.trim(),
												patienttelephone.getText()
														.toString().trim(),
												set_mr_i + "", "", "",
												regiteruser, "1", "",
												operateType);
							} else {
								Toast.makeText(getApplicationContext(),
										result.getMsg(), Toast.LENGTH_SHORT)
										.show();
							}
						}
					}).execute(cardId.getText().toString().trim(),
					name.getText().toString().trim());

			break;
		case R.id.xingbie_leo:// 性别选择
			// The sex picker sn_ll replaces the scroll view s_leo, and the soft keyboard is closed
			// so it does not cover the picker.
			s_leo.setVisibility(View.GONE);
			// 隐藏软键盘
			sn_ll.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if (imm != null){
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
			}
			break;
		// Both i and v close the picker and bring back the form without changing the chosen sex.
		case R.id.i:
			sn_ll.setVisibility(View.GONE);
			s_leo.setVisibility(View.VISIBLE);
			break;
		case R.id.v:
			sn_ll.setVisibility(View.GONE);
			s_leo.setVisibility(View.VISIBLE);
			break;
		case R.id.del_yes:
			dialog_collected.dismiss();
			// The values were saved from the swiped item in onMenuItemClick before the dialog
			// opened.
			new UserHCardDelete().execute(hospitalIdLeo, medicarenoLeo,
					patientidcardnoLeo, "1");
			break;
			
		case R.id.del_no:
			dialog_collected.dismiss();
			break;
		case R.id.del_yes_leo:
			dialog_collected1.dismiss();
			deljkk = "yes";
			// 删除居民健康卡时不对应列表中的就诊卡
			currentIndex = -1;
			// The health-card delete sends an empty hospital id, the stored caid as both the
			// second and third arguments, and type "2".
			new UserHCardDelete().execute("", caid, caid, "2");
			break;
		case R.id.del_no_leo:
			dialog_collected1.dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);

		titletext = (TextView) findViewById(R.id.titletext);

		you_jmjkk_layout = (RelativeLayout) findViewById(R.id.you_jmjkk_layout);
		del_jkk = (TextView) findViewById(R.id.del_jkk);
		wdjzr_kahao_no = (TextView) findViewById(R.id.wdjzr_kahao_no);

		// The health-card delete dialog is built here rather than in initDelDialog, and its
		// buttons report to onClick as del_yes_leo and del_no_leo.
		dialogview1 = View.inflate(this, R.layout.dialog_del_news_leo, null);
		dialog_collected1 = new Dialog(this, R.style.mydialog);
		dialog_collected1.setContentView(dialogview1);
		((TextView) dialogview1.findViewById(R.id.del_tip)).setText("是否删除居民健康卡?");
		((TextView) dialogview1.findViewById(R.id.title)).setText("删除居民健康卡");
		yes1 = (TextView) dialogview1.findViewById(R.id.del_yes_leo);
		no1 = (TextView) dialogview1.findViewById(R.id.del_no_leo);
		yes1.setOnClickListener(this);
		no1.setOnClickListener(this);

		righttext = (TextView) findViewById(R.id.righttext);
		righttext.setOnClickListener(this);
		name = (EditText) findViewById(R.id.name);
		cardId = (EditText) findViewById(R.id.cardId);
		patienttelephone = (EditText) findViewById(R.id.patienttelephone);
		set_mr = (CheckBox) findViewById(R.id.set_mr);

		xingbie_leo = (TextView) findViewById(R.id.xingbie_leo);
		btn_yz = (TextView) findViewById(R.id.btn_yz);
		jmleo = (LinearLayout) findViewById(R.id.jmleo);
		wu_jmjkk_layout = (LinearLayout) findViewById(R.id.wu_jmjkk_layout);
		tj_jzk_leo = (LinearLayout) findViewById(R.id.tj_jzk_leo);

		sn_ll = (LinearLayout) findViewById(R.id.sn_ll);
		sex_nan = (RadioButton) findViewById(R.id.sex_nan);
		sex_nv = (RadioButton) findViewById(R.id.sex_nv);
		v = findViewById(R.id.v);
		v.setOnClickListener(this);
		i = (ImageView) findViewById(R.id.i);
		i.setOnClickListener(this);

		s_leo = (ScrollView) findViewById(R.id.s_leo);

		jz_listview = (NoSwipeMenuListView) findViewById(R.id.jz_listview);
	}

	@Override
	protected void initView() {
		// Both values come from the "user" Dao that also receives "userHospitalflag" after a save.
		caid = Dao.getInstance("user").getData(SearJZNewActivity.this,
				"cardId");
		userId = Dao.getInstance("user").getData(SearJZNewActivity.this,
				"userId");
		status = getIntent().getStringExtra("Jz");

		regiteruser = getIntent().getStringExtra("regiteruser");

		righttext.setText("跳过");
		// When regiteruser is "1", the skip button is shown, the title reads 实名认证 and set_mr
		// starts checked; any other value, including a missing extra, gives 新建就诊人 and a hidden
		// skip button.
		righttext.setVisibility("1".equals(regiteruser) ? View.VISIBLE
				: View.INVISIBLE);

		phoneNum = getIntent().getStringExtra("phoneNum");
		cardId.addTextChangedListener(mTextWatcher);

		titletext.setText("1".equals(regiteruser) ? "实名认证" : "新建就诊人");

		patienttelephone.setText(TextUtils.isEmpty(phoneNum) ? "" : phoneNum);

		if ("1".equals(regiteruser)) {
			set_mr.setChecked(true);
		}

		btn_back.setOnClickListener(this);
		xingbie_leo.setOnClickListener(this);
		wu_jmjkk_layout.setOnClickListener(this);
		tj_jzk_leo.setOnClickListener(this);
		btn_yz.setOnClickListener(this);

		del_jkk.setOnClickListener(this);

		// A missing extra makes parseInt get null and throw, as does a non-numeric value; either
		// way the catch leaves validateType at 0.
		try {
			validateType = Integer.parseInt(getIntent().getStringExtra(
					"validateTypeFlg"));
		} catch (Exception e) {
			e.printStackTrace();
			validateType = 0;
		}

		status = getIntent().getStringExtra("Jz");
		regiteruser = getIntent().getStringExtra("regiteruser");
		hospitaled = getIntent().getStringExtra("hospitaled");
		hospitalname = getIntent().getStringExtra("hospitalname");

		ismedicalcard = getIntent().getStringExtra("ismedicalcard");
		falg = getIntent().getStringExtra("falg");

		// The sex buttons have their own listeners instead of going through onClick; each one
		// unchecks the other by hand, recolors both, closes the picker and writes the label
		// followed by a tab.
		sex_nan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				s_leo.setVisibility(View.VISIBLE);
				sex_nv.setChecked(false);
				sex_nan.setChecked(true);
				sex_nan.setTextColor(Color.parseColor("#ffa141"));
				sex_nv.setTextColor(Color.parseColor("#acacac"));
				sn_ll.setVisibility(View.GONE);
				xingbie_leo.setText("男\t");
			}
		});
		sex_nv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				s_leo.setVisibility(View.VISIBLE);
				sex_nan.setChecked(false);
				sex_nv.setChecked(true);
				sex_nv.setTextColor(Color.parseColor("#ffa141"));
				sex_nan.setTextColor(Color.parseColor("#acacac"));
				sn_ll.setVisibility(View.GONE);
				xingbie_leo.setText("女\t");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ("cg".equals(Constants.PONO)) {
			operateType = "2";
			new UserHospitalByUserList().execute();
		}
	}

	private void initSwipeMenuListView() {
		// The adapter starts on the empty AlluserHospitalCardList; reloads and deletes rebuild it
		// over the same list object.
		mJZKAListViewAdapter = new JZKAListViewAdapter(SearJZNewActivity.this,
				AlluserHospitalCardList);
		jz_listview.setAdapter(mJZKAListViewAdapter);
		setListViewHeightBasedOnChildrenT(jz_listview);

		jz_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// A tap opens ZXcodeActivity only when the item's hospital id, turned into
						// a string, equals "278"; taps on other items do nothing. An item with no
						// hospital keeps the empty id and is ignored.
						UserCardsInfo userCardsInfo = AlluserHospitalCardList
								.get(arg2);
						String cardNo = userCardsInfo.getMedicareno();
						String hospitalId = "";
						if ((userCardsInfo.getHospital() != null)) {
							hospitalId = "" + userCardsInfo.getHospital().getHospitalId();
						}
						if ("278".equals(hospitalId)) {
							Intent intent = new Intent(SearJZNewActivity.this,
									ZXcodeActivity.class);
							intent.putExtra("number", cardNo);
							intent.putExtra("hospitalName", userCardsInfo
									.getHospital().getName());
							startActivity(intent);
						}
					}
				});

		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// 70 dp converted with the screen density; on a density of 2.0 this gives 140 px.
				deleteItem.setWidth(dp2px(70));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		jz_listview.setMenuCreator(creator);
		jz_listview
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// Only index 0 acts, the single delete item the creator adds. The position
						// goes into currentIndex so the entry can be removed from the list once
						// the server confirms.
						UserCardsInfo item = AlluserHospitalCardList
								.get(position);
						switch (index) {
						case 0:
							currentIndex = position;
							// 删除
							hospitalIdLeo = item.getHospitalId();
							medicarenoLeo = item.getMedicareno();
							patientidcardnoLeo = item.getPatientidcardno();
							dialog_collected.show();
							break;
						default:
							break;
						}
						return false;
					}
				});

		jz_listview
				.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
					@Override
					public void onSwipeStart(int position) {
						// While an item is being swiped, the enclosing ScrollView is told not to
						// intercept touches; the block is lifted again in onMenuClose.
						s_leo.requestDisallowInterceptTouchEvent(true);
					}

					@Override
					public void onSwipeEnd(int position) {
					}

				});

		jz_listview
				.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {// 是侧滑菜单和页面的滑动取消响应机制
					@Override
					public void onMenuOpen(int position) {
					}

					@Override
					public void onMenuClose(int position) {
						s_leo.requestDisallowInterceptTouchEvent(false);
					}

				});

		// Every scroll callback is a no-op.
		jz_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Sums the measured item heights, then adds one divider between each pair of items plus a
	 * fixed 30 px. For example, three 120 px items with a 2 px divider give 360 + 4 + 30 = 394.
	 * With no items the count minus one is -1, so a 2 px divider gives 0 - 2 + 30 = 28.
	 */
	public static void setListViewHeightBasedOnChildrenT(ListView listView) {   
        // 获取listview的adapter      
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {   
            return;   
        }   
          
        int totalHeight = 0;   
          
        // 计算每项高度之和      
        int listviewWidth =  listView.getWidth();
        // The width is passed with UNSPECIFIED mode, and the height spec 0 is also UNSPECIFIED, so
        // each item reports its natural size.
        int widthSpecT = View.MeasureSpec.makeMeasureSpec(listviewWidth, View.MeasureSpec.UNSPECIFIED);
        View itemView = null;    
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous item view is passed back as convertView, so the adapter may reuse one
            // view for all measurements.
            itemView = listAdapter.getView(i, itemView, listView);
            // Only the first item gets explicit layout params (list width, wrapped height); a
            // reused view keeps them for later items.
            if (i == 0) {
            	int itemWidth = listviewWidth;
                ViewGroup.LayoutParams tempParamst = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(tempParamst);
            }
            itemView.measure(widthSpecT, 0);
            int itemHeight = itemView.getMeasuredHeight();
            totalHeight += itemHeight ;      	
        }      
  
        // 获取listview的布局参数      
        ViewGroup.LayoutParams params = listView.getLayoutParams();      
        // 设置高度      
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1) + 1 * 30);    
        // 设置参数      
        listView.setLayoutParams(params);    
        listView.requestLayout();   
    }  
	/**
	 * Converts dp to whole pixels with the display's metrics; the fraction is dropped by the int
	 * cast.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	// 监听输入框内容的变化
	TextWatcher mTextWatcher = new TextWatcher() {
		// The latest text, recorded by onTextChanged and read by afterTextChanged.
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = cardId.getSelectionStart();
			editEnd = cardId.getSelectionEnd();
			// Only an exact length of 18 posts a message; a 15-character ID, or deleting one
			// character from 18 down to 17, leaves jmleo as it was.
			if (temp.length() == 18) {
				// Posts 1 (show jmleo) when the text equals caid, and 2 (hide it) otherwise.
				if (caid.equals(cardId.getText().toString())) {
					mHandler.sendEmptyMessage(1);
				} else {
					mHandler.sendEmptyMessage(2);
				}

			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Messages 1 and 2 come only from the text watcher; any other what value is ignored.
			switch (msg.what) {
			case 1:
				if (jmleo.getVisibility() == View.GONE) {
					jmleo.setVisibility(View.VISIBLE);
				}
				jmleo.setVisibility(View.VISIBLE);
				break;
			case 2:
				if (jmleo.getVisibility() == View.VISIBLE) {
					jmleo.setVisibility(View.GONE);
				}
				jmleo.setVisibility(View.GONE);

				break;
			}
		}

	};

	// 获取就诊卡列表
	class UserHospitalByUserList extends
			AsyncTask<String, String, UserCardsInfoJson> {
		/**
		 * The list request is made with a null argument and returns every person with their cards.
		 */
		@Override
		protected UserCardsInfoJson doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(SearJZNewActivity.this);
			return sa.apiUserHospitalByUserList(null);
		}

		/**
		 * The dialog is shown only when the window has focus at that moment; runningTask is set
		 * first so a cancel reaches this task.
		 */
		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			runningTask = this;
			// One LoadingView is shared by all three tasks. Its cancel listener cancels whichever
			// task is currently running.
			if (pDialog == null) {
				pDialog = new LoadingView(SearJZNewActivity.this, "正在获取信息，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								runningTask.cancel(true);
							}
						});
			} else {
				pDialog.setMsg("正在获取信息，请稍等 …");
			}
			if (hasWindowFocus()) {
				pDialog.showDalog();
			}
		}

		@Override
		protected void onPostExecute(UserCardsInfoJson ucij) {
			pDialog.missDalog();
			// Both lists are cleared first so a reload does not append duplicates. The adapter
			// is rebound after the clear so the list view sees the change.
			AlluserHospitalCardList.clear();
			AlluserHospitalCardListT.clear();
			mJZKAListViewAdapter = new JZKAListViewAdapter(SearJZNewActivity.this, AlluserHospitalCardList);
			jz_listview.setAdapter(mJZKAListViewAdapter);
			
			if (ucij != null) {
				Objlist = ucij.getObjlist();
				for (int i = 0; i < Objlist.size(); i++) {
				
					// Picks the person whose ID equals the form's trimmed ID. If several match,
					// the last one wins; if none match, the list stays as the cleared empty list
					// and nothing is added.
					if(cardId.getText().toString().trim().equals(Objlist.get(i).getPatientidcardno())) {  // 当前证件号对应的就诊人
						AlluserHospitalCardListT = Objlist.get(i).getUserHospitalCardList();
						
					}
				}
				if(AlluserHospitalCardListT.size() > 0){
					for (int j = 0; j < AlluserHospitalCardListT.size(); j++) {
						// Card type "2" entries fill the health-card section, and only when
						// Constants.LeoF is "yes"; every other entry goes into the adapter list,
						// which is rebound after each add.
						if ("2".equals(AlluserHospitalCardListT.get(j).getCardType())) { // 如果是居民健康卡
							if ("yes".equals(Constants.LeoF)) { // 是居民健康卡进来的

								// 显示有居民健康卡
								wu_jmjkk_layout.setVisibility(View.GONE);
								you_jmjkk_layout.setVisibility(View.VISIBLE);

								String bankAccount = AlluserHospitalCardListT
										.get(j).getPatientidcardno();
								// Keeps the first 6 and last 4 characters with ten asterisks
								// between them, so "ABCDEF12345678WXYZ" becomes
								// "ABCDEF**********WXYZ".
								int length = bankAccount.length();
								String str = bankAccount.substring(0, 6)
										+ "**********"
										+ bankAccount.substring(length - 4);

								wdjzr_kahao_no.setText("卡号:" + str);
							}
						} else {
							AlluserHospitalCardList
									.add(AlluserHospitalCardListT.get(j)); // 如果是就诊卡
							mJZKAListViewAdapter = new JZKAListViewAdapter(SearJZNewActivity.this, AlluserHospitalCardList);
							jz_listview.setAdapter(mJZKAListViewAdapter);
						}
					}
				}
			} else {
				Toast.makeText(SearJZNewActivity.this, "获取失败", 300).show();
			}
		}
	}

	// 保存就诊人
	class ApiUserHospitalSave extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(SearJZNewActivity.this);
			// The twelve parameters are forwarded in the same order the btn_yz branch passes them
			// to execute.
			return sa.apiUserHospitalSave(params[0], params[1], params[2],
					params[3], params[4], params[5], params[6], params[7],
					params[8], params[9], params[10], params[11]);
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			runningTask = this;
			// The dialog is created here only if no earlier task created it; otherwise it keeps
			// its existing message.
			if (pDialog == null) {
				pDialog = new LoadingView(SearJZNewActivity.this,
						"正在添加就诊卡，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								runningTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			pDialog.missDalog();

			// On "00", the real-name flow (regiteruser "1") leaves through onBackPressed without
			// setting a result; otherwise "userHospitalflag" is stored as "1" and RESULT_OK is
			// returned with uci under "jz". Any other code shows the server message.
			if ("00".equals(result.getErrorcode())) {
				if ("1".equals(regiteruser)) {
					onBackPressed();
				} else {
					Dao.getInstance("user").save(SearJZNewActivity.this,
							"userHospitalflag", "1");
					Intent intent = new Intent();
					Bundle bd = new Bundle();
					bd.putSerializable("jz", uci);
					intent.putExtras(bd);
					setResult(RESULT_OK, intent);
					finish();
				}
			} else {
				Toast.makeText(SearJZNewActivity.this,
						result.getMsg(SearJZNewActivity.this), 300).show();
			}
		}
	}

	// 删除就诊卡
	class UserHCardDelete extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(SearJZNewActivity.this);
			// The four arguments are hospital id, medicare number, ID number and card type, in the
			// order passed to execute.
			return sa.UserHCardDelete(params[0], params[1], params[2],
					params[3]);
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			runningTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(SearJZNewActivity.this,
						"正在删除就诊卡，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								runningTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean ucij) {
			pDialog.missDalog();
			if ("00".equals(ucij.getErrorcode())) {
				Toast.makeText(SearJZNewActivity.this, "删除成功", 300).show();
				// After a confirmed delete, the entry at currentIndex is removed if it is still in
				// range and the adapter is rebuilt; with three cards and currentIndex 1, the
				// middle card goes and two remain. Otherwise, after a health-card delete, the
				// no-card layout comes back.
				if (currentIndex != -1
						&& AlluserHospitalCardList.size() > currentIndex) {
					AlluserHospitalCardList.remove(currentIndex);
					mJZKAListViewAdapter = new JZKAListViewAdapter(
							SearJZNewActivity.this, AlluserHospitalCardList);
					jz_listview.setAdapter(mJZKAListViewAdapter);
				} else if ("yes".equals(deljkk)) { // 如果是删除居民健康卡
					wu_jmjkk_layout.setVisibility(View.VISIBLE);
					you_jmjkk_layout.setVisibility(View.GONE);
				}

			} else {
				Toast.makeText(SearJZNewActivity.this, "删除失败", 300).show();
			}
		}
	}

}
