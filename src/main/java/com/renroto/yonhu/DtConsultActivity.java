/*
 * Fragment showing a doctor's three consultation services (text-and-image, video and phone) with
 * prices, and turning a tap on an open service into an order. onCreateView reads the Doctor from
 * the "doctor" argument, and initView binds the rows, marks each service open or closed and fills
 * in prices. onClick builds an OrderBean from the doctor, its department and hospital and the
 * stored user data, and starts ZxsqActivity with it; a closed service only shows a toast.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.bean.OrderBean;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.DataTime;

/**
 * 医生详情 咨询
 *
 */
public class DtConsultActivity extends Fragment implements OnClickListener{
	private ImageView pic, video, phon;
	private TextView chartArPrice, videoPrice, telPrice, chartArPrice_h,videoPrice_h,telPrice_h;
	private LinearLayout chartArtConsult, videoConsult, telConsult;
	private LinearLayout chartArPrice_l0,chartArPrice_l1, telPrice_l0,telPrice_l1,videoPrice_l0,videoPrice_l1;
	private Doctor dtb=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_dt_consult, container, false);
		// The arguments must hold a Doctor under "doctor"; initView and onClick dereference dtb
		// directly.
		dtb = (Doctor) getArguments().getSerializable("doctor");;
		initView(v);
		return v;
	}
	protected void initView(View v) {
		
		chartArtConsult = (LinearLayout) v.findViewById(R.id.chartArtConsult);
		videoConsult = (LinearLayout) v.findViewById(R.id.videoConsult);
		telConsult = (LinearLayout) v.findViewById(R.id.telConsult);

		pic = (ImageView) v.findViewById(R.id.pic);
		video = (ImageView) v.findViewById(R.id.video);
		phon = (ImageView) v.findViewById(R.id.phon);

		chartArPrice = (TextView) v.findViewById(R.id.chartArPrice);
		videoPrice = (TextView) v.findViewById(R.id.videoPrice);
		telPrice = (TextView) v.findViewById(R.id.telPrice);
		//删除线
		chartArPrice_h = (TextView) v.findViewById(R.id.chartArPrice_h);
		videoPrice_h = (TextView) v.findViewById(R.id.videoPrice_h);
		telPrice_h = (TextView) v.findViewById(R.id.telPrice_h);
		// OR-ing in STRIKE_THRU_TEXT_FLAG keeps the paint's existing flags and adds the
		// strikethrough for these _h price labels.
		chartArPrice_h.getPaint().setFlags(chartArPrice_h.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		videoPrice_h.getPaint().setFlags(videoPrice_h.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		telPrice_h.getPaint().setFlags(telPrice_h.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		//线性
		 chartArPrice_l0 = (LinearLayout) v.findViewById(R.id.chartArPrice_l0);
		 chartArPrice_l1 = (LinearLayout) v.findViewById(R.id.chartArPrice_l1);
		 telPrice_l0 = (LinearLayout) v.findViewById(R.id.telPrice_l0);
		 telPrice_l1 = (LinearLayout) v.findViewById(R.id.telPrice_l1);
		 videoPrice_l0 =  (LinearLayout) v.findViewById(R.id.videoPrice_l0);
		 videoPrice_l1 =  (LinearLayout) v.findViewById(R.id.videoPrice_l1);
		//监听
		chartArtConsult.setOnClickListener(this);
		videoConsult.setOnClickListener(this);
		telConsult.setOnClickListener(this);
		//开通情况显示
		if (dtb.getChartartconsult() != 1) {
			pic.setImageResource(R.drawable.pic_no);
			chartArPrice_l0.setVisibility(View.GONE);
			chartArPrice_l1.setVisibility(View.VISIBLE);
		} else {
			chartArPrice_l0.setVisibility(View.VISIBLE);
			chartArPrice_l1.setVisibility(View.GONE);
		}
		if (dtb.getVideoconsult() != 1) {
			videoPrice_l0.setVisibility(View.GONE);
			videoPrice_l1.setVisibility(View.VISIBLE);
			video.setImageResource(R.drawable.video_no);
		} else {
			videoPrice_l0.setVisibility(View.VISIBLE);
			videoPrice_l1.setVisibility(View.GONE);
		}
		if (dtb.getTelconsult() != 1) {
			telPrice_l0.setVisibility(View.GONE);
			telPrice_l1.setVisibility(View.VISIBLE);
			phon.setImageResource(R.drawable.phon_no);
		} else {
			telPrice_l0.setVisibility(View.VISIBLE);
			telPrice_l1.setVisibility(View.GONE);
		}

		// Prices print with two decimals and a 元 suffix, so 25 becomes "25.00元"; String.format
		// uses the default locale.
		chartArPrice.setText(String.format("%.2f",dtb.getChartarprice()) + "元");
		videoPrice.setText(String.format("%.2f",dtb.getTelprice()) + "元");
		telPrice.setText(String.format("%.2f",dtb.getTelprice()) + "元");

	}
	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bd ;
		OrderBean ob;
		switch (v.getId()) {
		// 图文咨询
		case R.id.chartArtConsult:
			// The three cases build the same order and differ only in the flag checked, the type
			// label, the interrogationType code (1, 2, 3 in case order), the price getter and the
			// toast.
			if (dtb.getChartartconsult() == 1) {
				 ob =new OrderBean();
				// Requires the doctor's department and that department's hospital to be non-null.
				ob.setHospital(dtb.getDepartment().getHospital().getName());
				ob.setIsOpenAlipay(dtb.getDepartment().getHospital().getIsopenalipay());//是否支持支付宝支付
				ob.setRoom(dtb.getDepartment().getName());
				ob.setName(dtb.getName());
				ob.setTime(DataTime.getTimeyyyyMMdd());
				// The price is stored as text via +"", and money and poAllPrice take the same
				// value, with hpCount fixed at "1".
				ob.setMoney(dtb.getChartarprice()+"");
			    ob.setType("图文咨询");//预约类型：图文咨询，视频咨询，语音咨询
				ob.setDoctorId(dtb.getDoctorId()+"");
				ob.setHospitalId(dtb.getHospitalId()+"");
				ob.setUserId(""); 
				ob.setHpCount("1");
				ob.setPoAllPrice(dtb.getChartarprice()+"");
				ob.setDepartmentId(dtb.getDepartmentId()+"");
				ob.setPoState("0");
				ob.setPoPayType(""); 
				ob.setPoType("4");
				ob.setInterrogationType("1");
				ob.setObjectId("3");
				// Age and patient name come from the "user" store through Dao, the same store
				// DoctorActivity reads userId from.
				ob.setAge(Dao.getInstance("user").getData(getActivity(), "age"));
				ob.setPeople(Dao.getInstance("user").getData(getActivity(), "patientName"));
				// The order travels serialized in the Bundle under "OrderBean"; ZxsqActivity is
				// started from the host activity and no result is awaited.
				intent = new Intent(getActivity(), ZxsqActivity.class);
				bd = new Bundle();
				bd.putSerializable("OrderBean", ob);
				intent.putExtras( bd);
				getActivity().startActivity(intent);
			} else {
				// Reached when the flag is anything other than 1, matching the closed display set
				// in initView.
				Toast.makeText(getActivity(), "未开通图文咨询", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// 电话咨询
		case R.id.telConsult:
			// Phone consultation: the same order priced with getTelprice, labelled 语音咨询, with
			// interrogationType "2".
			if (dtb.getTelconsult() == 1) {
				ob =new OrderBean();
				ob.setHospital(dtb.getDepartment().getHospital().getName());
				ob.setIsOpenAlipay(dtb.getDepartment().getHospital().getIsopenalipay());//是否支持支付宝支付
				ob.setRoom(dtb.getDepartment().getName());
				ob.setName(dtb.getName());
				ob.setTime(DataTime.getTimeyyyyMMdd());
				ob.setMoney(dtb.getTelprice()+"");
			    ob.setType("语音咨询");//预约类型：图文咨询，视频咨询，语音咨询
				ob.setDoctorId(dtb.getDoctorId()+"");
				ob.setHospitalId(dtb.getHospitalId()+"");
				ob.setUserId(""); 
				ob.setHpCount("1");
				ob.setPoAllPrice(dtb.getTelprice()+"");
				ob.setDepartmentId(dtb.getDepartmentId()+"");
				ob.setPoState("0");
				ob.setPoPayType(""); 
				ob.setPoType("4");
				ob.setInterrogationType("2");
				ob.setObjectId("3");
				ob.setAge(Dao.getInstance("user").getData(getActivity(), "age"));
				ob.setPeople(Dao.getInstance("user").getData(getActivity(), "patientName"));
				intent = new Intent(getActivity(), ZxsqActivity.class);
				bd = new Bundle();
				bd.putSerializable("OrderBean", ob);
				intent.putExtras( bd);
				getActivity().startActivity(intent);
			} else {
				Toast.makeText(getActivity(), "未开通语音咨询", Toast.LENGTH_SHORT)
				.show();
			}
			break;
		// 视频咨询
		case R.id.videoConsult:
			// Video consultation: the order is priced with getTelprice, labelled 视频咨询, with
			// interrogationType "3".
			if (dtb.getVideoconsult() == 1) {
				ob =new OrderBean();
				ob.setHospital(dtb.getDepartment().getHospital().getName());
				ob.setIsOpenAlipay(dtb.getDepartment().getHospital().getIsopenalipay());//是否支持支付宝支付
				ob.setRoom(dtb.getDepartment().getName());
				ob.setName(dtb.getName());
				ob.setTime(DataTime.getTimeyyyyMMdd());
				ob.setMoney(dtb.getTelprice()+"");
			    ob.setType("视频咨询");//预约类型：图文咨询，视频咨询，语音咨询
				ob.setDoctorId(dtb.getDoctorId()+"");
				ob.setHospitalId(dtb.getHospitalId()+"");
				ob.setUserId(""); 
				ob.setHpCount("1");
				ob.setPoAllPrice(dtb.getTelprice()+"");
				ob.setDepartmentId(dtb.getDepartmentId()+"");
				ob.setPoState("0");
				ob.setPoPayType(""); 
				ob.setPoType("4");
				ob.setInterrogationType("3");
				ob.setObjectId("3");
				ob.setAge(Dao.getInstance("user").getData(getActivity(), "age"));
				ob.setPeople(Dao.getInstance("user").getData(getActivity(), "patientName"));
				intent = new Intent(getActivity(), ZxsqActivity.class);
				bd = new Bundle();
				bd.putSerializable("OrderBean", ob);
				intent.putExtras( bd);
				getActivity().startActivity(intent);
			} else {
				Toast.makeText(getActivity(), "未开通视频咨询", Toast.LENGTH_SHORT)
				.show();
			}
			break;

		default:
			break;
		}
		
	}
	
}
