/*
 * Covers free consultation from 就医导航 row 6, asked either of a doctor (ys_zx) or of a department
 * (ks_zx). Messages are sent in the chat, and the stub's "consults" and "consultRecords" tables
 * are checked. setUp logs in and saves patientName 张三 beside the login keys. doctor(row) counts
 * doctors from 0 and opens list position row + 1.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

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

/** J12 免费问诊：选医生提问，在对话里发消息 */
@RunWith(RobolectricTestRunner.class)
public class FreeConsultationJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	private final Context c = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		reset();
		logIn();
		Dao.getInstance("user").save(c, "patientName", "张三");
	}

	/** 就医导航的免费咨询 */
	private static Activity freeConsultation() {
		return openRow(open(SelectYwActivity.class, null), R.id.listv, 6);
	}

	/** 免费咨询 → 医生咨询列表 → 第 row 位医生的咨询页 */
	private Activity doctor(int row) {
		Activity home = freeConsultation();
		click(home, R.id.ys_zx);
		// List position 0 is not a doctor, so doctor 0 sits at position 1.
		return openRow(next(home), R.id.select_doctor, row + 1);
	}

	@Test
	public void asksADoctorAndTalks() {
		Activity talks = doctor(1);
		assertTrue(texts(talks).contains("张慧敏"));
		click(talks, R.id.my_medical_record1);
		Activity chat = next(talks);
		type(chat, R.id.edit_send, "孩子咳嗽三天了怎么办？");
		click(chat, R.id.btn_send);
		assertTrue(texts(chat).contains("孩子咳嗽三天了怎么办？"));
		// The consult with doctor 1003 gives the id under which its messages are stored.
		String id = Store.str(Store.find("consults", "doctorId", "1003"), "userinterrogationid");
		assertEquals("孩子咳嗽三天了怎么办？", Store.str(Store.find("consultRecords", "userinterrogationid", id), "content"));
		Activity mine = open(HomeZxActivity.class, new Intent(c, HomeZxActivity.class).putExtra("type", 3)); // 我的咨询·免费
		assertTrue(texts(mine).contains("孩子咳嗽三天了怎么办？"));
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<index>", so this finds
		// the fragment of page 1.
		Fragment page = ((FragmentActivity) mine).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
		clickRow((AdapterView<?>) page.getView().findViewById(R.id.select_fx), 1);
		assertEquals("张慧敏", text(next(mine), R.id.titletext)); // 回到这段对话
	}

	@Test
	public void asksADepartmentAndReadsAnEndedTalk() {
		Activity home = freeConsultation();
		click(home, R.id.ks_zx);
		Activity talks = next(home); // 科室对话
		Activity ended = openRow(talks, R.id.myconsult_list, 1);
		// An ended talk hides the send bar.
		assertEquals(View.GONE, ended.findViewById(R.id.send_ll).getVisibility()); // 已结束，不能再发
		click(talks, R.id.my_medical_record1);
		Activity rooms = next(talks); // 选择科室
		clickRow(rooms, R.id.select_room, 1);
		// Picking department row 1 returns to the talks screen, which then starts a new chat with
		// the send bar shown.
		back(rooms, talks);
		Activity chat = next(talks);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.send_ll).getVisibility());
	}

	@Test
	public void keepsOneOpenQuestionADoctorAndRefusesAnEmptyMessage() {
		Activity talks = doctor(0); // 王建国：已有进行中的咨询
		click(talks, R.id.my_medical_record1);
		assertEquals("您已有进行中的咨询，请在列表中查看", ShadowToast.getTextOfLatestToast());
		// Still one consult with doctor 1001, so the refused question added none.
		assertEquals(1, Store.where("consults", "doctorId", "1001").size());
		Activity chat = openRow(talks, R.id.myconsult_list, 1);
		assertTrue(texts(chat).contains("建议先低盐饮食"));
		// Sending with an empty input must be refused with a toast.
		click(chat, R.id.btn_send);
		assertEquals("输入内容不能为空！", ShadowToast.getTextOfLatestToast());
	}
}
