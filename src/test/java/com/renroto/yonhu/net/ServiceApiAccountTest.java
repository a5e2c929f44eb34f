package com.renroto.yonhu.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.renroto.stub.server.BackendStub;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** ServiceApi against the backend stand-in: the account and list rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceApiAccountTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ServiceApi api = new ServiceApi(context);

	@Before
	public void startBackend() {
		BackendStub.start();
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() {
		String phone = String.format("139%08d", System.nanoTime() % 100000000);
		assertEquals("06", api.apiRegisterUser(phone, "abc123", "").getJsonBean().getErrorcode()); // no code asked
		JsonBean sms = api.apiSmsCode(phone, "1");
		assertEquals("00", sms.getErrorcode());
		assertEquals(6, sms.getMsg().length()); // the code the app compares with what the user types
		User u = api.apiRegisterUser(phone, "abc123", "");
		assertEquals("00", u.getJsonBean().getErrorcode());
		assertEquals("该手机号已注册", api.apiSmsCode(phone, "1").getMsg());
		User in = api.apiLoginUser(phone, "abc123", "");
		assertEquals("00", in.getJsonBean().getErrorcode());
		assertEquals(u.getUserId(), in.getUserId());
		assertEquals(0, in.getUserCardsInfoList().size());
	}

	@Test
	public void wrongPasswordFailsWithTheMessageShown() {
		User u = api.apiLoginUser("13800000000", "654321", "");
		assertNotEquals("00", u.getJsonBean().getErrorcode());
		assertEquals("用户名或密码错误", u.getJsonBean().getMsg(context));
	}

	@Test
	public void hospitalsAreFilteredByCityAndLevelAndPaged() {
		List<Hospital> p1 = api.apiHospitalListSearch("510100", "2", "1", "1", "0", "0", "0", "30.64", "104.04", "", "1",
				null, null, null, "");
		List<Hospital> p2 = api.apiHospitalListSearch("510100", "2", "2", "1", "0", "0", "0", "30.64", "104.04", "", "1",
				null, null, null, "");
		assertEquals(1, p1.size());
		assertEquals("2", p1.get(0).getSize()); // 成都的两家三级甲等医院
		assertEquals("成都市锦城医院", p1.get(0).getName()); // 离所给位置最近的在前
		assertEquals("成都市天府中心医院", p2.get(0).getName());
		assertEquals("00", p1.get(0).getJsonBean().getErrorcode());
		assertEquals(0, api.apiHospitalListSearch("510100", "2", "3", "1", "0", "0", "0", "30.64", "104.04", "", "1",
				null, null, null, "").size());
	}

	@Test
	public void doctorsAreFilteredByDepartmentAndKeyWord() {
		List<Doctor> d = api.apiDoctorList("", "1", "101", "", "0", "1", "10", "", "1", "0", "", null, null);
		assertEquals(2, d.size());
		assertEquals("心血管内科", d.get(0).getDepartment().getName());
		List<Doctor> k = api.apiDoctorList("", "", "", d.get(1).getName(), "0", "1", "10", "", "1", "0", "510100", null, null);
		assertEquals(d.get(1).getDoctorId(), k.get(0).getDoctorId());
	}

	@Test
	public void aNetworkFailureGivesNull() {
		BackendStub.stop();
		try {
			assertNull(api.apiLoginUser("13800000000", "123456", ""));
			assertNull(api.apiHospitalAllList());
		} finally {
			BackendStub.start();
		}
	}
}
