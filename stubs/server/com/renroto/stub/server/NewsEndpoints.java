// Part of the stand-in of the app's backend (it can't be had here): NewsEndpoints.
package com.renroto.stub.server;

import static com.renroto.stub.server.BackendStub.*;
import static com.renroto.stub.server.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renroto.yonhu.bean.*;
import com.renroto.yonhu.config.Constants;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Consultation, news, message, report and knowledge endpoints of the backend stand-in (tables of news.json).
 * Free and department consultations are "consults" rows (stand-in keys userId, kind free/dept, doctorId or
 * departmentId); paid ones are OrderEndpoints' "interrogations" rows. The messages of both are
 * "consultRecords" rows (by userinterrogationid, in the order sent).
 */
public class NewsEndpoints {
	static void register() {
		// ---- 问诊、咨询 ----
		handle("apiFreeConsultListList", p -> consults(p, "free", "doctorId"));
		handle("apiDepartmentConsultList", p -> consults(p, "dept", "departmentId"));
		handle("apiUserInterrogationList", p -> consults(p, null, null));
		handle("FreeConsultNew", p -> create(p, "free", "doctorId", "doctors"));
		handle("apiDepartmentConsultSaveCreate", p -> create(p, "dept", "departmentId", "departments"));
		handle("apiFreeConsultSave", NewsEndpoints::say);
		handle("apiDepartmentConsultSave", NewsEndpoints::say);
		handle("apiUserInterrogationQuery", p -> {
			JsonObject r = mine(p);
			return page(UserInterrogationRecord.class, r == null ? new ArrayList<>() : records(r), p);
		});
		handle("apiGetUserInterrogationById", p -> {
			JsonObject r = mine(p);
			return r == null ? fail(UserInterrogation.class, "01", "咨询不存在") : ui(r);
		});
		handle("apiUserInterrogationQueueList", p -> {
			List<JsonObject> queue = new ArrayList<>(), own = new ArrayList<>();
			JsonObject u = user(p);
			for (JsonObject r : rows("interrogations")) {
				if (!str(r, "doctor.hospitalId").equals(p.s("hospitalId")) || "9".equals(str(r, "state"))) continue;
				queue.add(r);
				if (u != null && str(r, "userId").equals(str(u, "userId"))) own.add(ui(r));
			}
			JsonObject first = own.isEmpty() ? new JsonObject() : own.get(0);
			if (own.isEmpty()) { // none of the user's: one element of id -100 that carries the status
				first.addProperty("userinterrogationid", -100);
				first.add("jsonBean", status("00", "暂无问诊"));
				own.add(first);
			}
			first.add("docUserInterrogationList", array(queue));
			return own;
		});
		handle("apiOneKeyConsultDoctor", p -> { // the user's open free text consultation with the first doctor who gives one
			JsonObject u = user(p);
			if (u == null) return fail(UserInterrogation.class, "10", "请先登录");
			for (JsonObject d : where("doctors", "freeconsult", "1")) {
				if (!"1".equals(str(d, "chartartconsult"))) continue;
				JsonObject r = open(u, "free", "doctorId", str(d, "doctorId"));
				return ui(r != null ? r : consult(u, "free", "doctorId", str(d, "doctorId")));
			}
			return fail(UserInterrogation.class, "01", "暂无在线医生");
		});

		// ---- 资讯、文章、消息 ----
		handle("apiNewsTypeSearch", p -> {
			String id = p.s("newstypeId");
			if (id.isEmpty()) return rows("newsTypes");
			for (JsonObject t : rows("newsTypes")) {
				if (id.equals(str(t, "newstypeid")))
					return t.has("nextNewstype") ? t.get("nextNewstype") : List.of(t);
				for (JsonObject c : children(t)) if (id.equals(str(c, "newstypeid"))) return List.of(c);
			}
			return List.of();
		});
		handle("apiArticleMessageList", p -> {
			if (p.s("width").isEmpty()) // the 5-argument form: articles
				return page(Newsdetail.class, news(p, r -> ("0".equals(p.s("newsType")) || is(p, "newsType", r))
						&& ("0".equals(p.s("hospitalId")) || is(p, "hospitalId", r)) && (!"1".equals(p.s("recommend")) || "1".equals(str(r, "recommend")))), p);
			List<JsonObject> l = new ArrayList<>();
			if (!p.s("action").isEmpty()) { // categories; without action an Information
				for (JsonObject t : rows("newsTypes")) l.add(obj("id", str(t, "newstypeid"), "name", str(t, "newstypename")));
				return l;
			}
			JsonArray ads = new JsonArray();
			for (JsonObject r : news(p, r -> p.s("catid").equals(top(str(r, "newstypeid"))))) {
				String pic = Constants.SERVER_URL + str(r, "newsdetailspicture");
				JsonObject e = obj("id", str(r, "newsdetailid"), "title", str(r, "newsdetailtitle"), "url", Constants.SERVER_URL + "article/"
						+ str(r, "newsdetailid") + ".html", "typename", typeName(str(r, "newstypeid")));
				if ("1".equals(str(r, "recommend"))) ads.add(with(e.deepCopy(), "picurl", pic));
				l.add(with(e, "list_ico", pic, "pubdate", str(r, "pubtime"), "click", str(r, "djApcnt")));
			}
			return obj("ad_data", ads, "article_list", page(JsonObject.class, l, p));
		});
		content("article", n -> { // 每篇资讯的网页
			JsonObject r = find("news", "newsdetailid", n.replace(".html", ""));
			return r == null ? null : html(str(r, "newsdetailtitle"), "<p>" + str(r, "pubtime") + " " + str(r, "newsdetailauthor") + "</p>"
					+ str(r, "newsdetailcontent"));
		});
		handle("apiNewsDetailSearch", p -> {
			JsonObject o = new JsonObject();
			o.addProperty("index", p.i("index", 0));
			o.add("ln", GSON.toJsonTree(page(Newsdetail.class, news(p, r -> p.s("newstypeId").equals(str(r, "newstypeid"))), p)));
			return o;
		});
		handle("apiNewsClickUpdate", p -> {
			JsonObject r = find("news", "newsdetailid", p.s("newsdetailId"));
			if (r == null) return err("01", "资讯不存在");
			r.addProperty("djApcnt", r.get("djApcnt").getAsInt() + 1);
			return ok("成功");
		});
		handle("apiNewsCollectOrCancel", p -> { // type 1 collects, 2 uncollects
			JsonObject u = user(p), c = u == null ? null : collect(str(u, "userId"), p.s("newsdetailId"));
			if (u == null) return err("10", "请先登录");
			if (find("news", "newsdetailid", p.s("newsdetailId")) == null) return err("01", "资讯不存在");
			if ("1".equals(p.s("type"))) {
				if (c != null) return err("01", "已收藏!");
				add("collects", obj("userId", str(u, "userId"), "newsdetailid", p.s("newsdetailId")));
				return ok("收藏成功");
			}
			if (c == null) return err("01", "未收藏");
			rows("collects").remove(c);
			return ok("取消收藏成功");
		});
		handle("myNewsCollectList", p -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject c : own(user(p), "collects"))
				for (JsonObject n : news(p, r -> str(r, "newsdetailid").equals(str(c, "newsdetailid")))) {
					JsonObject a = new JsonObject();
					a.add("newsdetail", n);
					l.add(0, a);
				}
			return page(CollectArticle.class, l, p);
		});
		handle("apiMessageInfo", p -> {
			List<JsonObject> l = own(user(p), "messages");
			Collections.reverse(l);
			return page(MessageInfoUser.class, l, p);
		});
		handle("apiMessageInfoState", p -> {
			for (JsonObject m : own(user(p), "messages"))
				if (str(m, "messageinfouserid").equals(p.s("messageinfouserId"))) {
					m.addProperty("state", 2);
					return ok("成功");
				}
			return err("01", "消息不存在");
		});
		handle("apiMessageUserDelete", p -> { // an empty messageinfoId deletes them all
			List<JsonObject> l = own(user(p), "messages");
			l.removeIf(m -> !p.s("messageinfoId").isEmpty() && !str(m, "messageinfoid").equals(p.s("messageinfoId")));
			if (l.isEmpty()) return err("01", "消息不存在");
			rows("messages").removeAll(l);
			return ok("删除成功");
		});

		// ---- 报告、病历 ----
		handle("apiCheckUseReport", p -> page(CheckUseReport.class, reports(p, r -> has(r, p.s("keyWord"), "checkname")), p));
		handle("apiMyReport", p -> {
			LocalDate from = day(p.s("startDate")), to = day(p.s("endDate"));
			return page(CheckUseReport.class, reports(p, r -> {
				LocalDate d = day(str(r, "reportdate"));
				return (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
			}), p);
		});
		handle("apiHptReportTypeList", p -> where("reportTypes", "hospitalId", p.s("hospitalId")));
		handle("apiHistoryCase", p -> {
			List<JsonObject> l = own(user(p), "historyCases");
			l.removeIf(r -> !"0".equals(p.s("hospitalId")) && !is(p, "hospitalId", r));
			return page(HistoryCase.class, l, p);
		});
		handle("apiHistoryCaseSearch", p -> page(CaseBean.class, own(user(p), "historyCases"), p));

		// ---- 部位、疾病、药品 ----
		handle("apiPartInfo", p -> rows("parts"));
		handle("apiIllnessList", p -> { // by body part (the child part first) and key words (each must occur)
			String part = p.s("childId").isEmpty() ? p.s("partId") : p.s("childId");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject r : rows("illnesses")) {
				boolean ok = "0".equals(part) || part.isEmpty() || r.getAsJsonArray("partCodes").toString().contains("\"" + part + "\"");
				String text = str(r, "names") + str(r, "alias") + str(r, "symptomText");
				for (String w : p.s("queryContent").split("\\s+")) ok &= text.contains(w);
				if (ok) l.add(r);
			}
			return page(IllnessPojo.class, l, p);
		});
		handle("apiIllnessInfo", p -> {
			JsonObject r = find("illnesses", "illnessId", p.s("illnessId"));
			if (r == null) return null;
			JsonArray deps = new JsonArray(), docs = new JsonArray(), drugs = new JsonArray();
			List<JsonObject> hosps = new ArrayList<>();
			List<String> seen = new ArrayList<>();
			for (JsonObject d : rows("departments")) {
				if (!r.getAsJsonArray("depIds").toString().contains("\"" + str(d, "depId") + "\"")) continue;
				deps.add(AccountEndpoints.department(d));
				for (JsonObject doc : where("doctors", "departmentId", str(d, "departmentId"))) docs.add(AccountEndpoints.doctor(doc));
				if (!seen.contains(str(d, "hospitalId")) && seen.add(str(d, "hospitalId")))
					hosps.add(AccountEndpoints.hospital(str(d, "hospitalId")));
			}
			for (JsonObject d : rows("drugs"))
				if (r.getAsJsonArray("drugNames").toString().contains("\"" + str(d, "drugname") + "\"")) drugs.add(d);
			JsonObject o = r.deepCopy();
			o.add("department", deps);
			o.add("doctor", docs);
			o.add("hospitalList", array(AccountEndpoints.nearLast(hosps, p))); // 距用户最近发来的位置
			o.add("druglibrary", drugs);
			return o;
		});
		handle("apiDrugLibrarySearch", p -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject d : rows("drugs"))
				if ((str(d, "drugname") + str(d, "drugtype") + str(d, "drugingredient")).contains(p.s("keyWord"))) l.add(d);
			return l;
		});
	}

	// ---- 问诊 ----

	/** The user's consultations of a kind (paid ones when null), newest first, of the doctor or department when given. */
	private static Object consults(Params p, String kind, String key) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject r : own(user(p), kind == null ? "interrogations" : "consults"))
			if (kind == null || kind.equals(str(r, "kind")) && ("-100".equals(p.s(key)) || is(p, key, r))) l.add(0, ui(r));
		return page(UserInterrogation.class, l, p);
	}

	/** New free (doctor) or department consultation; "02" when one is still open (the content joins it). */
	private static JsonBean create(Params p, String kind, String key, String table) {
		JsonObject u = user(p), to = find(table, key, p.s(key));
		if (u == null) return err("10", "请先登录");
		if (to == null || "free".equals(kind) && !"1".equals(str(to, "freeconsult"))) return err("01", "暂不能向其提问");
		JsonObject r = open(u, kind, key, p.s(key));
		send(r != null ? r : consult(u, kind, key, p.s(key)), u, p.s("content"), "1");
		return r != null ? err("02", "您已有进行中的咨询，请在列表中查看") : ok("提问成功");
	}

	/** The user's consultation of the kind with the doctor or department that has not ended, or null. */
	private static JsonObject open(JsonObject u, String kind, String key, String id) {
		for (JsonObject r : own(u, "consults"))
			if (kind.equals(str(r, "kind")) && id.equals(str(r, key)) && !"9".equals(str(r, "state"))) return r;
		return null;
	}

	private static JsonObject consult(JsonObject u, String kind, String key, String id) {
		JsonObject r = obj("userId", str(u, "userId"), "kind", kind, key, id, "name", str(u, "patientname"), "updatetime", now());
		r.addProperty("userinterrogationid", nextId());
		r.addProperty("interrogationtype", 1);
		r.addProperty("state", 0);
		return add("consults", r);
	}

	/** Sends text (contentType 1) or a picture path (2) unless the talk has ended; answers page pageNum of the messages, newest first. */
	private static Object say(Params p) {
		JsonObject r = mine(p), u = user(p);
		if (r == null) return with(obj("userIntRecord", new JsonArray()), "jsonBean", status("01", "咨询不存在"));
		String t = p.s("contentType");
		if (!"9".equals(str(r, "state")) && ("1".equals(t) || "2".equals(t)))
			send(r, u, "1".equals(t) ? p.s("content") : p.s("path"), t);
		JsonObject o = ui(r);
		o.add("userIntRecord", GSON.toJsonTree(page(JsonObject.class, records(r), p)));
		return o;
	}

	private static void send(JsonObject r, JsonObject u, String content, String type) {
		if (content.isEmpty()) return;
		JsonObject m = obj("type", "2", "content", "1".equals(type) ? content : "", "pictureids", "2".equals(type) ? content : "",
				"createtime", now(), "username", str(u, "patientname"), "userurl", str(u, "photo"));
		m.add("userinterrogationid", r.get("userinterrogationid"));
		m.addProperty("conttype", Integer.parseInt(type));
		add("consultRecords", m);
		r.addProperty("updatetime", now());
	}

	/** The consultation of the request's userInterrogationId when it is the logged-in user's. */
	private static JsonObject mine(Params p) {
		JsonObject u = user(p), r = find("consults", "userinterrogationid", p.s("userInterrogationId"));
		if (r == null) r = find("interrogations", "userinterrogationid", p.s("userInterrogationId"));
		return u == null || r == null || !str(r, "userId").equals(str(u, "userId")) ? null : r;
	}

	private static List<JsonObject> records(JsonObject r) {
		List<JsonObject> l = where("consultRecords", "userinterrogationid", str(r, "userinterrogationid"));
		Collections.reverse(l);
		return l;
	}

	/** The consultation as answered: doctor and order joined, last message, status. */
	private static JsonObject ui(JsonObject r) {
		JsonObject o = OrderEndpoints.withOrder(r), d = find("doctors", "doctorId", str(r, "doctorId"));
		if (d != null) o.add("doctor", AccountEndpoints.doctor(d));
		List<JsonObject> l = records(r);
		if (!l.isEmpty()) o.add("userInterrogationRecord", l.get(0));
		o.add("jsonBean", status("00", "成功"));
		return o;
	}

	// ---- 资讯 ----

	/** Articles passing f, newest first, each with the user's collection flag. */
	private static List<JsonObject> news(Params p, Predicate<JsonObject> f) {
		JsonObject u = user(p);
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject r : rows("news"))
			if (f.test(r)) {
				boolean c = u != null && collect(str(u, "userId"), str(r, "newsdetailid")) != null;
				l.add(with(r.deepCopy(), "collectionfag", c ? 1 : 0, "newsdetailupdatetime", str(r, "pubtime")));
			}
		l.sort(Comparator.comparing((JsonObject o) -> str(o, "pubtime")).reversed());
		return l;
	}

	private static JsonObject collect(String userId, String newsId) {
		for (JsonObject c : where("collects", "userId", userId)) if (str(c, "newsdetailid").equals(newsId)) return c;
		return null;
	}

	private static List<JsonObject> children(JsonObject t) {
		List<JsonObject> l = new ArrayList<>();
		if (t.has("nextNewstype")) t.getAsJsonArray("nextNewstype").forEach(e -> l.add(e.getAsJsonObject()));
		return l;
	}

	/** The top-level type (栏目) of a type id. */
	private static String top(String id) {
		for (JsonObject t : rows("newsTypes"))
			for (JsonObject c : children(t)) if (id.equals(str(c, "newstypeid"))) return str(t, "newstypeid");
		return id;
	}

	private static String typeName(String id) {
		for (JsonObject t : rows("newsTypes")) {
			if (id.equals(str(t, "newstypeid"))) return str(t, "newstypename");
			for (JsonObject c : children(t)) if (id.equals(str(c, "newstypeid"))) return str(c, "newstypename");
		}
		return "";
	}

	// ---- 报告、病历 ----

	/** The user's reports of the card (and hospital, report type when given) passing f, newest first. */
	private static List<JsonObject> reports(Params p, Predicate<JsonObject> f) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject r : own(user(p), "reports"))
			if (str(r, "medicareno").equals(p.s("medicareNo")) && is(p, "hospitalId", r) && is(p, "reportType", r) && f.test(r))
				l.add(r);
		l.sort(Comparator.comparing((JsonObject o) -> str(o, "reportdate")).reversed());
		return l;
	}

	private static LocalDate day(String s) {
		try {
			return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s, DateTimeFormatter.ofPattern("y-M-d"));
		} catch (Exception e) {
			return null;
		}
	}
}
