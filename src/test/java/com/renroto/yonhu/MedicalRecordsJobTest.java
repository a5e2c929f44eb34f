/*
 * Tests of the medical-record screens reached after login: an outpatient record from the visit
 * navigation list, a case from Mine's case history, submitting a chief complaint, and the personal
 * health archive web page. setUp resets, logs in and seeds patientName and cardId, which these
 * screens read to show the patient and to build the archive address.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.renroto.R;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.util.Dao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J18: 门诊记录、我的病历、我的主诉、个人健康档案 */
@RunWith(RobolectricTestRunner.class)
public class MedicalRecordsJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Order matters: reset first, then log in, then save the two values the login screen would
		// have stored.
		reset();
		logIn();
		Dao.getInstance("user").save(app, "patientName", "张三"); // 登录时 LoginTwoActivity 存的
		Dao.getInstance("user").save(app, "cardId", "510104198801011234");
	}

	@Test
	public void outpatientRecordShowsDiagnosisAndAdvice() {
		// Row 7 of SelectYwActivity's listv opens the outpatient records; row 1 of that list is
		// the visit checked below.
		Activity list = openRow(open(SelectYwActivity.class, null), R.id.listv, 7); // 就医导航的门诊记录
		Activity record = openRow(list, R.id.PatientRecord, 1);
		assertEquals("张三", text(record, R.id.visitingName));
		assertEquals("男", text(record, R.id.sex));
		assertEquals("36岁", text(record, R.id.age));
		assertEquals("原发性高血压", text(record, R.id.opinionSecond));
		assertEquals("王建国", text(record, R.id.doctorName));
	}

	@Test
	public void myCaseHistoryOpensTheCase() {
		// PatientRecord on Mine opens the case history; row 2 there is the upper respiratory
		// infection case.
		Activity c = openRow(mineRow(R.id.PatientRecord), R.id.ls, 2);
		assertEquals("上呼吸道感染", text(c, R.id.opinionSecond));
		assertEquals("多饮水，休息", text(c, R.id.adviceProcess));
	}

	@Test
	public void chiefComplaintIsSentAndKeptForNextVisit() {
		Activity a = mineRow(R.id.subComplaint);
		assertEquals("张三", text(a, R.id.shuZhu_name));
		type(a, R.id.zhuSu_Desp, "头晕三天");
		click(a, R.id.btn_commit);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The complaint lands in the stub server's zhusu table under userId 1, and reopening the
		// screen fills it in again.
		assertEquals("头晕三天", Store.str(Store.where("zhusu", "userId", "1").get(0), "content"));
		assertEquals("头晕三天", text(mineRow(R.id.subComplaint), R.id.zhuSu_Desp));
	}

	@Test
	public void healthRecordOpensForTheIdCard() {
		Activity mine = open(MineActivity.class, null);
		click(mine, R.id.one_feel);
		Activity web = next(mine);
		assertEquals("个人健康档案", text(web, R.id.titletext));
		// The idCard query is the saved cardId, so changing that seed changes the expected
		// address.
		assertEquals("http://health-portal.example/archives/archiveinfo?idCard=510104198801011234",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
