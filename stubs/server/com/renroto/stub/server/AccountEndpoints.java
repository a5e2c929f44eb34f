// Part of the stand-in of the app's backend (it can't be had here): AccountEndpoints.
package com.renroto.stub.server;

import static com.renroto.stub.server.BackendStub.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cqjoin.jqapi.comm.Md5Encrypt;
import com.renroto.yonhu.bean.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/** Users, accounts, patient cards, hospitals, cities, ads, departments and doctors. */
public class AccountEndpoints {
	private static final Random RND = new Random();
	/** isOpen value of the hospital lists: the hospital's service flag it asks for */
	private static final Map<String, String> SERVICES = Map.of("2", "waitstat", "3", "payonlinestat", "4", "reportstat",
			"5", "paydepositstat", "6", "emrstat");

	static void register() {
		// ---- 用户、登录、账户 ----
		handle("getValidateImage", p -> {
			String text = String.format("%04d", RND.nextInt(10000));
			Store.CODES.put("img/" + p.s("imei"), text);
			return response(captcha(text));
		});
		handle("apiSmsCode", p -> {
			String phone = p.s("userName"), type = p.s("type");
			boolean known = user(phone) != null;
			if (!phone.matches("1\\d{10}")) return err("02", "手机号码格式不正确");
			if ("1".equals(type) && known) return err("03", "该手机号已注册");
			if ("2".equals(type) && !known) return err("04", "该手机号尚未注册");
			if ("3".equals(type) && !p.s("validateCode").equals(Store.CODES.get("img/" + p.s("imei"))))
				return err("05", "图片验证码错误");
			String code = String.format("%06d", RND.nextInt(1000000));
			Store.CODES.put(phone + "/" + type, code);
			return ok(code); // 应用把 msg 当作下发的验证码与输入比对
		});
		handle("apiRegisterUser", p -> {
			String phone = p.s("userName");
			if (user(phone) != null) return fail(User.class, "03", "该手机号已注册");
			if (p.s("passWord").length() < 6) return fail(User.class, "07", "密码不能少于6位");
			if (Store.CODES.remove(phone + "/1") == null) return fail(User.class, "06", "请先获取短信验证码");
			JsonObject u = newUser(phone);
			u.addProperty("password", Md5Encrypt.md5(p.s("passWord")));
			return session(u);
		});
		handle("apiLoginUser", p -> {
			JsonObject u = user(p.s("userName"));
			if (u == null || !Md5Encrypt.md5(p.s("passWord")).equals(Store.str(u, "password")))
				return fail(User.class, "02", "用户名或密码错误");
			return session(u);
		});
		handle("apiQuickLogin", p -> {
			String phone = p.s("mobileNo");
			if (Store.CODES.remove(phone + "/3") == null) return fail(User.class, "06", "请先获取短信验证码");
			JsonObject u = user(phone);
			return session(u != null ? u : newUser(phone)); // 快速登录也为新手机号开户
		});
		handle("apiUserPassWordUpdate", p -> {
			JsonObject u = user(p.s("userName"));
			if (u == null) return err("04", "该手机号尚未注册");
			if (!p.s("code").equals(Store.CODES.get(p.s("userName") + "/2"))) return err("02", "验证码错误");
			if (p.s("passWord").length() < 6) return err("07", "密码不能少于6位");
			Store.CODES.remove(p.s("userName") + "/2");
			u.addProperty("password", Md5Encrypt.md5(p.s("passWord")));
			u.addProperty("sessionkey", "");
			return ok("修改密码成功");
		});
		handle("apiRevise", p -> {
			JsonObject u = Store.user(p);
			if (u == null) return fail(User.class, "03", "请先登录");
			for (String[] k : new String[][] { { "patientname", "patientName" }, { "gender", "gender" }, { "age", "age" },
					{ "cardid", "cardId" }, { "verifstatus", "verifstatus" } })
				if (!p.s(k[1]).isEmpty()) u.addProperty(k[0], p.s(k[1]));
			if (!p.s("patientName").isEmpty() && idCard(p.s("cardId"))) u.addProperty("verifstatus", "1"); // 姓名与身份证号有效即实名
			return bean(User.class, answer(u));
		});
		handle("realNameAuthentication", p -> idCard(p.s("idCardNo")) ? ok("认证通过") : err("02", "身份证号码不正确"));
		handle("apiUpdReceiveFlag", p -> {
			JsonObject u = Store.user(p);
			if (u == null) return err("03", "请先登录");
			u.addProperty("receiveflag", p.s("receiveFlag"));
			return ok("设置成功");
		});
		handle("apiUploadZhusu", p -> {
			JsonObject u = Store.user(p);
			if (u == null) return fail(User.class, "03", "请先登录");
			Store.add("zhusu", obj("userId", Store.str(u, "userId"), "content", p.s("content"), "photos", p.files.size()));
			return GSON.fromJson(with(answer(u), "jsonBean", status("00", "提交成功")), User.class);
		});
		handle("apiMrUserAddress", p -> {
			JsonObject u = Store.user(p);
			List<JsonObject> l = Store.own(u, "addresses");
			return l.isEmpty() ? fail(UserAddress.class, "01", "请添加收货地址") : bean(UserAddress.class, l.get(0));
		});
		handle("apiSaveUserAddress", p -> {
			JsonObject u = Store.user(p);
			if (u == null) return fail(UserAddress.class, "03", "请先登录");
			String uid = Store.str(u, "userId");
			JsonObject a = Store.where("addresses", "userId", uid).stream().filter(x -> Store.str(x, "id").equals(p.s("id")))
					.findFirst().orElseGet(() -> Store.add("addresses", new JsonObject()));
			a.addProperty("userId", uid);
			if (!a.has("id")) a.addProperty("id", "" + Store.nextId());
			for (String k : new String[] { "name", "mobileNo", "province", "city", "area", "userLocation", "detailedAddress" })
				a.addProperty(k, p.s(k));
			Store.rows("addresses").remove(a);
			Store.rows("addresses").add(0, a); // 最近保存的为默认地址
			return bean(UserAddress.class, a);
		});
		handle("apiFeedbackList", p -> {
			if (p.s("content").isEmpty()) return err("02", "请输入反馈内容");
			Store.add("feedbacks", obj("userId", p.s("userId"), "content", p.s("content")));
			return ok("感谢您的反馈");
		});
		handle("apiUnreadInterrogationMessages", p -> {
			JsonObject u = Store.user(p);
			if (u == null) return err("03", "请先登录");
			int n = 0; // 问诊的未读数与未读消息（state 1）
			for (JsonObject i : Store.own(u, "interrogations"))
				n += n(i, "userNotReadCount");
			n += Store.own(u, "messages").stream().filter(m -> n(m, "state") == 1).count();
			return ok("" + n);
		});
		handle("apiHisStatistic", p -> {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "isinterrogation", "waitstat", "payonlinestat", "reportstat", "paydepositstat",
					"emrstat" })
				o.addProperty(k, hospitals(h -> "1".equals(Store.str(h, k))).size());
			return GSON.fromJson(o, HisStatistic.class);
		});
		handle("apiVersion", p -> response(version("2", "").toString()));
		handle("apiVersionLeo", p -> GSON.fromJson(version(p.s("clientType"), p.s("appType")), ClinetVersion.class));
		Content apk = n -> Store.find("versions", "versionsrc", n) == null ? null // 版本的安装包（替身：一段说明文字）
				: ("stand-in package " + n + "\n").getBytes(StandardCharsets.UTF_8);
		content("download", apk);
		content("apk", apk); // 首页精准用药下载的应用（uploads/apk/<file>）

		// ---- 就诊人与就诊卡 ----
		handle("apiUserHospitalByUserList", p -> {
			JsonObject u = Store.user(p);
			if (u == null) return fail(UserCardsInfoJson.class, "03", "请先登录");
			List<JsonObject> l = patients(u);
			if (l.isEmpty()) return fail(UserCardsInfoJson.class, "01", "您还没有添加就诊人");
			JsonArray a = new JsonArray();
			for (JsonObject x : l) a.add(atHospital(x, p.s("hospitalId")));
			return bean(UserCardsInfoJson.class, obj("objlist", a));
		});
		handle("apiUserHospitalInfo", p -> {
			JsonObject x = patient(Store.user(p), p.s("patientIdcardNo"));
			return GSON.fromJson(x != null ? atHospital(x, "") : GSON.fromJson("{userHospitalCardList:[]}", JsonObject.class),
					UserCardsInfo.class);
		});
		handle("apiUserHospitalSave", p -> {
			JsonObject u = Store.user(p);
			if (u == null) return err("03", "请先登录");
			String id = p.s("patientIdcardNo"), hid = p.s("hospitalId");
			if (p.s("patientName").isEmpty() || !idCard(id)) return err("02", "请填写正确的姓名和身份证号");
			JsonObject x = patient(u, id);
			if (x != null && "1".equals(p.s("operateType")) && (hid.isEmpty() || p.s("medicareNo").isEmpty()))
				return err("02", "该就诊人已添加");
			if (x == null) {
				x = new JsonObject();
				x.addProperty("userId", Store.str(u, "userId"));
				x.addProperty("upid", "" + Store.nextId());
				x.addProperty("patientidcardno", id);
				x.add("userHospitalCardList", new JsonArray());
				Store.add("patients", x);
			}
			x.addProperty("patientname", p.s("patientName"));
			x.addProperty("patientsex", p.i("patientSex", 1));
			x.addProperty("patienttelephone", p.s("patientTelephone"));
			if (!x.has("cardType")) x.addProperty("cardType", p.s("cardType"));
			if (!x.has("isPatient")) x.addProperty("isPatient", "0");
			String type = p.s("cardType"); // 1 医院就诊卡，2 居民健康卡（不属任何医院）
			if ((!hid.isEmpty() || "2".equals(type)) && !p.s("medicareNo").isEmpty()) {
				JsonObject h = hospital(hid), c = new JsonObject();
				if (h == null && !hid.isEmpty()) return err("02", "医院不存在");
				for (String k : new String[] { "patientidcardno", "patientname" }) c.add(k, x.get(k));
				c.addProperty("cardType", type);
				c.addProperty("hospitalId", hid);
				c.addProperty("hospitalname", h == null ? "" : Store.str(h, "name"));
				c.add("name", c.get("hospitalname"));
				c.addProperty("medicareno", p.s("medicareNo"));
				cards(x, e -> !(hid.equals(Store.str(e, "hospitalId")) && type.equals(Store.str(e, "cardType")))).add(c);
			}
			if ("1".equals(p.s("isDefault")) || patients(u).size() == 1) // 默认就诊人
				for (JsonObject y : patients(u)) {
					y.addProperty("status", y == x ? "1" : "0");
					y.addProperty("isPatient", y == x ? "1" : "0");
				}
			if ("1".equals(p.s("regiterUser"))) { // 注册后登记本人：账户实名
				u.addProperty("patientname", p.s("patientName"));
				u.addProperty("cardid", id);
				u.addProperty("verifstatus", "1");
			}
			return ok("添加成功");
		});
		handle("UserHospitalDelete", p -> {
			JsonObject x = patient(Store.user(p), p.s("patientIdcardNo"));
			return x != null && Store.rows("patients").remove(x) ? ok("删除成功") : err("02", "未找到就诊人");
		});
		handle("UserHCardDelete", p -> {
			JsonObject x = patient(Store.user(p), p.s("patientIdcardNo"));
			if (x == null) return err("02", "未找到就诊人");
			int before = x.getAsJsonArray("userHospitalCardList").size();
			JsonArray left = cards(x, c -> !(p.s("hospitalId").equals(Store.str(c, "hospitalId"))
					&& p.s("medicareNo").equals(Store.str(c, "medicareno")) && ("2".equals(p.s("type")) == "2".equals(Store.str(c, "cardType")))));
			return left.size() < before ? ok("删除成功") : err("02", "未找到就诊卡");
		});
		handle("apiDoCardInfoList", p -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject x : patients(Store.user(p))) {
				JsonObject y = atHospital(x, p.s("hospitalId"));
				if (y.has("medicareno") && Store.str(y, "hospitalId").equals(p.s("hospitalId"))) out.add(y);
			}
			return page(UserCardsInfo.class, out, p);
		});

		// ---- 医院、城市、搜索、广告 ----
		handle("apiHospitalListSearch", p -> {
			String open = SERVICES.get(p.s("isOpen"));
			List<JsonObject> l = near(hospitals(h -> is(p, "cityId", h)
					&& is(p, "levelId", h, "hospitalLevelBean.id")
					&& (open == null || "1".equals(Store.str(h, open))) && has(h, p.s("keyWord"), "name", "address")), p);
			for (JsonObject h : l) h.addProperty("size", "" + l.size());
			return page(Hospital.class, l, p);
		});
		handle("apiHospitalAllList", p -> page(Hospital.class, Store.rows("hospitals"), p));
		content("hospital", n -> { // 医院官网（替身：一页简介）
			JsonObject h = hospital(n.replace(".html", ""));
			return h == null ? null : html(Store.str(h, "name"), "<p>" + Store.str(h, "hdescribe") + "</p><p>地址：" + Store.str(h, "address")
					+ "</p><p>电话：" + Store.str(h, "phone") + "</p>");
		});
		handle("apiHospitalName", p -> {
			JsonObject h = hospital(p.s("hospitalId"));
			return h == null ? fail(Hospital.class, "02", "医院不存在") : bean(Hospital.class, h);
		});
		handle("apiHospitalLevelList", p -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject v : Store.rows("hospitalLevels"))
				if (!hospitals(h -> Store.str(h, "hospitalLevelBean.id").equals(Store.str(v, "id")) && is(p, "cityId", h)).isEmpty())
					l.add(v);
			return page(HospitalLevel.class, l, p);
		});
		handle("apiHospitalDynamicList", p -> page(HospitalDynamic.class,
				withHospital(Store.where("dynamics", "hospitalId", p.s("hospitalId"))), p));
		handle("apiHospitalProductSearch", p -> page(HospitalProduct.class, withHospital(Store.rows("hospitalProducts").stream()
				.filter(x -> is(p, "hospitalId", x) && has(x, p.s("keyWord"), "hpname", "hpabstract")).collect(Collectors.toList())), p));
		handle("apiHospitalWaitNum", p -> { // 医院候诊表与当天的预约：该卡每个预约前面还有几人（同医生同时段先约的）
			List<JsonObject> l = Store.where("waits", "hospitalId", p.s("hospitalId")).stream()
					.filter(w -> Store.str(w, "medicareno").equals(p.s("medicareNo"))).collect(Collectors.toList()),
					today = Store.where("records", "sourcedate", OrderEndpoints.fmt("yyyy-MM-dd", OrderEndpoints.day(0))).stream()
							.filter(r -> n(r, "state") != 9 && Store.str(r, "hospital.hospitalId").equals(p.s("hospitalId")))
							.collect(Collectors.toList());
			for (JsonObject r : today)
				if (Store.str(r, "medicareno").equals(p.s("medicareNo")))
					l.add(obj("waitNum", "" + today.stream().filter(x -> Store.str(x, "doctorid").equals(Store.str(r, "doctorid"))
							&& n(x, "sourcetimetype") == n(r, "sourcetimetype") && today.indexOf(x) < today.indexOf(r)).count()));
			return page(HospitalWaitNum.class, l, p);
		});
		handle("apiOnlineDefaultHospital", p -> {
			JsonObject h = hospital(p.s("hospitalId"));
			if (h == null) {
				List<JsonObject> l = near(hospitals(x -> "1".equals(Store.str(x, "isinterrogation"))
						&& is(p, "cityId", x)), p);
				h = l.isEmpty() ? null : l.get(0);
			}
			return h == null ? fail(Hospital.class, "01", "该城市暂无在线问诊医院") : bean(Hospital.class, h);
		});
		handle("apiQuickRegisterHospitalList", p -> {
			String city = cityId(p.s("cityName"));
			List<JsonObject> l = near(hospitals(h -> (city.isEmpty() || city.equals(Store.str(h, "cityId")))
					&& Store.where("departments", "hospitalId", Store.str(h, "hospitalId")).stream()
							.anyMatch(d -> ofDep(d, p.s("departmentId")))), p);
			return l.isEmpty() ? dummy(Hospital.class, "hospitalId", "01", "暂无开设该科室的医院") : page(Hospital.class, l, p);
		});
		handle("apiMedicareUserSearch", p -> page(Hospital.class, hospitals(h -> "1".equals(Store.str(h, "ismedicalcard"))),
				p));
		handle("apiGetCity", p -> {
			JsonObject o = obj("released", Store.rows("cities"));
			String id = cityId(p.s("cityName"));
			if (!id.isEmpty()) o.add("city", Store.find("cities", "cityid", id));
			return GSON.fromJson(o, CityList.class);
		});
		handle("AdvertiseSearch", p -> page(Advertise.class, Store.where("ads", "advertiseId", p.s("advertiseId")), p));
		handle("getTodayCan", p -> response(obj("isOrderToday", Store.find("settings", "isOrderToday", "true") != null).toString()));
		handle("apiKeySearchList", p -> {
			String k = p.s("keyWord");
			if (k.isEmpty()) return fail(HdrBean.class, "02", "请输入关键字");
			List<JsonObject> deps = new ArrayList<>();
			for (JsonObject d : Store.rows("deps"))
				for (JsonElement c : d.getAsJsonArray("depList"))
					if (has(c.getAsJsonObject(), k, "depName")) deps.add(c.getAsJsonObject());
			return bean(HdrBean.class, obj("hospitalList", page(Hospital.class, hospitals(h -> has(h, k, "name")), p), "doctorList",
					page(Doctor.class, doctors(d -> has(d, k, "name", "specialty")), p), "depList", page(Dep.class, deps, p)));
		});

		// ---- 科室 ----
		handle("apiDepartmentList", p -> page(Department.class, departments(p), p));
		handle("apiDepartmentListLeo", p -> page(Department.class, departments(p), p));
		handle("apiOnlineDepartmentList", p -> {
			JsonObject h = hospital(p.s("hospitalId"));
			return page(Department.class, h == null || !"1".equals(Store.str(h, "isinterrogation")) ? List.of()
					: departments(p), p);
		});
		handle("apiBasicDepAllList", p -> {
			List<JsonObject> in = Store.where("departments", "hospitalId", p.s("hospitalId")), all = new ArrayList<>(),
					hot = new ArrayList<>();
			for (JsonObject d : Store.rows("deps")) {
				JsonObject c = d.deepCopy();
				JsonArray kids = new JsonArray();
				for (JsonElement k : d.getAsJsonArray("depList"))
					if (in.isEmpty() || in.stream().anyMatch(x -> Store.str(x, "depId").equals(Store.str(k.getAsJsonObject(), "id"))))
						kids.add(k);
				c.add("depList", kids);
				if (kids.size() > 0) all.add(c);
				if (kids.size() > 0 && "1".equals(Store.str(d, "hot"))) hot.add(c);
			}
			return GSON.fromJson(obj("depList", all, "hotDepList", hot), DepartmentShouYebean.class);
		});
		handle("apiNearHospitalByDepart", p -> {
			List<JsonObject> hs = near(hospitals(h -> is(p, "hospitalId", h)), p), out = new ArrayList<>();
			for (JsonObject h : hs)
				for (JsonObject d : Store.where("departments", "hospitalId", Store.str(h, "hospitalId")))
					if (Arrays.stream(p.s("departmentName").split(",")).anyMatch(n -> has(d, n, "name"))) { // 逗号分隔的几个科室名
						JsonObject x = department(d);
						x.add("hospital", h);
						out.add(x);
					}
			return page(Department.class, out, p);
		});

		// ---- 医生 ----
		handle("apiDoctorList", p -> doctorPage(p, d -> true));
		handle("apiDoctorList2", p -> doctorPage(p, d -> "1".equals(Store.str(d, "freeconsult"))));
		handle("apiInterrogationDoctorList", p -> doctorPage(p, AccountEndpoints::online));
		handle("apiInterrogationDoctorListTwo", p -> {
			List<Doctor> l = doctorPage(p, d -> online(d) && (p.s("sort").isEmpty()
					|| Store.str(d, "diseaseIds").contains("\"" + p.s("sort") + "\"")));
			return l.isEmpty() ? dummy(Doctor.class, "doctorId", "01", "暂无符合条件的医生") : l;
		});
		handle("apiQuickRegisterDoctorList", p -> { // 每位医生带上其最早的号源（明天起）
			List<JsonObject> l = doctors(d -> Store.str(d, "hospitalId").equals(p.s("hospitalId"))
					&& ofDep(Store.find("departments", "departmentId", Store.str(d, "departmentId")), p.s("departmentId")));
			String tomorrow = OrderEndpoints.fmt("yyyy-MM-dd", OrderEndpoints.day(1));
			for (JsonObject d : l)
				OrderEndpoints.sources().stream().filter(s -> Store.str(s, "doctorId").equals(Store.str(d, "doctorId")) && n(s, "leavenum") > 0
						&& Store.str(s, "sourcedate").compareTo(tomorrow) >= 0)
						.min(Comparator.comparing((JsonObject s) -> Store.str(s, "sourcedate")).thenComparing(s -> n(s, "sourcetime")))
						.ifPresent(s -> {
							JsonObject t = Store.find("timeTypes", "sourcetime", Store.str(s, "sourcetime")), f = s.deepCopy();
							if (t != null) for (String k : new String[] { "timestypeNo", "timestypeNoName" }) f.add(k.toLowerCase(), t.get(k));
							d.add("doctorFirstNumSourceBean", f);
						});
			return page(Doctor.class, l, p);
		});
		handle("apiNewsdetailDoctorList", p -> {
			JsonObject n = Store.find("news", "newsdetailid", p.s("newsdetailId")); // its doctorIds, else its hospital's
			String ids = n == null ? "" : "," + Store.str(n, "doctorIds").replaceAll("[\\[\\]\" ]", "") + ",";
			return page(Doctor.class, n == null ? List.of() : doctors(d -> n.has("doctorIds") ? ids.contains("," + Store.str(d,
					"doctorId") + ",") : Store.str(n, "hospitalId").equals(Store.str(d, "hospitalId"))), p);
		});
		handle("apiDoctorAttention", p -> { // type 1 follows, 2 stops following
			JsonObject u = Store.user(p), d = Store.find("doctors", "doctorId", p.s("doctorId"));
			if (u == null) return err("03", "请先登录");
			if (d == null) return err("02", "医生不存在");
			Store.rows("attentions").removeIf(a -> Store.str(a, "doctorId").equals(p.s("doctorId"))
					&& Store.str(a, "userId").equals(Store.str(u, "userId")));
			if ("1".equals(p.s("type"))) Store.add("attentions", obj("userId", Store.str(u, "userId"), "doctorId",
					p.s("doctorId")));
			return ok("1".equals(p.s("type")) ? "关注成功" : "已取消关注");
		});
		handle("apiDiseaseAllList", p -> page(Disease.class, Store.rows("diseases"), p));
	}

	// ---- joins and filters (public ones are for the other endpoint classes) ----

	public static JsonObject hospital(String id) {
		return Store.find("hospitals", "hospitalId", id);
	}

	/** A copy of a departments row with its hospital {hospitalId, name} and itself as its one child. */
	public static JsonObject department(JsonObject d) {
		JsonObject x = d.deepCopy(), h = hospital(Store.str(d, "hospitalId"));
		if (h != null) x.add("hospital", ref(h));
		x.add("departmentChildList", new JsonArray());
		x.getAsJsonArray("departmentChildList").add(x.deepCopy());
		return x;
	}

	/** A copy of a doctors row with hospital, hospitalname and department (with its hospital) filled in. */
	public static JsonObject doctor(JsonObject d) {
		JsonObject x = d.deepCopy(), h = hospital(Store.str(d, "hospitalId")),
				dep = Store.find("departments", "departmentId", Store.str(d, "departmentId"));
		if (h != null) {
			x.add("hospital", ref(h));
			x.addProperty("hospitalname", Store.str(h, "name"));
			x.addProperty("isonlineView", Store.str(h, "isinterrogation"));
		}
		if (dep != null) { // 科室带上地址和整个医院（挂号页读其地址、时段、就诊卡、支付方式）
			x.add("department", dep = dep.deepCopy());
			if (h != null) dep.add("hospital", h.deepCopy());
		}
		x.addProperty("attentionnum", Store.where("attentions", "doctorId", Store.str(d, "doctorId")).size());
		return averages(x, "doctorId");
	}

	/** Puts into x the average star ratings (averageQuality …) of the reviews whose key (doctorId, hospitalId) is x's. */
	public static JsonObject averages(JsonObject x, String key) {
		List<JsonObject> rs = Store.where("reviews", key, Store.str(x, key));
		for (String k : new String[] { "Quality", "Attitude", "Expertise" }) // 评价的平均星级
			x.addProperty("average" + k, String.format("%.1f", rs.stream().mapToDouble(r -> r.has("doctor" + k)
					? r.get("doctor" + k).getAsDouble() : 0).average().orElse(0)));
		return x;
	}

	private static JsonObject ref(JsonObject h) {
		return obj("hospitalId", h.get("hospitalId"), "name", h.get("name"));
	}

	private static List<JsonObject> withHospital(List<JsonObject> rows) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : rows) {
			JsonObject x = r.deepCopy(), h = hospital(Store.str(r, "hospitalId"));
			if (h != null) x.add("hospital", ref(h));
			out.add(x);
		}
		return out;
	}

	private static List<JsonObject> hospitals(Predicate<JsonObject> f) {
		return Store.rows("hospitals").stream().filter(f).collect(Collectors.toList());
	}

	private static List<JsonObject> doctors(Predicate<JsonObject> f) {
		return Store.rows("doctors").stream().map(AccountEndpoints::doctor).filter(f).collect(Collectors.toList());
	}

	/** The doctors of apiDoctorList and its kin: hospital, department, city, key word, experts, online consultation. */
	private static List<Doctor> doctorPage(Params p, Predicate<JsonObject> more) {
		List<JsonObject> l = doctors(d -> is(p, "doctorId", d) && ("-1".equals(p.s("hospitalId")) || is(p, "hospitalId", d))
				&& ("-1".equals(p.s("departmentId")) || is(p, "departmentId", d)) && is(p, "cityId", hospital(Store.str(d, "hospitalId")))
				&& (!"1".equals(p.s("doctorType")) || Store.str(d, "job").contains("主任"))
				&& (!"2".equals(p.s("doctorType")) || follows(p, d))
				&& (!"1".equals(p.s("type")) || "1".equals(Store.str(d, "isonlineView")))
				&& has(d, p.s("keyWord"), "name", "specialty", "hospitalname", "department.name") && more.test(d));
		for (JsonObject d : l) {
			d.addProperty("size", "" + l.size());
			d.addProperty("isuserAttention", follows(p, d) ? "1" : "0");
		}
		return page(Doctor.class, l, p);
	}

	/** Whether the request's user follows the doctor (table attentions: userId, doctorId). */
	private static boolean follows(Params p, JsonObject d) {
		return Store.where("attentions", "doctorId", Store.str(d, "doctorId")).stream()
				.anyMatch(a -> !p.s("userId").isEmpty() && p.s("userId").equals(Store.str(a, "userId")));
	}

	private static boolean online(JsonObject d) {
		return "1".equals(Store.str(d, "chartartconsult")) && "1".equals(Store.str(d, "isonlineView"));
	}

	/** The hospital's departments (all hospitals' without hospitalId), matching the key word. */
	private static List<JsonObject> departments(Params p) {
		return Store.rows("departments").stream().filter(d -> is(p, "hospitalId", d) && has(d, p.s("keyWord"), "name"))
				.map(AccountEndpoints::department).collect(Collectors.toList());
	}

	/** Whether a department belongs to a basic department (a child Dep id or its parent's id). */
	private static boolean ofDep(JsonObject d, String depId) {
		if (d == null) return false;
		String own = Store.str(d, "depId");
		return own.equals(depId) || Store.where("deps", "id", depId).stream().anyMatch(x -> x.get("depList").toString()
				.contains("\"id\":\"" + own + "\""));
	}

	/** Copies with "distance" (km) from the request's latitude/longitude, nearest first; unsorted without them. Keeps them as its user's last position. */
	private static List<JsonObject> near(List<JsonObject> rows, Params p) {
		if (!Double.isNaN(p.d("latitude"))) {
			Store.rows("positions").removeIf(x -> Store.str(x, "userId").equals(p.s("userId")));
			Store.add("positions", obj("userId", p.s("userId"), "latitude", p.d("latitude"), "longitude", p.d("longitude")));
		}
		return near(rows, p.d("latitude"), p.d("longitude"));
	}

	/** near() from the position the request's user sent last (none: no distances). */
	static List<JsonObject> nearLast(List<JsonObject> rows, Params p) {
		JsonObject at = Store.find("positions", "userId", p.s("userId"));
		return at == null ? near(rows, Double.NaN, Double.NaN) : near(rows, at.get("latitude").getAsDouble(), at.get("longitude").getAsDouble());
	}

	private static List<JsonObject> near(List<JsonObject> rows, double latitude, double longitude) {
		double la = Math.toRadians(latitude), lo = Math.toRadians(longitude);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject h : rows) {
			JsonObject x = h.deepCopy();
			double la2 = Math.toRadians(Double.parseDouble(Store.str(h, "latitude"))),
					lo2 = Math.toRadians(Double.parseDouble(Store.str(h, "longitude")));
			double km = 6371 * Math.acos(Math.min(1, Math.sin(la) * Math.sin(la2) + Math.cos(la) * Math.cos(la2)
					* Math.cos(lo - lo2)));
			if (!Double.isNaN(km) && (la != 0 || lo != 0)) x.addProperty("distance", String.format("%.2f", km));
			out.add(x);
		}
		out.sort(Comparator.comparingDouble(x -> x.has("distance") ? Double.parseDouble(Store.str(x, "distance")) : 0));
		return out;
	}

	private static String cityId(String name) {
		for (JsonObject c : Store.rows("cities"))
			if (!name.isEmpty() && (name.startsWith(Store.str(c, "city")) || name.equals(Store.str(c, "cityid"))))
				return Store.str(c, "cityid");
		return "";
	}

	/** The version row of the client type and app (the app's own row has no appType). */
	private static JsonObject version(String clientType, String appType) {
		for (JsonObject v : Store.where("versions", "clientType", clientType)) if (Store.str(v, "appType").equals(appType)) return v;
		return null;
	}

	// ---- users and patients ----

	private static JsonObject user(String phone) {
		JsonObject u = Store.find("users", "mobileNo", phone);
		return u != null ? u : Store.find("users", "username", phone);
	}

	private static JsonObject newUser(String phone) {
		JsonObject u = GSON.fromJson("{patientname:'',verifstatus:'0',receiveflag:'1'}", JsonObject.class);
		u.addProperty("userId", Store.nextId());
		u.addProperty("username", phone);
		u.addProperty("mobileNo", phone);
		return Store.add("users", u);
	}

	/** Starts a new session of the user and answers the user with its patients. */
	private static User session(JsonObject u) {
		u.addProperty("sessionkey", UUID.randomUUID().toString());
		return bean(User.class, answer(u));
	}

	private static JsonObject answer(JsonObject u) {
		JsonObject x = u.deepCopy();
		x.add("userCardsInfoList", GSON.toJsonTree(patients(u)));
		boolean card = false; // 有医院的就诊卡
		for (JsonObject y : patients(u))
			for (JsonElement c : y.getAsJsonArray("userHospitalCardList")) card |= !Store.str(c.getAsJsonObject(), "hospitalId").isEmpty();
		x.addProperty("userHospitalflag", card ? "1" : "0");
		return x;
	}

	private static List<JsonObject> patients(JsonObject u) {
		return Store.own(u, "patients");
	}

	private static JsonObject patient(JsonObject u, String idCard) {
		for (JsonObject x : patients(u)) if (Store.str(x, "patientidcardno").equals(idCard)) return x;
		return null;
	}

	/** Keeps the patient's cards that pass the filter (in place) and returns them. */
	private static JsonArray cards(JsonObject x, Predicate<JsonObject> keep) {
		JsonArray a = new JsonArray();
		for (JsonElement c : x.getAsJsonArray("userHospitalCardList")) if (keep.test(c.getAsJsonObject())) a.add(c);
		x.add("userHospitalCardList", a);
		return a;
	}

	/** A copy of the patient, each card with its hospital, whose top-level card fields are its card at that hospital (if any). */
	private static JsonObject atHospital(JsonObject x, String hospitalId) {
		JsonObject y = x.deepCopy();
		for (JsonElement e : y.getAsJsonArray("userHospitalCardList")) {
			JsonObject c = e.getAsJsonObject(), h = hospital(Store.str(c, "hospitalId"));
			if (h != null) c.add("hospital", ref(h));
			c.add("patientsex", x.get("patientsex"));
			if (!hospitalId.isEmpty() && hospitalId.equals(Store.str(c, "hospitalId")))
				for (String k : new String[] { "hospitalId", "hospitalname", "medicareno" }) y.add(k, c.get(k));
		}
		return y;
	}

	/** 18-digit resident id with a valid check digit. */
	static boolean idCard(String id) {
		if (!id.matches("\\d{17}[\\dXx]")) return false;
		int s = 0;
		for (int i = 0; i < 17; i++) s += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
		return "10X98765432".charAt(s % 11) == Character.toUpperCase(id.charAt(17));
	}

	/** The digits drawn as seven-segment figures in a PNG, base64 (no fonts needed). */
	private static String captcha(String text) throws Exception {
		BufferedImage img = new BufferedImage(16 * text.length() + 8, 28, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), 28);
		g.setColor(new Color(0x1E3A8A));
		int[][] seg = { { 1, 0, 8, 2 }, { 8, 1, 2, 9 }, { 8, 10, 2, 9 }, { 1, 18, 8, 2 }, { 0, 10, 2, 9 }, { 0, 1, 2, 9 },
				{ 1, 9, 8, 2 } };
		int[] bits = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
		for (int i = 0; i < text.length(); i++)
			for (int s = 0; s < 7; s++)
				if ((bits[text.charAt(i) - '0'] >> s & 1) == 1)
					g.fillRect(6 + 16 * i + seg[s][0], 4 + seg[s][1], seg[s][2], seg[s][3]);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}
}
