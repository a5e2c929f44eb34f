/*
 * Shows one order passed in the launching Intent under the extra productOrder, and lets the user
 * pay for it, cancel it, delete it or choose on-site payment. onCreate binds the views, then
 * initView fills the shared fields and reveals one detail panel chosen by the order type (1
 * product, 2, 3 registration, 4 consultation, 5 hospital fee). initView also sets labels and
 * buttons from the order state and shows only the payment options the relevant hospital lists.
 * onClick routes presses: pay dispatches on the checked radio button, while cancel, delete and
 * on-site payment share one confirm dialog whose tag records the pending action until its yes
 * button starts the matching background task. Payment results come back through mHandler or
 * onActivityResult and update the state label in place.
 */
package com.renroto.yonhu;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.wxpay.WxPayClass;
import com.renroto.yonhu.adapter.SimpleRecipeAdapter;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.HospitalFee;
import com.renroto.yonhu.bean.HospitalFeeItem;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.AndroidUtil;
import com.renroto.yonhu.util.ComUtil;
import com.renroto.yonhu.view.LoadingView;
import com.jq.alipay.PayDaoClass;
import com.jq.alipay.PayResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zy.yl.ComUtilYl;

import java.util.ArrayList;
import java.util.List;

public class OrderDetail extends BaseActivity implements View.OnClickListener{
	/**
	 * Built in initView around mHandler and used only for payment code 2 in onClick.
	 */
	private PayDaoClass pdc=null;
	/**
	 * The order being shown; read from the Intent in initView and changed in onClick, where the
	 * chosen payment code is written into it with setPopaytype.
	 */
	private ProductOrder po;
	private TextView phone,yes,no,titletext,hospital,type,poAllPrice,zffs,deleted,poState,poNo,poPayTime,order_type;
	TextView title,tip;
	private TextView doctorStatus,newRoom,newDoctor,zftime_t,zffs_t,reservation,reservation_t;
	private ImageView my_bztb,back;
	private TextView name;
	private TextView number;
	private TextView sourceDate;
	private TextView pay;
	private TextView qxpay;
	private LoadingView pDialog;
	/**
	 * Set by whichever of the three background tasks last ran onPreExecute; the shared loading
	 * view's cancel listener cancels this task.
	 */
	private AsyncTask<String, String, JsonBean> currentTask;
	/**
	 * One confirm layout reused for cancel, delete and on-site payment; its tag (qx_sin, del_sin
	 * or zf_sin) tells the del_yes handler which action was confirmed.
	 */
	private View dialogview;
	private Dialog dialog;
	private LinearLayout tz_x,pay_l,goh,goy,goz,gow;
	private RadioButton zfbzf,ylzf,dyyzf,wxzf;
	
	/**
	 * Runs on the main thread, so it may update views; it changes only the state label and the pay
	 * button, not the stored order.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what){
			case 1:
				// Message 1 carries a raw result string; PayResult wraps it to expose the status
				// and memo read below.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(OrderDetail.this, "支付成功", Toast.LENGTH_SHORT).show();
					poState.setText("已支付");
					pay.setVisibility(View.GONE);
					// Only order type 2 gets the follow-up dialog that offers to open the
					// consultation list.
					if(2==po.getPotype()){
						dialog();
					}
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(OrderDetail.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
						// A pending confirmation is still shown as unpaid and the pay button stays
						// visible, so the user can try again.
						poState.setText("未支付");
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(OrderDetail.this, "支付失败",
								Toast.LENGTH_SHORT).show();
						Toast.makeText(OrderDetail.this, payResult.getMemo(),
								Toast.LENGTH_SHORT).show();
						poState.setText("未支付");
					}
				}
				break;
			// Message 2 only reports a check result as a toast and leaves the order labels
			// unchanged.
			case 2:
				Toast.makeText(OrderDetail.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
				
			}
		}
	};

	/**
	 * Label for the order type, set in initView and passed as both subject and body when paying
	 * through pdc.
	 */
	private String productName;
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);		
		setContentView(R.layout.activity_order_details);
		// Must run before initView, which dereferences every field bound in findViewById.
		findViewById();
		initView();
	}
	protected void findViewById() {
		titletext=(TextView)findViewById(R.id.titletext);
		back=(ImageView)findViewById(R.id.btn_back);
		poState=(TextView)findViewById(R.id.poState);
		
		hospital=(TextView)findViewById(R.id.hospital_name);
		type=(TextView)findViewById(R.id.type);
		poAllPrice=(TextView)findViewById(R.id.poAllPrice);
		zffs=(TextView)findViewById(R.id.zffs);
		poNo=(TextView)findViewById(R.id.poNo);
		poPayTime=(TextView)findViewById(R.id.poPayTime);
		order_type=(TextView)findViewById(R.id.order_type);
		pay=(TextView)findViewById(R.id.pay);
		qxpay=(TextView)findViewById(R.id.qxpay);
		deleted=(TextView)findViewById(R.id.deleted);
		// The confirm layout is inflated here but attached to its dialog only in initView.
		dialogview=View.inflate(this, R.layout.dialog_del_news, null);
		yes=(TextView)dialogview.findViewById(R.id.del_yes);
		no=(TextView)dialogview.findViewById(R.id.del_no);
		title=(TextView)dialogview.findViewById(R.id.title);
		tip=(TextView)dialogview.findViewById(R.id.del_tip);
		doctorStatus=(TextView)findViewById(R.id.doctorStatus);
		newRoom=(TextView)findViewById(R.id.newRoom);
		newDoctor=(TextView)findViewById(R.id.newDoctor);
		tz_x=(LinearLayout)findViewById(R.id.tz_x);
		
		dyyzf=(RadioButton)findViewById(R.id.dyyzf);
		ylzf=(RadioButton)findViewById(R.id.ylzf);
		wxzf=(RadioButton)findViewById(R.id.wxzf);
		zfbzf=(RadioButton)findViewById(R.id.zfbzf);
		
		goh=(LinearLayout)findViewById(R.id.goh);
		goy=(LinearLayout)findViewById(R.id.goy);
		gow=(LinearLayout)findViewById(R.id.gow);
		goz=(LinearLayout)findViewById(R.id.goz);
		pay_l=(LinearLayout)findViewById(R.id.pay_l);
		
		zftime_t=(TextView)findViewById(R.id.zftime_t);
		zffs_t=(TextView)findViewById(R.id.zffs_t);
		
		reservation=(TextView)findViewById(R.id.reservation);
		reservation_t=(TextView)findViewById(R.id.reservation_t);
	}
	
	@Override
	protected void initView() {
		goh.setOnClickListener(this);
		goy.setOnClickListener(this);
		gow.setOnClickListener(this);
		goz.setOnClickListener(this);
		titletext.setText("订单详情");
		dialog = new Dialog(this,R.style.mydialog);
		dialog.setContentView(dialogview);
		pdc=new PayDaoClass(this,mHandler);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		back.setOnClickListener(this);
		qxpay.setOnClickListener(this);
		deleted.setOnClickListener(this);
		// The order must be present in the Intent, because every following line dereferences it.
		po=(ProductOrder) getIntent().getSerializableExtra("productOrder");
		poAllPrice.setText(String.format("%.2f", po.getPoallprice())+"元");
		
		// Product and fee orders may lack a hospital; any failure leaves the hospital name blank
		// instead of stopping setup.
		try {
			hospital.setText(po.getHospital().getName());
		} catch (Exception e) {}
		// Each type reveals its own hidden panel; type 2 shows no extra panel, and an unknown type
		// gets only the shared fields.
		switch (po.getPotype()) {
		case 1:
			order_type.setText("医院产品");
			productName="医院产品";
			
			TextView hpName=(TextView) findViewById(R.id.hpName);
			TextView hpPrice=(TextView) findViewById(R.id.hpPrice);
			TextView hpCount=(TextView) findViewById(R.id.hpCount);
			TextView effectDate=(TextView) findViewById(R.id.effectDate);
			TextView validityDate=(TextView) findViewById(R.id.validityDate);
			TextView hpAbstract=(TextView) findViewById(R.id.hpAbstract);
			LinearLayout hp_product_content=(LinearLayout) findViewById(R.id.hp_product_content);
			hp_product_content.setVisibility(View.VISIBLE);
			// A linked product overrides the hospital name set above with the product's own
			// hospital.
			if(po.getHospitalproduct() != null){
				hospital.setText(po.getHospitalproduct().getHospital().getName());
				hpName.setText(po.getHospitalproduct().getHpname());
				hpPrice.setText(String.format("%.2f", po.getHospitalproduct().getHpdisprice())+"元");
				effectDate.setText(po.getHospitalproduct().getEffectdate());
				validityDate.setText(po.getHospitalproduct().getValiditydate());
				hpAbstract.setText(po.getHospitalproduct().getHpabstract());
			}
			hpCount.setText(po.getHpcount()+"");
			
			break;
		case 2:
			order_type.setText("协医医疗");
			productName="协医医疗";
			break;
		case 3:
			qxpay.setVisibility(View.VISIBLE);
			order_type.setText("挂号订单");
			productName="挂号订单";
			
			TextView name=(TextView)findViewById(R.id.name);
			TextView sex2=(TextView)findViewById(R.id.sex2);
			TextView age2=(TextView)findViewById(R.id.age2);
			TextView number=(TextView)findViewById(R.id.number);
			TextView phone=(TextView)findViewById(R.id.phone);
			TextView sourceDate=(TextView)findViewById(R.id.sourceDate);
			TextView room=(TextView)findViewById(R.id.room);
			TextView doctor=(TextView)findViewById(R.id.doctor);
			// Looks up the same view as the type field and fills it with the department name.
			TextView type=(TextView)findViewById(R.id.type);
			TextView money=(TextView)findViewById(R.id.money);
			TextView visitAddress=(TextView)findViewById(R.id.visitAddress);
			TextView takeAddress=(TextView)findViewById(R.id.takeAddress);
			LinearLayout yuyue_content=(LinearLayout) findViewById(R.id.yuyue_content);
			yuyue_content.setVisibility(View.VISIBLE);
			// An exception stops the remaining fields in this block from being filled but keeps
			// those already set.
			try {
				age2.setText(po.getAge()+"岁");
				sex2.setText(ComUtil.getSex(po.getSex()+""));
				if(po!=null){
					if(po.getRegisterrecord()!=null){
						if(po.getRegisterrecord().getUserHospital()!=null){
							number.setText(po.getRegisterrecord().getUserHospital().getPatientidcardno());
							phone.setText(po.getRegisterrecord().getUserHospital().getPatienttelephone());
							name.setText(po.getRegisterrecord().getUserHospital().getPatientname());
						}
					}
				}
				if(po.getDoctor()!=null){
					if(po.getDoctor().getDepartment()!=null){
						room.setText(po.getDoctor().getDepartment().getName());
						doctor.setText(po.getDoctor().getName());
						type.setText(po.getDoctor().getDepartment().getName());
					}
				}
				money.setText(String.format("%.2f", po.getPoallprice())+"元");
				if(po.getRegisterrecord()!=null){
					String source_date = ComUtil.rtime(po.getRegisterrecord().getSourcedate());
					// Appends a morning, afternoon or evening label for time types 1, 2 and 3; any
					// other value leaves only the formatted date.
					switch(po.getRegisterrecord().getSourcetimetype()){
						case 1:
							source_date += " 上午";
							break;
						case 2:
							source_date += " 下午";
							break;
						case 3:
							source_date += " 晚上";
							break;
					}
					sourceDate.setText(source_date);
				}
				if(po.getRegisterrecord()!=null){
					// Concatenation turns a null address into the text null, so this test treats
					// both a null address and that literal text as empty.
					if(!"null".equals(""+po.getRegisterrecord().getVisitaddress())){
						visitAddress.setText(po.getRegisterrecord().getVisitaddress());
					}
					else{
						visitAddress.setText("");
					}
					takeAddress.setText(po.getRegisterrecord().getTakeaddress());
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			order_type.setText("医生问诊");
			productName="医生问诊";
			
			LinearLayout consult_content=(LinearLayout)findViewById(R.id.consult_content);
			TextView hospital_name=(TextView)findViewById(R.id.consult_hospital_name);
			TextView doctor_name=(TextView)findViewById(R.id.doctor_name);
			TextView interrogationType =(TextView)findViewById(R.id.interrogationType);
			consult_content.setVisibility(View.VISIBLE);
			try {
				if(po.getDoctor()!=null){
					if(po.getDoctor().getDepartment()!=null){
						if(po.getDoctor().getDepartment().getHospital()!=null){
							hospital_name.setText(po.getDoctor().getDepartment().getHospital().getName()+"  "+po.getDoctor().getDepartment().getName());
							doctor_name.setText(po.getDoctor().getName());
						}
					}
				}
				
				// Types 1, 2 and 3 map to image-text, voice and video consultation; any other
				// value keeps the layout's text, and a null interrogation throws and is caught
				// below.
				if("1".equals(""+po.getUserInterrogation().getInterrogationtype())){
					interrogationType.setText("图文咨询");
				}
				else if("2".equals(""+po.getUserInterrogation().getInterrogationtype())){
					interrogationType.setText("语音咨询");
				}
				else if("3".equals(""+po.getUserInterrogation().getInterrogationtype())){
					interrogationType.setText("视频咨询");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case 5:
			LinearLayout jiaofei_content=(LinearLayout)findViewById(R.id.jiaofei_content);
			TextView patientName =(TextView)findViewById(R.id.patientName);
			TextView patientNo =(TextView)findViewById(R.id.patientNo);
			TextView sex =(TextView)findViewById(R.id.sex);
			TextView age =(TextView)findViewById(R.id.age);
			TextView dispensaryWin =(TextView)findViewById(R.id.dispensaryWin);
			TextView guidelinesInfo=(TextView)findViewById(R.id.guidelinesInfo);
			ImageView code_image=(ImageView) findViewById(R.id.code_image);
			
			order_type.setText("医院缴费");
			productName="医院缴费";
			
			List<HospitalFee> hospitalFees = po.getHospitalFee();
			// With no fee records the fee panel stays hidden and the rest of this case is skipped,
			// but the state and payment setup after the switch still runs.
			if(hospitalFees == null || hospitalFees.size() == 0){
				break;
			}
			
			// Flattens the items of every fee into one list, so a single adapter shows all items
			// of all fees in their original order.
			List<HospitalFeeItem> hospitalFeeItems = new ArrayList<HospitalFeeItem>();
			for(HospitalFee hospitalFee : hospitalFees){
				for(HospitalFeeItem hospitalFeeItem : hospitalFee.getHospitalFeeItem()){
					hospitalFeeItems.add(hospitalFeeItem);
				}
			}
			
			SimpleRecipeAdapter adapter = new SimpleRecipeAdapter(this,hospitalFeeItems);
			ListView list = (ListView) findViewById(R.id.order_content_list);
			list.setAdapter(adapter);
			
			ImageLoader imageLoader = ImageLoader.getInstance();
			// No memory or disk caching, so the code image is fetched again each time it is
			// displayed; RGB_565 uses two bytes per pixel.
			DisplayImageOptions options=new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.cacheOnDisc(false)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.NONE)
			.build();
			try {
				dispensaryWin.setText(po.getDispensarywin()==null?"":po.getDispensarywin().trim());
				guidelinesInfo.setText(po.getGuidelinesinfo()==null?"":po.getGuidelinesinfo().trim());
				age.setText(po.getAge()+"岁");
				// Sex 0 is shown as female and any other value as male, while the registration
				// panel goes through ComUtil.getSex instead.
				sex.setText(po.getSex()==0?"女":"男");
				if(po!=null){
					if(po.getRegisterrecord()!=null){
						if(po.getRegisterrecord().getUserHospital()!=null){
							patientNo.setText(po.getRegisterrecord().getUserHospital().getPatientidcardno());
							patientName.setText(po.getRegisterrecord().getUserHospital().getPatientname());
						}
					}
	    		}
			} catch (Exception e) {
			}
			// The code image path is appended to a fixed base address; the same image is loaded
			// again into the enlarged dialog below.
			imageLoader.displayImage("http://www.health-portal.example/"+po.getMedicalcodepath(), code_image, options);
			
			final View dialog_image=View.inflate(this, R.layout.bar_code_dialog, null);
			// This local dialog shadows the confirm dialog field and exists only to show the
			// enlarged code image.
			final Dialog dialog = new Dialog(this,R.style.mydialog);
			ImageView imageView = (ImageView) dialog_image.findViewById(R.id.image);
			imageLoader.displayImage("http://www.health-portal.example/"+po.getMedicalcodepath(), imageView, options);
			
			int width = AndroidUtil.widthPixels(this);
			// Keeps a 150:60 width-to-height ratio at full screen width; a 1080 pixel wide screen
			// gives 1080 * 60 / 150 = 432 pixels high.
			int height = width * 60 / 150;

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			
			imageView.setLayoutParams(params);
			dialog.setContentView(dialog_image);
			
			code_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.show();
				}
			});
			
			list.setVisibility(View.VISIBLE);
			jiaofei_content.setVisibility(View.VISIBLE);
			// Called after the adapter is set and the list made visible, so the height is computed
			// from the real rows.
			ShouYeActivity.setListViewHeightBasedOnChildren(list);
			
			break;
		}
		// The pay time and method rows start hidden; only states 1, 2 and 100 reveal them, and pay
		// type 3 reveals the method rows by itself.
		zftime_t.setVisibility(View.GONE);
		zffs_t.setVisibility(View.GONE);
		poPayTime.setVisibility(View.GONE);
		zffs.setVisibility(View.GONE);
		pay.setOnClickListener(this);
		// State codes are 0 unpaid, 1 paid, 2 on-site payment, 8 expired, 100 completed and 9
		// cancelled; delete is offered only for 8, 100 and 9, and any other code keeps the
		// layout's state text.
		if("0".equals(""+po.getPostate())){
			poState.setText("未支付");
			deleted.setVisibility(View.GONE);
		}
		else if("1".equals(""+po.getPostate())){
			poState.setText("支付成功");
			qxpay.setVisibility(View.GONE);
			deleted.setVisibility(View.GONE);
			zftime_t.setVisibility(View.VISIBLE);
			zffs_t.setVisibility(View.VISIBLE);
			poPayTime.setVisibility(View.VISIBLE);
			zffs.setVisibility(View.VISIBLE);
		}
		else if(2==po.getPostate()){
			poState.setText("现场支付");
			qxpay.setVisibility(View.VISIBLE);
			deleted.setVisibility(View.GONE);
			zftime_t.setVisibility(View.VISIBLE);
			zffs_t.setVisibility(View.VISIBLE);
			poPayTime.setVisibility(View.VISIBLE);
			zffs.setVisibility(View.VISIBLE);
		}
		else if("8".equals(""+po.getPostate())){
			qxpay.setVisibility(View.GONE);
			poState.setText("过期");
			deleted.setVisibility(View.VISIBLE);
		}
		else if("100".equals(""+po.getPostate())){
			poState.setText("已完成");
			qxpay.setVisibility(View.GONE);
			deleted.setVisibility(View.VISIBLE);
			zftime_t.setVisibility(View.VISIBLE);
			zffs_t.setVisibility(View.VISIBLE);
			poPayTime.setVisibility(View.VISIBLE);
			zffs.setVisibility(View.VISIBLE);
		}
		else if("9".equals(""+po.getPostate())){
			qxpay.setVisibility(View.GONE);
			poState.setText("取消");
			deleted.setVisibility(View.VISIBLE);
		}
		
		poNo.setText(po.getPono());
		poPayTime.setText(po.getPopaytime());
		
		// Pay types 1, 2, 3 and 4 map to UnionPay, Alipay, on-site and medical insurance account;
		// other values leave the method text unset.
		if("1".equals(""+po.getPopaytype())){
			zffs.setText("银联支付");
		}
		else if("2".equals(""+po.getPopaytype())){
			zffs.setText("支付宝");
		}
		else if("3".equals(""+po.getPopaytype())){
			zffs_t.setVisibility(View.VISIBLE);
			zffs.setVisibility(View.VISIBLE);
			zffs.setText("现场支付");
		}
		else if("4".equals(""+po.getPopaytype())){
			zffs.setText("医保账户支付");
		}
		// The payment area appears only for unpaid orders not already set to on-site payment, so
		// state 0 with pay type 3 hides it.
		if("0".equals(""+po.getPostate()) && !"3".equals(""+po.getPopaytype())){
			pay_l.setVisibility(View.VISIBLE);
		}
		else{
			pay_l.setVisibility(View.GONE);
		}
		
		// Doctor status is compared as a string; 1 marks a stopped clinic and hides the substitute
		// row, 2 shows the substitute doctor's department and name, and anything else clears the
		// status.
		if(po.getPotype() == 3 && po.getRegisterrecord() != null){
			if("1".equals(po.getRegisterrecord().getDoctorstatus())){
				doctorStatus.setText("停诊");
				tz_x.setVisibility(View.GONE);
			}
			else if("2".equals(po.getRegisterrecord().getDoctorstatus())){
				doctorStatus.setText("替诊");
				try {
					newRoom.setText(po.getRegisterrecord().getNewdoctor().getDepartment().getName());
					newDoctor.setText(po.getRegisterrecord().getNewdoctor().getName());
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				tz_x.setVisibility(View.VISIBLE);
			}
			else{
				tz_x.setVisibility(View.GONE);
				doctorStatus.setText("");
			}
		}else{
			tz_x.setVisibility(View.GONE);
		}
		
		// All four payment rows start hidden, and the hospital's payment list below reveals each
		// one it names.
		goy.setVisibility(View.GONE);
		goz.setVisibility(View.GONE);
		goh.setVisibility(View.GONE);
		gow.setVisibility(View.GONE);
		
    	// 医生所在医院的支付方式；产品、缴费订单没有医生，用订单自己的医院
    	Hospital ph = po.getHospital();
    	if(po.getDoctor() != null && po.getDoctor().getDepartment()!=null
    			&& po.getDoctor().getDepartment().getHospital() != null){
    		ph = po.getDoctor().getDepartment().getHospital();
    	}
    	// With no hospital, or no payment list, every payment row stays hidden and no radio button
    	// is pre-checked.
    	if(ph != null){
    		if(ph.getPaymentType() != null){
    			// Codes 1, 2, 3 and 5 reveal the UnionPay, Alipay, on-site and WeChat rows, and
    			// only the first listed code is pre-checked; for "2,1" both rows appear with
    			// Alipay checked, codes 4, 6 and 7 are ignored, and a list starting with one of
    			// them leaves nothing checked.
    			String []p= ph.getPaymentType().split(",");
    			
    			for(int x=0;x<p.length;x++){
    				if("1".equals(p[x])){
    					goy.setVisibility(View.VISIBLE);
    					if(x==0){
    						ylzf.setChecked(true);
    					}
    				}
    				else if("2".equals(p[x])){
    					goz.setVisibility(View.VISIBLE);
    					if(x==0){
    						zfbzf.setChecked(true);
    					}
    				}
    				else if("3".equals(p[x])){
    					goh.setVisibility(View.VISIBLE);
    					if(x==0){
    						dyyzf.setChecked(true);
    					}
    				}
    				else if("4".equals(p[x])){
    					
    				}
    				else if("5".equals(p[x])){
    					gow.setVisibility(View.VISIBLE);
    					if(x==0){
    						wxzf.setChecked(true);
    					}
    				}
    				else if("6".equals(p[x])){
    					
    				}
    				else if("7".equals(p[x])){
    					
    				}
    			}
    		}
    	}
		
		reservation.setVisibility(View.GONE);
		reservation_t.setVisibility(View.GONE);
		// The reservation row shows only for paid registration orders, filled when a register
		// record exists.
		if(po.getPotype() == 3 && "1".equals(""+po.getPostate())){
			reservation.setVisibility(View.VISIBLE);
			reservation_t.setVisibility(View.VISIBLE);
			if(po.getRegisterrecord() != null){
				reservation.setText(po.getRegisterrecord().getReservation());
			}
		}
		
	}


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.pay:
			// The radio buttons are read in a fixed order, so if several are checked the first of
			// UnionPay, Alipay, on-site and WeChat wins; the code is stored in the order before
			// the zero check, so a missing choice records 0.
			int zffs=0;
			if(ylzf.isChecked()){
				zffs=1;
			}
			else if(zfbzf.isChecked()){
				zffs=2;
			}
			else if(dyyzf.isChecked()){
				zffs=3;
			}
			else if(wxzf.isChecked()){
				zffs=5;
			}
			po.setPopaytype(zffs);
			
			if(zffs==0){
				Toast.makeText(this, "请选择支付方式！", Toast.LENGTH_LONG).show();
				return;
			}
			
			if("1".equals(""+po.getPopaytype())){
				ComUtilYl cu=new ComUtilYl();
				// The amount goes as the plain double string, so 25.5 is sent as 25.5, not the
				// two-decimal text shown on screen.
				cu.doStartUnionPayPlugin(this, po.getPono(),po.getPoallprice()+"");
			}
			else if("2".equals(""+po.getPopaytype())){
				// Requires the order's own hospital with a private key set, and passes its
				// cooperation id, receivables number and notify URL along with that key.
				if(po.getHospital()!=null && po.getHospital().getPrivatersa()!=null ){
					pdc.pay(productName, productName,po.getPoallprice()+"", po.getPono(), po.getHospital().getCooperationid(), po.getHospital().getReceivablesno(), po.getHospital().getNotifyurl(), po.getHospital().getPrivatersa());
				}
				else{
					Toast.makeText(OrderDetail.this, "医院支付信息出错！！", Toast.LENGTH_LONG).show();
				}
			}
			else if("3".equals(""+po.getPopaytype())){
				// On-site payment needs confirmation; the zf_sin tag routes the yes button to
				// ScenePayCall.
				title.setText("订单");
				tip.setText("确定现场支付此订单吗?");
				dialogview.setTag("zf_sin");
				dialog.show();
			}
			else if("5".equals(""+po.getPopaytype())){
				RrDetailsTwoActivity.last = po;// 微信的回调页显示此订单
				new WxPayClass(this).payWx(this, po.getPono());
			}
			break;
		case R.id.qxpay:
			title.setText("取消订单");
			tip.setText("确定取消此订单吗?");
			dialogview.setTag("qx_sin");
			dialog.show();
			break;
		case R.id.deleted:
			title.setText("删除订单");
			tip.setText("确定删除此订单吗?");
			dialogview.setTag("del_sin");
			dialog.show();
			break;
		// Each row click checks its own radio button and clears the other three, so the four rows
		// act as one manual radio group.
		case R.id.goh:
			ylzf.setChecked(false);
			dyyzf.setChecked(true);
			zfbzf.setChecked(false);
			wxzf.setChecked(false);
			break;
		case R.id.goy:
			ylzf.setChecked(true);
			dyyzf.setChecked(false);
			zfbzf.setChecked(false);
			wxzf.setChecked(false);
			break;
		case R.id.gow:
			ylzf.setChecked(false);
			dyyzf.setChecked(false);
			zfbzf.setChecked(false);
			wxzf.setChecked(true);
			break;
		case R.id.goz:
			ylzf.setChecked(false);
			dyyzf.setChecked(false);
			zfbzf.setChecked(true);
			wxzf.setChecked(false);
			break;
		case R.id.del_yes:
			// Delete sends only the order id.
			if("del_sin".equals(dialogview.getTag())){
				new ProductOrderCancel().execute(""+po.getPoid());
			}
			else if("qx_sin".equals(dialogview.getTag())){
				// Cancel maps registration orders (3) to type 1 and consultation orders (4) to
				// type 2; any other order type sends an empty type.
				String type = "";
				switch (po.getPotype()) {
				case 3:
					type = "1";
					break;
				case 4:
					type = "2";
					break;
				}
				new AppointCancel().execute(""+po.getPoid(),type);
			}
			else if("zf_sin".equals(dialogview.getTag())){
				// Only the on-site route closes the confirm dialog before starting; cancel and
				// delete leave it open until their task finishes.
				if(dialog != null){
					dialog.dismiss();
				}
				new ScenePayCall().execute(""+po.getPoid());
			}
			
			break;
		case R.id.del_no:
			dialog.dismiss();
			break;

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		// Results arrive as a pay_result extra of success, fail or cancel; any other value shows
		// an empty toast and leaves the labels unchanged.
		String str = data.getExtras().getString("pay_result");// 支付结果通知
		String msg = "";
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
			poState.setText("已支付");
			pay.setVisibility(View.GONE);
			if(2==po.getPotype()){
				dialog();
			}
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
			poState.setText("未支付");
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
			poState.setText("未支付");
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Builds a new dialog on each call; its confirm button closes it and opens HomeZxActivity,
	 * while the close button only dismisses it.
	 */
	public void dialog(){
		final Dialog dialog = new Dialog(this,R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_gotomsg);
		ImageButton fiss = (ImageButton) dialog.findViewById(R.id.fiss);
		Button dialog_y = (Button) dialog.findViewById(R.id.dialog_y);
		TextView text_sub = (TextView) dialog.findViewById(R.id.text_sub);
		text_sub.setText("操作成功\n进入我的咨询列表查看");
		dialog_y.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent =new Intent(OrderDetail.this,HomeZxActivity.class);
				OrderDetail.this.startActivity(intent);
			}
		});
		fiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/** 订单取消 */
    class AppointCancel extends AsyncTask<String,String,JsonBean>{
        @Override
        protected JsonBean doInBackground(String... params) {
        	ServiceApi sa = new ServiceApi(OrderDetail.this);
        	return sa.apiAppointCancel(params[0],params[1]);
        }
        @Override
        protected void onPreExecute() {
        	LoadingView.setShow(true);
        	currentTask = this;
    		// The loading view is created once and reused, so its message is the one from
    		// whichever task ran first.
    		if(pDialog==null){
    			pDialog=new LoadingView(OrderDetail.this, "正在取消订单，请稍等 …", new LoadingView.OnCancelListener() {
    				@Override
    				public void onCancel() {
    					currentTask.cancel(true);
    				}
    			});
    		}
    		pDialog.showDalog();
        }
        @Override
        protected void onPostExecute(JsonBean result) {
        	pDialog.missDalog();
            if(result != null){
            	Toast.makeText(OrderDetail.this, result.getMsg(OrderDetail.this), Toast.LENGTH_SHORT).show();
                if("00".equals(result.getErrorcode())){
                    setResult(RESULT_OK);
                    finish();
                }
                else{
                	dialog.dismiss();
                }
            }
        }
    }
    
    /** 订单删除 */
    class ProductOrderCancel extends AsyncTask<String,String,JsonBean>{
        @Override
        protected JsonBean doInBackground(String... params) {
        	ServiceApi sa = new ServiceApi(OrderDetail.this);
        	return sa.apiProductOrderCancel(params[0]);
        }
        @Override
        protected void onPreExecute() {
        	LoadingView.setShow(true);
        	currentTask = this;
    		if(pDialog==null){
    			pDialog=new LoadingView(OrderDetail.this, "正在删除订单，请稍等 …", new LoadingView.OnCancelListener() {
    				@Override
    				public void onCancel() {
    					currentTask.cancel(true);
    				}
    			});
    		}
    		pDialog.showDalog();
        }
        @Override
        protected void onPostExecute(JsonBean result) {
        	pDialog.missDalog();
            if(result != null){
            	Toast.makeText(OrderDetail.this, result.getMsg(OrderDetail.this), Toast.LENGTH_SHORT).show();
                if("00".equals(result.getErrorcode())){
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }
    
    /** 现场支付  */
	class ScenePayCall extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(OrderDetail.this);
			return sa.apiScenePayCall(params[0]);
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(OrderDetail.this, "正在处理订单，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						currentTask.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			pDialog.missDalog();
			if (result != null) {
				// 返回代码为00 则现场支付成功
				if ("00".equals(result.getErrorcode())) {
					
					// Sets the zffs field, the method text view, not the local code used in
					// onClick.
					zffs.setText("现场支付");
					pay.setVisibility(View.GONE);
					pay_l.setVisibility(View.GONE);
					zffs_t.setVisibility(View.VISIBLE);
					zffs.setVisibility(View.VISIBLE);
					Toast.makeText(OrderDetail.this,"成功", Toast.LENGTH_SHORT).show();
					
				} else {
					Toast.makeText(OrderDetail.this,result.getMsg(OrderDetail.this), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
