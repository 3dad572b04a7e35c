package com.fenrito.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in server (see StubServer): the services of the app's framework
 * (com.fenrito.mobile.base): a list in the framework's paged form (ListDataResponseProcesser), the
 * file upload of FileUploadTask and the file download of FileDownloader. The file store has two
 * folders: /upload/ (the files received, kept in memory by name) and /data/ (the server's data
 * files, read only).
 */
final class BaseData {

	private final StubServer server;
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();

	BaseData(StubServer server) {
		this.server = server;
	}

	/**
	 * BASE_LIST_DATA: the stations' readings of the latest hour (or of q_JCSJ) in the framework's
	 * list form, page P_CURRENT of P_PAGESIZE (default 10) rows: {"totalCount": all rows,
	 * "GLOBAL_TITLE": "深圳市空气质量 " + the hour, "LINK": the address of a station's reading
	 * (QUERY_KQZL_CONTENT) but its name, "data": the page's rows}.
	 */
	StubServer.Reply listData(StubServer.Request req) {
		long h = server.air.hourParam(req);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (AirData.Modelled s : server.air.stations()) {
			rows.add(server.air.reading(s, h, rows.size() + 1));
		}
		JsonObject page = StubServer.Reply.pageObject(rows, req, 10);
		JsonObject o = new JsonObject();
		o.addProperty("totalCount", rows.size());
		o.addProperty("GLOBAL_TITLE", AirData.CITY + "空气质量 " + rows.get(0).get("JCSJ").getAsString());
		o.addProperty("LINK", req.baseUrl() + "/szkqzl/invoke/?service=QUERY_KQZL_CONTENT&q_JCDWMC=");
		o.add("data", page.get("dataInfos"));
		return StubServer.Reply.json(o);
	}

	/**
	 * BASE_FILE_UPLOAD (multipart POST): keeps each file under /upload/ by its part name (URL-encoded
	 * by the client, as are the text fields): {"result":"success","files":[{"name","path" (in the
	 * store),"size"}],"fields":{the text fields but service}}.
	 */
	StubServer.Reply upload(StubServer.Request req) throws UnsupportedEncodingException {
		if (req.files().isEmpty()) {
			throw new IllegalArgumentException("BASE_FILE_UPLOAD without a file");
		}
		JsonArray files = new JsonArray();
		for (StubServer.FilePart f : req.files()) {
			String name = URLDecoder.decode(f.field, "UTF-8");
			if (name.isEmpty() || name.contains("/")) {
				throw new IllegalArgumentException("bad file name " + name);
			}
			uploads.put(name, f.bytes);
			JsonObject o = new JsonObject();
			o.addProperty("name", name);
			o.addProperty("path", "/upload/" + name);
			o.addProperty("size", f.bytes.length);
			files.add(o);
		}
		JsonObject fields = new JsonObject();
		for (String k : req.params().keySet()) {
			if (!"service".equals(k)) {
				fields.addProperty(k, URLDecoder.decode(req.param(k), "UTF-8"));
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("result", "success");
		o.add("files", files);
		o.add("fields", fields);
		return StubServer.Reply.json(o);
	}

	/**
	 * BASE_FILE_DOWNLOAD: the bytes of file PATH, which GLLX RELATIVE takes in /upload/ and GLLX
	 * ABSOLUTE from the store's root (/upload/NAME or /data/NAME); 404 when there is no such file.
	 */
	StubServer.Reply download(StubServer.Request req) {
		String path = req.param("PATH");
		String gllx = req.param("GLLX");
		if (path.isEmpty()) {
			throw new IllegalArgumentException("missing parameter PATH");
		}
		if ("RELATIVE".equals(gllx)) {
			path = "/upload/" + path;
		} else if (!"ABSOLUTE".equals(gllx)) {
			throw new IllegalArgumentException("GLLX is ABSOLUTE or RELATIVE, not " + gllx);
		}
		byte[] bytes = null;
		String name = path.substring(path.indexOf('/', 1) + 1);
		if (name.isEmpty() || name.contains("/")) {
			bytes = null;
		} else if (path.startsWith("/upload/")) {
			bytes = uploads.get(name);
		} else if (path.startsWith("/data/") && StubServer.class.getResource("data/" + name) != null) {
			bytes = server.resource(name);
		}
		if (bytes == null) {
			return StubServer.Reply.error(404, "no such file: " + path);
		}
		return new StubServer.Reply(200, "application/octet-stream", bytes);
	}
}
