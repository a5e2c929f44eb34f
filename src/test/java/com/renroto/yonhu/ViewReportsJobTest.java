/*
 * Follows report lookup from the home screen: hospital, report type, a patient's report list, one
 * report and then one item's value. It also tests ReportActivity's date query, a day with no
 * reports, a hospital without a card and a start while logged out. setUp resets and logs in before
 * each test. report() opens ReportActivity directly with the extras hp, hospitalId and reporttype,
 * so those tests skip the earlier screens.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renroto.R;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.time.DatePicker;
import com.renroto.yonhu.util.Dao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J16: 首页「报告查询」→ 医院 → 报告类型 → 就诊人的报告 → 报告详细 → 单项 */
@RunWith(RobolectricTestRunner.class)
public class ViewReportsJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	@Before
	public void setUp() {
		reset();
		logIn();
	}

	/** 报告页：hospital 医院、type 报告类型，如 YnReporActivity 所开 */
	private static Activity report(int hospital, String type) {
		// Only the id is set on the Hospital. The same id also goes out as a string extra, so 1
		// becomes "1".
		Hospital h = new Hospital();
		h.setHospitalId(hospital);
		return open(ReportActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
				.putExtra("hp", h).putExtra("hospitalId", hospital + "").putExtra("reporttype", type));
	}

	@Test
	public void labReportOfDefaultPatientShowsItsValues() {
		Activity types = openRow(open(BaoGaoActivity.class, null), R.id.listv, 0);
		assertTrue(texts(types).contains("检查报告"));
		Activity report = openRow(types, R.id.listv, 0); // 检验报告
		String s = texts(report);
		// The default patient's lab list must hold the blood and liver tests but not the CT, which
		// shows up only in the type "2" date query below.
		assertTrue(s, s.contains("张三\n 男") && s.contains("血常规") && s.contains("肝功能") && !s.contains("胸部CT"));
		// Row 1 of checkUseReport must be the blood test.
		Activity detail = openRow(report, R.id.checkUseReport, 1);
		assertEquals("血常规", text(detail, R.id.checkName));
		assertTrue(texts(detail.findViewById(R.id.channel2)).contains("报告图片")); // 第二个标签
		Activity item = openRow(detail, R.id.select_l, 0);
		assertEquals("白细胞", text(item, R.id.reportItemName));
		assertEquals("6.5", text(item, R.id.reportItemValue));
		assertEquals("3.5-9.5", text(item, R.id.reportItemReferenceValue));
	}

	@Test
	public void dateQueryShowsThatDaysReports() {
		Activity report = report(1, "2");
		// rightimg opens the date picker. The init call below then sets the date directly with a
		// zero-based month, so 3 means April, and passes the activity as its listener.
		click(report, R.id.rightimg);
		((DatePicker) report.findViewById(R.id.datepicker)).init(2024, 3, 2, (ReportActivity) report); // 滚到 2024-04-02
		click(report, R.id.ok_btn);
		assertTrue(texts(report).contains("胸部CT"));
		// After a date query the more_l block must stay hidden.
		assertEquals(View.GONE, report.findViewById(R.id.more_l).getVisibility());
	}

	@Test
	public void dateWithoutReportsSaysSo() {
		Activity report = report(1, "1");
		click(report, R.id.rightimg);
		click(report, R.id.ok_btn); // 今天
		assertEquals("未查询到该时间段内的报告", ShadowToast.getTextOfLatestToast());
		// With no reports on the chosen day, both the toast and the fail view must show.
		assertTrue(report.findViewById(R.id.fail).isShown());
	}

	@Test
	public void withoutCardOfTheHospitalAsksForOne() {
		// The logged-in user has no card at hospital 2, so the date query must be refused with a
		// toast.
		Activity report = report(2, "1");
		click(report, R.id.rightimg);
		assertEquals("请选择就诊卡!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, report.findViewById(R.id.more_l).getVisibility());
	}

	@Test
	public void loggedOutGoesToLoginAndLeavesWhenItIsCancelled() {
		// Clearing the user store logs out, so opening the report must start LoginTwoActivity for
		// a result.
		Dao.getInstance("user").delAll(RuntimeEnvironment.getApplication());
		Activity report = report(1, "1");
		Intent login = shadowOf(report).getNextStartedActivityForResult().intent;
		assertEquals(LoginTwoActivity.class.getName(), login.getComponent().getClassName());
		// A cancelled login must finish the report screen.
		shadowOf(report).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertTrue(report.isFinishing());
	}
}
