// Part of the stand-in of the app's backend (it can't be had here): OrderEndpoints.
package com.renroto.stub.server;

import static com.renroto.stub.server.BackendStub.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cqjoin.jqapi.comm.Md5Encrypt;
import com.renroto.wxpay.WxPayClass;
import com.renroto.yonhu.bean.*;
import com.renroto.yonhu.config.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Registration, orders and payment, insurance and fees, reviews, service packages. Store tables:
 * sources (expanded from the seeded schedules), orders (ProductOrder rows + userId),
 * records (RegisterRecord rows, by poid), bskyRecords, interrogations, reviews, appeals. Payment calls answer
 * unpaid; only markPaid (a test's call) makes an order paid.
 */
public class OrderEndpoints {
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private static final List<String> ACTIVE = Arrays.asList("1", "3", "4", "5", "11", "12"), DONE = Arrays.asList("2", "6", "12", "13");

	static void register() {
		// ---- 挂号、预约 ----
		handle("apiNumeSearch", p -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject s : sources())
				if (Store.str(s, "doctorId").equals(p.s("doctorId")) && n(s, "leavenum") > 0
						&& Store.str(s, "sourcedate").compareTo(p.s("startDate")) >= 0
						&& (p.s("endDate").isEmpty() || Store.str(s, "sourcedate").compareTo(p.s("endDate")) <= 0)) l.add(s);
			return page(DocNumSourceType.class, l, p);
		});
		handle("apiDoctorTimes", p -> {
			List<JsonObject> l = Store.where("timeTypes", "sourcetime", p.s("timeType"));
			if (l.isEmpty()) return err("09", "该时段不分时段预约");
			return with(status("00", "成功"), "doctorTimes", obj("regDoctorTimes", l));
		});
		handle("apiOnlineSourceDateList", p -> {
			TreeSet<String> dates = new TreeSet<>();
			for (JsonObject s : sources()) {
				JsonObject d = Store.find("doctors", "doctorId", Store.str(s, "doctorId"));
				if (n(s, "leavenum") > 0 && d != null && is(p, "hospitalId", d) && is(p, "departmentId", d))
					dates.add(Store.str(s, "sourcedate"));
			}
			JsonArray a = new JsonArray();
			for (String x : dates) a.add(x.substring(0, 5) + Integer.parseInt(x.substring(5, 7)) + "-" + Integer.parseInt(x.substring(8)));
			return response(obj("item", a).toString());
		});
		handle("apiSpecialRegLock", p -> {
			JsonObject s = source(p.s("sourceId"));
			return s != null && n(s, "leavenum") > 0 ? ok("锁号成功") : err("12", "该号源已约满");
		});
		handle("apiSaveProductOrder2", p -> {
			JsonObject u = Store.user(p), s = source(p.s("objectId"));
			if (u == null) return err("02", "请先登录");
			if (s == null) return err("03", "请选择就诊时间");
			if (n(s, "leavenum") <= 0) return err("12", "该号源已被预约，请重新选择");
			s.addProperty("leavenum", n(s, "leavenum") - 1);
			JsonObject d = AccountEndpoints.doctor(Store.find("doctors", "doctorId", Store.str(s, "doctorId"))),
					pat = Store.find("patients", "upid", p.s("upid"));
			if (pat == null) pat = Store.find("patients", "userId", Store.str(u, "userId"));
			JsonObject o = newOrder(u, pat, 3, Double.parseDouble(Store.str(s, "consultationfee")), Store.str(d, "hospitalId"),
					Store.str(s, "sourceid"));
			o.add("doctor", d);
			JsonObject h = AccountEndpoints.hospital(Store.str(d, "hospitalId")),
					dep = Store.find("departments", "departmentId", Store.str(d, "departmentId")),
					r = obj("registerrecordid", "" + Store.nextId(), "poid", o.get("poid"), "userId", o.get("userId"), "state", 0,
							"sourcedate", Store.str(s, "sourcedate"), "sourcetimetype", n(s, "sourcetime"), "timestypenoname",
							p.s("timestypeNoName"), "doctorid", d.get("doctorId"), "doctorname", Store.str(d, "name"), "departmentname",
							Store.str(d, "department.name"), "hospital", d.get("hospital"), "visitaddress", Store.str(dep, "departaddr"),
							"takeaddress", Store.str(h, "address"), "pocreatetime", o.get("pocreatetime"), "createtime", o.get("pocreatetime"));
			JsonObject us = o.getAsJsonObject("user").deepCopy(); // 就诊人：其姓名与身份证号
			if (pat != null) {
				r.add("userHospital", pat.deepCopy());
				us.addProperty("patientname", Store.str(pat, "patientname"));
				us.addProperty("cardid", Store.str(pat, "patientidcardno"));
			}
			r.add("user", us);
			r.addProperty("medicareno", p.s("medicareNO"));
			Store.add("records", r);
			return with(status("00", "预约成功"), "productOrders", List.of(order(o)));
		});
		handle("apiAppointList", p -> {
			if (Store.user(p) == null) return dummy(RegisterRecord.class, "registerrecordid", "02", "请先登录");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject r : mine("records", p)) {
				JsonObject x = withOrder(r);
				boolean paid = Store.str(x, "productOrder.postate").equals("1");
				if (!(p.s("type").equals("0") && paid || p.s("type").equals("1") && !paid) && is(p, "hospitalId", r.getAsJsonObject("hospital")))
					l.add(x);
			}
			return page(RegisterRecord.class, l, p);
		});
		handle("apiAppointCancel", OrderEndpoints::cancel);
		handle("apiAppointDelete", OrderEndpoints::cancel);

		// ---- 订单、支付 ----
		handle("apiSaveProductOrder", p -> {
			JsonObject u = Store.user(p), o, x = null;
			int type = p.i("poType", 0);
			List<JsonObject> fees = new ArrayList<>();
			double price = 0;
			if (u == null) return null;
			if (type == 5) {
				for (String id : p.s("objectId").split(",")) if ((x = Store.find("fees", "hifeeno", id)) != null) fees.add(fee(x));
				for (JsonObject f : fees) price += f.get("settleamount").getAsDouble();
				if (fees.isEmpty()) return null;
				x = Store.own(u, "patients").stream() // 所缴费用的就诊卡的就诊人
						.filter(c -> Store.str(c, "medicareno").equals(p.s("medicareNO"))).findFirst().orElse(null);
				o = newOrder(u, x, 5, price, p.s("hospitalId"), p.s("objectId"));
				o.add("hospitalFee", Store.array(fees));
				o.addProperty("isoverall", p.i("isOverall", 0));
			} else if (type == 1 && (x = Store.find("hospitalProducts", "hpid", p.s("objectId"))) != null) {
				int count = Math.max(1, p.i("hpCount", 1));
				o = newOrder(u, null, 1, x.get("hpdisprice").getAsDouble() * count, Store.str(x, "hospitalId"), p.s("objectId"));
				o.add("hospitalproduct", x.deepCopy());
				o.addProperty("hpcount", "" + count);
			} else if (type == 4 && (x = Store.find("doctors", "doctorId", p.s("doctorId"))) != null) {
				o = Store.find("orders", "poid", Store.str(consult(u, x, p.s("interrogationType"), false), "poid"));
			} else return null;
			if (p.i("poPayType", 0) > 0) o.addProperty("popaytype", p.i("poPayType", 0));
			List<ProductOrder> l = new ArrayList<>();
			l.add(bean(ProductOrder.class, order(o)));
			return l;
		});
		handle("apiProductOrderSearch", p -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : mine("orders", p))
				if (is(p, "poType", o, "potype") && is(p, "poState", o, "postate")) l.add(order(o));
			return page(ProductOrder.class, l, p);
		});
		handle("apiProductOrder", p -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : mine("orders", p)) {
				boolean done = n(o, "reviewstat") == 1;
				if (n(o, "potype") >= 3 && n(o, "potype") <= 4 && ("1".equals(p.s("reviewStat")) ? done
						: !done && (n(o, "postate") == 1 || n(o, "postate") == 100))) l.add(order(o));
			}
			return page(ProductOrder.class, l, p);
		});
		handle("apiProductOrderSingle", p -> {
			JsonObject o = myOrder(p);
			return o == null ? fail(ProductOrder.class, "01", "订单不存在") : bean(ProductOrder.class, order(o));
		});
		handle("apiProductOrderCancel", OrderEndpoints::delete);
		handle("apiDeleteProductOrderInfo", OrderEndpoints::delete);
		handle("apiScenePayCall", p -> {
			JsonObject o = myOrder(p);
			if (o == null || n(o, "postate") != 0) return err("03", "该订单不能选择现场支付");
			o.addProperty("popaytype", 3);
			o.addProperty("postate", 2);
			return ok("请到医院窗口缴费");
		});
		handle("apiWeChatPayInfo", p -> { // 用户未支付订单的预支付单，由微信 SDK 付款（其替身答未支付）
			JsonObject u = Store.user(p), o = Store.find("orders", "pono", p.s("pono"));
			if (u == null || o == null || !Store.str(o, "userId").equals(Store.str(u, "userId"))) return fail(WeChatPayInfo.class, "01", "订单不存在");
			if (n(o, "postate") != 0) return fail(WeChatPayInfo.class, "03", "该订单不是待支付订单");
			if (!o.has("prepayid")) o.addProperty("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
			JsonObject w = obj("appid", WxPayClass.APP_ID, "partnerid", Store.str(o, "hospital.receivablesno"), "prepayid", o.get("prepayid"),
					"noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", "" + System.currentTimeMillis() / 1000, "wxPackage", "Sign=WXPay");
			StringBuilder sign = new StringBuilder();
			for (String k : new String[] { "appid", "noncestr", "wxPackage", "partnerid", "prepayid", "timestamp" })
				sign.append(k).append('=').append(Store.str(w, k)).append('&');
			w.addProperty("sign", Md5Encrypt.md5(sign + "key=" + Store.str(o, "hospital.privatersa")).toUpperCase());
			return bean(WeChatPayInfo.class, w);
		});

		// ---- 医保、缴费 ----
		handle("apiDoPays", p -> {
			JsonObject u = Store.user(p), o = Store.find("orders", "pono", p.s("pono"));
			if (o == null) return err("01", "订单不存在");
			if (u == null || !p.s("passWord").equals(Store.str(u, "payPassword"))) return err("03", "医保支付密码错误");
			return n(o, "postate") == 1 ? ok("医保账户支付成功") : err("04", "医保账户未扣款，订单未支付");
		});
		handle("apiIsPassWord", p -> {
			JsonObject u = Store.user(p);
			return u == null ? err("02", "请先登录") : Store.str(u, "payPassword").isEmpty() ? ok("请设置医保支付密码")
					: err("01", "已设置医保支付密码");
		});
		handle("apiSetPassWord", p -> {
			JsonObject u = Store.user(p);
			if (u == null) return err("02", "请先登录");
			if (p.s("passWord").isEmpty()) return err("03", "请输入支付密码");
			u.addProperty("payPassword", p.s("passWord"));
			return ok("设置支付密码成功");
		});
		handle("apiPreSettlement", p -> {
			double t = 0;
			for (String id : p.s("hifeeNo").split(",")) {
				JsonObject f = Store.find("fees", "hifeeno", id);
				if (f != null) t += fee(f).get("settleamount").getAsDouble();
			}
			if (t == 0) return err("01", "没有可结算的费用");
			return with(status("00", "预结算成功"), "preSettleResult", obj("overMoney", "0", "payMoney", String.format("%.2f", t),
					"cashMoney", "0"));
		});
		handle("apiHospitalFee", p -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject f : Store.where("fees", "medicareno", p.s("medicareNo")))
				if (Store.user(p) != null && is(p, "hospitalId", f) && !paidFee(Store.str(f, "hifeeno"))) l.add(fee(f));
			return page(HospitalFee.class, l, p);
		});
		handle("apiGetYzddNeedPayList", p -> {
			List<JsonObject> l = Store.where("needPays", "cardId", p.s("cardId"));
			return l.isEmpty() ? dummy(NeedPay.class, "orderId", "01", "暂无医嘱订单") : page(NeedPay.class, l, p);
		});
		handle("apiGetYzddNeedPayDetailList", p -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject x : Store.where("needPays", "admId", p.s("admId")))
				if (is(p, "hospitalId", x)) for (JsonElement e : x.getAsJsonArray("items")) l.add(e.getAsJsonObject());
			return page(NeedPayDetail.class, l, p);
		});

		// ---- 评价 ----
		handle("apiDoReview", p -> { // 一次就诊可评价医生（reviewdoctor）和医院（reviewHospital）各一次
			JsonObject u = Store.user(p), o = myOrder(p), h = AccountEndpoints.hospital(p.s("hospitalId"));
			String kind = p.s("doctorId").isEmpty() ? "reviewHospital" : "reviewdoctor";
			if (u == null) return err("02", "请先登录");
			if (o != null && o.has(kind)) return err("01", "该订单已评价");
			if (p.s("doctorId").isEmpty() && p.s("hospitalId").isEmpty()) return err("03", "请选择评价的医生或医院");
			JsonObject r = review(u, p.s("reviewContent"), p.i("isAnonymity", 0));
			for (String k : new String[] { "doctorId", "hospitalId", "poid", "phone" })
				if (!p.s(k).isEmpty()) r.addProperty(k, p.s(k));
			String[] stars = { "doctorQuality", "doctorAttitude", "doctorExpertise" };
			for (String k : stars) r.addProperty(k, p.d(k) > 0 ? p.d(k) : 0);
			r.addProperty("satisfaction", String.format("%.1f", Arrays.stream(stars).mapToDouble(p::d).filter(x -> x > 0).average().orElse(0))); // 所给星级的平均
			if (o != null) {
				o.addProperty("reviewstat", 1);
				o.addProperty("review", "1");
				o.add(kind, r.deepCopy());
			}
			if (h != null) AccountEndpoints.averages(h, "hospitalId"); // 医院的平均星级
			return ok("评价成功");
		});
		handle("apiReviewSearch", p -> {
			List<JsonObject> l = Store.where("reviews", p.s("doctorId").isEmpty() ? "hospitalId" : "doctorId",
					p.s("doctorId").isEmpty() ? p.s("hospitalId") : p.s("doctorId"));
			Collections.reverse(l);
			return obj("count", "" + l.size(), "item", page(Review.class, l, p));
		});
		handle("apiReviewInfo", p -> {
			List<JsonObject> l = Store.where("reviews", "poid", p.s("poid"));
			return l.isEmpty() ? dummy(Review.class, "reviewid", "01", "暂无评价") : page(Review.class, l, p);
		});
		handle("apiEvaluate", p -> {
			JsonObject u = Store.user(p), b = bsky(p, "registerrecordId", "id");
			if (b == null) return err("01", "服务记录不存在");
			if ("1".equals(Store.str(b, "evaluate"))) return err("03", "该服务已评价");
			JsonObject r = review(u, p.s("reviewContent"), p.i("isAnonymity", 0));
			r.addProperty("productId", Store.str(b, "productId"));
			if (b.has("bskyDoctor")) r.addProperty("doctorId", Store.str(b, "bskyDoctor.doctorId"));
			r.addProperty("doctorQuality", p.d("rating") > 0 ? p.d("rating") : 0);
			r.addProperty("satisfaction", p.s("rating"));
			b.addProperty("evaluate", "1");
			b.addProperty("state", "2");
			b.add("review", r.deepCopy());
			return ok("评价成功");
		});
		handle("apieEvaluateBean", p -> {
			JsonObject b = bsky(p, "pono", "pono");
			if (b == null) return err("01", "服务记录不存在");
			if (p.s("description").isEmpty()) return err("03", "请填写申诉内容");
			JsonObject a = new JsonObject();
			for (String k : new String[] { "userId", "pono", "description", "attention", "telephone" }) a.addProperty(k, p.s(k));
			Store.add("appeals", a);
			b.addProperty("state", "7");
			return ok("申诉已提交");
		});
		handle("apiBskyProductReviewList", p -> {
			List<JsonObject> l = Store.where("reviews", "productId", p.s("productId"));
			Collections.reverse(l);
			return page(Review.class, l, p);
		});

		// ---- 服务包、家庭医生 ----
		handle("apiServicesTypeList", p -> page(ServiceType.class, Store.rows("serviceTypes"), p));
		handle("apiBskyServiceProductList", p -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject x : Store.rows("products")) if (is(p, "serviceTypeId", x)) l.add(product(x));
			return l.isEmpty() ? dummy(Product.class, "id", "01", "暂无服务产品") : page(Product.class, l, p);
		});
		handle("apiBskySaveProductOrder", p -> {
			JsonObject u = Store.user(p), x = Store.find("products", "id", p.s("productId")),
					a = Store.find("addresses", "id", p.s("useraddressId"));
			if (u == null) return fail(ProductOrder.class, "02", "请先登录");
			if (x == null) return fail(ProductOrder.class, "01", "服务产品不存在");
			if (p.s("sourcedate").isEmpty()) return fail(ProductOrder.class, "03", "请选择服务时间");
			String hid = p.s("hospitalId").isEmpty() ? x.getAsJsonArray("hospitalIds").get(0).getAsString() : p.s("hospitalId");
			double price = x.get("totalPrice").getAsDouble();
			JsonObject o = newOrder(u, null, 2, price, hid, p.s("productId")), b = new JsonObject(),
					d = Store.find("doctors", "doctorId", p.s("doctorId"));
			if (price == 0) o.addProperty("popaytype", 8);
			b.addProperty("id", "" + Store.nextId());
			for (String k : new String[] { "poid", "pono", "userId" }) b.add(k, o.get(k));
			for (String k : new String[] { "productId", "sourcedate", "sourcetime", "peoplename", "peopletelphone" })
				b.addProperty(k, p.s(k));
			if (a != null) {
				if (p.s("peoplename").isEmpty()) b.addProperty("peoplename", Store.str(a, "name"));
				if (p.s("peopletelphone").isEmpty()) b.addProperty("peopletelphone", Store.str(a, "mobileNo"));
				b.addProperty("peopleaddress", String.join(",", Store.str(a, "province"), Store.str(a, "city"), Store.str(a, "area"),
						Store.str(a, "userLocation"), Store.str(a, "detailedAddress"))); // 如 BsOrderInfo 所示
			}
			b.addProperty("postate", Store.str(o, "postate")); // 0 元的无须支付
			b.addProperty("state", price == 0 ? "1" : "0");
			b.addProperty("actualpayment", price);
			b.addProperty("notepayment", String.format("%.2f", price));
			b.addProperty("allservicetimes", "1");
			b.addProperty("levelservicetimes", "1");
			b.addProperty("evaluate", "0");
			b.add("productSnap", GSON.toJsonTree(GSON.fromJson(x, ProductSnap.class)));
			b.add("hospital", o.get("hospital"));
			if (d != null) b.add("bskyDoctor", AccountEndpoints.doctor(d));
			Store.add("bskyRecords", b);
			return bean(ProductOrder.class, order(o));
		});
		handle("apiBskyRegisterrecordList", p -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject b : mine("bskyRecords", p)) l.add(withOrder(b));
			return page(BskyRegisterrecord.class, l, p);
		});
		handle("apiBskyFinalreport", p -> {
			for (JsonObject b : mine("bskyRecords", p))
				if (DONE.contains(Store.str(b, "state"))) return obj("reportaddress", Constants.SERVER_URL + "report/" + Store.str(b, "id") + ".html");
			return null;
		});
		content("report", n -> { // 服务做完后的结案报告
			JsonObject b = Store.find("bskyRecords", "id", n.replace(".html", ""));
			return b == null || !DONE.contains(Store.str(b, "state")) ? null : html("结案报告：" + Store.str(b, "productSnap.name"), "<p>服务时间："
					+ Store.str(b, "sourcedate") + " " + Store.str(b, "sourcetime") + "</p><p>服务医生：" + Store.str(b, "bskyDoctor.name") + "（"
					+ Store.str(b, "hospital.name") + "）</p><p>服务对象：" + Store.str(b, "peoplename") + "，" + Store.str(b, "peopleaddress") + "</p>");
		});
		handle("apiBskyUserConfirm", p -> {
			JsonObject b = bsky(p, "registerrecordId", "id");
			if (b == null) return err("01", "服务记录不存在");
			if (!ACTIVE.contains(Store.str(b, "state"))) return err("03", "该服务当前不能确认完成");
			b.addProperty("state", "6");
			return ok("已确认服务完成，请评价");
		});
		handle("apiBskyJmHospitalYearTimeList", p -> {
			if (AccountEndpoints.hospital(p.s("hospitalId")) == null) return dummy(YearTime.class, "id", "01", "该医院暂无可预约时间");
			JsonArray years = new JsonArray();
			for (int i = 1; i <= 7; i++) {
				Calendar c = day(i);
				JsonObject y = child(years, fmt("yyyy", c), "monthtime"), m = child(y.getAsJsonArray("monthtime"), fmt("MM", c),
						"daytime"), d = child(m.getAsJsonArray("daytime"), fmt("dd", c), "kybbJmOpenNumsourceDetailList");
				y.addProperty("id", fmt("yyyy", c));
				for (JsonObject s : Store.rows("serviceSlots")) {
					JsonObject x = s.deepCopy();
					x.addProperty("id", p.s("hospitalId") + "-" + fmt("yyyyMMdd", c) + "-" + Store.str(s, "id"));
					d.getAsJsonArray("kybbJmOpenNumsourceDetailList").add(x);
				}
			}
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : years) l.add(e.getAsJsonObject());
			return page(YearTime.class, l, p);
		});
		handle("apiComServicesHospitalList", p -> {
			List<JsonObject> l = serviceHospitals(p);
			return l.isEmpty() ? dummy(Hospital.class, "hospitalId", "01", "附近暂无服务机构") : page(Hospital.class, l, p);
		});
		handle("apiMapServicesHospitalList", p -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject h : serviceHospitals(p)) {
				if (!is(p, "orderType", h, "hospitalId")) continue;
				List<JsonObject> ds = serviceDoctors(Store.str(h, "hospitalId"), "", p.s("sourceDate"));
				if (ds.isEmpty()) continue;
				h.addProperty("onlineBskyDoctors", "" + ds.size());
				l.add(obj("id", h.get("hospitalId"), "hospital", h, "recommDoctorList", ds));
			}
			return l.isEmpty() ? dummy(MapHospitalBean.class, "id", "01", "附近暂无服务机构") : page(MapHospitalBean.class, l, p);
		});
		handle("apiServiceProductHospitalList", p -> {
			JsonObject x = Store.find("products", "id", p.s("productId"));
			List<JsonObject> l = new ArrayList<>();
			if (x != null) for (JsonElement e : x.getAsJsonArray("hospitalIds")) l.add(AccountEndpoints.hospital(e.getAsString()).deepCopy());
			return l.isEmpty() ? dummy(Hospital.class, "hospitalId", "01", "暂无提供该服务的医院") : page(Hospital.class, l, p);
		});
		handle("apiServiceProductDoctorList", p -> page(Doctor.class, serviceDoctors(p.s("hospitalId"), p.s("productId"), ""), p));
		handle("apiRecommDoctor", p -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject b : mine("bskyRecords", p)) if (ACTIVE.contains(Store.str(b, "state"))) l.add(withOrder(b));
			if (!l.isEmpty()) return bean(FindDoctorBean.class, obj("viewType", "2", "bskyRegisterrecordList", l));
			List<JsonObject> ds = serviceDoctors("", "", p.s("sourceDate"));
			if (ds.isEmpty()) return fail(FindDoctorBean.class, "01", "附近暂无签约医生");
			JsonObject d = ds.remove(0);
			d.add("bskyQtDoctorList", Store.array(ds));
			return bean(FindDoctorBean.class, obj("viewType", "1", "doctor", d));
		});
		handle("apiCallRecommDoctor", p -> {
			JsonObject u = Store.user(p), d = Store.find("doctors", "doctorId", p.s("doctorId"));
			if (u == null) return fail(UserInterrogation.class, "02", "请先登录");
			if (d == null) return fail(UserInterrogation.class, "01", "医生不存在");
			for (JsonObject i : mine("interrogations", p))
				if (is(p, "doctorId", i) && is(p, "interrogationType", i, "interrogationtype") && n(i, "state") == 0 && i.has("poid")) {
					JsonObject x = withOrder(i), o = x.getAsJsonObject("productOrder");
					if (n(o, "postate") != 1 && o.get("poallprice").getAsDouble() > 0) return bean(UserInterrogation.class, x);
					x.add("jsonBean", status("08", "您与该医生的问诊尚未结束"));
					return x;
				}
			return bean(UserInterrogation.class, withOrder(consult(u, d, p.s("interrogationType"), !p.s("registerrecordId").isEmpty())));
		});
		handle("apiBskyUserHistoryInterrogation", p -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject i : mine("interrogations", p)) if (i.has("poid")) l.add(withOrder(i));
			return l.isEmpty() ? dummy(UserInterrogation.class, "i", "01", "暂无问诊记录") : page(UserInterrogation.class, l, p);
		});
	}

	/** For tests: marks the order paid, the only way an order becomes paid (payment calls answer unpaid). */
	public static void markPaid(String poid) {
		synchronized (Store.class) {
			JsonObject o = Store.find("orders", "poid", poid), r = Store.find("records", "poid", poid),
					b = Store.find("bskyRecords", "poid", poid);
			o.addProperty("postate", 1);
			o.addProperty("popaytime", now());
			if (r != null) r.addProperty("state", 1);
			if (b != null) {
				b.addProperty("postate", "1");
				b.addProperty("state", "1");
			}
			tell(o, true);
		}
	}

	/** Time passes: a paid booking whose visit day is over is finished (postate 100), a paid home service whose day is over done (state 12). */
	static void pass() {
		String today = fmt("yyyy-MM-dd", day(0));
		for (JsonObject r : Store.rows("records")) {
			JsonObject o = Store.find("orders", "poid", Store.str(r, "poid"));
			if (o != null && n(o, "postate") == 1 && Store.str(r, "sourcedate").compareTo(today) < 0) o.addProperty("postate", 100);
		}
		for (JsonObject b : Store.rows("bskyRecords"))
			if ("1".equals(Store.str(b, "postate")) && "1".equals(Store.str(b, "state")) && Store.str(b, "sourcedate").compareTo(today) < 0)
				b.addProperty("state", "12");
	}

	/** The user's unread message about a paid or cancelled order: type 2 opens a booking, 3 a paid order, 4 a cancelled one. */
	private static void tell(JsonObject o, boolean paid) {
		boolean booking = Store.find("records", "poid", Store.str(o, "poid")) != null;
		String title = (booking ? "预约" : "订单") + (paid ? "支付成功" : "已取消");
		int id = Store.nextId();
		Store.add("messages", obj("messageinfouserid", "" + id, "messageinfoid", id, "userId", Store.str(o, "userId"), "state", 1, "poid",
				Store.str(o, "poid"), "messageInfo", obj("messageinfoid", "" + id, "messageinfotitle", title, "messageinfodesc", title + "："
						+ Store.str(o, "pono"), "messageinfocontent", "您的订单" + Store.str(o, "pono") + title + "。", "messageinfocreatetime",
						now(), "messageinfotype", booking ? 2 : paid ? 3 : 4)));
	}

	/** The number sources (doctor, date, period, numbers left), expanded from the schedules on first use (slot = day * 10 + period). */
	static List<JsonObject> sources() {
		List<JsonObject> l = Store.rows("sources");
		if (l.isEmpty()) for (JsonObject s : Store.rows("schedules"))
			for (JsonElement e : s.getAsJsonArray("slots")) {
				Calendar c = day(e.getAsInt() / 10);
				l.add(obj("sourceid", "" + Store.nextId(), "doctorId", Store.str(s, "doctorId"), "sourcedate", fmt("yyyy-MM-dd", c),
						"week", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1], "sourcetime", e.getAsInt() % 10, "consultationfee",
						Store.str(s, "fee"), "leavenum", n(s, "num")));
			}
		return l;
	}

	private static JsonObject source(String id) {
		return sources().stream().filter(s -> Store.str(s, "sourceid").equals(id)).findFirst().orElse(null);
	}

	private static JsonObject newOrder(JsonObject u, JsonObject pat, int type, double price, String hospitalId, String objectid) {
		JsonObject h = AccountEndpoints.hospital(hospitalId), us = u.deepCopy();
		String id = "" + Store.nextId();
		us.remove("password");
		us.remove("payPassword");
		JsonObject o = obj("poid", id, "pono", "PO" + id, "potype", type, "postate", price == 0 ? 1 : 0, "poallprice", Math.round(price * 100) / 100.0,
				"pocreatetime", now(), "hospitalId", hospitalId, "objectid", objectid, "userId", u.get("userId"), "user", us, "age",
				Store.str(u, "age"), "patientname", Store.str(pat == null ? u : pat, "patientname"));
		if (h != null) o.add("hospital", h.deepCopy());
		if (pat != null) {
			o.add("userCardsInfo", pat.deepCopy());
			o.add("sex", pat.get("patientsex"));
		}
		return Store.add("orders", o);
	}

	/** A paid consultation (type 1 text, 2 phone, 3 video) with the doctor: its order and its "interrogations" row. */
	private static JsonObject consult(JsonObject u, JsonObject d, String type, boolean free) {
		int id = Store.nextId();
		double price = free ? 0 : d.get("1".equals(type) ? "chartarprice" : "telprice").getAsDouble();
		JsonObject o = newOrder(u, null, 4, price, Store.str(d, "hospitalId"), "" + id);
		o.add("doctor", AccountEndpoints.doctor(d));
		return Store.add("interrogations", obj("userinterrogationid", id, "i", id, "doctor", o.get("doctor"), "doctorId",
				d.get("doctorId"), "kind", "paid", "interrogationtype", type.isEmpty() ? 1 : Integer.parseInt(type), "state", 0, "name",
				Store.str(u, "patientname"), "currentprice", price, "updatetime", o.get("pocreatetime"), "poid", o.get("poid"), "userId",
				o.get("userId")));
	}

	/** Cancels a booking or consultation: order, record or consultation go to state 9 and the number source is free again. */
	private static Object cancel(Params p) {
		JsonObject o = myOrder(p);
		if (o == null) return err("01", "订单不存在");
		if (n(o, "postate") >= 8) return err("03", "该订单已结束，不能取消");
		o.addProperty("postate", 9);
		JsonObject r = Store.find("records", "poid", p.s("poid")), s = source(Store.str(o, "objectid")),
				i = Store.find("interrogations", "poid", p.s("poid"));
		if (r != null) r.addProperty("state", 9);
		if (i != null) i.addProperty("state", 9);
		if (r != null && s != null) s.addProperty("leavenum", n(s, "leavenum") + 1);
		tell(o, false);
		return ok("取消成功");
	}

	/** Removes an ended (expired, cancelled or finished) order from the user's lists. */
	private static Object delete(Params p) {
		JsonObject o = myOrder(p);
		if (o == null) return err("01", "订单不存在");
		if (n(o, "postate") < 8) return err("03", "订单未结束，不能删除");
		Store.rows("orders").remove(o);
		Store.rows("records").removeAll(Store.where("records", "poid", p.s("poid")));
		return ok("删除成功");
	}

	/** The user's service record whose key equals the request's field; null when that is empty. */
	private static JsonObject bsky(Params p, String field, String key) {
		for (JsonObject b : Store.own(Store.user(p), "bskyRecords"))
			if (!p.s(field).isEmpty() && p.s(field).equals(Store.str(b, key))) return b;
		return null;
	}

	private static JsonObject myOrder(Params p) {
		JsonObject u = Store.user(p), o = Store.find("orders", "poid", p.s("poid"));
		return u != null && o != null && Store.str(o, "userId").equals(Store.str(u, "userId")) ? o : null;
	}

	/** The logged-in user's rows of a table, newest first. */
	private static List<JsonObject> mine(String table, Params p) {
		List<JsonObject> l = Store.own(Store.user(p), table);
		Collections.reverse(l);
		return l;
	}

	/** A copy of an order with its booking's record or its consultation, and its item count (1 but for products). */
	private static JsonObject order(JsonObject o) {
		JsonObject x = o.deepCopy(), r = Store.find("records", "poid", Store.str(o, "poid")),
				i = Store.find("interrogations", "poid", Store.str(o, "poid"));
		if (!x.has("hpcount")) x.addProperty("hpcount", "1");
		if (r != null) x.add("registerrecord", r.deepCopy());
		if (i != null) x.add("userInterrogation", i.deepCopy());
		return x;
	}

	/** A copy of a record, service record or consultation with its order (as order() answers it). */
	static JsonObject withOrder(JsonObject r) {
		JsonObject x = r.deepCopy(), o = Store.find("orders", "poid", Store.str(r, "poid"));
		if (o != null) x.add("productOrder", order(o));
		return x;
	}

	private static JsonObject review(JsonObject u, String content, int anonymous) {
		int id = Store.nextId();
		return Store.add("reviews", obj("reviewid", id, "id", "" + id, "reviewcontent", content, "isAnonymity", anonymous, "username",
				anonymous == 1 ? "匿名用户" : Store.str(u, "patientname"), "reviewtime", now(), "userId", u.get("userId")));
	}

	/** A copy of a fee bill with each item's total and the bill's settle amount computed from its items. */
	private static JsonObject fee(JsonObject f) {
		JsonObject x = f.deepCopy();
		double sum = 0;
		for (JsonElement e : x.getAsJsonArray("hospitalFeeItem")) {
			JsonObject i = e.getAsJsonObject();
			double a = i.get("feeitemamount").getAsDouble() * i.get("feeitemnum").getAsDouble();
			i.addProperty("feeitemallamount", String.format("%.2f", a));
			sum += a;
		}
		x.addProperty("settleamount", Math.round(sum * 100) / 100.0);
		return x;
	}

	private static boolean paidFee(String hifeeno) {
		for (JsonObject o : Store.where("orders", "potype", "5"))
			if (n(o, "postate") == 1 && Arrays.asList(Store.str(o, "objectid").split(",")).contains(hifeeno)) return true;
		return false;
	}

	private static JsonObject product(JsonObject x) {
		JsonObject c = x.deepCopy();
		c.add("serviceType", Store.find("serviceTypes", "id", Store.str(x, "serviceTypeId")).deepCopy());
		return c;
	}

	/** Hospitals offering a service product, in the city asked for (any city without one). */
	private static List<JsonObject> serviceHospitals(Params p) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject h : Store.rows("hospitals")) {
			String city = Store.str(Store.find("cities", "cityid", Store.str(h, "cityId")), "city");
			if (!serviceDoctors(Store.str(h, "hospitalId"), "", "").isEmpty() && (p.s("cityName").isEmpty() || p.s("cityName").startsWith(city)))
				l.add(h.deepCopy());
		}
		return l;
	}

	/** Family doctors (of any hospital without hospitalId, any product, any service code) with their service type. */
	private static List<JsonObject> serviceDoctors(String hospitalId, String productId, String serviceCode) {
		List<JsonObject> l = new ArrayList<>();
		List<String> seen = new ArrayList<>();
		for (JsonObject x : Store.rows("products")) {
			JsonObject st = product(x).getAsJsonObject("serviceType");
			if ((!productId.isEmpty() && !productId.equals(Store.str(x, "id"))) || (!serviceCode.isEmpty() && !serviceCode.equals(Store.str(st, "serviceCode"))))
				continue;
			for (JsonElement e : x.getAsJsonArray("doctorIds")) {
				JsonObject d = Store.find("doctors", "doctorId", e.getAsString());
				if (d == null || seen.contains(e.getAsString()) || !hospitalId.isEmpty() && !hospitalId.equals(Store.str(d, "hospitalId"))) continue;
				seen.add(e.getAsString());
				JsonObject c = AccountEndpoints.doctor(d), b = new JsonObject();
				b.add("serviceType", st);
				c.add("bskyDoctor", b);
				c.addProperty("isonlineView", 1);
				c.addProperty("serviceCount", "" + Store.where("bskyRecords", "bskyDoctor.doctorId", e.getAsString()).size());
				l.add(c);
			}
		}
		return l;
	}

	/** The element of a (year/month/day) array with that name, appended with an empty list under listKey when missing. */
	private static JsonObject child(JsonArray a, String name, String listKey) {
		for (JsonElement e : a) if (name.equals(Store.str(e.getAsJsonObject(), "name"))) return e.getAsJsonObject();
		JsonObject o = obj("name", name, listKey, new JsonArray());
		a.add(o);
		return o;
	}

	static Calendar day(int i) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, i);
		return c;
	}

	static String fmt(String pattern, Calendar c) {
		return new SimpleDateFormat(pattern).format(c.getTime());
	}
}
