package com.renroto.yonhu.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renroto.stub.server.BackendStub;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.bean.IllnessPojo;
import com.renroto.yonhu.bean.MessageInfoUser;
import com.renroto.yonhu.bean.UserInterrogation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Rules of the consultation, news, message, report and knowledge jobs, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceApiNewsTest {
	private ServiceApi api;

	@Before
	public void setUp() {
		Store.load();
		BackendStub.start();
		BackendStub.logIn(RuntimeEnvironment.getApplication(), "13800000000", "123456");
		api = new ServiceApi(RuntimeEnvironment.getApplication());
	}

	@Test
	public void collectThenUncollect() {
		assertEquals("收藏成功", api.apiNewsCollectOrCancel("1", "7", "1").getMsg());
		assertEquals("已收藏!", api.apiNewsCollectOrCancel("1", "7", "1").getMsg());
		assertEquals(7, api.myNewsCollectList("1", "1", "10").get(0).getNewsdetail().getNewsdetailid());
		assertEquals(1, api.apiNewsDetailSearch("1", "10", "22", "0").getLn().get(0).getCollectionfag());
		assertEquals("00", api.apiNewsCollectOrCancel("1", "7", "2").getErrorcode());
		assertEquals(0, api.myNewsCollectList("1", "1", "10").size());
		assertEquals(0, api.apiNewsDetailSearch("1", "10", "22", "0").getLn().get(0).getCollectionfag());
	}

	@Test
	public void readMessageStaysReadAndDeletedGoes() {
		MessageInfoUser m = api.apiMessageInfo("1", "10", "1").get(0);
		assertEquals(1, m.getState());
		api.apiMessageInfoState("1", m.getMessageinfouserid(), "" + m.getMessageinfoid());
		assertEquals(2, api.apiMessageInfo("1", "10", "1").get(0).getState());
		assertEquals(2, api.apiMessageInfo("1", "10", "1").get(0).getState());
		assertEquals("00", api.apiMessageUserDelete("1", "" + m.getMessageinfoid()).getErrorcode());
		assertEquals(2, api.apiMessageInfo("1", "10", "1").size());
		api.apiMessageUserDelete("1", "");
		assertEquals(0, api.apiMessageInfo("1", "10", "1").size());
	}

	@Test
	public void illnessSearchByPartAndWords() {
		assertEquals(List.of("偏头痛", "感冒", "高血压"), names(api.apiIllnessList("", "1", "", "1", "10")));
		assertEquals(List.of("偏头痛", "高血压"), names(api.apiIllnessList("", "1", "101", "1", "10")));
		assertEquals(List.of("高血压"), names(api.apiIllnessList("头晕", "1", "", "1", "10")));
		assertTrue(api.apiIllnessInfo("3").getDepartment().size() > 0);
	}

	@Test
	public void consultationKeepsItsMessagesInOrder() {
		assertEquals("00", api.FreeConsultNew("1003", "咳嗽怎么办").getErrorcode());
		assertEquals("02", api.FreeConsultNew("1003", "").getErrorcode());
		UserInterrogation ui = api.apiFreeConsultListList("1003", "1", "10").get(0);
		String id = "" + ui.getUserinterrogationid();
		api.apiFreeConsultSave("1003", "2", "1", "10", "10", "还发烧", "1", "", id);
		List<String> texts = new ArrayList<>();
		api.apiFreeConsultSave("1003", "2", "1", "10", "10", "", "0", "", id).getUserIntRecord().forEach(r -> texts.add(r.getContent()));
		assertEquals(List.of("还发烧", "咳嗽怎么办"), texts);
		assertEquals("张慧敏", api.apiGetUserInterrogationById(id).getDoctor().getName());
	}

	@Test
	public void reportsOfTheCardByDateAndWord() {
		assertEquals(3, api.apiCheckUseReport("10", "1", "", "1", "1", "JC0001", null).size());
		assertEquals("胸部CT", api.apiCheckUseReport("10", "1", "CT", "1", "1", "JC0001", null).get(0).getCheckname());
		assertEquals(0, api.apiCheckUseReport("10", "1", "", "1", "1", "XX9999", null).size());
		assertEquals(2, api.apiMyReport("2024-5-10", "2024-5-10", "1", "1", "JC0001", null).size());
	}

	private static List<String> names(List<IllnessPojo> l) {
		List<String> n = new ArrayList<>();
		for (IllnessPojo i : l) n.add(i.getNames());
		return n;
	}
}
