/*
 * Stand-in for the pollution-source supervision services (GET_WRYJG_*) of the city's query server
 * (/szkqzl/invoke/), which cannot be reached here. Answers from its own records in
 * com/fenrito/stub/data/wfc.json: pollution sources, discharge permits with their permitted lines,
 * monitoring results with their items, petitions, penalties and credit ratings.
 */
package com.fenrito.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The query services by their "service" parameter. Every q_NAME parameter with a value filters the
 * rows: codes (names ending in BH), JCRQ and JCDWMC must be equal, other text must contain the
 * value; a name that a row lacks is looked up in the row's lists (a credit rating's years); the
 * date bounds q_TSKSSJ / q_TSJSSJ (petitions) and the year q_ND (permits valid in it) are ranges.
 * Lists are paged by P_CURRENT (from 1), PAGE_SIZE rows a page:
 * {"dataInfos":[...],"pageInfo":{"current":c,"pages":p,"count":n,"pageSize":10}}.
 */
public final class WfcService {

	public static final int PAGE_SIZE = 10;

	private final List<JsonObject> wry;
	private final Map<String, JsonObject> wryByBh = new LinkedHashMap<String, JsonObject>();
	private final List<JsonObject> pwxkz;
	private final List<JsonObject> pwxkzmx;
	private final List<JsonObject> jcjg;
	private final List<JsonObject> hjxf;
	private final List<JsonObject> xzcf;
	private final List<JsonObject> hjpj;

	public WfcService() {
		JsonObject data;
		try (InputStream in = WfcService.class.getResourceAsStream("data/wfc.json")) {
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		wry = rows(data, "wry");
		for (JsonObject w : wry) {
			wryByBh.put(str(w, "WRYBH"), w);
		}
		pwxkz = rows(data, "pwxkz");
		pwxkzmx = rows(data, "pwxkzmx");
		jcjg = rows(data, "jcjg");
		hjxf = rows(data, "hjxf");
		xzcf = rows(data, "xzcf");
		hjpj = rows(data, "hjpj");
		// 许可证、信访、处罚、信用评价带上所属污染源的名称和地址
		for (JsonObject r : pwxkz) {
			join(r, "QYMC", "QYMC", "QYDZ", "QYDZ");
		}
		for (JsonObject r : hjxf) {
			join(r, "BTSDWMC", "QYMC", null, null);
		}
		for (JsonObject r : xzcf) {
			join(r, "BCFZMC", "QYMC", null, null);
		}
		for (JsonObject r : hjpj) {
			join(r, "QYMC", "QYMC", "QYDZ", "QYDZ");
		}
	}

	/** The reply of one service; null when the service is not one of these. */
	public JsonObject answer(String service, Map<String, String> params) {
		switch (service) {
		case "GET_WRYJG_ZDQYJBXX":
			return page(filter(wry, params), params);
		case "GET_WRYJG_PWXKZ":
			return page(filter(pwxkz, params), params);
		case "GET_WRYJG_PWXKZ_DETAIL":
			return page(filter(pwxkzmx, params), params);
		case "GET_WRYJG_JDXJCJG":
			return page(filter(monitoredSources(), params), params);
		case "GET_WRYJG_JDXJCJG_DETAIL":
			return page(filter(results(), params), params);
		case "GET_WRYJG_JDXJCJG_JCRQDW":
			return page(filter(datesAndPoints(), params), params);
		case "GET_WRYJG_JDXJCJG_JCXM":
			return all(items(filter(jcjg, params)));
		case "GET_WRYJG_HJXF":
			return page(filter(hjxf, params), params);
		case "GET_WRYJG_XZCF":
			return page(filter(xzcf, params), params);
		case "GET_WRYJG_HJPJJG":
			return page(filter(hjpj, params), params);
		default:
			return null;
		}
	}

	/** StubServer's handler of these services (registered by their prefix GET_WRYJG_). */
	public StubServer.Reply handle(StubServer.Request req) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String name : req.params().keySet()) {
			params.put(name, req.param(name));
		}
		String service = req.param("service");
		JsonObject reply = answer(service, params);
		return reply == null ? StubServer.Reply.error(400, "unknown service " + service) : StubServer.Reply.json(reply);
	}

	// ---- the monitoring views ----

	/** 监测信息列表：每个有监测结果的污染源一行，监测点位名称列出其全部点位 */
	private List<JsonObject> monitoredSources() {
		Map<String, JsonObject> bySource = new LinkedHashMap<String, JsonObject>();
		for (JsonObject r : jcjg) {
			String bh = str(r, "WRYBH");
			JsonObject row = bySource.get(bh);
			if (row == null) {
				row = sourceRow(bh);
				row.addProperty("JCDWMC", str(r, "JCDWMC"));
				bySource.put(bh, row);
			} else if (!("、" + str(row, "JCDWMC") + "、").contains("、" + str(r, "JCDWMC") + "、")) {
				row.addProperty("JCDWMC", str(row, "JCDWMC") + "、" + str(r, "JCDWMC"));
			}
		}
		return new ArrayList<JsonObject>(bySource.values());
	}

	/** 监测结果：每个污染源、点位、日期一行，新的在前 */
	private List<JsonObject> results() {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : jcjg) {
			JsonObject row = sourceRow(str(r, "WRYBH"));
			row.addProperty("JCDWMC", str(r, "JCDWMC"));
			row.addProperty("JCRQ", str(r, "JCRQ"));
			out.add(row);
		}
		out.sort(Comparator.comparing((JsonObject o) -> str(o, "JCRQ")).reversed());
		return out;
	}

	/** 一个污染源的监测日期和点位 */
	private List<JsonObject> datesAndPoints() {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : results()) {
			JsonObject o = new JsonObject();
			o.addProperty("WRYBH", str(row, "WRYBH"));
			o.addProperty("JCRQ", str(row, "JCRQ"));
			o.addProperty("JCDWMC", str(row, "JCDWMC"));
			out.add(o);
		}
		return out;
	}

	/** 所选监测结果的监测项目 */
	private static List<JsonObject> items(List<JsonObject> results) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : results) {
			for (JsonElement e : r.getAsJsonArray("items")) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private JsonObject sourceRow(String bh) {
		JsonObject w = wryByBh.get(bh);
		JsonObject row = new JsonObject();
		row.addProperty("WRYBH", bh);
		row.addProperty("WRYMC", w == null ? "" : str(w, "QYMC"));
		row.addProperty("SZD", w == null ? "" : str(w, "QYDZ"));
		return row;
	}

	// ---- filter and pages ----

	/** The rows that every q_ parameter with a value lets through. */
	static List<JsonObject> filter(List<JsonObject> rows, Map<String, String> params) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : rows) {
			boolean keep = true;
			for (Map.Entry<String, String> p : params.entrySet()) {
				String value = p.getValue() == null ? "" : p.getValue().trim();
				if (p.getKey().startsWith("q_") && !value.isEmpty()
						&& !matches(row, p.getKey().substring(2), value)) {
					keep = false;
					break;
				}
			}
			if (keep) {
				out.add(row);
			}
		}
		return out;
	}

	static boolean matches(JsonObject row, String field, String value) {
		if ("TSKSSJ".equals(field)) {
			return prefix(str(row, "TSRQ"), value).compareTo(value) >= 0;
		}
		if ("TSJSSJ".equals(field)) {
			return prefix(str(row, "TSRQ"), value).compareTo(value) <= 0;
		}
		if ("ND".equals(field)) {
			return prefix(str(row, "KSSJ"), value).compareTo(value) <= 0
					&& prefix(str(row, "JSSJ"), value).compareTo(value) >= 0;
		}
		JsonElement e = row.get(field);
		if (e != null && e.isJsonPrimitive()) {
			String s = e.getAsString();
			boolean exact = field.endsWith("BH") || "JCRQ".equals(field) || "JCDWMC".equals(field);
			return exact ? s.equals(value) : s.contains(value);
		}
		// 行中没有的字段到其列表中找(如信用评价的各年度)
		for (Map.Entry<String, JsonElement> entry : row.entrySet()) {
			if (entry.getValue().isJsonArray()) {
				for (JsonElement item : entry.getValue().getAsJsonArray()) {
					if (item.isJsonObject() && item.getAsJsonObject().has(field)
							&& matches(item.getAsJsonObject(), field, value)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** Page P_CURRENT of rows; past the last page the rows are empty. */
	static JsonObject page(List<JsonObject> rows, Map<String, String> params) {
		int current = 1;
		try {
			current = Math.max(1, Integer.parseInt(params.containsKey("P_CURRENT") ? params.get("P_CURRENT") : "1"));
		} catch (NumberFormatException e) {
			current = 1;
		}
		int from = Math.min(rows.size(), (current - 1) * PAGE_SIZE);
		int to = Math.min(rows.size(), from + PAGE_SIZE);
		return envelope(rows.subList(from, to), current, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE, rows.size());
	}

	static JsonObject all(List<JsonObject> rows) {
		return envelope(rows, 1, 1, rows.size());
	}

	static JsonObject envelope(List<JsonObject> rows, int current, int pages, int count) {
		JsonArray arr = new JsonArray();
		for (JsonObject r : rows) {
			arr.add(r.deepCopy());
		}
		JsonObject pageInfo = new JsonObject();
		pageInfo.addProperty("current", current);
		pageInfo.addProperty("pages", pages);
		pageInfo.addProperty("count", count);
		pageInfo.addProperty("pageSize", PAGE_SIZE);
		JsonObject o = new JsonObject();
		o.add("dataInfos", arr);
		o.add("pageInfo", pageInfo);
		return o;
	}

	// ---- helpers ----

	private void join(JsonObject r, String to, String from, String to2, String from2) {
		JsonObject w = wryByBh.get(str(r, "WRYBH"));
		if (w != null) {
			r.addProperty(to, str(w, from));
			if (to2 != null) {
				r.addProperty(to2, str(w, from2));
			}
		}
	}

	private static List<JsonObject> rows(JsonObject data, String name) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray(name)) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static String prefix(String s, String value) {
		return s.length() > value.length() ? s.substring(0, value.length()) : s;
	}

	static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
