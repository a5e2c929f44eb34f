/*
 * Stops the backend, calls two ServiceApi methods and expects null from each. The finally block
 * starts the backend again, so a failed assertion cannot leave it stopped for later tests. @Config
 * swaps in a plain Application, so the app's own application class does not run here.
 */
package com.renroto.yonhu.net;

import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.renroto.stub.server.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** ServiceApi's error path: a call that meets a network failure answers null (each screen checks it). */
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
