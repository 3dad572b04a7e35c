package com.fenrito.mobile.shenzhen.aqt;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.fenrito.mobile.base.constants.EmopConstants;
import com.fenrito.mobile.shenzhen.aqt.services.BaseService;
import com.fenrito.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tests against the stand-in server: started on a free port, named by the server setting; its clock runs unless frozen. */
public abstract class ServerTest {
	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start(0);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(EmopConstants.EMOP_PREF_SERVER_BASEURL, server.getBaseUrl()).commit();
	}

	/** Stops the server and clears the app's static state, as a new process would have it. */
	@After
	public void stopServer() {
		server.stop();
		ConfigUtil.setForwardPortId(-1);
		ConfigUtil.setYbBean(null);
		ConfigUtil.setSzPortAqi(null);
		BaseService.setTheCurrentPort(null);
	}

	/** Runs the main looper until the condition holds (background tasks and threads deliver meanwhile). */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400 && !condition.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}
}
