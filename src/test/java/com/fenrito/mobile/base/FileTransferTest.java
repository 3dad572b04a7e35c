/*
 * Exercises file transfer under Robolectric against the StubServer held by ServerTest. upload
 * builds a FileUploadTask whose response handler appends either the parsed JSON reply or the
 * failure message to got. await runs the task, waits for its background work, then idles the main
 * looper so the result reaches the handler. The tests upload two files with a form field, then
 * download the report back through FileDownloader and in parts through HttpHelper. They save a
 * stream to a file, to a folder and to an impossible path. They also check that failures, 404s and
 * killed requests end with no callback and no saved file.
 */
package com.fenrito.mobile.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fenrito.mobile.base.file.download.FileDownloader;
import com.fenrito.mobile.base.file.upload.EmopFileBody;
import com.fenrito.mobile.base.file.upload.FileUploadTask;
import com.fenrito.mobile.base.net.IServiceType;
import com.fenrito.mobile.base.net.http.HttpHelper;
import com.fenrito.mobile.base.net.http.InvokeRequest;
import com.fenrito.mobile.base.net.http.InvokeResponse;
import com.fenrito.mobile.base.net.http.ui.ResponseProcesser;
import com.fenrito.mobile.base.util.JsonUtils;
import com.fenrito.mobile.shenzhen.aqt.ServerTest;
import com.fenrito.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FileUploadTask posts files with progress, FileDownloader and HttpHelper fetch files, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest extends ServerTest {

	/**
	 * UPLOAD_CREATED matches the service name that uploadFailuresReachTheFailHandler registers on
	 * the server; NO_SUCH_SERVICE is never registered.
	 */
	enum Service implements IServiceType { BASE_FILE_UPLOAD, BASE_FILE_DOWNLOAD, UPLOAD_CREATED, NO_SUCH_SERVICE }

	private final Application app = RuntimeEnvironment.getApplication();
	private Activity activity;
	/**
	 * Collects, in order, what each upload's handler received: a JSONObject on success or the
	 * failure message on failure.
	 */
	private final List<Object> got = new ArrayList<Object>();

	@Before
	public void start() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private File file(String name, byte[] bytes) throws Exception {
		File f = new File(app.getCacheDir(), name);
		Files.write(f.toPath(), bytes);
		return f;
	}

	private FileUploadTask upload(IServiceType service, String... paths) {
		// getReturn parses the body, updateView stores the parsed reply and disposeFail stores the
		// message, so got shows which path each upload took.
		FileUploadTask task = new FileUploadTask(activity, Arrays.asList(paths), new ResponseProcesser<Object>() {
			public Object getReturn(String response) { return JsonUtils.parseJsonObject(response); }
			public void updateView(Object data) { got.add(data); }
			public boolean disposeFail(String failMsg) { got.add(failMsg); return true; }
		}, service);
		// Sends the request to the same invoke URL that HttpInvokeTest uses.
		task.getRequest().setServiceUrl(HttpInvokeTest.INVOKE_URL);
		return task;
	}

	private static void await(FileUploadTask task) throws Exception {
		task.execute();
		// get blocks until the background work ends and fails after 20 seconds; the looper idle
		// that follows runs the result posted to the main thread.
		task.get(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static InvokeRequest download(String... params) {
		return HttpInvokeTest.request(Service.BASE_FILE_DOWNLOAD, params);
	}

	@Test
	public void uploadsWithProgressThenDownloadsTheFileBack() throws Exception {
		// Two halves of 15000 characters each, separated by a ######## line, so the multi-file
		// download below splits the file into two parts.
		char[] half = new char[15000];
		Arrays.fill(half, 'a');
		byte[] report = (new String(half) + "\n########\n" + new String(half).replace('a', 'b') + "\n").getBytes("UTF-8");
		File a = file("report.txt", report);
		File b = file("photo.jpg", new byte[] { 1, 2, 3 });
		FileUploadTask task = upload(Service.BASE_FILE_UPLOAD, a.getPath(), b.getPath());
		task.getRequest().addParameter("MS", "宝安 电镀厂");
		await(task);
		JSONObject reply = (JSONObject) got.get(0);
		assertEquals("宝安 电镀厂", reply.getJSONObject("fields").getString("MS"));
		assertEquals(2, reply.getJSONArray("files").length());
		// Both progress bars are expected near full, and the dialog dismissed, once the task has
		// ended.
		assertEquals(100, task.mProgressDialog.getSecondaryProgress());
		assertTrue(task.mProgressDialog.getProgress() > 95);
		assertFalse(task.mProgressDialog.isShowing());

		// FileDownloader fetches it (by its path in the upload folder) with a progress dialog, then calls back
		FileDownloader downloader = new FileDownloader(activity, download());
		final List<String> done = new ArrayList<String>();
		File dir = new File(app.getFilesDir(), "down");
		// Fetches the file by its name in the upload folder ("RELATIVE") and saves it as
		// dir/report.txt; the Runnable marks completion.
		downloader.downloadFile("report.txt", dir.getPath(), "report.txt", "RELATIVE", new Runnable() {
			public void run() { done.add("done"); }
		});
		// Waits on a condition rather than on a task, because downloadFile starts its own
		// background work.
		await(() -> !done.isEmpty());
		assertEquals("[done]", done.toString());
		assertArrayEquals(report, Files.readAllBytes(new File(dir, "report.txt").toPath()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// as several files: HttpHelper cuts the stream at each "########" line
		InvokeRequest parts = download("PATH", "report.txt", "GLLX", "RELATIVE");
		// Multi-file mode writes each part as a separate file under the stream path; the second
		// part holds the 'b' half, compared after trim removes the line break.
		parts.setMultiFile(true);
		parts.setStreamPath(new File(app.getFilesDir(), "parts").getPath());
		List<String> files = HttpHelper.invoke(parts).getFiles();
		assertEquals(2, files.size());
		assertEquals(new String(half).replace('a', 'b'), new String(Files.readAllBytes(new File(files.get(1)).toPath()), "UTF-8").trim());
	}

	@Test
	public void aDownloadThatFailsOrIsStoppedEndsWithoutTheCallback() throws Exception {
		final List<String> done = new ArrayList<String>();
		Runnable callback = new Runnable() {
			public void run() { done.add("done"); }
		};
		String dir = new File(app.getFilesDir(), "down").getPath();
		// a file the server does not have (404), then a download stopped after its length was announced
		new FileDownloader(activity, download()).downloadFile("nothing.txt", dir, "nothing.txt", "RELATIVE", callback);
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		FileDownloader stopped = new FileDownloader(activity, download());
		// The kill flag is set before the download starts; the empty callback list below shows
		// that neither download completed.
		stopped.getFileRequest().setKill(true);
		stopped.downloadFile("/data/app.apk", dir, "app.apk", "ABSOLUTE", callback);
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[]", done.toString());
		// No receiver for the SAVE_DOWNLOAD_FILE action is left registered once both downloads
		// have ended.
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("SAVE_DOWNLOAD_FILE")).isEmpty());
	}

	@Test
	public void httpHelperSavesTheStream() throws Exception {
		File apk = new File(app.getFilesDir(), "app.apk");
		InvokeRequest req = download("PATH", "/data/app.apk", "GLLX", "ABSOLUTE");
		req.setContext(app);
		req.setStream(true);
		req.setStreamPath(apk.getPath());
		InvokeResponse response = HttpHelper.invoke(req);
		assertEquals(apk.getAbsolutePath(), response.getStreamPath());
		InputStream in = StubServer.class.getResourceAsStream("data/app.apk");
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		// Reads the expected bytes from the resource next to StubServer, one byte at a time until
		// read returns -1.
		for (int n; (n = in.read()) >= 0;) {
			expected.write(n);
		}
		assertArrayEquals(expected.toByteArray(), Files.readAllBytes(apk.toPath()));
		assertTrue(req.isFinish());
		// Once the whole stream is saved, the current position equals the file size.
		assertEquals(expected.size(), req.getCurrentPosition());

		// a missing file is a 404 and saves nothing; a killed request stops saving
		req = download("PATH", "nothing.txt", "GLLX", "RELATIVE");
		req.setContext(app);
		req.setStream(true);
		req.setStreamPath(new File(app.getFilesDir(), "nothing.txt").getPath());
		response = HttpHelper.invoke(req);
		assertEquals(404, response.getStatus());
		// A null stream path shows that nothing was saved.
		assertNull(response.getStreamPath());
		req = download("PATH", "/data/app.apk", "GLLX", "ABSOLUTE");
		req.setContext(app);
		req.setStream(true);
		req.setStreamPath(apk.getPath());
		// A request killed before invoke returns no stream path.
		req.setKill(true);
		assertNull(HttpHelper.invoke(req).getStreamPath());

		// a folder as the stream path takes a timestamped file in it; a save that fails (no such folder) is a failure
		File folder = new File(app.getFilesDir(), "apks");
		folder.mkdirs();
		response = HttpHelper.invoke(stream("/data/app.apk", folder.getPath()));
		// Given a folder, the helper picks the file name itself, so only the parent folder is
		// compared.
		assertEquals(folder.getAbsolutePath(), new File(response.getStreamPath()).getParent());
		assertArrayEquals(expected.toByteArray(), Files.readAllBytes(new File(response.getStreamPath()).toPath()));
		// The folder "none" does not exist, so the save fails and the response reports failure.
		response = HttpHelper.invoke(stream("/data/app.apk", new File(app.getFilesDir(), "none/app.apk").getPath()));
		assertFalse(response.success());
		assertNull(response.getStreamPath());
	}

	/**
	 * Builds a streamed download request by absolute path that saves to streamPath.
	 */
	private InvokeRequest stream(String path, String streamPath) {
		InvokeRequest req = download("PATH", path, "GLLX", "ABSOLUTE");
		req.setContext(app);
		req.setStream(true);
		req.setStreamPath(streamPath);
		return req;
	}

	@Test
	public void uploadFailuresReachTheFailHandler() throws Exception {
		File b = file("photo.jpg", new byte[] { 1, 2, 3 });
		// EmopFileBody reports every write with the file's size
		final long[] seen = new long[2];
		// The listener is called on each write with the bytes written and the file size; for the
		// 3-byte file the sum is 3 and the size is 3.
		new EmopFileBody(b, new EmopFileBody.FileUploadListener() {
			public void transfered(long loadedLength, long fileTotalSize) {
				seen[0] += loadedLength;
				seen[1] = fileTotalSize;
			}
		}).writeTo(new ByteArrayOutputStream());
		assertArrayEquals(new long[] { 3, 3 }, seen);

		// An unregistered service fails, so got first receives the failure message.
		await(upload(Service.NO_SUCH_SERVICE, b.getPath()));
		// a server that answers 201 (created) has taken the file
		server.addService("UPLOAD_CREATED", req -> new StubServer.Reply(201, "application/json", "{\"result\":\"success\"}".getBytes("UTF-8")));
		await(upload(Service.UPLOAD_CREATED, b.getPath()));
		// With the server stopped, the last upload cannot connect and also reaches the fail
		// handler.
		server.stop();
		await(upload(Service.BASE_FILE_UPLOAD, b.getPath()));
		// got reads failure, then the 201 reply's JSON, then failure, so an answer of 201 counts
		// as a successful upload.
		assertEquals("[文件上传失败！, {\"result\":\"success\"}, 文件上传失败！]", got.toString());
	}
}
