/*
 * Sends InvokeRequests to the test server, both directly through HttpHelper.invoke and on a
 * background HttpAsyncTask whose processer receives the reply. Every request comes from request(),
 * which points it at INVOKE_URL and gives it its own HTTP client. run() waits for the task and
 * then drains the main looper, so the processer's callbacks have fired before the asserts run. The
 * calls list records the callbacks in order, so a whole sequence is checked with one string
 * comparison. ServerTest starts the server before each test and stops it after.
 */
package com.fenrito.mobile.base;

import android.app.Activity;
import android.os.Looper;

import com.fenrito.mobile.base.net.IServiceType;
import com.fenrito.mobile.base.net.http.ConnectionManager;
import com.fenrito.mobile.base.net.http.HttpAsyncTask;
import com.fenrito.mobile.base.net.http.HttpHelper;
import com.fenrito.mobile.base.net.http.InvokeRequest;
import com.fenrito.mobile.base.net.http.InvokeResponse;
import com.fenrito.mobile.base.net.http.ui.HashMapResponseProcesser;
import com.fenrito.mobile.base.net.http.ui.JSONObjectResponseProcesser;
import com.fenrito.mobile.base.net.http.ui.JsonArrayResponseProcesser;
import com.fenrito.mobile.base.net.http.ui.ListDataBean;
import com.fenrito.mobile.base.net.http.ui.ListDataResponseProcesser;
import com.fenrito.mobile.base.net.http.ui.ResponseProcesser;
import com.fenrito.mobile.base.net.http.ui.StringResponseProcesser;
import com.fenrito.mobile.shenzhen.aqt.ServerTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** InvokeRequests through HttpHelper and HttpAsyncTask against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HttpInvokeTest extends ServerTest {

	/** The services, named as the server knows them. */
	enum Service implements IServiceType { QUERY_KQZL_CONTENT, QUERY_KQZL_LIST, BASE_LIST_DATA, NO_SUCH_SERVICE }

	static final String INVOKE_URL = "http://203.0.113.2/szkqzl/invoke/";

	/**
	 * JUnit makes a new instance for each test, so the list starts empty in every test.
	 */
	private final List<String> calls = new ArrayList<String>();

	/**
	 * Parameters come as name/value pairs. An odd count makes the last params[i + 1] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	static InvokeRequest request(IServiceType service, String... params) {
		InvokeRequest req = new InvokeRequest(service);
		req.setServiceUrl(INVOKE_URL);
		for (int i = 0; i < params.length; i += 2) {
			req.addParameter(params[i], params[i + 1]);
		}
		// The client is built only after the URL and parameters are set, from HTTP params that
		// HttpHelper derives from this request.
		req.setHttpClient(ConnectionManager.getNewHttpClient(HttpHelper.getHttpParamsByRequest(req)));
		return req;
	}

	static void run(HttpAsyncTask task, InvokeRequest req) throws Exception {
		task.execute(req);
		// get throws TimeoutException after 20 seconds. A finished background step has only posted
		// its main-thread callbacks, so the looper is idled next to run them.
		task.get(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void invokesGetAndPostAndEachProcesserReadsTheReply() throws Exception {
		InvokeResponse got = HttpHelper.invoke(request(Service.QUERY_KQZL_CONTENT));
		assertTrue(got.success());
		assertEquals("深圳市", new JSONArray(got.getResponseContent()).getJSONObject(0).getJSONArray("dataInfos").getJSONObject(0).getString("JCDWMC"));
		// Same service, sent as POST; the reply carries the q_JCDWMC value back as the station
		// name, so the assert shows the parameter arrived.
		InvokeRequest post = request(Service.QUERY_KQZL_CONTENT, "q_JCDWMC", "洪湖");
		post.setMethodType(InvokeRequest.METHOD_TYPE_POST);
		got = HttpHelper.invoke(post);
		assertEquals("洪湖", new JSONArray(got.getResponseContent()).getJSONObject(0).getJSONArray("dataInfos").getJSONObject(0).getString("JCDWMC"));
		// a GET value with a space (a time) reaches the server whole
		got = HttpHelper.invoke(request(Service.BASE_LIST_DATA, "q_JCSJ", "2024-03-05 14:00"));
		assertEquals("深圳市空气质量 2024-03-05 14:00:00", new JSONObject(got.getResponseContent()).getString("GLOBAL_TITLE"));

		run(new HttpAsyncTask(new JSONObjectResponseProcesser() {
			public void beforeRequest() { calls.add("before"); }
			public void updateView(JSONObject o) { calls.add("object " + o.optInt("totalCount")); }
			public void finish() { calls.add("finish"); }
		}), request(Service.BASE_LIST_DATA));
		run(new HttpAsyncTask(new JsonArrayResponseProcesser() {
			public void updateView(List<Map<String, Object>> l) { calls.add("array " + ((List<?>) l.get(0).get("dataInfos")).size()); }
		}), request(Service.QUERY_KQZL_LIST));
		run(new HttpAsyncTask(new HashMapResponseProcesser() {
			public void updateView(Map<String, Object> m) { calls.add("map " + ((List<?>) m.get("data")).size()); }
		}), request(Service.BASE_LIST_DATA));
		run(new HttpAsyncTask(new ListDataResponseProcesser() {
			public void updateView(ListDataBean b) {
				calls.add("list " + b.getZs() + " " + b.getArrayList().size() + " " + b.getArrayList().get(0).get("JCDWMC") + " "
						+ b.getGlobalTitle().startsWith("深圳市空气质量") + " " + b.getLink().endsWith("q_JCDWMC="));
			}
		}), request(Service.BASE_LIST_DATA, "P_CURRENT", "2"));
		run(new HttpAsyncTask(new StringResponseProcesser() {
			public void updateView(String s) { calls.add("string " + s.startsWith("[{\"dataInfos\":[{")); }
		}), request(Service.QUERY_KQZL_CONTENT));
		// Worked through: BASE_LIST_DATA reports totalCount 11 with 10 rows on its first page, so
		// page 2 holds one row ("list 11 1"). QUERY_KQZL_LIST's first entry has 11 dataInfos.
		assertEquals("[before, object 11, finish, array 11, map 10, list 11 1 南澳 true true, string true]", calls.toString());
	}

	@Test
	public void aRequestWithItsContextAndClientSetIsSerializedAndInvokedAgain() throws Exception {
		InvokeRequest req = request(Service.QUERY_KQZL_CONTENT, "q_JCDWMC", "洪湖");
		req.setContext(RuntimeEnvironment.getApplication());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(req);
		InvokeRequest copy = (InvokeRequest) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// The hash string, which also names the cache file, is the same for the deserialized copy.
		assertEquals(req.getHashString(), copy.getHashString());
		// The copy is given the original's client before it is invoked.
		copy.setHttpClient(req.getHttpClient());
		assertTrue(HttpHelper.invoke(copy).getResponseContent().contains("\"JCDWMC\":\"洪湖\""));
	}

	@Test
	public void failuresReachTheFailHandler() throws Exception {
		// an unknown service (400 from the server) with a screen and no handler of its own: a dialog tells it
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A screen and a null second argument. The processer defines no disposeFail, so the
		// failure shows as a dialog; only "finish" is logged, never "view".
		run(new HttpAsyncTask(activity, null, new StringResponseProcesser() {
			public void updateView(String s) { calls.add("view"); }
			public void finish() { calls.add("finish"); }
		}), request(Service.NO_SUCH_SERVICE));
		assertEquals("获取数据失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// a successful reply is cached; when the server is gone the cache answers (201)
		File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "invoke");
		InvokeRequest req = request(Service.QUERY_KQZL_CONTENT);
		req.setCachePath(cache.getPath());
		String fresh = HttpHelper.invokeWithCache(req).getResponseContent();
		// Cache files live under cachePath/serviceName/hashString.
		File saved = new File(cache, "QUERY_KQZL_CONTENT/" + req.getHashString());
		// The cache file is written in the background, so this polls for up to 100 × 50 ms = 5 s
		// until it has content.
		for (int i = 0; i < 100 && saved.length() == 0; i++) {
			Thread.sleep(50);
		}
		server.stop();
		InvokeResponse cached = HttpHelper.invokeWithCache(req);
		// Status 201, rather than a normal reply, marks an answer served from the cache because
		// the host could not be reached.
		assertEquals(201, cached.getStatus());
		assertTrue(cached.isCacheUsed() && cached.isHostUnfind());
		assertEquals(fresh, cached.getResponseContent());

		run(new HttpAsyncTask(new JSONObjectResponseProcesser() {
			public void updateView(JSONObject o) { calls.add("view"); }
			public boolean disposeFail(String failMsg) { calls.add(failMsg); return true; }
			public void finish() { calls.add("finish"); }
		}), request(Service.BASE_LIST_DATA));
		// The first "finish" is from the unknown-service task. The message and the second "finish"
		// are from this task, whose disposeFail took the failure.
		assertEquals("[finish, 服务已停止,请联系管理员, finish]", calls.toString());

		// a request that throws in the background (cached, but with no service type) fails as well
		InvokeRequest plain = new InvokeRequest();
		plain.setServiceUrl(INVOKE_URL);
		// The service is passed only as a parameter; the request has no service type and no client
		// of its own.
		plain.addParameter("service", "BASE_LIST_DATA");
		run(new HttpAsyncTask(new StringResponseProcesser() {
			public void updateView(String s) { calls.add("view"); }
			public boolean disposeFail(String failMsg) { calls.add(failMsg); return true; }
		}, true), plain);
		// This processer logs no finish, so the list ends with the previous task's "finish"
		// followed by this task's failure message.
		assertTrue(calls.toString().endsWith("finish, 获取数据失败]"));
	}
}
