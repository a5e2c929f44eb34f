/*
 * Client for the app's backend. Each public method names a remote endpoint, lists its form fields
 * and returns the reply parsed into a bean or a list of beans. Calls build an ordered field map
 * through form, go through list when the reply is a JSON array, and end in call. call adds the
 * stored userId and sessionkey, POSTs to SERVER_URL plus the endpoint name, and parses the body
 * with a shared Gson. Each call blocks until the reply arrives or a timeout expires. Request and
 * parse failures, including a non-200 status or unparsable JSON, reach the caller only as null,
 * except in apiKeySearchList.
 */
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
	/**
	 * One Gson instance serves every request; it flattens request beans in form(Object) and parses
	 * every reply.
	 */
	private static final Gson GSON = new Gson();
	/**
	 * Used only to read the stored user id and session key from Dao on each call.
	 */
	private final Context context;

	public ServiceApi(Context context) {
		this.context = context;
	}

	/**
	 * Pairs each value with the name at the same position in the comma list. For example, names
	 * "a,b,c" with values "1", null, "3" give {a=1, c=3}. Null values are left out, so URLEncoder
	 * never sees null and the server receives no such field at all. The LinkedHashMap keeps the
	 * names' order on the wire. An empty names string with no values yields an empty map.
	 */
	private static Map<String, String> form(String names, String... values) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		String[] n = names.split(",");
		for (int i = 0; i < values.length; i++)
			if (values[i] != null) f.put(n[i], values[i]);
		return f;
	}

	/** 实体的简单字段逐个作为表单字段 */
	private static Map<String, String> form(Object bean) {
		// Turns the bean into a JSON tree and keeps only top-level strings, numbers and booleans,
		// converted to text; nested objects and arrays are skipped. Gson leaves null fields out by
		// default, so unset bean fields send nothing. Example: a bean with poid "7", count 2 and a
		// list field gives {poid=7, count=2}.
		Map<String, String> f = new LinkedHashMap<String, String>();
		for (Map.Entry<String, JsonElement> e : GSON.toJsonTree(bean).getAsJsonObject().entrySet())
			if (e.getValue().isJsonPrimitive()) f.put(e.getKey(), e.getValue().getAsString());
		return f;
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] b = new byte[8192];
		try {
			// Copies until read returns 0 or -1 and closes only the input; the caller keeps
			// ownership of out, which call closes itself before reading the response.
			for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
		} finally {
			in.close();
		}
	}

	/** 提交表单（有文件时用 multipart），附上当前用户的 userId 与 sessionkey */
	private <T> T call(Type type, String method, Map<String, String> f, Map<String, File> files) {
		// A userId already in the form wins, so callers that pass their own userId override the
		// stored one. When the caller's value is null, form has already dropped it and the stored
		// id fills in. sessionkey is always overwritten with the stored value, so a caller cannot
		// supply another. These puts change the map the caller passed in.
		Dao dao = Dao.getInstance("user");
		if (!f.containsKey("userId")) f.put("userId", dao.getData(context, "userId"));
		f.put("sessionkey", dao.getData(context, "sessionkey"));
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(Constants.SERVER_URL + method).openConnection();
			// Waits up to 15 s to connect and 30 s between reads; a timeout throws and ends as a
			// null result through the catch below.
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			c.setDoOutput(true);
			// A new boundary for each request, taken from System.nanoTime; the same string opens
			// every part and, with -- appended, closes the body.
			String b = "----yonhu" + System.nanoTime();
			// A null files map selects urlencoded; any non-null map, even an empty one, selects
			// multipart.
			c.setRequestProperty("Content-Type", files == null ? "application/x-www-form-urlencoded; charset=UTF-8"
					: "multipart/form-data; boundary=" + b);
			OutputStream out = c.getOutputStream();
			StringBuilder sb = new StringBuilder();
			// Urlencoded: pairs are joined by &, with keys and values UTF-8 percent-encoded, so
			// {a=1, b=x y} gives a=1&b=x+y. Multipart: each field becomes its own part with a
			// Content-Disposition header, a blank line and the raw, unencoded value.
			for (Map.Entry<String, String> e : f.entrySet())
				sb.append(files == null ? (sb.length() > 0 ? "&" : "") + URLEncoder.encode(e.getKey(), "UTF-8") + "="
						+ URLEncoder.encode(e.getValue(), "UTF-8") : "--" + b + "\r\nContent-Disposition: form-data; name=\""
						+ e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n");
			// All text fields go out in one write before any file part, so in multipart bodies the
			// fields always come before the files.
			out.write(sb.toString().getBytes("UTF-8"));
			if (files != null) {
				for (Map.Entry<String, File> e : files.entrySet()) {
					// Each file part uses the map key as the part name and the file's own name as
					// the filename, with a generic binary content type; the file's bytes are
					// streamed after the header.
					out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
							+ e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					copy(new FileInputStream(e.getValue()), out);
					out.write("\r\n".getBytes("UTF-8"));
				}
				// The closing delimiter is the boundary with -- on both sides; without it the
				// server cannot tell where the body ends.
				out.write(("--" + b + "--\r\n").getBytes("UTF-8"));
			}
			// Closing the output stream finishes the request body before the status is read.
			out.close();
			// Any status other than 200, even another 2xx, yields null without reading the body.
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(c.getInputStream(), body);
			// The whole body is buffered, decoded as UTF-8 and passed to Gson with the caller's
			// Type. An empty body parses to null, and malformed JSON throws into the catch, so
			// both cases end as null.
			return GSON.fromJson(body.toString("UTF-8"), type);
		} catch (Exception e) {
			// Failures such as an unreachable host, an unreadable upload file or a parse error are
			// swallowed here, and the caller sees only null.
			return null;
		}
	}

	/** names：参数依次对应的表单字段名，逗号分隔 */
	private <T> T call(Type type, String method, String names, String... values) {
		// Shorthand for a plain urlencoded call: no files, with the fields built from names and
		// values.
		return call(type, method, form(names, values), null);
	}

	private <T> ArrayList<T> list(Class<T> c, String method, String names, String... values) {
		// TypeToken.getParameterized builds the runtime type ArrayList of c, so Gson creates a c
		// instance for each array element instead of generic maps. A JSON object in place of an
		// array makes parsing fail, and the call returns null.
		return call(TypeToken.getParameterized(ArrayList.class, c).getType(), method, names, values);
	}

	// ---- 用户、登录、账户、应用 ----
	public User apiLoginUser(String userName, String passWord, String channelId) { return call(User.class, "apiLoginUser", "userName,passWord,channelId", userName, passWord, channelId); }
	/**
	 * imei and validateCode are sent alongside mobileNo; any of them left null is simply not sent.
	 */
	public User apiQuickLogin(String mobileNo, String channelId, String imei, String validateCode) {
		return call(User.class, "apiQuickLogin", "mobileNo,channelId,imei,validateCode", mobileNo, channelId, imei, validateCode);
	}
	/**
	 * Uses the same field names as apiLoginUser but posts to the register endpoint.
	 */
	public User apiRegisterUser(String userName, String passWord, String channelId) { return call(User.class, "apiRegisterUser", "userName,passWord,channelId", userName, passWord, channelId); }
	public User apiRevise(String patientName, String gender, String age, String userId, String photo, String cardId, String verifstatus) {
		// The userId passed here overrides the stored one unless it is null, in which case call
		// fills in the stored id.
		return call(User.class, "apiRevise", "patientName,gender,age,userId,photo,cardId,verifstatus", patientName, gender, age, userId, photo, cardId, verifstatus);
	}
	/** type：0 医保，1 注册，2 找回密码，3 快速登录 */
	public JsonBean apiSmsCode(String userName, String type) { return call(JsonBean.class, "apiSmsCode", "userName,type", userName, type); }
	/**
	 * Four-field variant of the two-argument apiSmsCode on the same endpoint; Java picks the
	 * overload by argument count.
	 */
	public JsonBean apiSmsCode(String userName, String type, String imei, String validateCode) {
		return call(JsonBean.class, "apiSmsCode", "userName,type,imei,validateCode", userName, type, imei, validateCode);
	}
	/**
	 * Only imei is sent, besides the userId and sessionkey that call adds to every request.
	 */
	public JsonBean getValidateImage(String imei) { return call(JsonBean.class, "getValidateImage", "imei", imei); }
	public JsonBean apiUserPassWordUpdate(String userName, String passWord, String code) {
		return call(JsonBean.class, "apiUserPassWordUpdate", "userName,passWord,code", userName, passWord, code);
	}
	public JsonBean realNameAuthentication(String idCardNo, String name) { return call(JsonBean.class, "realNameAuthentication", "idCardNo,name", idCardNo, name); }
	public JsonBean apiUpdReceiveFlag(String userId, String receiveFlag) { return call(JsonBean.class, "apiUpdReceiveFlag", "userId,receiveFlag", userId, receiveFlag); }
	/**
	 * The only multipart endpoint: userId and content become text parts, and each map entry
	 * becomes a file part named by its key. Passing null for files falls back to urlencoded.
	 */
	public User apiUploadZhusu(String userId, String content, Map<String, File> files) { return call(User.class, "apiUploadZhusu", form("userId,content", userId, content), files); }
	/**
	 * Empty names with no values produce an empty form, so the request carries only userId and
	 * sessionkey.
	 */
	public UserAddress apiMrUserAddress() { return call(UserAddress.class, "apiMrUserAddress", ""); }
	public UserAddress apiSaveUserAddress(String id, String name, String mobileNo, String province, String city, String area, String userLocation, String detailedAddress) {
		// Eight fields in parameter order; a null id leaves the id field out of the form.
		return call(UserAddress.class, "apiSaveUserAddress", "id,name,mobileNo,province,city,area,userLocation,detailedAddress", id, name, mobileNo, province, city, area, userLocation, detailedAddress);
	}
	public JsonBean apiFeedbackList(String userId, String content) { return call(JsonBean.class, "apiFeedbackList", "userId,content", userId, content); }
	public JsonBean apiUnreadInterrogationMessages() { return call(JsonBean.class, "apiUnreadInterrogationMessages", ""); }
	public HisStatistic apiHisStatistic() { return call(HisStatistic.class, "apiHisStatistic", ""); }
	public JsonBean apiVersion() { return call(JsonBean.class, "apiVersion", ""); }
	public ClinetVersion apiVersionLeo(String clientType, String appType) { return call(ClinetVersion.class, "apiVersionLeo", "clientType,appType", clientType, appType); }

	// ---- 就诊人与就诊卡 ----
	public UserCardsInfoJson apiUserHospitalByUserList(String hospitalId) { return call(UserCardsInfoJson.class, "apiUserHospitalByUserList", "hospitalId", hospitalId); }
	/**
	 * Returns a single UserCardsInfo object, while apiDoCardInfoList returns a list of the same
	 * type.
	 */
	public UserCardsInfo apiUserHospitalInfo(String patientIdcardNo) { return call(UserCardsInfo.class, "apiUserHospitalInfo", "patientIdcardNo", patientIdcardNo); }
	public JsonBean apiUserHospitalSave(String patientName, String patientSex, String cardType, String patientIdcardNo, String patientTelephone, String isDefault, String hospitalId, String medicareNo, String regiterUser, String isPatient, String issuingBank, String operateType) {
		// Twelve fields; the names string must list them in exactly the parameter order, because
		// form pairs names and values by position only.
		return call(JsonBean.class, "apiUserHospitalSave", "patientName,patientSex,cardType,patientIdcardNo,patientTelephone,isDefault,hospitalId,medicareNo,regiterUser,isPatient,issuingBank,operateType", patientName, patientSex, cardType, patientIdcardNo, patientTelephone, isDefault, hospitalId, medicareNo, regiterUser, isPatient, issuingBank, operateType);
	}
	public JsonBean UserHospitalDelete(String patientIdcardNo) { return call(JsonBean.class, "UserHospitalDelete", "patientIdcardNo", patientIdcardNo); }
	/** type：1 删除一张卡，2 删除就诊人的全部卡 */
	public JsonBean UserHCardDelete(String hospitalId, String medicareNo, String patientIdcardNo, String type) {
		// A null argument is dropped from the form rather than sent as an empty field.
		return call(JsonBean.class, "UserHCardDelete", "hospitalId,medicareNo,patientIdcardNo,type", hospitalId, medicareNo, patientIdcardNo, type);
	}
	public List<UserCardsInfo> apiDoCardInfoList(String cardType, String patientName, String patientIdcardNo, String hospitalId, String medicareNo, String patientTelephone, String status) {
		// Parsed through list as an ArrayList of UserCardsInfo; an empty JSON array gives an empty
		// list, so null means the request failed.
		return list(UserCardsInfo.class, "apiDoCardInfoList", "cardType,patientName,patientIdcardNo,hospitalId,medicareNo,patientTelephone,status", cardType, patientName, patientIdcardNo, hospitalId, medicareNo, patientTelephone, status);
	}

	// ---- 医院、城市、搜索、广告 ----
	public List<Hospital> apiHospitalListSearch(String cityId, String type, String pageNum, String pageSize, String jyType, String hosState, String isOpen, String latitude, String longitude, String keyWord, String levelId, String ext1, String ext2, String ext3, String ext4) {
		// Fifteen positional fields; ext1 to ext4 are sent under those names as given, and any
		// left null are omitted.
		return list(Hospital.class, "apiHospitalListSearch", "cityId,type,pageNum,pageSize,jyType,hosState,isOpen,latitude,longitude,keyWord,levelId,ext1,ext2,ext3,ext4", cityId, type, pageNum, pageSize, jyType, hosState, isOpen, latitude, longitude, keyWord, levelId, ext1, ext2, ext3, ext4);
	}
	public List<Hospital> apiHospitalAllList() { return list(Hospital.class, "apiHospitalAllList", ""); }
	public Hospital apiHospitalName(String hospitalId, String name) { return call(Hospital.class, "apiHospitalName", "hospitalId,name", hospitalId, name); }
	public List<HospitalLevel> apiHospitalLevelList(String cityId) { return list(HospitalLevel.class, "apiHospitalLevelList", "cityId", cityId); }
	public List<HospitalDynamic> apiHospitalDynamicList(String hospitalId, String pageNum, String pageSize, String objectId) {
		// pageNum and pageSize are strings sent as given; any paging arithmetic is up to the
		// caller.
		return list(HospitalDynamic.class, "apiHospitalDynamicList", "hospitalId,pageNum,pageSize,objectId", hospitalId, pageNum, pageSize, objectId);
	}
	public List<HospitalProduct> apiHospitalProductSearch(String keyWord, String hospitalId, String pageNum, String pageSize) {
		return list(HospitalProduct.class, "apiHospitalProductSearch", "keyWord,hospitalId,pageNum,pageSize", keyWord, hospitalId, pageNum, pageSize);
	}
	public List<HospitalWaitNum> apiHospitalWaitNum(String hospitalId, String medicareNo) {
		// Returns a list even for a single hospitalId and medicareNo pair.
		return list(HospitalWaitNum.class, "apiHospitalWaitNum", "hospitalId,medicareNo", hospitalId, medicareNo);
	}
	public Hospital apiOnlineDefaultHospital(String cityId, String hospitalId, String longitude, String latitude) {
		// longitude comes before latitude here, following the parameter order, unlike
		// apiHospitalListSearch; swapping the arguments swaps the fields.
		return call(Hospital.class, "apiOnlineDefaultHospital", "cityId,hospitalId,longitude,latitude", cityId, hospitalId, longitude, latitude);
	}
	public List<Hospital> apiQuickRegisterHospitalList(String departmentId, String orderType, String latitude, String longitude, String cityName) {
		// cityName is sent as text, not a code; DatabaseHelper.cityCodeByName is the local way to
		// turn such a name into a code.
		return list(Hospital.class, "apiQuickRegisterHospitalList", "departmentId,orderType,latitude,longitude,cityName", departmentId, orderType, latitude, longitude, cityName);
	}
	public List<Hospital> apiMedicareUserSearch() { return list(Hospital.class, "apiMedicareUserSearch", ""); }
	/**
	 * Returns one CityList wrapper object rather than a list.
	 */
	public CityList apiGetCity(String cityName, String type) { return call(CityList.class, "apiGetCity", "cityName,type", cityName, type); }
	public List<Advertise> AdvertiseSearch(String advertiseId) { return list(Advertise.class, "AdvertiseSearch", "advertiseId", advertiseId); }
	public JsonBean getTodayCan() { return call(JsonBean.class, "getTodayCan", ""); }
	/** 网络失败时为空的 HdrBean（无 jsonBean）：SearchDRHActivity 不判空 */
	public HdrBean apiKeySearchList(String pageNum, String pageSize, String keyWord) {
		HdrBean r = call(HdrBean.class, "apiKeySearchList", "pageNum,pageSize,keyWord", pageNum, pageSize, keyWord);
		// This method alone replaces a null result with a new HdrBean, so callers always get an
		// object whose fields stay unset after a failure.
		return r != null ? r : new HdrBean();
	}

	// ---- 科室 ----
	public List<Department> apiDepartmentList(String hospitalId, String pageNum, String pageSize, String gh, String keyWord) {
		// Five-argument form of apiDepartmentList; the six-argument overload below posts to the
		// same endpoint with doctorNo, interrogationType and type instead of gh and keyWord.
		return list(Department.class, "apiDepartmentList", "hospitalId,pageNum,pageSize,gh,keyWord", hospitalId, pageNum, pageSize, gh, keyWord);
	}
	public List<Department> apiDepartmentList(String hospitalId, String pageNum, String pageSize, String doctorNo, String interrogationType, String type) {
		return list(Department.class, "apiDepartmentList", "hospitalId,pageNum,pageSize,doctorNo,interrogationType,type", hospitalId, pageNum, pageSize, doctorNo, interrogationType, type);
	}
	public List<Department> apiDepartmentListLeo(String hospitalId, String pageNum, String pageSize, String gh, String ext, String keyWord) {
		// Same shape as the five-argument apiDepartmentList plus an ext field, posted to the
		// separate apiDepartmentListLeo endpoint.
		return list(Department.class, "apiDepartmentListLeo", "hospitalId,pageNum,pageSize,gh,ext,keyWord", hospitalId, pageNum, pageSize, gh, ext, keyWord);
	}
	public DepartmentShouYebean apiBasicDepAllList(String hospitalId, String pageNum, String pageSize) {
		// Returns one DepartmentShouYebean object rather than a list of departments.
		return call(DepartmentShouYebean.class, "apiBasicDepAllList", "hospitalId,pageNum,pageSize", hospitalId, pageNum, pageSize);
	}
	public List<Department> apiNearHospitalByDepart(String departmentName, String hospitalId, String longitude, String latitude) {
		// longitude comes before latitude in the form, following the parameters.
		return list(Department.class, "apiNearHospitalByDepart", "departmentName,hospitalId,longitude,latitude", departmentName, hospitalId, longitude, latitude);
	}
	public List<Department> apiOnlineDepartmentList(String hospitalId) { return list(Department.class, "apiOnlineDepartmentList", "hospitalId", hospitalId); }

	// ---- 医生 ----
	public List<Doctor> apiDoctorList(String doctorId, String hospitalId, String departmentId, String keyWord, String doctorType, String pageNum, String pageSize, String userId, String gh, String type, String cityId, String ext1, String ext2) {
		// Thirteen positional fields, including a userId that overrides the stored one when it is
		// not null.
		return list(Doctor.class, "apiDoctorList", "doctorId,hospitalId,departmentId,keyWord,doctorType,pageNum,pageSize,userId,gh,type,cityId,ext1,ext2", doctorId, hospitalId, departmentId, keyWord, doctorType, pageNum, pageSize, userId, gh, type, cityId, ext1, ext2);
	}
	public List<Doctor> apiDoctorList2(String doctorId, String hospitalId, String departmentId, String keyWord, String doctorType, String pageNum, String pageSize, String userId, String queryMode, String interrogationType, String type) {
		// Like apiDoctorList but posted to apiDoctorList2, with queryMode and interrogationType in
		// place of gh, cityId and the ext fields.
		return list(Doctor.class, "apiDoctorList2", "doctorId,hospitalId,departmentId,keyWord,doctorType,pageNum,pageSize,userId,queryMode,interrogationType,type", doctorId, hospitalId, departmentId, keyWord, doctorType, pageNum, pageSize, userId, queryMode, interrogationType, type);
	}
	public List<Doctor> apiInterrogationDoctorList(String pageNum, String pageSize, String hospitalId, String departmentId, String sourceDate, String keyWord) {
		return list(Doctor.class, "apiInterrogationDoctorList", "pageNum,pageSize,hospitalId,departmentId,sourceDate,keyWord", pageNum, pageSize, hospitalId, departmentId, sourceDate, keyWord);
	}
	public List<Doctor> apiInterrogationDoctorListTwo(String pageNum, String pageSize, String hospitalId, String departmentId, String sourceDate, String orderType, String sort, String keyWord) {
		// Adds orderType and sort to the fields of apiInterrogationDoctorList, placed before
		// keyWord in the form.
		return list(Doctor.class, "apiInterrogationDoctorListTwo", "pageNum,pageSize,hospitalId,departmentId,sourceDate,orderType,sort,keyWord", pageNum, pageSize, hospitalId, departmentId, sourceDate, orderType, sort, keyWord);
	}
	public List<Doctor> apiQuickRegisterDoctorList(String departmentId, String hospitalId, String pageSize, String pageNum) {
		// The parameters take pageSize before pageNum, and the names string follows that order, so
		// callers must pass the size first.
		return list(Doctor.class, "apiQuickRegisterDoctorList", "departmentId,hospitalId,pageSize,pageNum", departmentId, hospitalId, pageSize, pageNum);
	}
	public List<Doctor> apiNewsdetailDoctorList(String newsdetailId) { return list(Doctor.class, "apiNewsdetailDoctorList", "newsdetailId", newsdetailId); }
	/** type：1 关注医生，2 取消关注 */
	public JsonBean apiDoctorAttention(String doctorId, String type) { return call(JsonBean.class, "apiDoctorAttention", "doctorId,type", doctorId, type); }
	public List<Disease> apiDiseaseAllList() { return list(Disease.class, "apiDiseaseAllList", ""); }

	// ---- 挂号、预约 ----
	public ArrayList<DocNumSourceType> apiNumeSearch(String doctorId, String startDate, String endDate) {
		// Declared to return ArrayList rather than List, which list already produces, so no cast
		// is needed.
		return list(DocNumSourceType.class, "apiNumeSearch", "doctorId,startDate,endDate", doctorId, startDate, endDate);
	}
	public JsonBean apiDoctorTimes(String hospitalId, String departmentId, String doctorId, String sourceDate, String timeType, String type) {
		// Returns the raw JsonBean reply rather than a typed list of times.
		return call(JsonBean.class, "apiDoctorTimes", "hospitalId,departmentId,doctorId,sourceDate,timeType,type", hospitalId, departmentId, doctorId, sourceDate, timeType, type);
	}
	public JsonBean apiOnlineSourceDateList(String hospitalId, String departmentId) {
		return call(JsonBean.class, "apiOnlineSourceDateList", "hospitalId,departmentId", hospitalId, departmentId);
	}
	public JsonBean apiSpecialRegLock(String sourceId) { return call(JsonBean.class, "apiSpecialRegLock", "sourceId", sourceId); }
	public List<RegisterRecord> apiAppointList(String userId, String hospitalId, String state, String pageSize, String pageNum, String type) {
		// type is an extra field sent as given; userId overrides the stored id when it is not
		// null.
		return list(RegisterRecord.class, "apiAppointList", "userId,hospitalId,state,pageSize,pageNum,type", userId, hospitalId, state, pageSize, pageNum, type);
	}
	public JsonBean apiAppointCancel(String poid, String type) { return call(JsonBean.class, "apiAppointCancel", "poid,type", poid, type); }
	/**
	 * Cancel sends only poid and type, while delete also sends userId; the two go to separate
	 * endpoints.
	 */
	public JsonBean apiAppointDelete(String userId, String poid, String type) { return call(JsonBean.class, "apiAppointDelete", "userId,poid,type", userId, poid, type); }

	// ---- 订单、支付 ----
	public List<ProductOrder> apiSaveProductOrder(OrderBean order) {
		// The request fields come from the OrderBean's simple fields through form(Object), and the
		// reply is parsed as a list of ProductOrder with the same TypeToken that list would build.
		return call(TypeToken.getParameterized(ArrayList.class, ProductOrder.class).getType(), "apiSaveProductOrder", form(order), null);
	}
	/**
	 * Flattens the OrderBean the same way as apiSaveProductOrder, but posts to
	 * apiSaveProductOrder2 and parses a single JsonBean.
	 */
	public JsonBean apiSaveProductOrder2(OrderBean order) { return call(JsonBean.class, "apiSaveProductOrder2", form(order), null); }
	public List<ProductOrder> apiProductOrderSearch(String pageSize, String userId, String poState, String pageNum, String poType) {
		return list(ProductOrder.class, "apiProductOrderSearch", "pageSize,userId,poState,pageNum,poType", pageSize, userId, poState, pageNum, poType);
	}
	/** reviewStat：1 已评价，2 未评价 */
	public List<ProductOrder> apiProductOrder(String pageNum, String pageSize, String reviewStat) {
		return list(ProductOrder.class, "apiProductOrder", "pageNum,pageSize,reviewStat", pageNum, pageSize, reviewStat);
	}
	/**
	 * Without a userId argument the stored id is sent; the two-argument overload below lets the
	 * caller send a different one.
	 */
	public ProductOrder apiProductOrderSingle(String poid) { return call(ProductOrder.class, "apiProductOrderSingle", "poid", poid); }
	public ProductOrder apiProductOrderSingle(String userId, String poid) { return call(ProductOrder.class, "apiProductOrderSingle", "userId,poid", userId, poid); }
	public JsonBean apiProductOrderCancel(String poid) { return call(JsonBean.class, "apiProductOrderCancel", "poid", poid); }
	public JsonBean apiDeleteProductOrderInfo(String poid) { return call(JsonBean.class, "apiDeleteProductOrderInfo", "poid", poid); }
	public JsonBean apiScenePayCall(String poid) { return call(JsonBean.class, "apiScenePayCall", "poid", poid); }
	public WeChatPayInfo apiWeChatPayInfo(String pono, String payType, String ip) {
		// pono, payType and ip go as form fields, and the reply fills WeChatPayInfo by its field
		// names.
		return call(WeChatPayInfo.class, "apiWeChatPayInfo", "pono,payType,ip", pono, payType, ip);
	}

	// ---- 医保、缴费 ----
	public JsonBean apiDoPays(String hospitalId, String objectId, String payType, String payRecord, String allPrice, String visitCardNum, String orgCode, String operatorId, String tradeNo, String terminal, String passWord, String userId, String isOverall, String pono) {
		// Fourteen positional fields, each dropped when null; the parameter list and the names
		// string must change together if fields are added.
		return call(JsonBean.class, "apiDoPays", "hospitalId,objectId,payType,payRecord,allPrice,visitCardNum,orgCode,operatorId,tradeNo,terminal,passWord,userId,isOverall,pono", hospitalId, objectId, payType, payRecord, allPrice, visitCardNum, orgCode, operatorId, tradeNo, terminal, passWord, userId, isOverall, pono);
	}
	public JsonBean apiIsPassWord(String userId, String mobileNo) { return call(JsonBean.class, "apiIsPassWord", "userId,mobileNo", userId, mobileNo); }
	public JsonBean apiSetPassWord(String userId, String passWord, String mobileNo) { return call(JsonBean.class, "apiSetPassWord", "userId,passWord,mobileNo", userId, passWord, mobileNo); }
	public JsonBean apiPreSettlement(String userId, String hospitalId, String medicareNo, String hifeeNo, String allPrice, String payType, String isOverall, String poid) {
		// Eight fields ending with poid; the parameter order and the names order must match
		// exactly.
		return call(JsonBean.class, "apiPreSettlement", "userId,hospitalId,medicareNo,hifeeNo,allPrice,payType,isOverall,poid", userId, hospitalId, medicareNo, hifeeNo, allPrice, payType, isOverall, poid);
	}
	public List<HospitalFee> apiHospitalFee(String userId, String hospitalId, String medicareNo) {
		return list(HospitalFee.class, "apiHospitalFee", "userId,hospitalId,medicareNo", userId, hospitalId, medicareNo);
	}
	public List<NeedPay> apiGetYzddNeedPayList(String type, String state, String mobileNo, String cardId, String pageNum, String pageSize) {
		// The paging fields come last here; mobileNo and cardId are sent as given.
		return list(NeedPay.class, "apiGetYzddNeedPayList", "type,state,mobileNo,cardId,pageNum,pageSize", type, state, mobileNo, cardId, pageNum, pageSize);
	}
	public List<NeedPayDetail> apiGetYzddNeedPayDetailList(String hospitalId, String admId) {
		return list(NeedPayDetail.class, "apiGetYzddNeedPayDetailList", "hospitalId,admId", hospitalId, admId);
	}

	// ---- 评价 ----
	public JsonBean apiDoReview(String doctorId, String hospitalId, String pageNum, String pageSize, String reviewContent, String satisfaction, String doctorQuality, String doctorAttitude, String doctorExpertise, String phone, String poid, String isAnonymity) {
		// Twelve positional fields, including pageNum and pageSize alongside the review content
		// itself.
		return call(JsonBean.class, "apiDoReview", "doctorId,hospitalId,pageNum,pageSize,reviewContent,satisfaction,doctorQuality,doctorAttitude,doctorExpertise,phone,poid,isAnonymity", doctorId, hospitalId, pageNum, pageSize, reviewContent, satisfaction, doctorQuality, doctorAttitude, doctorExpertise, phone, poid, isAnonymity);
	}
	public ReviewCount apiReviewSearch(String doctorId, String hospitalId, String pageNum, String pageSize) {
		// Returns one ReviewCount object even though paging fields are sent.
		return call(ReviewCount.class, "apiReviewSearch", "doctorId,hospitalId,pageNum,pageSize", doctorId, hospitalId, pageNum, pageSize);
	}
	public List<Review> apiReviewInfo(String poid) { return list(Review.class, "apiReviewInfo", "poid", poid); }
	public JsonBean apiEvaluate(String userId, String registerrecordId, String reviewContent, String rating, String isAnonymity) {
		// rating and isAnonymity are strings sent as given, with no checks on the client side.
		return call(JsonBean.class, "apiEvaluate", "userId,registerrecordId,reviewContent,rating,isAnonymity", userId, registerrecordId, reviewContent, rating, isAnonymity);
	}
	public JsonBean apieEvaluateBean(String userId, String pono, String description, String attention, String telephone) {
		// The endpoint name apieEvaluateBean is used exactly as written, since call appends it
		// unchanged to SERVER_URL.
		return call(JsonBean.class, "apieEvaluateBean", "userId,pono,description,attention,telephone", userId, pono, description, attention, telephone);
	}
	public List<Review> apiBskyProductReviewList(String productId) { return list(Review.class, "apiBskyProductReviewList", "productId", productId); }

	// ---- 服务包、家庭医生 ----
	public List<ServiceType> apiServicesTypeList() { return list(ServiceType.class, "apiServicesTypeList", ""); }
	public List<Product> apiBskyServiceProductList(String pageNum, String pageSize, String serviceTypeId) {
		return list(Product.class, "apiBskyServiceProductList", "pageNum,pageSize,serviceTypeId", pageNum, pageSize, serviceTypeId);
	}
	/**
	 * Flattens the order bean's simple fields into the form; any nested values in it are not sent.
	 */
	public ProductOrder apiBskySaveProductOrder(BskySaveProductOrder order) { return call(ProductOrder.class, "apiBskySaveProductOrder", form(order), null); }
	public List<BskyRegisterrecord> apiBskyRegisterrecordList(String userId, String pageSize, String pageNum) {
		// pageSize comes before pageNum, as in the parameters.
		return list(BskyRegisterrecord.class, "apiBskyRegisterrecordList", "userId,pageSize,pageNum", userId, pageSize, pageNum);
	}
	public BskyFinalreport apiBskyFinalreport() { return call(BskyFinalreport.class, "apiBskyFinalreport", ""); }
	public JsonBean apiBskyUserConfirm(String registerrecordId) { return call(JsonBean.class, "apiBskyUserConfirm", "registerrecordId", registerrecordId); }
	/**
	 * Parses an array of YearTime, each carrying its months, days and time slots.
	 */
	public List<YearTime> apiBskyJmHospitalYearTimeList(String hospitalId) { return list(YearTime.class, "apiBskyJmHospitalYearTimeList", "hospitalId", hospitalId); }
	public List<Hospital> apiComServicesHospitalList(String pageNum, String pageSize, String orderType, String cityName, String areaName, String sourceDate) {
		// Sends the same six fields as apiMapServicesHospitalList below; the two differ only in
		// endpoint and reply bean.
		return list(Hospital.class, "apiComServicesHospitalList", "pageNum,pageSize,orderType,cityName,areaName,sourceDate", pageNum, pageSize, orderType, cityName, areaName, sourceDate);
	}
	public List<MapHospitalBean> apiMapServicesHospitalList(String pageNum, String pageSize, String orderType, String cityName, String areaName, String sourceDate) {
		return list(MapHospitalBean.class, "apiMapServicesHospitalList", "pageNum,pageSize,orderType,cityName,areaName,sourceDate", pageNum, pageSize, orderType, cityName, areaName, sourceDate);
	}
	public List<Hospital> apiServiceProductHospitalList(String longitude, String latitude, String productId) {
		// longitude comes before latitude, then productId.
		return list(Hospital.class, "apiServiceProductHospitalList", "longitude,latitude,productId", longitude, latitude, productId);
	}
	public List<Doctor> apiServiceProductDoctorList(String hospitalId, String productId) {
		return list(Doctor.class, "apiServiceProductDoctorList", "hospitalId,productId", hospitalId, productId);
	}
	public FindDoctorBean apiRecommDoctor(String longitude, String latitude, String orderType, String sourceDate) {
		// Returns one FindDoctorBean wrapper rather than a list of doctors.
		return call(FindDoctorBean.class, "apiRecommDoctor", "longitude,latitude,orderType,sourceDate", longitude, latitude, orderType, sourceDate);
	}
	/** interrogationType：1 图文，2 电话，3 视频 */
	public UserInterrogation apiCallRecommDoctor(String doctorId, String interrogationType, String registerrecordId) {
		return call(UserInterrogation.class, "apiCallRecommDoctor", "doctorId,interrogationType,registerrecordId", doctorId, interrogationType, registerrecordId);
	}
	public List<UserInterrogation> apiBskyUserHistoryInterrogation(String pageNum, String pageSize) {
		// There is no userId parameter, so the stored id identifies the user.
		return list(UserInterrogation.class, "apiBskyUserHistoryInterrogation", "pageNum,pageSize", pageNum, pageSize);
	}

	// ---- 问诊、咨询 ----
	public List<UserInterrogation> apiFreeConsultListList(String doctorId, String pageNum, String pageSize) {
		return list(UserInterrogation.class, "apiFreeConsultListList", "doctorId,pageNum,pageSize", doctorId, pageNum, pageSize);
	}
	/** contentType：0 只取记录，1 文字，2 图片（content 为图片路径 path） */
	public UserInterrogation apiFreeConsultSave(String doctorId, String interrogationType, String pageNum, String pageSize, String price, String content, String contentType, String path, String userInterrogationId) {
		// path is an ordinary text field here: the request stays urlencoded, so this call uploads
		// no file.
		return call(UserInterrogation.class, "apiFreeConsultSave", "doctorId,interrogationType,pageNum,pageSize,price,content,contentType,path,userInterrogationId", doctorId, interrogationType, pageNum, pageSize, price, content, contentType, path, userInterrogationId);
	}
	public JsonBean FreeConsultNew(String doctorId, String content) { return call(JsonBean.class, "FreeConsultNew", "doctorId,content", doctorId, content); }
	public List<UserInterrogation> apiDepartmentConsultList(String departmentId, String pageNum, String pageSize) {
		return list(UserInterrogation.class, "apiDepartmentConsultList", "departmentId,pageNum,pageSize", departmentId, pageNum, pageSize);
	}
	public UserInterrogation apiDepartmentConsultSave(String departmentId, String interrogationType, String pageNum, String pageSize, String price, String content, String contentType, String path, String userInterrogationId) {
		// Mirrors apiFreeConsultSave with departmentId in place of doctorId, posted to its own
		// endpoint.
		return call(UserInterrogation.class, "apiDepartmentConsultSave", "departmentId,interrogationType,pageNum,pageSize,price,content,contentType,path,userInterrogationId", departmentId, interrogationType, pageNum, pageSize, price, content, contentType, path, userInterrogationId);
	}
	public JsonBean apiDepartmentConsultSaveCreate(String departmentId, String interrogationType, String pageNum, String pageSize, String price, String content, String contentType, String path) {
		// Same fields as apiDepartmentConsultSave without userInterrogationId, parsed as a
		// JsonBean.
		return call(JsonBean.class, "apiDepartmentConsultSaveCreate", "departmentId,interrogationType,pageNum,pageSize,price,content,contentType,path", departmentId, interrogationType, pageNum, pageSize, price, content, contentType, path);
	}
	public List<UserInterrogation> apiUserInterrogationList(String userId, String pageNum, String pageSize, String type) {
		return list(UserInterrogation.class, "apiUserInterrogationList", "userId,pageNum,pageSize,type", userId, pageNum, pageSize, type);
	}
	public List<UserInterrogationRecord> apiUserInterrogationQuery(String userInterrogationId, String pageNum, String pageSize) {
		return list(UserInterrogationRecord.class, "apiUserInterrogationQuery", "userInterrogationId,pageNum,pageSize", userInterrogationId, pageNum, pageSize);
	}
	public List<UserInterrogation> apiUserInterrogationQueueList(String hospitalId) {
		return list(UserInterrogation.class, "apiUserInterrogationQueueList", "hospitalId", hospitalId);
	}
	public UserInterrogation apiGetUserInterrogationById(String userInterrogationId) {
		return call(UserInterrogation.class, "apiGetUserInterrogationById", "userInterrogationId", userInterrogationId);
	}
	public UserInterrogation apiOneKeyConsultDoctor() { return call(UserInterrogation.class, "apiOneKeyConsultDoctor", ""); }

	// ---- 资讯、文章、消息 ----
	public List<Newsdetail> apiArticleMessageList(String pageNum, String pageSize, String newsType, String hospitalId, String recommend) {
		// Five-argument overload on the same endpoint; it always parses a list of Newsdetail,
		// unlike the seven-argument form below.
		return list(Newsdetail.class, "apiArticleMessageList", "pageNum,pageSize,newsType,hospitalId,recommend", pageNum, pageSize, newsType, hospitalId, recommend);
	}
	/** action 非空时返回 List&lt;Category&gt;（栏目），否则返回 Information（广告与文章） */
	public Object apiArticleMessageList(String action, String catid, String pageNum, String pageSize, String width, String height, String sdkVersion) {
		// Both branches send the same seven field names; only the reply type differs.
		String names = "action,catid,pageNum,pageSize,width,height,sdkVersion";
		// A non-empty action selects the list parse, so callers must check the runtime type before
		// casting the Object result.
		if (action != null && action.length() > 0) return list(Category.class, "apiArticleMessageList", names, action, catid, pageNum, pageSize, width, height, sdkVersion);
		// Reached when action is null or empty: null is left out of the form, while an empty
		// string is still sent as an empty action field.
		return call(Information.class, "apiArticleMessageList", names, action, catid, pageNum, pageSize, width, height, sdkVersion);
	}
	public List<Newstype> apiNewsTypeSearch(String newstypeId) { return list(Newstype.class, "apiNewsTypeSearch", "newstypeId", newstypeId); }
	public NewsdetailList apiNewsDetailSearch(String pageNum, String pageSize, String newstypeId, String index) {
		return call(NewsdetailList.class, "apiNewsDetailSearch", "pageNum,pageSize,newstypeId,index", pageNum, pageSize, newstypeId, index);
	}
	public JsonBean apiNewsClickUpdate(String newsdetailId) { return call(JsonBean.class, "apiNewsClickUpdate", "newsdetailId", newsdetailId); }
	/** type：1 收藏，2 取消收藏 */
	public JsonBean apiNewsCollectOrCancel(String userId, String newsdetailId, String type) {
		return call(JsonBean.class, "apiNewsCollectOrCancel", "userId,newsdetailId,type", userId, newsdetailId, type);
	}
	public List<CollectArticle> myNewsCollectList(String userId, String pageNum, String pageSize) {
		return list(CollectArticle.class, "myNewsCollectList", "userId,pageNum,pageSize", userId, pageNum, pageSize);
	}
	public List<MessageInfoUser> apiMessageInfo(String userId, String pageSize, String pageNum) {
		// pageSize comes before pageNum in both the parameters and the form.
		return list(MessageInfoUser.class, "apiMessageInfo", "userId,pageSize,pageNum", userId, pageSize, pageNum);
	}
	public JsonBean apiMessageInfoState(String userId, String messageinfouserId, String messageinfoId) {
		return call(JsonBean.class, "apiMessageInfoState", "userId,messageinfouserId,messageinfoId", userId, messageinfouserId, messageinfoId);
	}
	/** messageinfoId 为空时删除全部消息 */
	public JsonBean apiMessageUserDelete(String userId, String messageinfoId) { return call(JsonBean.class, "apiMessageUserDelete", "userId,messageinfoId", userId, messageinfoId); }

	// ---- 报告、病历 ----
	public List<CheckUseReport> apiCheckUseReport(String pageSize, String userId, String keyWord, String pageNum, String hospitalId, String medicareNo, String reportType) {
		// Seven positional fields in an unusual order, with pageSize first and pageNum fourth; the
		// names string matches the parameters, so arguments must follow it.
		return list(CheckUseReport.class, "apiCheckUseReport", "pageSize,userId,keyWord,pageNum,hospitalId,medicareNo,reportType", pageSize, userId, keyWord, pageNum, hospitalId, medicareNo, reportType);
	}
	public List<CheckUseReport> apiMyReport(String startDate, String endDate, String userId, String hospitalId, String medicareNo, String reportType) {
		// The date range fields are strings sent as given, with no format check here.
		return list(CheckUseReport.class, "apiMyReport", "startDate,endDate,userId,hospitalId,medicareNo,reportType", startDate, endDate, userId, hospitalId, medicareNo, reportType);
	}
	public List<PortType> apiHptReportTypeList(String hospitalId) { return list(PortType.class, "apiHptReportTypeList", "hospitalId", hospitalId); }
	public List<HistoryCase> apiHistoryCase(String hospitalId, String pageNum, String pageSize) {
		return list(HistoryCase.class, "apiHistoryCase", "hospitalId,pageNum,pageSize", hospitalId, pageNum, pageSize);
	}
	public List<CaseBean> apiHistoryCaseSearch(String userId, String pageNum, String pageSize) {
		return list(CaseBean.class, "apiHistoryCaseSearch", "userId,pageNum,pageSize", userId, pageNum, pageSize);
	}

	// ---- 部位、疾病、药品 ----
	public List<Part> apiPartInfo() { return list(Part.class, "apiPartInfo", ""); }
	public List<IllnessPojo> apiIllnessList(String queryContent, String partId, String childId, String pageNum, String pageSize) {
		// Five positional fields; any left null are omitted from the form.
		return list(IllnessPojo.class, "apiIllnessList", "queryContent,partId,childId,pageNum,pageSize", queryContent, partId, childId, pageNum, pageSize);
	}
	public Illness apiIllnessInfo(String illnessId) { return call(Illness.class, "apiIllnessInfo", "illnessId", illnessId); }
	/**
	 * keyWord is the only field, and the reply array becomes Druglibrary objects.
	 */
	public List<Druglibrary> apiDrugLibrarySearch(String keyWord) { return list(Druglibrary.class, "apiDrugLibrarySearch", "keyWord", keyWord); }
}
