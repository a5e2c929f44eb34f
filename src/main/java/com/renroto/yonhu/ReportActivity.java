/*
 * Shows the inspection and check reports of one patient card at one hospital. On start it reads
 * the hospital and report type from the launching intent and the login data stored under "user".
 * With no stored user id it opens the login screen; otherwise it fetches the account's patient
 * cards to pick a default card. Choosing a card, by default or from the patient picker, sets the
 * field jz and calls onRefresh, which loads the first page of reports into arrayCheck; pulling up
 * appends later pages, and the date filter replaces the list with a single day's reports. The
 * loading views dialog and pDialog are created by whichever task runs first and are then reused,
 * with reportTask and cardTask naming the task their cancel buttons stop.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.CheckUseReportAdapter;
import com.renroto.yonhu.adapter.OptionPelAdapter;
import com.renroto.yonhu.bean.CheckUseReport;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.UserCardsInfo;
import com.renroto.yonhu.bean.UserCardsInfoJson;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.time.DatePicker;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.NetUtils;
import com.renroto.yonhu.view.Dialog_Zhunshiming;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 检验检查报告
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,XListView.IXListViewListener, DatePicker.OnDateChangedListener {
	private Dialog_Zhunshiming zhunshiming;															//准实名签名
	/**
	 * Rows shown by cura. First-page and date queries replace it and load-more extends it; a
	 * report-list position minus one is its index.
	 */
	private List<CheckUseReport> arrayCheck = new ArrayList<CheckUseReport>();						//检查报告集合
	private List<Hospital> hospitalList = new ArrayList<Hospital>();								//医院集合、、、暂留
	private TextView userName;			//用户名字
	private TextView sex;				//性别
	private TextView option_jz;		//切换就诊人
	private ImageView btn_back;			//返回
	private ImageView sq;				//收起条件查询
	private View sq_v;					//收起条件查询
	private TextView titletext;			//标题
	private LoadingView dialog;
	private LoadingView pDialog;
	/**
	 * Latest report query started. The dialog's cancel listener, when a report task created it,
	 * cancels whatever this points to at that moment.
	 */
	private AsyncTask<String, String, List<CheckUseReport>> reportTask;	//当前报告查询
	/**
	 * Latest card-list task started, cancelled from pDialog's cancel button.
	 */
	private AsyncTask<String, String, UserCardsInfoJson> cardTask;	//当前就诊卡查询
	private ImageView rightimg;			//查询按钮
	private CheckUseReportAdapter cura = null;							//检查报告适配器	
	private LinearLayout lv_ll;			//listView布局
	private XListView checkUseReport;	//检查报告lv
	private String cardId;				//默认就诊卡
	private String patientName;			//默认就诊人名字
	private String age;					//默认就诊人年龄
	private LinearLayout more_l;		//时间选择
	private TextView time_w;			//时间控件，查询匹配控件
	private TextView reset;				//重置按钮
	private TextView ok_btn;			//确定按钮
	private DatePicker datePicker;		//时间控件
	HashMap<String, Boolean> mItemshm = new HashMap<String, Boolean>();	//用于判断item是否被选择的信息集合
	private String userId;				//登陆用户id
	/**
	 * Rows per page. It is also used to work out the next page from arrayCheck.size() and to
	 * decide whether pull-to-load stays on.
	 */
	private int pageSize=10;			//一次加载条数
	/**
	 * Set to 1 by onRefresh; onLoadMore recomputes it from the list length rather than
	 * incrementing it.
	 */
	private int pageNum=1;				//第几页
	private String keyWord;				//模糊搜索
	private String reporttype;			//报告等分类
	private String city_id;				//城市id
	private String poType;				//用于区别不同接口
	/**
	 * Hospital from the intent. Its id goes into every card and report query, so the screen needs
	 * this extra to be present.
	 */
	private Hospital hp;					//用于获取当前医院
	private int i=1;
	private LinearLayout opple_l;
	private ListView select_opple;
	private OptionPelAdapter oppleAdapter;
	private ImageView i0;
	private View v_l;
	private int year;
	private int monthOfYear;
	 private int dayOfMonth;
	 private Calendar mCalendar;
	 private TextView fail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_report);
		getControl();
		findViewById();
		initView();
	}
	/**
	 * Must run before initView, which reads hp and reporttype when it starts queries.
	 */
	private void getControl(){
		hp = (Hospital) getIntent().getSerializableExtra("hp");					//用于获取当前医院
		reporttype=getIntent().getStringExtra("reporttype");					//报告类型
	}
	@Override
	protected void findViewById() {
		option_jz=(TextView) findViewById(R.id.option_jz);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext=(TextView) findViewById(R.id.titletext);
		rightimg=(ImageView) findViewById(R.id.rightimg);
		righttext=(TextView) findViewById(R.id.righttext);
		userName=(TextView) findViewById(R.id.userName);
		lv_ll=(LinearLayout) findViewById(R.id.lv_ll);
		checkUseReport=(XListView) findViewById(R.id.checkUseReport);
		more_l=(LinearLayout) findViewById(R.id.more_l);
		sex=(TextView) findViewById(R.id.sex);			//性别
		reset=(TextView) findViewById(R.id.reset);			//重置
		ok_btn=(TextView) findViewById(R.id.ok_btn);	//确定
		time_w=(TextView) findViewById(R.id.time_w);	//时间控件，查询匹配控件
		sq_v=findViewById(R.id.sq_v);	//隐藏控件
		sq=(ImageView) findViewById(R.id.sq);	//隐藏控件
		datePicker=(DatePicker) findViewById(R.id.datepicker);	//时间
		// The date is picked with spinners only.
		datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);
        opple_l=(LinearLayout) findViewById(R.id.opple_l);
        select_opple=(ListView) findViewById(R.id.select_opple);
        fail=(TextView) findViewById(R.id.fail);
        v_l=findViewById(R.id.v_l);
        i0 = (ImageView) findViewById(R.id.i0); 
     	v_l.setOnClickListener(this);
     	select_opple.setOnItemClickListener(this);
        // The picker adapter wraps the result field itself, so the card tasks refill that list in
        // place and call notifyDataSetChanged.
        oppleAdapter = new OptionPelAdapter(this, result);
        select_opple.setAdapter(oppleAdapter);
        i0.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		userName.setVisibility(View.INVISIBLE);
        sex.setVisibility(View.INVISIBLE);
        /**
    	 * 时间选项
    	 */
        mCalendar=Calendar.getInstance();
        // Calendar months are zero-based, hence the +1 below. The branches zero-pad a month or day
        // under 10, so month index 2 and day 5 give the year followed by "-03-05".
        year=mCalendar.get(Calendar.YEAR);
        monthOfYear=mCalendar.get(Calendar.MONTH);
        dayOfMonth=mCalendar.get(Calendar.DAY_OF_MONTH);
        datePicker.init(year, monthOfYear, dayOfMonth,this);
        String times="";
        if((monthOfYear+1)<10&&dayOfMonth<10){
        	times=year+"-0"+(monthOfYear+1)+"-0"+dayOfMonth;
        }else if((monthOfYear+1)<10){
        	times=year+"-0"+(monthOfYear+1)+"-"+dayOfMonth;
        }else if(dayOfMonth<10){
        	times=year+"-"+(monthOfYear+1)+"-0"+dayOfMonth;
        }else{
        	times=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
        }
        time_w.setText(times);
		sq_v.setOnClickListener(this);
		sq.setOnClickListener(this);
		option_jz.setOnClickListener(this);	//就诊人切换
		reset.setOnClickListener(this);		//重置
		ok_btn.setOnClickListener(this);	//确定
		rightimg.setOnClickListener(this);
		titletext.setText("查看检验报告");
		righttext.setVisibility(View.GONE);
		rightimg.setVisibility(View.VISIBLE);
		rightimg.setImageResource(R.drawable.time15);
		rightimg.setOnClickListener(this);
		// Values saved by the login flow; onActivityResult reads them again after a login returns.
		userId=Dao.getInstance("user").getData(this, "userId");					//登陆id
		cardId=Dao.getInstance("user").getData(this, "cardId");					//默认卡
		patientName=Dao.getInstance("user").getData(this, "patientName");		//默认卡名字
		age=Dao.getInstance("user").getData(this, "age");														//默认卡年龄
		city_id=getIntent().getStringExtra("city_id");
		keyWord="";
		poType="3";	//就诊卡标识
		zhunshiming=new Dialog_Zhunshiming(this);
		btn_back.setOnClickListener(this);
		cura=new CheckUseReportAdapter(ReportActivity.this, arrayCheck);
		checkUseReport.setOnItemClickListener(this);
		checkUseReport.setAdapter(cura);
		// Both gestures start off. apiCheckUseReport turns pull-to-load on only after it receives
		// a full page.
		checkUseReport.setPullRefreshEnable(false);
		checkUseReport.setPullLoadEnable(false);
		checkUseReport.setXListViewListener(this);
		// An empty stored id sends the user to login through the handler, and the reply is handled
		// under request 201.
		if(TextUtils.isEmpty(userId)){
			hd.sendEmptyMessage(1);
			//跳转到登陆页面
		}
		// A non-empty id fetches the account's cards so a default card for this hospital can be
		// chosen.
		if(!"".equals(userId)){
			new UserHospitalByUserListOpMr().execute(hp.getHospitalId()+"");
		}
		
	}
	/**
	 * Message 1 is the only case handled: it opens the login screen with request code 201.
	 */
	Handler hd = new Handler(){ 
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				//跳转到登陆页面
				Intent intent = new Intent(ReportActivity.this, LoginTwoActivity.class);
				startActivityForResult(intent, 201);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 登陆及选择就诊人跳转返回
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 201 is the login screen. Success reloads the stored user data and looks up the
		// default card; any other result closes this screen. Request 200 is the new-patient
		// screen. Success hides the picker and fetches the card list again, which reopens the
		// picker with the new patient.
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==201){
			switch (resultCode) {
			case RESULT_OK:
				userId=Dao.getInstance("user").getData(this, "userId");						//登陆id
				cardId=Dao.getInstance("user").getData(this, "cardId");					//默认卡
				patientName=Dao.getInstance("user").getData(this, "patientName");		//默认卡名字
				age=Dao.getInstance("user").getData(this, "age");														//默认卡年龄
				if(!"".equals(userId)){
					new UserHospitalByUserListOpMr().execute(hp.getHospitalId()+"");
				}
				break;
			default:
				finish();
				break;
			}
		}else if(requestCode==200){
			switch (resultCode) {
			case RESULT_OK:
				opple_l.setVisibility(View.GONE);
				new UserHospitalByUserList().execute(hp.getHospitalId()+"");
				break;
			default:
				break;
			}
		}
	}
	public void onClick(View v) {
		// Clicks on the picker's close views (i0, v_l) and the filter's collapse views (sq, sq_v)
		// only hide their panels.
		switch (v.getId()) {
		case R.id.option_jz:
			if(TextUtils.isEmpty(userId)){
				hd.sendEmptyMessage(1);
			}else{
				new UserHospitalByUserList().execute(hp.getHospitalId()+"");
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.rightimg:
			// The date filter opens only once a card with a medicare number is chosen, because
			// every report query sends that number.
			if(jz==null || "".equals(jz.getMedicareno())){
				Toast.makeText(ReportActivity.this, "请选择就诊卡!", Toast.LENGTH_LONG).show();
			}else{
				if(more_l.getVisibility()==View.GONE){
					more_l.setVisibility(View.VISIBLE);
				}else{
					more_l.setVisibility(View.GONE);
				}
			}
			
			break;
		case R.id.reset:
			//重置
			more_l.setVisibility(View.GONE);
			break;
		case R.id.ok_btn:
			if(!"".equals(userId)){
				// Date results are not paged, so pull-to-load is turned off before the date query.
				checkUseReport.setPullLoadEnable(false);
				//确定
				more_l.setVisibility(View.GONE);
				if(jz==null || "".equals(jz.getMedicareno())){
					Toast.makeText(ReportActivity.this, "请选择就诊卡!", Toast.LENGTH_LONG).show();
				}else{
					// Start and end are the same picked day. The month is zero-based, hence +1,
					// and nothing is zero-padded: month index 2 and day 5 give year-3-5, unlike
					// the text in time_w.
					new apiMyReport().execute(
							datePicker.getYear()+"-"+(datePicker.getMonth()+1)+"-"+datePicker.getDayOfMonth(),
							datePicker.getYear()+"-"+(datePicker.getMonth()+1)+"-"+datePicker.getDayOfMonth(),
							userId,hp.getHospitalId()+"",jz.getMedicareno(),
							reporttype);
				}
			}else{
				if("".equals(userId)){
					hd.sendEmptyMessage(1);
				}
			}
			break;
		case R.id.sq_v:
		case R.id.sq:
			more_l.setVisibility(View.GONE);
			break;
		case R.id.i0:
			opple_l.setVisibility(View.GONE);
			break;
		case R.id.v_l:
			opple_l.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// One listener serves both the patient picker and the report list; the adapter that raised
		// the click tells them apart.
		if(arg0.getAdapter() == oppleAdapter){
			UserCardsInfo op = oppleAdapter.getItem(arg2);
			// This is the row appended at the end of the picker by UserHospitalByUserList. It
			// opens the new-patient form, whose reply arrives under request 200.
			if(op!=null && "新建就诊人".equals(op.getPatientname())){
				Intent intent = new Intent(ReportActivity.this, SearJZNewActivity.class);
				intent.putExtra("hospitaled", hp.getHospitalId()+"");
				intent.putExtra("hospitalname", hp.getName());
				intent.putExtra("ismedicalcard", hp.getIsmedicalcard()+"");
				intent.putExtra("validateTypeFlg", hp.getValidateTypeFlg()+"");
				intent.putExtra("falg", "1");
				startActivityForResult(intent, 200);
			}else{
				jz = op;
				userName.setVisibility(View.VISIBLE);
		        sex.setVisibility(View.VISIBLE);
				userName.setText(jz.getPatientname());
				String sextext=""+jz.getPatientsex();
				// Sex code "0" shows female and "1" male; any other value, including "null" from
				// the concatenation, shows unknown.
				if(!"0".equals(sextext) && !"1".equals(sextext)){
					sex.setText(" 未知");
	            }else if("0".equals(sextext)){
	            	sex.setText(" 女");
	            }else{
	            	sex.setText(" 男");
	            }
				// Swaps the picked row for a hospital card of the same patient. Only the first
				// entry in arrayAll with the same ID-card number is used. Within its card list the
				// first card is taken, and a later card whose hospitalId matches hp overrides it.
				// With cards [other, match] jz ends as match; with an empty card list jz stays the
				// picked row.
				for(int i=0;i<arrayAll.size();i++){
					if(TextUtils.equals(jz.getPatientidcardno(), arrayAll.get(i).getPatientidcardno())){
						for(int b=0;b<arrayAll.get(i).getUserHospitalCardList().size();b++){
							if((hp.getHospitalId()+"").equals(arrayAll.get(i).getUserHospitalCardList().get(b).getHospitalId())){
								jz = arrayAll.get(i).getUserHospitalCardList().get(b);
							}else{
								if(b==0){
									jz = arrayAll.get(i).getUserHospitalCardList().get(b);
								}
							}
						}
						break;
					}
				}
				option_jz.setHint("切换就诊人\t>");
				opple_l.setVisibility(View.GONE);
				// The first report page is loaded for the newly chosen card.
				onRefresh();
			}
		}else{
			Intent intent = new Intent(this,HomeJcActivity.class);
			Bundle bd = new Bundle();
			// List positions sit one above arrayCheck indices, so position 1 opens
			// arrayCheck.get(0).
			bd.putSerializable("CheckUseReport", arrayCheck.get(arg2-1));
			intent.putExtras(bd);
			startActivity(intent);
		}
	}
	private TextView righttext;
	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1. The first-page task replaces the list rather than
		// appending to it.
		pageNum=1;
		
		LoadingView.setShow(true);
		// Nothing is queried until a card with a medicare number is chosen.
		if(jz!=null && !"".equals(jz.getMedicareno())){
			new apiCheckUseReport().execute(pageSize+"",userId,keyWord,pageNum+"",
					hp.getHospitalId()+"",jz.getMedicareno(),
					reporttype);
		}
	}
	/**
	 * 重置xlistview，提示
	 */
	private void onLoad() {
		// Ends both pull animations and sets the refresh label.
		checkUseReport.stopRefresh();
		checkUseReport.stopLoadMore();
		checkUseReport.setRefreshTime("刚刚");
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		if (!"".equals(userId)) {
			if (!"".equals(jz.getMedicareno())) {
				// The next page is derived from the rows already held. 20 rows give 20/10=2, page
				// 3; 23 rows also give page 3, because the partial third page is reloaded. This
				// relies on jz being set, which is true once apiCheckUseReport has turned
				// pull-to-load on.
				int i=arrayCheck.size()/pageSize;
				pageNum=i + 1;
				new apiCheckUseReportMore().execute(pageSize+"",userId,keyWord,pageNum+"",
						hp.getHospitalId()+"",jz.getMedicareno(),
						reporttype);
			}
		}else{
			hd.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Replaces the list with a date query's results and then closes the list's loading state
	 * through the list's own methods.
	 */
	class UpdateMore extends AsyncTask<String, String, List<CheckUseReport>>{	//按照时间刷新
		@Override
		protected List<CheckUseReport> doInBackground(String... arg0) {
			ServiceApi sa = new ServiceApi(ReportActivity.this);
			return sa.apiMyReport(arg0[0], arg0[1], arg0[2], arg0[3], arg0[4], arg0[5]);
		}
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected void onPostExecute(List<CheckUseReport> result) {
			if(result!=null){
				arrayCheck.clear();
				arrayCheck.addAll(result);
				cura.notifyDataSetChanged();
			}
			checkUseReport.onLoad();
			// A short page means no more rows: 10 rows keep "more" on, while 7 rows, or an empty
			// or null result, turn it off.
			if(result==null || result.size()==0 || (arrayCheck!=null && arrayCheck.size() % pageSize!=0)){
				checkUseReport.setMore(false);
			}
		}
	}
	
	/**
	 * 医院列表查询
	 */
	class UpdateAsyn extends AsyncTask<String, String, List<Hospital>> {

		/**
		 * Searches hospitals using the first four arguments plus fixed filter values.
		 */
		protected List<Hospital> doInBackground(String... arg0) {
			List<Hospital> result = new ServiceApi(ReportActivity.this).apiHospitalListSearch(
					arg0[0], arg0[1], arg0[2], arg0[3], "0", "0", "4", "0", "0", "", "", null, null, null,"");
			return result;
		}

		@Override
		protected void onPreExecute() {
			// The dialog field is shared with the report tasks. Whichever task creates it first
			// fixes its message and its cancel listener.
			if (dialog == null) {
				dialog = new LoadingView(ReportActivity.this, "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						// This listener cancels the UpdateAsyn instance that created the dialog,
						// not the field reportTask.
						UpdateAsyn.this.cancel(true);
						if (!NetUtils.hasNetwork(ReportActivity.this)) {
						}
					}
				});
			}
			dialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Hospital> result) {
			if(result != null){
				hospitalList.clear();
				hospitalList.addAll(result);
				// Moves the hospital with id 54 to the front. add(0, x) shifts the original to
				// a+1, and remove(a+1) drops that copy; e.g. with it at index 3, [A,B,C,H] becomes
				// [H,A,B,C].
				for(int a=0;a<hospitalList.size();a++){
					if(54 == hospitalList.get(a).getHospitalId()){
						hospitalList.add(0, hospitalList.get(a));
						hospitalList.remove(a+1);
						break;
					}
				}
			}else{
				Toast.makeText(ReportActivity.this, "无法获取相关数据！", Toast.LENGTH_SHORT).show();
			}
			dialog.missDalog();
		}
	}
	
	/**
	 * Rows shown by the patient picker: one per patient, followed by the new-patient row.
	 */
	private List<UserCardsInfo> result=new ArrayList<UserCardsInfo>();				//就诊人切换数据
	/**
	 * Cards with duplicate ID-card numbers removed, keeping the first of each.
	 */
	private List<UserCardsInfo> arrayList = new ArrayList<UserCardsInfo>();//就诊卡
	/**
	 * Every card returned, used by onItemClick to find the card for this hospital.
	 */
	private List<UserCardsInfo> arrayAll = new ArrayList<UserCardsInfo>();//所有就诊卡
	class UserHospitalByUserList extends  AsyncTask<String, String, UserCardsInfoJson>{
		@Override
		protected UserCardsInfoJson doInBackground(String... arg0) {
			ServiceApi sa = new ServiceApi(ReportActivity.this);
			return sa.apiUserHospitalByUserList(arg0[0]);
		}
		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			// Recorded so the shared pDialog cancels this task even if another task created the
			// dialog.
			cardTask = this;
			if (pDialog == null){
				pDialog = new LoadingView(ReportActivity.this, "正在获取就诊卡列表，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						cardTask.cancel(true);
					}
				});
			}else{
				pDialog.setMsg("正在获取就诊卡列表，请稍等 …");
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(UserCardsInfoJson ucij) {
			pDialog.missDalog();
			// The picker is emptied first, so a failed call does not show the old patients again.
			result.clear();
			if(ucij.getJsonBean()!=null){
				if("00".equals(ucij.getJsonBean().getErrorcode())){
					result.clear();
					if(ucij.getObjlist()!=null){		
						// This local hides the result field only inside this block; the addAll
						// after the block fills the field.
						List<UserCardsInfo> result = ucij.getObjlist();
						arrayList.clear();	
						arrayAll.clear();
						HashMap<String, Boolean> hm = new HashMap<String,Boolean>();
						List<UserCardsInfo> result1 = new ArrayList<UserCardsInfo>();
						// Keeps the first card for each ID-card number. [A(id1), B(id1), C(id2)]
						// gives arrayList [A, C], while arrayAll keeps all three.
						for(int i=0;i<result.size();i++){//去重 相同patientidcardno
							if(hm.get(result.get(i).getPatientidcardno())==null){
								result1.add(result.get(i));
								hm.put(result.get(i).getPatientidcardno(), true);
							}
						}
						arrayList.addAll(result1);
						arrayAll.addAll(result);
					}
					result.addAll(arrayList);
				}else if("01".equals(ucij.getJsonBean().getErrorcode())){
					Toast.makeText(ReportActivity.this, ucij.getJsonBean().getMsg(ReportActivity.this), 300).show();
				}else{
					Toast.makeText(ReportActivity.this, "获取失败", 300).show();
				}
				// Whenever the server replied, even with an error code, the picker ends with the
				// new-patient row and is shown.
				UserCardsInfo uc = new UserCardsInfo();
				uc.setPatientname("新建就诊人");
				result.add(uc);
				oppleAdapter.notifyDataSetChanged();
				opple_l.setVisibility(View.VISIBLE);
			}else{
				Toast.makeText(ReportActivity.this, "获取失败", 300).show();
			}
		}
	}
	private UserCardsInfo jz;	//就诊卡
	/**
	 * 获取默认就诊人
	 */
	class UserHospitalByUserListOpMr extends  AsyncTask<String, String, UserCardsInfoJson>{
		@Override
		protected UserCardsInfoJson doInBackground(String... arg0) {
			ServiceApi sa = new ServiceApi(ReportActivity.this);
			return sa.apiUserHospitalByUserList(arg0[0]);
		}
		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			cardTask = this;
			if (pDialog == null){
				pDialog = new LoadingView(ReportActivity.this, "正在获取默认就诊人信息，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						cardTask.cancel(true);
					}
				});
			}else{
				pDialog.setMsg("正在获取默认就诊人信息，请稍等 …");
			}
			pDialog.showDalog();
		}
		@Override
		protected void onPostExecute(UserCardsInfoJson ucij) {
			pDialog.missDalog();
			// Same card fetch and de-duplication as UserHospitalByUserList, but instead of showing
			// the picker it picks a default card and loads reports.
			if(ucij.getJsonBean()!=null){
				if("00".equals(ucij.getJsonBean().getErrorcode())){
					if(ucij.getObjlist()!=null){		
						List<UserCardsInfo> result = ucij.getObjlist();
						arrayList.clear();	
						arrayAll.clear();
						HashMap<String, Boolean> hm = new HashMap<String,Boolean>();
						List<UserCardsInfo> result1 = new ArrayList<UserCardsInfo>();
						for(int i=0;i<result.size();i++){//去重 相同patientidcardno
							if(hm.get(result.get(i).getPatientidcardno())==null){
								result1.add(result.get(i));
								hm.put(result.get(i).getPatientidcardno(), true);
							}
						}
						arrayList.addAll(result1);
						arrayAll.addAll(result);
						// An entry marked isPatient "1" is the default patient. The match tests
						// that entry's own hospitalId against hp, not each card's, so on a match
						// every card is assigned in turn and the last one becomes jz.
						for(int i=0;i<ucij.getObjlist().size();i++){
							if("1".equals(ucij.getObjlist().get(i).getIsPatient())){
								for(int b=0;b<ucij.getObjlist().get(i).getUserHospitalCardList().size();b++){
									if((hp.getHospitalId()+"").equals(ucij.getObjlist().get(i).getHospitalId())){
										jz = ucij.getObjlist().get(i).getUserHospitalCardList().get(b);
										userName.setText(jz.getPatientname());
										String sextext=""+jz.getPatientsex();
										userName.setVisibility(View.VISIBLE);
										sex.setVisibility(View.VISIBLE);
										if(!"0".equals(sextext) && !"1".equals(sextext)){
											sex.setText(" 未知");
							            }else if("0".equals(sextext)){
							            	sex.setText(" 女");
							            }else{
							            	sex.setText(" 男");
							            }
									}
								}
							}
						}
						// Called whenever a card list came back. If no default card matched, jz
						// keeps its earlier value and onRefresh may not query at all.
						onRefresh();
					}
				}else if("01".equals(ucij.getJsonBean().getErrorcode())){
					Toast.makeText(ReportActivity.this, ucij.getJsonBean().getMsg(ReportActivity.this), 300).show();
				}else{
					Toast.makeText(ReportActivity.this, "获取失败", 300).show();
				}
			}else{
				Toast.makeText(ReportActivity.this, "获取失败", 300).show();
			}
		}
	}
	
	class apiCheckUseReport extends AsyncTask<String, String, List<CheckUseReport>>{	//初次加载，搜索查询
		@Override
		protected List<CheckUseReport> doInBackground(String... arg0) {
			ServiceApi sa = new ServiceApi(ReportActivity.this);
			return sa.apiCheckUseReport(arg0[0], arg0[1], arg0[2], arg0[3], arg0[4],arg0[5], arg0[6]);
		}
		@Override
		protected void onPreExecute() {
			// dialog is created once and reused by later tasks. Its cancel listener cancels the
			// latest report task.
			reportTask = this;
			if (dialog == null) {
                dialog = new LoadingView(ReportActivity.this, "正在获取数据，请稍等 …", new LoadingView.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        reportTask.cancel(true);
                        if (!NetUtils.hasNetwork(ReportActivity.this)) {

                        }
                    }
                });
            }
            dialog.showDalog();
		}
		@Override
		protected void onPostExecute(List<CheckUseReport> result) {
			// A non-empty page replaces the list and closes the filter. Pull-to-load turns on only
			// for a full page, so 10 of 10 rows enable it and 7 rows do not.
			if(result!=null && result.size()!=0){
				arrayCheck.clear();
				arrayCheck.addAll(result);
				lv_ll.setVisibility(View.VISIBLE);
				fail.setVisibility(View.GONE);
				more_l.setVisibility(View.GONE);
				checkUseReport.setPullLoadEnable(result.size()>=pageSize);
			}else{
				// On an empty or null page the failure text is shown and the list hidden;
				// arrayCheck keeps its old rows.
				more_l.setVisibility(View.GONE);
				fail.setVisibility(View.VISIBLE);
				lv_ll.setVisibility(View.GONE);
			}
			dialog.missDalog();
			cura.notifyDataSetChanged();
		}
	}
	
	class apiCheckUseReportMore extends AsyncTask<String, String, List<CheckUseReport>>{	//加载更多
		@Override
		protected List<CheckUseReport> doInBackground(String... arg0) {
			ServiceApi sa = new ServiceApi(ReportActivity.this);
			return sa.apiCheckUseReport(arg0[0], arg0[1],arg0[2], arg0[3],arg0[4],arg0[5], arg0[6]);
		}
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected void onPostExecute(List<CheckUseReport> result) {
			if(result!=null && result.size()!=0){
				// Drops the partial last page that onLoadMore asked for again, then appends the
				// fresh copy. With 23 rows, y=3 removes indices 22, 21 and 20, leaving 20 before
				// the page is appended.
				int y=arrayCheck.size() % pageSize;
				int size = arrayCheck.size();
				for(int i=size-1;i>size-y-1;i--){
					arrayCheck.remove(i);
				}
				arrayCheck.addAll(result);
				lv_ll.setVisibility(View.VISIBLE);
				cura.notifyDataSetChanged();
			}else{
				// An empty or null page only shows a toast; pull-to-load stays on.
				Toast.makeText(ReportActivity.this, "没有更多的了", Toast.LENGTH_SHORT).show();
			}
			// This task shows no dialog; it hides the one an earlier first-page query created.
			dialog.missDalog();
			onLoad();
		}
	}
	
	class apiMyReport extends AsyncTask<String, String, List<CheckUseReport>>{	//按照时间查询
		@Override
		protected List<CheckUseReport> doInBackground(String... arg0) {
			ServiceApi sa = new ServiceApi(ReportActivity.this);
			return sa.apiMyReport(arg0[0], arg0[1], arg0[2], arg0[3], arg0[4], arg0[5]);
		}
		@Override
		protected void onPreExecute() {
			reportTask = this;
			if (dialog == null) {
                dialog = new LoadingView(ReportActivity.this, "正在获取数据，请稍等 …", new LoadingView.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        reportTask.cancel(true);
                        if (!NetUtils.hasNetwork(ReportActivity.this)) {

                        }
                    }
                });
            }
            dialog.showDalog();
		}
		@Override
		protected void onPostExecute(List<CheckUseReport> result) {
			// arrayCheck is cleared first, so on an empty result the earlier reports leave the
			// adapter.
			arrayCheck.clear();
			if(result != null && result.size()>0){
				arrayCheck.addAll(result);
				lv_ll.setVisibility(View.VISIBLE);
				more_l.setVisibility(View.GONE);
				fail.setVisibility(View.GONE);
			}else{
				// lv_ll keeps its visibility here; only the failure text and a toast are shown.
				fail.setVisibility(View.VISIBLE);
				fail.setText("未查询到该时间段内的报告");
				Toast.makeText(ReportActivity.this, "未查询到该时间段内的报告", Toast.LENGTH_LONG).show();
			}
			dialog.missDalog();
			cura.notifyDataSetChanged();
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month,
			int dayOfMonth) {
		// Re-initialises the picker at the chosen date with this listener again. The ok button
		// reads the date back through getYear, getMonth and getDayOfMonth.
		datePicker.init(year, month, dayOfMonth, this);
	}
}
