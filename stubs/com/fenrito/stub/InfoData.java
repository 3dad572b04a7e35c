package com.fenrito.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Part of the stand-in server (see StubServer): the news service (channels and documents of
 * news.json, with their pages and pictures), the photo reports (uploads and records kept in
 * memory), the app version and APK, and the weather pages (from weather.json and the clock).
 */
final class InfoData {

	private final StubServer server;
	private final List<StubServer.Upload> uploads = new CopyOnWriteArrayList<StubServer.Upload>();
	private final List<Map<String, String>> reports = new CopyOnWriteArrayList<Map<String, String>>();
	private volatile String versionCode;
	private volatile String versionName;

	InfoData(StubServer server) {
		this.server = server;
	}

	List<StubServer.Upload> uploads() {
		return new ArrayList<StubServer.Upload>(uploads);
	}

	List<Map<String, String>> reports() {
		return new ArrayList<Map<String, String>>(reports);
	}

	// ---- news ----

	/** The documents, each with CHANNELID and CHNLDESC, newest first. */
	private List<JsonObject> docs() {
		JsonObject news = server.data("news.json").getAsJsonObject();
		Map<String, String> channels = new LinkedHashMap<String, String>();
		for (JsonElement c : news.getAsJsonArray("channels")) {
			channels.put(c.getAsJsonObject().get("id").getAsString(), c.getAsJsonObject().get("name").getAsString());
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : news.getAsJsonArray("docs")) {
			JsonObject d = e.getAsJsonObject();
			String ch = d.get("channel").getAsString();
			JsonObject r = new JsonObject();
			r.addProperty("DOCID", d.get("DOCID").getAsString());
			r.addProperty("DOCTITLE", d.get("DOCTITLE").getAsString());
			r.addProperty("DOCPUBTIME", d.get("DOCPUBTIME").getAsString());
			r.addProperty("CHANNELID", ch);
			r.addProperty("CHNLDESC", channels.containsKey(ch) ? channels.get(ch) : "");
			r.addProperty("DOCSOURCE", d.has("DOCSOURCE") ? d.get("DOCSOURCE").getAsString() : "");
			r.addProperty("DOCCONTENT", d.get("DOCCONTENT").getAsString());
			list.add(r);
		}
		Collections.sort(list, (a, b) -> {
			int c = b.get("DOCPUBTIME").getAsString().compareTo(a.get("DOCPUBTIME").getAsString());
			return c != 0 ? c : b.get("DOCID").getAsString().compareTo(a.get("DOCID").getAsString());
		});
		return list;
	}

	private static Set<String> channels(StubServer.Request req) {
		Set<String> set = new HashSet<String>();
		for (String c : req.param("q_CHANNELS").split(",")) {
			if (!c.trim().isEmpty()) {
				set.add(c.trim());
			}
		}
		return set;
	}

	private static String plain(String html) {
		return html.replaceAll("<[^>]*>", "");
	}

	/**
	 * QUERY_HBDT_DATA_LIST: documents of the channels q_CHANNELS (comma-separated; none: all),
	 * whose title holds q_TITLE and whose title or text holds SEARCH_TEXT, newest first, numbered
	 * by ROWNUM_, page P_CURRENT of P_PAGESIZE (default 10) rows.
	 */
	StubServer.Reply newsList(StubServer.Request req) {
		Set<String> chans = channels(req);
		String title = req.param("q_TITLE").toLowerCase(Locale.ROOT);
		String text = req.param("SEARCH_TEXT").toLowerCase(Locale.ROOT);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject d : docs()) {
			String t = d.get("DOCTITLE").getAsString().toLowerCase(Locale.ROOT);
			String body = plain(d.get("DOCCONTENT").getAsString()).toLowerCase(Locale.ROOT);
			if ((chans.isEmpty() || chans.contains(d.get("CHANNELID").getAsString())) && t.contains(title)
					&& (t.contains(text) || body.contains(text))) {
				d.addProperty("ROWNUM_", rows.size() + 1);
				rows.add(d);
			}
		}
		return StubServer.Reply.page(rows, req, 10);
	}

	private JsonObject doc(String id, Set<String> chans) {
		for (JsonObject d : docs()) {
			if (d.get("DOCID").getAsString().equals(id) && (chans.isEmpty() || chans.contains(d.get("CHANNELID").getAsString()))) {
				return d;
			}
		}
		return null;
	}

	/** The address of a document's page; its pictures lie beside it. */
	private static String docUrl(StubServer.Request req, String id) {
		return req.baseUrl() + "/szkqzl/doc/" + id + "/index.html";
	}

	/**
	 * QUERY_HBDT_CONTENT_DATA: document q_DOCID (in channels q_CHANNELS when given):
	 * [{"dataInfos":[doc],"pageInfo":{...},"title":DOCTITLE,"docurl":its page}].
	 */
	StubServer.Reply newsContent(StubServer.Request req) {
		String id = req.param("q_DOCID");
		if (id.isEmpty()) {
			throw new IllegalArgumentException("missing parameter q_DOCID");
		}
		JsonObject d = doc(id, channels(req));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if (d != null) {
			rows.add(d);
		}
		JsonObject o = StubServer.Reply.envelopeObject(rows, 1, rows.size(), rows.size());
		o.addProperty("title", d == null ? "" : d.get("DOCTITLE").getAsString());
		o.addProperty("docurl", d == null ? "" : docUrl(req, id));
		return StubServer.Reply.json(StubServer.Reply.wrap(o));
	}

	/** /szkqzl/doc/DOCID/index.html: the document's page; /szkqzl/doc/DOCID/NAME.png: a picture it shows. */
	StubServer.Reply document(StubServer.Request req) throws IOException {
		String[] p = req.path.substring("/szkqzl/doc/".length()).split("/");
		JsonObject d = p.length == 2 ? doc(p[0], Collections.<String>emptySet()) : null;
		if (d == null) {
			return StubServer.Reply.error(404, "no such document: " + req.path);
		}
		String content = d.get("DOCCONTENT").getAsString();
		if ("index.html".equals(p[1])) {
			String title = d.get("DOCTITLE").getAsString();
			return StubServer.Reply.text("text/html;charset=UTF-8", "<html><head><meta charset=\"UTF-8\"><title>" + title
					+ "</title></head><body><h3>" + title + "</h3><p>" + d.get("DOCPUBTIME").getAsString() + "</p>" + content + "</body></html>");
		}
		if (p[1].endsWith(".png") && content.contains("src=\"" + p[1] + "\"")) {
			return new StubServer.Reply(200, "image/png", picture(p[1]));
		}
		return StubServer.Reply.error(404, "no such picture: " + req.path);
	}

	/** A 240x135 bar picture, its colour and bars from the name. */
	static byte[] picture(String name) throws IOException {
		int w = 240;
		int h = 135;
		int seed = name.hashCode();
		int r = 80 + Math.floorMod(seed, 120);
		int g = 80 + Math.floorMod(seed >> 8, 120);
		int b = 80 + Math.floorMod(seed >> 16, 120);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				int bar = x / 20;
				int top = 20 + Math.floorMod(seed * 31 + bar * 977, 100);
				boolean in = x % 20 >= 4 && y >= top;
				raw.write(in ? r : 245);
				raw.write(in ? g : 245);
				raw.write(in ? b : 245);
			}
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
			z.write(raw.toByteArray());
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(ihdr);
		o.writeInt(w);
		o.writeInt(h);
		o.write(new byte[] {8, 2, 0, 0, 0});
		chunk(png, "IHDR", ihdr.toByteArray());
		chunk(png, "IDAT", zipped.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		DataOutputStream o = new DataOutputStream(png);
		o.writeInt(data.length);
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		o.write(t);
		o.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.writeInt((int) crc.getValue());
	}

	// ---- photo reports ----

	private static Map<String, String> fields(StubServer.Request req) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		Set<String> transport = new HashSet<String>(Arrays.asList("version", "imei", "clientType", "password", "service"));
		for (String k : req.params().keySet()) {
			if (!transport.contains(k)) {
				m.put(k, req.param(k));
			}
		}
		return m;
	}

	/**
	 * ACTION_UPLOAD_IMAGE (multipart POST to /szkqzl): stores the file, numbered by xh:
	 * {"result":"success","fjmc":NAME,"size":BYTES,"xh":"N"} (xh last, as SJPSActivity cuts it out).
	 */
	StubServer.Reply uploadImage(StubServer.Request req) {
		if (req.files().isEmpty()) {
			throw new IllegalArgumentException("ACTION_UPLOAD_IMAGE without a file");
		}
		StubServer.FilePart f = req.files().get(0);
		String name = req.param("fjmc").isEmpty() ? f.fileName : req.param("fjmc");
		StubServer.Upload u;
		synchronized (uploads) {
			u = new StubServer.Upload(String.valueOf(uploads.size() + 1), name, f.contentType, f.bytes, fields(req),
					server.now().format(StubServer.TIME));
			uploads.add(u);
		}
		JsonObject o = new JsonObject();
		o.addProperty("result", "success");
		o.addProperty("fjmc", name);
		o.addProperty("size", f.bytes.length);
		o.addProperty("xh", u.xh);
		return StubServer.Reply.json(o);
	}

	/**
	 * ACTION_GTCY_ADD (form POST to /szkqzl/invoke): the report record of an uploaded photo (XH)
	 * with place DZ and description MS; kept in memory, one per photo. The reply holds it:
	 * [{"dataInfos":[record],"pageInfo":{...},"result":"success"}].
	 */
	StubServer.Reply addReport(StubServer.Request req) {
		String xh = req.param("XH");
		for (String k : new String[] {"XH", "DZ", "MS"}) {
			if (req.param(k).isEmpty()) {
				throw new IllegalArgumentException("missing parameter " + k);
			}
		}
		StubServer.Upload photo = null;
		for (StubServer.Upload u : uploads) {
			if (u.xh.equals(xh)) {
				photo = u;
			}
		}
		if (photo == null) {
			throw new IllegalArgumentException("no uploaded photo with XH " + xh);
		}
		Map<String, String> record = fields(req);
		record.put("FJMC", photo.fileName);
		record.put("SCSJ", server.now().format(StubServer.TIME));
		synchronized (reports) {
			for (Map<String, String> r : reports) {
				if (xh.equals(r.get("XH"))) {
					throw new IllegalArgumentException("photo " + xh + " already has a report");
				}
			}
			reports.add(record);
		}
		JsonObject row = new JsonObject();
		for (Map.Entry<String, String> e : record.entrySet()) {
			row.addProperty(e.getKey(), e.getValue());
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		rows.add(row);
		JsonObject o = StubServer.Reply.envelopeObject(rows, 1, 1, 1);
		o.addProperty("result", "success");
		return StubServer.Reply.json(StubServer.Reply.wrap(o));
	}

	// ---- version and APK ----

	void setVersion(int code, String name) {
		versionCode = String.valueOf(code);
		versionName = name;
	}

	/** /app/version.jsp: [{"VERSION_CODE","BBH","BBSM","FBRQ","SIZE","APKURL"}] */
	StubServer.Reply version(StubServer.Request req) {
		JsonObject v = server.data("version.json").getAsJsonObject();
		JsonObject o = new JsonObject();
		o.addProperty("VERSION_CODE", versionCode != null ? versionCode : v.get("VERSION_CODE").getAsString());
		o.addProperty("BBH", versionName != null ? versionName : v.get("BBH").getAsString());
		o.addProperty("BBSM", v.get("BBSM").getAsString());
		o.addProperty("FBRQ", v.get("FBRQ").getAsString());
		o.addProperty("SIZE", String.valueOf(server.resource(v.get("apk").getAsString()).length));
		o.addProperty("APKURL", req.baseUrl() + "/app/app.apk");
		JsonArray a = new JsonArray();
		a.add(o);
		return StubServer.Reply.json(a);
	}

	/** /app/app.apk: the installation package (with its Content-Length). */
	StubServer.Reply apk(StubServer.Request req) {
		String name = server.data("version.json").getAsJsonObject().get("apk").getAsString();
		return new StubServer.Reply(200, "application/vnd.android.package-archive", server.resource(name));
	}

	// ---- weather ----

	private JsonObject weatherCity(StubServer.Request req) {
		JsonObject w = server.data("weather.json").getAsJsonObject();
		String file = req.path.substring(req.path.lastIndexOf('/') + 1);
		return file.equals(w.get("cityid").getAsString() + ".html") ? w : null;
	}

	/** The day's mean temperature: the month's mean and a jitter of the day. */
	private static double dayMean(JsonObject w, LocalDateTime now) {
		double mean = w.getAsJsonArray("monthlyMean").get(now.getMonthValue() - 1).getAsDouble();
		return mean + 1.5 * AirData.Modelled.jitter(w.get("cityid").getAsString().hashCode(), now.toLocalDate().toEpochDay(), 0);
	}

	private static int dayPick(JsonObject w, LocalDateTime now, int k, int n) {
		double j = AirData.Modelled.jitter(w.get("cityid").getAsString().hashCode(), now.toLocalDate().toEpochDay(), k);
		return Math.min(n - 1, (int) ((j + 1) / 2 * n));
	}

	private static StubServer.Reply weatherReply(JsonObject info) {
		JsonObject o = new JsonObject();
		o.add("weatherinfo", info);
		return StubServer.Reply.text("text/html;charset=UTF-8", StubServer.GSON.toJson(o));
	}

	/** /data/sk/CITYID.html: the current weather {"weatherinfo":{city,cityid,temp,WD,WS,SD,WSE,time,...}}. */
	StubServer.Reply weatherNow(StubServer.Request req) {
		JsonObject w = weatherCity(req);
		if (w == null) {
			return StubServer.Reply.error(404, "no weather for " + req.path);
		}
		LocalDateTime now = server.now();
		double cycle = Math.cos(2 * Math.PI * (now.getHour() - 14) / 24.0);
		double temp = dayMean(w, now) + w.get("dailyRange").getAsDouble() / 2 * cycle;
		JsonArray winds = w.getAsJsonArray("winds");
		int ws = 1 + dayPick(w, now, 3, 3);
		JsonObject i = new JsonObject();
		i.addProperty("city", w.get("city").getAsString());
		i.addProperty("cityid", w.get("cityid").getAsString());
		i.addProperty("temp", String.valueOf(Math.round(temp)));
		i.addProperty("WD", winds.get(dayPick(w, now, 2, winds.size())).getAsString());
		i.addProperty("WS", ws + "级");
		i.addProperty("SD", Math.round(72 - 12 * cycle) + "%");
		i.addProperty("WSE", String.valueOf(ws));
		i.addProperty("time", String.format(Locale.ROOT, "%02d:00", now.getHour()));
		i.addProperty("isRadar", "1");
		i.addProperty("Radar", "JC_RADAR_AZ9755_JB");
		return weatherReply(i);
	}

	/** /data/cityinfo/CITYID.html: the day's forecast {"weatherinfo":{city,cityid,temp1 (high),temp2 (low),weather,img1,img2,ptime}}. */
	StubServer.Reply weatherDay(StubServer.Request req) {
		JsonObject w = weatherCity(req);
		if (w == null) {
			return StubServer.Reply.error(404, "no weather for " + req.path);
		}
		LocalDateTime now = server.now();
		double mean = dayMean(w, now);
		double half = w.get("dailyRange").getAsDouble() / 2;
		JsonArray weathers = w.getAsJsonArray("weathers");
		JsonObject today = weathers.get(dayPick(w, now, 1, weathers.size())).getAsJsonObject();
		int code = today.get("code").getAsInt();
		JsonObject i = new JsonObject();
		i.addProperty("city", w.get("city").getAsString());
		i.addProperty("cityid", w.get("cityid").getAsString());
		i.addProperty("temp1", Math.round(mean + half) + "℃");
		i.addProperty("temp2", Math.round(mean - half) + "℃");
		i.addProperty("weather", today.get("weather").getAsString());
		i.addProperty("img1", "d" + code + ".gif");
		i.addProperty("img2", "n" + code + ".gif");
		i.addProperty("ptime", now.getHour() >= 8 && now.getHour() < 18 ? "08:00" : "18:00");
		return weatherReply(i);
	}
}
