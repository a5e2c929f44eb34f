package com.renroto.yonhu.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.renroto.yonhu.bean.*;
import com.renroto.yonhu.config.Constants;
import com.renroto.yonhu.util.Dao;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 后台接口：每个方法把参数作为表单字段 POST 到 Constants.SERVER_URL + 方法名，
 * 应答 JSON 用 Gson 转成返回类型；网络失败返回 null
 */
public class ServiceApi {
	private static final Gson GSON = new Gson();
	private final Context context;

	public ServiceApi(Context context) {
		this.context = context;
	}

	private static Map<String, String> form(String names, String... values) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		String[] n = names.split(",");
		for (int i = 0; i < values.length; i++)
			if (values[i] != null) f.put(n[i], values[i]);
		return f;
	}

	/** 实体的简单字段逐个作为表单字段 */
	private static Map<String, String> form(Object bean) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		for (Map.Entry<String, JsonElement> e : GSON.toJsonTree(bean).getAsJsonObject().entrySet())
			if (e.getValue().isJsonPrimitive()) f.put(e.getKey(), e.getValue().getAsString());
		return f;
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
		in.close();
	}

	/** 提交表单（有文件时用 multipart），附上当前用户的 userId 与 sessionkey */
	private <T> T call(Type type, String method, Map<String, String> f, Map<String, File> files) {
		Dao dao = Dao.getInstance("user");
		if (!f.containsKey("userId")) f.put("userId", dao.getData(context, "userId"));
		f.put("sessionkey", dao.getData(context, "sessionkey"));
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(Constants.SERVER_URL + method).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			c.setDoOutput(true);
			String b = "----yonhu" + System.nanoTime();
			c.setRequestProperty("Content-Type", files == null ? "application/x-www-form-urlencoded; charset=UTF-8"
					: "multipart/form-data; boundary=" + b);
			OutputStream out = c.getOutputStream();
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : f.entrySet())
				sb.append(files == null ? (sb.length() > 0 ? "&" : "") + URLEncoder.encode(e.getKey(), "UTF-8") + "="
						+ URLEncoder.encode(e.getValue(), "UTF-8") : "--" + b + "\r\nContent-Disposition: form-data; name=\""
						+ e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n");
			out.write(sb.toString().getBytes("UTF-8"));
			if (files != null) {
				for (Map.Entry<String, File> e : files.entrySet()) {
					out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
							+ e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					copy(new FileInputStream(e.getValue()), out);
					out.write("\r\n".getBytes("UTF-8"));
				}
				out.write(("--" + b + "--\r\n").getBytes("UTF-8"));
			}
			out.close();
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(c.getInputStream(), body);
			return GSON.fromJson(body.toString("UTF-8"), type);
		} catch (Exception e) {
			return null;
		}
	}

	/** names：参数依次对应的表单字段名，逗号分隔 */
	private <T> T call(Type type, String method, String names, String... values) {
		return call(type, method, form(names, values), null);
	}

	private <T> ArrayList<T> list(Class<T> c, String method, String names, String... values) {
		return call(TypeToken.getParameterized(ArrayList.class, c).getType(), method, names, values);
	}

	// ---- 用户、登录、账户、应用 ----
	public User apiLoginUser(String a, String b, String c) { return call(User.class, "apiLoginUser", "userName,passWord,channelId", a, b, c); }
	public User apiQuickLogin(String a, String b, String c, String d) {
		return call(User.class, "apiQuickLogin", "mobileNo,channelId,imei,validateCode", a, b, c, d);
	}
	public User apiRegisterUser(String a, String b, String c) { return call(User.class, "apiRegisterUser", "userName,passWord,channelId", a, b, c); }
	public User apiRevise(String a, String b, String c, String d, String e, String f, String g) {
		return call(User.class, "apiRevise", "patientName,gender,age,userId,photo,cardId,verifstatus", a, b, c, d, e, f, g);
	}
	/** type：0 医保，1 注册，2 找回密码，3 快速登录 */
	public JsonBean apiSmsCode(String a, String b) { return call(JsonBean.class, "apiSmsCode", "userName,type", a, b); }
	public JsonBean apiSmsCode(String a, String b, String c, String d) {
		return call(JsonBean.class, "apiSmsCode", "userName,type,imei,validateCode", a, b, c, d);
	}
	public JsonBean getValidateImage(String a) { return call(JsonBean.class, "getValidateImage", "imei", a); }
	public JsonBean apiUserPassWordUpdate(String a, String b, String c) {
		return call(JsonBean.class, "apiUserPassWordUpdate", "userName,passWord,code", a, b, c);
	}
	public JsonBean realNameAuthentication(String a, String b) { return call(JsonBean.class, "realNameAuthentication", "idCardNo,name", a, b); }
	public JsonBean apiUpdReceiveFlag(String a, String b) { return call(JsonBean.class, "apiUpdReceiveFlag", "userId,receiveFlag", a, b); }
	public User apiUploadZhusu(String a, String b, Map<String, File> c) { return call(User.class, "apiUploadZhusu", form("userId,content", a, b), c); }
	public UserAddress apiMrUserAddress() { return call(UserAddress.class, "apiMrUserAddress", ""); }
	public UserAddress apiSaveUserAddress(String a, String b, String c, String d, String e, String f, String g, String h) {
		return call(UserAddress.class, "apiSaveUserAddress", "id,name,mobileNo,province,city,area,userLocation,detailedAddress", a, b, c, d, e, f, g, h);
	}
	public JsonBean apiFeedbackList(String a, String b) { return call(JsonBean.class, "apiFeedbackList", "userId,content", a, b); }
	public JsonBean apiUnreadInterrogationMessages() { return call(JsonBean.class, "apiUnreadInterrogationMessages", ""); }
	public HisStatistic apiHisStatistic() { return call(HisStatistic.class, "apiHisStatistic", ""); }
	public JsonBean apiVersion() { return call(JsonBean.class, "apiVersion", ""); }
	public ClinetVersion apiVersionLeo(String a, String b) { return call(ClinetVersion.class, "apiVersionLeo", "clientType,appType", a, b); }

	// ---- 就诊人与就诊卡 ----
	public UserCardsInfoJson apiUserHospitalByUserList(String a) { return call(UserCardsInfoJson.class, "apiUserHospitalByUserList", "hospitalId", a); }
	public UserCardsInfo apiUserHospitalInfo(String a) { return call(UserCardsInfo.class, "apiUserHospitalInfo", "patientIdcardNo", a); }
	public JsonBean apiUserHospitalSave(String a, String b, String c, String d, String e, String f, String g, String h, String i, String j, String k, String l) {
		return call(JsonBean.class, "apiUserHospitalSave", "patientName,patientSex,cardType,patientIdcardNo,patientTelephone,isDefault,hospitalId,medicareNo,regiterUser,isPatient,issuingBank,operateType", a, b, c, d, e, f, g, h, i, j, k, l);
	}
	public JsonBean UserHospitalDelete(String a) { return call(JsonBean.class, "UserHospitalDelete", "patientIdcardNo", a); }
	/** type：1 删除一张卡，2 删除就诊人的全部卡 */
	public JsonBean UserHCardDelete(String a, String b, String c, String d) {
		return call(JsonBean.class, "UserHCardDelete", "hospitalId,medicareNo,patientIdcardNo,type", a, b, c, d);
	}
	public List<UserCardsInfo> apiDoCardInfoList(String a, String b, String c, String d, String e, String f, String g) {
		return list(UserCardsInfo.class, "apiDoCardInfoList", "cardType,patientName,patientIdcardNo,hospitalId,medicareNo,patientTelephone,status", a, b, c, d, e, f, g);
	}

	// ---- 医院、城市、搜索、广告 ----
	public List<Hospital> apiHospitalListSearch(String a, String b, String c, String d, String e, String f, String g, String h, String i, String j, String k, String l, String m, String n, String o) {
		return list(Hospital.class, "apiHospitalListSearch", "cityId,type,pageNum,pageSize,jyType,hosState,isOpen,latitude,longitude,keyWord,levelId,ext1,ext2,ext3,ext4", a, b, c, d, e, f, g, h, i, j, k, l, m, n, o);
	}
	public List<Hospital> apiHospitalAllList() { return list(Hospital.class, "apiHospitalAllList", ""); }
	public Hospital apiHospitalName(String a, String b) { return call(Hospital.class, "apiHospitalName", "hospitalId,name", a, b); }
	public List<HospitalLevel> apiHospitalLevelList(String a) { return list(HospitalLevel.class, "apiHospitalLevelList", "cityId", a); }
	public List<HospitalDynamic> apiHospitalDynamicList(String a, String b, String c, String d) {
		return list(HospitalDynamic.class, "apiHospitalDynamicList", "hospitalId,pageNum,pageSize,objectId", a, b, c, d);
	}
	public List<HospitalProduct> apiHospitalProductSearch(String a, String b, String c, String d) {
		return list(HospitalProduct.class, "apiHospitalProductSearch", "keyWord,hospitalId,pageNum,pageSize", a, b, c, d);
	}
	public List<HospitalWaitNum> apiHospitalWaitNum(String a, String b) {
		return list(HospitalWaitNum.class, "apiHospitalWaitNum", "hospitalId,medicareNo", a, b);
	}
	public Hospital apiOnlineDefaultHospital(String a, String b, String c, String d) {
		return call(Hospital.class, "apiOnlineDefaultHospital", "cityId,hospitalId,longitude,latitude", a, b, c, d);
	}
	public List<Hospital> apiQuickRegisterHospitalList(String a, String b, String c, String d, String e) {
		return list(Hospital.class, "apiQuickRegisterHospitalList", "departmentId,orderType,latitude,longitude,cityName", a, b, c, d, e);
	}
	public List<Hospital> apiMedicareUserSearch() { return list(Hospital.class, "apiMedicareUserSearch", ""); }
	public CityList apiGetCity(String a, String b) { return call(CityList.class, "apiGetCity", "cityName,type", a, b); }
	public List<Advertise> AdvertiseSearch(String a) { return list(Advertise.class, "AdvertiseSearch", "advertiseId", a); }
	public JsonBean getTodayCan() { return call(JsonBean.class, "getTodayCan", ""); }
	/** 网络失败时为空的 HdrBean（无 jsonBean）：SearchDRHActivity 不判空 */
	public HdrBean apiKeySearchList(String a, String b, String c) {
		HdrBean r = call(HdrBean.class, "apiKeySearchList", "pageNum,pageSize,keyWord", a, b, c);
		return r != null ? r : new HdrBean();
	}

	// ---- 科室 ----
	public List<Department> apiDepartmentList(String a, String b, String c, String d, String e) {
		return list(Department.class, "apiDepartmentList", "hospitalId,pageNum,pageSize,gh,keyWord", a, b, c, d, e);
	}
	public List<Department> apiDepartmentList(String a, String b, String c, String d, String e, String f) {
		return list(Department.class, "apiDepartmentList", "hospitalId,pageNum,pageSize,doctorNo,interrogationType,type", a, b, c, d, e, f);
	}
	public List<Department> apiDepartmentListLeo(String a, String b, String c, String d, String e, String f) {
		return list(Department.class, "apiDepartmentListLeo", "hospitalId,pageNum,pageSize,gh,ext,keyWord", a, b, c, d, e, f);
	}
	public DepartmentShouYebean apiBasicDepAllList(String a, String b, String c) {
		return call(DepartmentShouYebean.class, "apiBasicDepAllList", "hospitalId,pageNum,pageSize", a, b, c);
	}
	public List<Department> apiNearHospitalByDepart(String a, String b, String c, String d) {
		return list(Department.class, "apiNearHospitalByDepart", "departmentName,hospitalId,longitude,latitude", a, b, c, d);
	}
	public List<Department> apiOnlineDepartmentList(String a) { return list(Department.class, "apiOnlineDepartmentList", "hospitalId", a); }

	// ---- 医生 ----
	public List<Doctor> apiDoctorList(String a, String b, String c, String d, String e, String f, String g, String h, String i, String j, String k, String l, String m) {
		return list(Doctor.class, "apiDoctorList", "doctorId,hospitalId,departmentId,keyWord,doctorType,pageNum,pageSize,userId,gh,type,cityId,ext1,ext2", a, b, c, d, e, f, g, h, i, j, k, l, m);
	}
	public List<Doctor> apiDoctorList2(String a, String b, String c, String d, String e, String f, String g, String h, String i, String j, String k) {
		return list(Doctor.class, "apiDoctorList2", "doctorId,hospitalId,departmentId,keyWord,doctorType,pageNum,pageSize,userId,queryMode,interrogationType,type", a, b, c, d, e, f, g, h, i, j, k);
	}
	public List<Doctor> apiInterrogationDoctorList(String a, String b, String c, String d, String e, String f) {
		return list(Doctor.class, "apiInterrogationDoctorList", "pageNum,pageSize,hospitalId,departmentId,sourceDate,keyWord", a, b, c, d, e, f);
	}
	public List<Doctor> apiInterrogationDoctorListTwo(String a, String b, String c, String d, String e, String f, String g, String h) {
		return list(Doctor.class, "apiInterrogationDoctorListTwo", "pageNum,pageSize,hospitalId,departmentId,sourceDate,orderType,sort,keyWord", a, b, c, d, e, f, g, h);
	}
	public List<Doctor> apiQuickRegisterDoctorList(String a, String b, String c, String d) {
		return list(Doctor.class, "apiQuickRegisterDoctorList", "departmentId,hospitalId,pageSize,pageNum", a, b, c, d);
	}
	public List<Doctor> apiNewsdetailDoctorList(String a) { return list(Doctor.class, "apiNewsdetailDoctorList", "newsdetailId", a); }
	/** type：1 关注医生，2 取消关注 */
	public JsonBean apiDoctorAttention(String a, String b) { return call(JsonBean.class, "apiDoctorAttention", "doctorId,type", a, b); }
	public List<Disease> apiDiseaseAllList() { return list(Disease.class, "apiDiseaseAllList", ""); }

	// ---- 挂号、预约 ----
	public ArrayList<DocNumSourceType> apiNumeSearch(String a, String b, String c) {
		return list(DocNumSourceType.class, "apiNumeSearch", "doctorId,startDate,endDate", a, b, c);
	}
	public JsonBean apiDoctorTimes(String a, String b, String c, String d, String e, String f) {
		return call(JsonBean.class, "apiDoctorTimes", "hospitalId,departmentId,doctorId,sourceDate,timeType,type", a, b, c, d, e, f);
	}
	public JsonBean apiOnlineSourceDateList(String a, String b) {
		return call(JsonBean.class, "apiOnlineSourceDateList", "hospitalId,departmentId", a, b);
	}
	public JsonBean apiSpecialRegLock(String a) { return call(JsonBean.class, "apiSpecialRegLock", "sourceId", a); }
	public List<RegisterRecord> apiAppointList(String a, String b, String c, String d, String e, String f) {
		return list(RegisterRecord.class, "apiAppointList", "userId,hospitalId,state,pageSize,pageNum,type", a, b, c, d, e, f);
	}
	public JsonBean apiAppointCancel(String a, String b) { return call(JsonBean.class, "apiAppointCancel", "poid,type", a, b); }
	public JsonBean apiAppointDelete(String a, String b, String c) { return call(JsonBean.class, "apiAppointDelete", "userId,poid,type", a, b, c); }

	// ---- 订单、支付 ----
	public List<ProductOrder> apiSaveProductOrder(OrderBean a) {
		return call(TypeToken.getParameterized(ArrayList.class, ProductOrder.class).getType(), "apiSaveProductOrder", form(a), null);
	}
	public JsonBean apiSaveProductOrder2(OrderBean a) { return call(JsonBean.class, "apiSaveProductOrder2", form(a), null); }
	public List<ProductOrder> apiProductOrderSearch(String a, String b, String c, String d, String e) {
		return list(ProductOrder.class, "apiProductOrderSearch", "pageSize,userId,poState,pageNum,poType", a, b, c, d, e);
	}
	/** reviewStat：1 已评价，2 未评价 */
	public List<ProductOrder> apiProductOrder(String a, String b, String c) {
		return list(ProductOrder.class, "apiProductOrder", "pageNum,pageSize,reviewStat", a, b, c);
	}
	public ProductOrder apiProductOrderSingle(String a) { return call(ProductOrder.class, "apiProductOrderSingle", "poid", a); }
	public ProductOrder apiProductOrderSingle(String a, String b) { return call(ProductOrder.class, "apiProductOrderSingle", "userId,poid", a, b); }
	public JsonBean apiProductOrderCancel(String a) { return call(JsonBean.class, "apiProductOrderCancel", "poid", a); }
	public JsonBean apiDeleteProductOrderInfo(String a) { return call(JsonBean.class, "apiDeleteProductOrderInfo", "poid", a); }
	public JsonBean apiScenePayCall(String a) { return call(JsonBean.class, "apiScenePayCall", "poid", a); }
	public WeChatPayInfo apiWeChatPayInfo(String a, String b, String c) {
		return call(WeChatPayInfo.class, "apiWeChatPayInfo", "pono,payType,ip", a, b, c);
	}

	// ---- 医保、缴费 ----
	public JsonBean apiDoPays(String a, String b, String c, String d, String e, String f, String g, String h, String i, String j, String k, String l, String m, String n) {
		return call(JsonBean.class, "apiDoPays", "hospitalId,objectId,payType,payRecord,allPrice,visitCardNum,orgCode,operatorId,tradeNo,terminal,passWord,userId,isOverall,pono", a, b, c, d, e, f, g, h, i, j, k, l, m, n);
	}
	public JsonBean apiIsPassWord(String a, String b) { return call(JsonBean.class, "apiIsPassWord", "userId,mobileNo", a, b); }
	public JsonBean apiSetPassWord(String a, String b, String c) { return call(JsonBean.class, "apiSetPassWord", "userId,passWord,mobileNo", a, b, c); }
	public JsonBean apiPreSettlement(String a, String b, String c, String d, String e, String f, String g, String h) {
		return call(JsonBean.class, "apiPreSettlement", "userId,hospitalId,medicareNo,hifeeNo,allPrice,payType,isOverall,poid", a, b, c, d, e, f, g, h);
	}
	public List<HospitalFee> apiHospitalFee(String a, String b, String c) {
		return list(HospitalFee.class, "apiHospitalFee", "userId,hospitalId,medicareNo", a, b, c);
	}
	public List<NeedPay> apiGetYzddNeedPayList(String a, String b, String c, String d, String e, String f) {
		return list(NeedPay.class, "apiGetYzddNeedPayList", "type,state,mobileNo,cardId,pageNum,pageSize", a, b, c, d, e, f);
	}
	public List<NeedPayDetail> apiGetYzddNeedPayDetailList(String a, String b) {
		return list(NeedPayDetail.class, "apiGetYzddNeedPayDetailList", "hospitalId,admId", a, b);
	}

	// ---- 评价 ----
	public JsonBean apiDoReview(String a, String b, String c, String d, String e, String f, String g, String h, String i, String j, String k, String l) {
		return call(JsonBean.class, "apiDoReview", "doctorId,hospitalId,pageNum,pageSize,reviewContent,satisfaction,doctorQuality,doctorAttitude,doctorExpertise,phone,poid,isAnonymity", a, b, c, d, e, f, g, h, i, j, k, l);
	}
	public ReviewCount apiReviewSearch(String a, String b, String c, String d) {
		return call(ReviewCount.class, "apiReviewSearch", "doctorId,hospitalId,pageNum,pageSize", a, b, c, d);
	}
	public List<Review> apiReviewInfo(String a) { return list(Review.class, "apiReviewInfo", "poid", a); }
	public JsonBean apiEvaluate(String a, String b, String c, String d, String e) {
		return call(JsonBean.class, "apiEvaluate", "userId,registerrecordId,reviewContent,rating,isAnonymity", a, b, c, d, e);
	}
	public JsonBean apieEvaluateBean(String a, String b, String c, String d, String e) {
		return call(JsonBean.class, "apieEvaluateBean", "userId,pono,description,attention,telephone", a, b, c, d, e);
	}
	public List<Review> apiBskyProductReviewList(String a) { return list(Review.class, "apiBskyProductReviewList", "productId", a); }

	// ---- 服务包、家庭医生 ----
	public List<ServiceType> apiServicesTypeList() { return list(ServiceType.class, "apiServicesTypeList", ""); }
	public List<Product> apiBskyServiceProductList(String a, String b, String c) {
		return list(Product.class, "apiBskyServiceProductList", "pageNum,pageSize,serviceTypeId", a, b, c);
	}
	public ProductOrder apiBskySaveProductOrder(BskySaveProductOrder a) { return call(ProductOrder.class, "apiBskySaveProductOrder", form(a), null); }
	public List<BskyRegisterrecord> apiBskyRegisterrecordList(String a, String b, String c) {
		return list(BskyRegisterrecord.class, "apiBskyRegisterrecordList", "userId,pageSize,pageNum", a, b, c);
	}
	public BskyFinalreport apiBskyFinalreport() { return call(BskyFinalreport.class, "apiBskyFinalreport", ""); }
	public JsonBean apiBskyUserConfirm(String a) { return call(JsonBean.class, "apiBskyUserConfirm", "registerrecordId", a); }
	public List<YearTime> apiBskyJmHospitalYearTimeList(String a) { return list(YearTime.class, "apiBskyJmHospitalYearTimeList", "hospitalId", a); }
	public List<Hospital> apiComServicesHospitalList(String a, String b, String c, String d, String e, String f) {
		return list(Hospital.class, "apiComServicesHospitalList", "pageNum,pageSize,orderType,cityName,areaName,sourceDate", a, b, c, d, e, f);
	}
	public List<MapHospitalBean> apiMapServicesHospitalList(String a, String b, String c, String d, String e, String f) {
		return list(MapHospitalBean.class, "apiMapServicesHospitalList", "pageNum,pageSize,orderType,cityName,areaName,sourceDate", a, b, c, d, e, f);
	}
	public List<Hospital> apiServiceProductHospitalList(String a, String b, String c) {
		return list(Hospital.class, "apiServiceProductHospitalList", "longitude,latitude,productId", a, b, c);
	}
	public List<Doctor> apiServiceProductDoctorList(String a, String b) {
		return list(Doctor.class, "apiServiceProductDoctorList", "hospitalId,productId", a, b);
	}
	public FindDoctorBean apiRecommDoctor(String a, String b, String c, String d) {
		return call(FindDoctorBean.class, "apiRecommDoctor", "longitude,latitude,orderType,sourceDate", a, b, c, d);
	}
	/** interrogationType：1 图文，2 电话，3 视频 */
	public UserInterrogation apiCallRecommDoctor(String a, String b, String c) {
		return call(UserInterrogation.class, "apiCallRecommDoctor", "doctorId,interrogationType,registerrecordId", a, b, c);
	}
	public List<UserInterrogation> apiBskyUserHistoryInterrogation(String a, String b) {
		return list(UserInterrogation.class, "apiBskyUserHistoryInterrogation", "pageNum,pageSize", a, b);
	}

	// ---- 问诊、咨询 ----
	public List<UserInterrogation> apiFreeConsultListList(String a, String b, String c) {
		return list(UserInterrogation.class, "apiFreeConsultListList", "doctorId,pageNum,pageSize", a, b, c);
	}
	/** contentType：0 只取记录，1 文字，2 图片（content 为图片路径 path） */
	public UserInterrogation apiFreeConsultSave(String a, String b, String c, String d, String e, String f, String g, String h, String i) {
		return call(UserInterrogation.class, "apiFreeConsultSave", "doctorId,interrogationType,pageNum,pageSize,price,content,contentType,path,userInterrogationId", a, b, c, d, e, f, g, h, i);
	}
	public JsonBean FreeConsultNew(String a, String b) { return call(JsonBean.class, "FreeConsultNew", "doctorId,content", a, b); }
	public List<UserInterrogation> apiDepartmentConsultList(String a, String b, String c) {
		return list(UserInterrogation.class, "apiDepartmentConsultList", "departmentId,pageNum,pageSize", a, b, c);
	}
	public UserInterrogation apiDepartmentConsultSave(String a, String b, String c, String d, String e, String f, String g, String h, String i) {
		return call(UserInterrogation.class, "apiDepartmentConsultSave", "departmentId,interrogationType,pageNum,pageSize,price,content,contentType,path,userInterrogationId", a, b, c, d, e, f, g, h, i);
	}
	public JsonBean apiDepartmentConsultSaveCreate(String a, String b, String c, String d, String e, String f, String g, String h) {
		return call(JsonBean.class, "apiDepartmentConsultSaveCreate", "departmentId,interrogationType,pageNum,pageSize,price,content,contentType,path", a, b, c, d, e, f, g, h);
	}
	public List<UserInterrogation> apiUserInterrogationList(String a, String b, String c, String d) {
		return list(UserInterrogation.class, "apiUserInterrogationList", "userId,pageNum,pageSize,type", a, b, c, d);
	}
	public List<UserInterrogationRecord> apiUserInterrogationQuery(String a, String b, String c) {
		return list(UserInterrogationRecord.class, "apiUserInterrogationQuery", "userInterrogationId,pageNum,pageSize", a, b, c);
	}
	public List<UserInterrogation> apiUserInterrogationQueueList(String a) {
		return list(UserInterrogation.class, "apiUserInterrogationQueueList", "hospitalId", a);
	}
	public UserInterrogation apiGetUserInterrogationById(String a) {
		return call(UserInterrogation.class, "apiGetUserInterrogationById", "userInterrogationId", a);
	}
	public UserInterrogation apiOneKeyConsultDoctor() { return call(UserInterrogation.class, "apiOneKeyConsultDoctor", ""); }

	// ---- 资讯、文章、消息 ----
	public List<Newsdetail> apiArticleMessageList(String a, String b, String c, String d, String e) {
		return list(Newsdetail.class, "apiArticleMessageList", "pageNum,pageSize,newsType,hospitalId,recommend", a, b, c, d, e);
	}
	/** action 非空时返回 List&lt;Category&gt;（栏目），否则返回 Information（广告与文章） */
	public Object apiArticleMessageList(String a, String b, String c, String d, String e, String f, String g) {
		String names = "action,catid,pageNum,pageSize,width,height,sdkVersion";
		if (a != null && a.length() > 0) return list(Category.class, "apiArticleMessageList", names, a, b, c, d, e, f, g);
		return call(Information.class, "apiArticleMessageList", names, a, b, c, d, e, f, g);
	}
	public List<Newstype> apiNewsTypeSearch(String a) { return list(Newstype.class, "apiNewsTypeSearch", "newstypeId", a); }
	public NewsdetailList apiNewsDetailSearch(String a, String b, String c, String d) {
		return call(NewsdetailList.class, "apiNewsDetailSearch", "pageNum,pageSize,newstypeId,index", a, b, c, d);
	}
	public JsonBean apiNewsClickUpdate(String a) { return call(JsonBean.class, "apiNewsClickUpdate", "newsdetailId", a); }
	/** type：1 收藏，2 取消收藏 */
	public JsonBean apiNewsCollectOrCancel(String a, String b, String c) {
		return call(JsonBean.class, "apiNewsCollectOrCancel", "userId,newsdetailId,type", a, b, c);
	}
	public List<CollectArticle> myNewsCollectList(String a, String b, String c) {
		return list(CollectArticle.class, "myNewsCollectList", "userId,pageNum,pageSize", a, b, c);
	}
	public List<MessageInfoUser> apiMessageInfo(String a, String b, String c) {
		return list(MessageInfoUser.class, "apiMessageInfo", "userId,pageSize,pageNum", a, b, c);
	}
	public JsonBean apiMessageInfoState(String a, String b, String c) {
		return call(JsonBean.class, "apiMessageInfoState", "userId,messageinfouserId,messageinfoId", a, b, c);
	}
	/** messageinfoId 为空时删除全部消息 */
	public JsonBean apiMessageUserDelete(String a, String b) { return call(JsonBean.class, "apiMessageUserDelete", "userId,messageinfoId", a, b); }

	// ---- 报告、病历 ----
	public List<CheckUseReport> apiCheckUseReport(String a, String b, String c, String d, String e, String f, String g) {
		return list(CheckUseReport.class, "apiCheckUseReport", "pageSize,userId,keyWord,pageNum,hospitalId,medicareNo,reportType", a, b, c, d, e, f, g);
	}
	public List<CheckUseReport> apiMyReport(String a, String b, String c, String d, String e, String f) {
		return list(CheckUseReport.class, "apiMyReport", "startDate,endDate,userId,hospitalId,medicareNo,reportType", a, b, c, d, e, f);
	}
	public List<PortType> apiHptReportTypeList(String a) { return list(PortType.class, "apiHptReportTypeList", "hospitalId", a); }
	public List<HistoryCase> apiHistoryCase(String a, String b, String c) {
		return list(HistoryCase.class, "apiHistoryCase", "hospitalId,pageNum,pageSize", a, b, c);
	}
	public List<CaseBean> apiHistoryCaseSearch(String a, String b, String c) {
		return list(CaseBean.class, "apiHistoryCaseSearch", "userId,pageNum,pageSize", a, b, c);
	}

	// ---- 部位、疾病、药品 ----
	public List<Part> apiPartInfo() { return list(Part.class, "apiPartInfo", ""); }
	public List<IllnessPojo> apiIllnessList(String a, String b, String c, String d, String e) {
		return list(IllnessPojo.class, "apiIllnessList", "queryContent,partId,childId,pageNum,pageSize", a, b, c, d, e);
	}
	public Illness apiIllnessInfo(String a) { return call(Illness.class, "apiIllnessInfo", "illnessId", a); }
	public List<Druglibrary> apiDrugLibrarySearch(String a) { return list(Druglibrary.class, "apiDrugLibrarySearch", "keyWord", a); }
}
