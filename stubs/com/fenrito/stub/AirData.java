package com.fenrito.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in server (see StubServer): the air-quality data of the city's monitoring
 * service and of the national city list. Each station (stations.json) and national city
 * (cities.json) has base concentrations; its hourly readings come from a deterministic formula of
 * the hour (weather swings over days, daily traffic and ozone cycles, a hashed jitter), so any
 * hour, past or present, has its readings. AQI follows HJ 633-2012: hourly sub-indices from the
 * 1-hour breakpoints (SO2, NO2, CO, O3) and from the 24-hour moving means (PM2.5, PM10); daily
 * values from the 24-hour breakpoints and the highest 8-hour ozone mean.
 */
final class AirData {

	static final String CITY = "深圳市";
	static final int PM25 = 0, PM10 = 1, SO2 = 2, NO2 = 3, CO = 4, O3 = 5;
	static final String[] KEYS = {"pm25", "pm10", "so2", "no2", "co", "o3"};
	static final String[] ND = {"KLWXY25ND", "KLWXY10XSPJND", "SO2ND", "NO2ND", "COND", "O3XSND"};
	static final String[] NAMES = {"细颗粒物(PM2.5)", "可吸入颗粒物(PM10)", "二氧化硫(SO2)", "二氧化氮(NO2)", "一氧化碳(CO)", "臭氧(O3)"};
	static final String[] LEVELS = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};
	static final String[] GRADES = {"一级", "二级", "三级", "四级", "五级", "六级"};

	static final int[] IAQI = {0, 50, 100, 150, 200, 300, 400, 500};
	static final double[] SO2_1H = {0, 150, 500, 650, 800};
	static final double[] NO2_1H = {0, 100, 200, 700, 1200, 2340, 3090, 3840};
	static final double[] CO_1H = {0, 5, 10, 35, 60, 90, 120, 150};
	static final double[] O3_1H = {0, 160, 200, 300, 400, 800, 1000, 1200};
	static final double[] SO2_24H = {0, 50, 150, 475, 800, 1600, 2100, 2620};
	static final double[] NO2_24H = {0, 40, 80, 180, 280, 565, 750, 940};
	static final double[] CO_24H = {0, 2, 4, 14, 24, 36, 48, 60};
	static final double[] O3_8H = {0, 100, 160, 215, 265, 800};
	static final double[] PM10_24H = {0, 50, 150, 250, 350, 420, 500, 600};
	static final double[] PM25_24H = {0, 35, 75, 115, 150, 250, 350, 500};

	/** The columns a history request (q_ITEM) may name. */
	static final Set<String> HISTORY_ITEMS = new HashSet<String>(Arrays.asList("XH", "JCDWMC", "JCSJ", "AQI",
			"KLWXY25ND", "KLWXY10XSPJND", "SO2ND", "NO2ND", "COND", "O3XSND"));

	private final StubServer server;
	private final Map<String, Map<String, String>> overrides = new ConcurrentHashMap<String, Map<String, String>>();

	AirData(StubServer server) {
		this.server = server;
	}

	/** A place with hourly readings: a station, a national city, or the city-wide mean. */
	abstract static class Source {
		String name;
		String jd = "";
		String wd = "";
		/** CO with one decimal (stations, cities) or whole (city-wide mean). */
		boolean coDecimal = true;

		/** The published (rounded) concentrations of hour h, indexed PM25..O3. */
		abstract double[] at(long h);
	}

	/** A station or national city: base concentrations and the formula. */
	static final class Modelled extends Source {
		final double[] base = new double[6];
		double phase;

		Modelled(JsonObject o, String nameKey) {
			name = o.get(nameKey).getAsString();
			jd = o.has("JD") ? o.get("JD").getAsString() : "";
			wd = o.has("WD") ? o.get("WD").getAsString() : "";
			for (int i = 0; i < 6; i++) {
				base[i] = o.get(KEYS[i]).getAsDouble();
			}
			phase = o.has("phase") ? o.get("phase").getAsDouble() : 0;
		}

		@Override
		double[] at(long h) {
			double t = h / 24.0;
			int hod = (int) Math.floorMod(h, 24L);
			// seasons (days since 1970-01-01): particles highest in January, ozone in October
			double winter = 1 + 0.3 * Math.cos(2 * Math.PI * (t - 15) / 365.2425);
			double autumn = 1 + 0.3 * Math.cos(2 * Math.PI * (t - 280) / 365.2425);
			// weather over days: two swings and a stagnant spell about every ten days
			double spell = Math.max(0, Math.sin(2 * Math.PI * t / 9.7));
			double w = winter * (1 + 0.35 * Math.sin(2 * Math.PI * t / 6.3 + 0.2 * phase)
					+ 0.15 * Math.sin(2 * Math.PI * t / 2.7 + 1 + 0.3 * phase) + 0.5 * spell * spell * spell);
			// the day: traffic peaks in the morning and evening, ozone in the afternoon
			double traffic = 1 + 0.20 * Math.cos(2 * Math.PI * (hod - 9) / 24) + 0.10 * Math.cos(2 * Math.PI * (hod - 20) / 12);
			double sun = 1 + 0.55 * Math.cos(2 * Math.PI * (hod - 15) / 24);
			double wo3 = autumn * (1 + 0.30 * Math.sin(2 * Math.PI * t / 5.1 + 2 + 0.2 * phase));
			long seed = name.hashCode();
			double[] c = new double[6];
			c[PM25] = base[PM25] * w * (0.9 + 0.1 * traffic) * (1 + 0.08 * jitter(seed, h, 0));
			c[PM10] = base[PM10] * w * (0.85 + 0.15 * traffic) * (1 + 0.08 * jitter(seed, h, 1));
			c[SO2] = base[SO2] * (0.8 + 0.2 * w) * (1 + 0.10 * jitter(seed, h, 2));
			c[NO2] = base[NO2] * (0.6 + 0.4 * w) * traffic * (1 + 0.08 * jitter(seed, h, 3));
			c[CO] = base[CO] * (0.7 + 0.3 * w) * traffic * (1 + 0.06 * jitter(seed, h, 4));
			c[O3] = base[O3] * wo3 * sun * (1 + 0.08 * jitter(seed, h, 5));
			for (int i = 0; i < 6; i++) {
				c[i] = i == CO ? Math.max(0.1, Math.round(c[i] * 10) / 10.0) : Math.max(1, Math.round(c[i]));
			}
			c[PM10] = Math.max(c[PM10], c[PM25] + 2);
			return c;
		}

		/** A fixed pseudo-random number in [-1, 1] for (place, hour, pollutant). */
		static double jitter(long seed, long h, int k) {
			long z = seed * 0x9E3779B97F4A7C15L + h * 0xBF58476D1CE4E5B9L + k * 0x94D049BB133111EBL;
			z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
			z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
			z = z ^ (z >>> 31);
			return ((z >>> 11) / (double) (1L << 53)) * 2 - 1;
		}
	}

	/** The city-wide values: the mean of the stations' readings, in whole numbers. */
	static final class CityMean extends Source {
		final List<Modelled> stations;

		CityMean(JsonObject city, List<Modelled> stations) {
			this.stations = stations;
			name = CITY;
			jd = city.get("JD").getAsString();
			wd = city.get("WD").getAsString();
			coDecimal = false;
		}

		@Override
		double[] at(long h) {
			double[] sum = new double[6];
			for (Modelled s : stations) {
				double[] c = s.at(h);
				for (int i = 0; i < 6; i++) {
					sum[i] += c[i];
				}
			}
			for (int i = 0; i < 6; i++) {
				sum[i] = Math.max(i == CO ? 0 : 1, Math.round(sum[i] / stations.size()));
			}
			return sum;
		}
	}

	// ---- the data ----

	List<Modelled> stations() {
		List<Modelled> list = new ArrayList<Modelled>();
		for (JsonElement e : server.data("stations.json").getAsJsonObject().getAsJsonArray("stations")) {
			list.add(new Modelled(e.getAsJsonObject(), "name"));
		}
		return list;
	}

	CityMean city() {
		return new CityMean(server.data("stations.json").getAsJsonObject().getAsJsonObject("city"), stations());
	}

	/** A station by name, or the city-wide mean for "", "深圳市" and "深圳"; null when unknown. */
	Source find(String name) {
		if (name.isEmpty() || CITY.equals(name) || "深圳".equals(name)) {
			return city();
		}
		for (Modelled s : stations()) {
			if (s.name.equals(name)) {
				return s;
			}
		}
		return null;
	}

	void setOverride(String station, String field, String value) {
		String key = station == null || station.isEmpty() || "深圳".equals(station) ? CITY : station;
		Map<String, String> m = overrides.get(key);
		if (m == null) {
			m = new ConcurrentHashMap<String, String>();
			overrides.put(key, m);
		}
		if (value == null) {
			m.remove(field);
		} else {
			m.put(field, value);
		}
	}

	/** Overridden fields of the latest reading (only those the row has, unless all). */
	private void applyOverrides(JsonObject row, Source s, long h, boolean all) {
		Map<String, String> m = overrides.get(s.name);
		if (m == null || h != latest()) {
			return;
		}
		for (Map.Entry<String, String> e : m.entrySet()) {
			if (all || row.has(e.getKey())) {
				row.addProperty(e.getKey(), e.getValue());
			}
		}
		// a whole-number AQI brings its grade and category unless those are set too
		String aqi = m.get("AQI");
		if (all && aqi != null && aqi.matches("[0-9]+")) {
			int level = level(Integer.parseInt(aqi));
			if (!m.containsKey("KQZLLB")) {
				row.addProperty("KQZLLB", LEVELS[level]);
			}
			if (!m.containsKey("KQZLZSJB")) {
				row.addProperty("KQZLZSJB", GRADES[level]);
			}
		}
	}

	// ---- time ----

	static long hourOf(LocalDateTime t) {
		return Math.floorDiv(t.toEpochSecond(ZoneOffset.UTC), 3600L);
	}

	static LocalDateTime timeOf(long h) {
		return LocalDateTime.ofEpochSecond(h * 3600, 0, ZoneOffset.UTC);
	}

	static String jcsj(long h) {
		return timeOf(h).format(StubServer.TIME);
	}

	/** The hour of the latest readings: the current hour of the server's clock. */
	long latest() {
		return hourOf(server.now());
	}

	/** The hour a q_JCSJ names ("yyyy-MM-dd HH:mm:ss", "...HH:mm", "...HH" or a date: its last hour), at most the latest. */
	long hourParam(StubServer.Request req) {
		String v = req.param("q_JCSJ");
		if (v.isEmpty()) {
			return latest();
		}
		v = v.replace('T', ' ').trim();
		try {
			long h;
			if (v.length() <= 10) {
				h = hourOf(LocalDate.parse(v).atTime(23, 0));
			} else {
				String[] p = v.split(" ", 2);
				String[] hm = p[1].split(":");
				h = hourOf(LocalDate.parse(p[0]).atTime(Integer.parseInt(hm[0].trim()), 0));
			}
			return Math.min(h, latest());
		} catch (DateTimeParseException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
			throw new IllegalArgumentException("bad q_JCSJ: " + v);
		}
	}

	// ---- AQI ----

	static int iaqi(double c, double[] bp) {
		for (int i = 0; i + 1 < bp.length; i++) {
			if (c <= bp[i + 1]) {
				double v = (IAQI[i + 1] - IAQI[i]) / (bp[i + 1] - bp[i]) * (c - bp[i]) + IAQI[i];
				return (int) Math.ceil(v - 1e-9);
			}
		}
		return IAQI[bp.length - 1];
	}

	static int level(int aqi) {
		return aqi <= 50 ? 0 : aqi <= 100 ? 1 : aqi <= 150 ? 2 : aqi <= 200 ? 3 : aqi <= 300 ? 4 : 5;
	}

	/** The pollutants with the highest sub-index, when the AQI is above 50 ("" otherwise). */
	static String primary(int[] sub, int aqi) {
		if (aqi <= 50) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			if (sub[i] == aqi) {
				sb.append(sb.length() > 0 ? "," : "").append(NAMES[i]);
			}
		}
		return sb.toString();
	}

	static String fmt(Source s, int i, double v) {
		return i == CO && s.coDecimal ? String.format(Locale.ROOT, "%.1f", v) : String.valueOf(Math.round(v));
	}

	static double mean(Source s, int i, long from, long to) {
		double sum = 0;
		for (long k = from; k <= to; k++) {
			sum += s.at(k)[i];
		}
		return sum / (to - from + 1);
	}

	/** The hourly sub-indices, indexed PM25..O3 (PM from their 24-hour moving means). */
	static int[] hourly(Source s, long h, double[] c) {
		return new int[] {iaqi(mean(s, PM25, h - 23, h), PM25_24H), iaqi(mean(s, PM10, h - 23, h), PM10_24H),
				iaqi(c[SO2], SO2_1H), iaqi(c[NO2], NO2_1H), iaqi(c[CO], CO_1H), iaqi(c[O3], O3_1H)};
	}

	static int max(int[] a) {
		int m = 0;
		for (int v : a) {
			m = Math.max(m, v);
		}
		return m;
	}

	/** The full reading of hour h (QUERY_KQZL_LIST, QUERY_KQZL_CONTENT). */
	JsonObject reading(Source s, long h, int xh) {
		double[] c = s.at(h);
		int[] sub = hourly(s, h, c);
		int aqi = max(sub);
		double o3ma8 = mean(s, O3, h - 7, h);
		JsonObject r = new JsonObject();
		r.addProperty("XH", String.valueOf(xh));
		r.addProperty("JCDWMC", s.name);
		r.addProperty("JD", s.jd);
		r.addProperty("WD", s.wd);
		r.addProperty("JCSJ", jcsj(h));
		r.addProperty("AQI", String.valueOf(aqi));
		r.addProperty("KQZLZSJB", GRADES[level(aqi)]);
		r.addProperty("KQZLLB", LEVELS[level(aqi)]);
		r.addProperty("SYWRW", primary(sub, aqi));
		r.addProperty("SO2ND", fmt(s, SO2, c[SO2]));
		r.addProperty("SO2FZS", String.valueOf(sub[SO2]));
		r.addProperty("NO2ND", fmt(s, NO2, c[NO2]));
		r.addProperty("NO2FZS", String.valueOf(sub[NO2]));
		r.addProperty("KLWXY10XSPJND", fmt(s, PM10, c[PM10]));
		r.addProperty("KLWXY10HDPJFZS", String.valueOf(sub[PM10]));
		r.addProperty("COND", fmt(s, CO, c[CO]));
		r.addProperty("COFZS", String.valueOf(sub[CO]));
		r.addProperty("O3XSND", fmt(s, O3, c[O3]));
		r.addProperty("O3XSFZS", String.valueOf(sub[O3]));
		r.addProperty("O3BXSHDPJ", String.valueOf(Math.round(o3ma8)));
		r.addProperty("O3BXSHDFZS", String.valueOf(iaqi(o3ma8, O3_8H)));
		r.addProperty("KLWXY25ND", fmt(s, PM25, c[PM25]));
		r.addProperty("KLWXY25HDFZS", String.valueOf(sub[PM25]));
		r.addProperty("KLWXY25HDND", String.valueOf(Math.round(mean(s, PM25, h - 23, h))));
		applyOverrides(r, s, h, true);
		return r;
	}

	/** One hour of a history (QUERY_KQZL_HISTORY_LIST, _ALL). */
	JsonObject historyRow(Source s, long h, int xh) {
		double[] c = s.at(h);
		JsonObject r = new JsonObject();
		r.addProperty("XH", String.valueOf(xh));
		r.addProperty("JCDWMC", s.name);
		r.addProperty("JCSJ", jcsj(h));
		r.addProperty("AQI", String.valueOf(max(hourly(s, h, c))));
		for (int i = 0; i < 6; i++) {
			r.addProperty(ND[i], fmt(s, i, c[i]));
		}
		applyOverrides(r, s, h, false);
		return r;
	}

	/** The daily values of hours from..to (QUERY_KQZL_RBLIST, the forecast). */
	JsonObject dayRow(Source s, LocalDate day, long from, long to, int xh) {
		double[] m = new double[6];
		double o3max = 0;
		double o3ma8max = 0;
		for (long k = from; k <= to; k++) {
			double[] c = s.at(k);
			for (int i = 0; i < 6; i++) {
				m[i] += c[i] / (to - from + 1);
			}
			o3max = Math.max(o3max, c[O3]);
			o3ma8max = Math.max(o3ma8max, mean(s, O3, k - 7, k));
		}
		int[] sub = {iaqi(m[PM25], PM25_24H), iaqi(m[PM10], PM10_24H), iaqi(m[SO2], SO2_24H),
				iaqi(m[NO2], NO2_24H), iaqi(m[CO], CO_24H), iaqi(o3ma8max, O3_8H)};
		int aqi = max(sub);
		JsonObject r = new JsonObject();
		r.addProperty("XH", String.valueOf(xh));
		r.addProperty("JCDWMC", s.name);
		r.addProperty("JCSJ", day.toString());
		r.addProperty("AQI", String.valueOf(aqi));
		r.addProperty("KQZLZSJB", GRADES[level(aqi)]);
		r.addProperty("KQZLLB", LEVELS[level(aqi)]);
		r.addProperty("SYWRW", primary(sub, aqi));
		for (int i = 0; i < 5; i++) {
			r.addProperty(ND[i], fmt(s, i, m[i]));
		}
		r.addProperty("O3XSND", fmt(s, O3, o3max));
		r.addProperty("O3BXSHDPJ", String.valueOf(Math.round(o3ma8max)));
		return r;
	}

	// ---- services ----

	/** QUERY_KQZL_LIST: every station's reading of the latest hour (or of q_JCSJ). */
	StubServer.Reply list(StubServer.Request req) {
		long h = hourParam(req);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Modelled s : stations()) {
			rows.add(reading(s, h, rows.size() + 1));
		}
		return StubServer.Reply.envelope(rows);
	}

	/** QUERY_KQZL_CONTENT: the reading of station q_JCDWMC (empty: the city-wide values). */
	StubServer.Reply content(StubServer.Request req) {
		long h = hourParam(req);
		Source s = find(req.param("q_JCDWMC"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if (s != null) {
			rows.add(reading(s, h, 1));
		}
		return StubServer.Reply.envelope(rows);
	}

	private static void checkItems(StubServer.Request req) {
		for (String item : req.param("q_ITEM").split(",")) {
			if (!item.trim().isEmpty() && !HISTORY_ITEMS.contains(item.trim().toUpperCase(Locale.ROOT))) {
				throw new IllegalArgumentException("unknown q_ITEM " + item);
			}
		}
	}

	/**
	 * QUERY_KQZL_HISTORY_LIST: the 24 hours of station q_JCDWMC up to q_JCSJ, oldest first. Every
	 * row carries all readings (the screen draws its seven pages from one reply); q_ITEM must name
	 * known columns.
	 */
	StubServer.Reply history(StubServer.Request req) {
		checkItems(req);
		long end = hourParam(req);
		Source s = find(req.param("q_JCDWMC"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if (s != null) {
			for (long k = end - 23; k <= end; k++) {
				rows.add(historyRow(s, k, rows.size() + 1));
			}
		}
		return StubServer.Reply.envelope(rows);
	}

	/** QUERY_KQZL_HISTORY_ALL: the 24 hours up to q_JCSJ of every station, hour by hour (oldest first), stations in order within an hour. */
	StubServer.Reply historyAll(StubServer.Request req) {
		checkItems(req);
		long end = hourParam(req);
		List<Modelled> stations = stations();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (long k = end - 23; k <= end; k++) {
			for (Modelled s : stations) {
				rows.add(historyRow(s, k, rows.size() + 1));
			}
		}
		return StubServer.Reply.envelope(rows);
	}

	/** QUERY_KQZL_RBLIST: the daily values of day q_JCSJ (default yesterday) of every station (or of q_JCDWMC); today counts its hours so far. */
	StubServer.Reply daily(StubServer.Request req) {
		LocalDate day;
		String v = req.param("q_JCSJ");
		try {
			day = v.isEmpty() ? server.now().toLocalDate().minusDays(1) : LocalDate.parse(v.length() > 10 ? v.substring(0, 10) : v);
		} catch (DateTimeParseException e) {
			throw new IllegalArgumentException("bad q_JCSJ: " + v);
		}
		long from = hourOf(day.atStartOfDay());
		long to = Math.min(from + 23, latest());
		List<Source> sources = new ArrayList<Source>();
		String name = req.param("q_JCDWMC");
		if (name.isEmpty()) {
			sources.addAll(stations());
		} else if (find(name) != null) {
			sources.add(find(name));
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if (from <= to) {
			for (Source s : sources) {
				rows.add(dayRow(s, day, from, to, rows.size() + 1));
			}
		}
		return StubServer.Reply.envelope(rows);
	}

	/** The date of the latest forecast: tomorrow once today's forecast is issued (issueHour), else today. */
	LocalDate latestForecastDay() {
		JsonObject f = server.data("forecast.json").getAsJsonObject();
		LocalDateTime now = server.now();
		return now.getHour() >= f.get("issueHour").getAsInt() ? now.toLocalDate().plusDays(1) : now.toLocalDate();
	}

	/** The forecast for day (issued the day before): the AQI range around the city's modelled daily AQI, PM2.5, and the tip. */
	JsonObject forecastRow(LocalDate day, int xh) {
		JsonObject f = server.data("forecast.json").getAsJsonObject();
		long from = hourOf(day.atStartOfDay());
		JsonObject d = dayRow(city(), day, from, from + 23, xh);
		int center = Integer.parseInt(d.get("AQI").getAsString());
		int min = Math.max(5, (int) Math.floor(center * 0.85 / 5) * 5);
		int max = Math.max(min + 10, (int) Math.ceil(center * 1.15 / 5) * 5);
		String lb = LEVELS[level(min)] + (level(min) == level(max) ? "" : "至" + LEVELS[level(max)]);
		String issued = day.minusDays(1) + String.format(Locale.ROOT, " %02d:00:00", f.get("issueHour").getAsInt());
		String pm = d.get("KLWXY25ND").getAsString();
		String tip = f.get("tip").getAsString().replace("#AQI#", min + "~" + max).replace("#KQZLLB#", lb)
				.replace("#PM25ND#", pm).replace("#COLOR#", f.getAsJsonObject("colors").get(LEVELS[level(max)]).getAsString())
				.replace("#ADVICE#", f.getAsJsonObject("advice").get(LEVELS[level(max)]).getAsString())
				.replace("#FBZ#", f.get("FBZ").getAsString()).replace("#FBRQ#", issued.substring(0, 13) + "时");
		JsonObject r = new JsonObject();
		r.addProperty("XH", String.valueOf(xh));
		r.addProperty("YCRQ", day.toString());
		r.addProperty("MINAQI", String.valueOf(min));
		r.addProperty("MAXAQI", String.valueOf(max));
		r.addProperty("KQZLLB", lb);
		r.addProperty("SYWRW", d.get("SYWRW").getAsString());
		r.addProperty("PMZ", pm);
		r.addProperty("FBZ", f.get("FBZ").getAsString());
		r.addProperty("FBRQ", issued);
		r.addProperty("CJSJ", issued);
		r.addProperty("ybContent", tip);
		return r;
	}

	/** QUERY_KQZL_YB: the latest forecast and the two before it, newest first (q_YCRQ: the one for that day). */
	StubServer.Reply forecast(StubServer.Request req) {
		LocalDate last = latestForecastDay();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		String v = req.param("q_YCRQ");
		if (v.isEmpty()) {
			for (int i = 0; i < 3; i++) {
				rows.add(forecastRow(last.minusDays(i), i + 1));
			}
		} else {
			LocalDate day;
			try {
				day = LocalDate.parse(v.length() > 10 ? v.substring(0, 10) : v);
			} catch (DateTimeParseException e) {
				throw new IllegalArgumentException("bad q_YCRQ: " + v);
			}
			if (!day.isAfter(last)) {
				rows.add(forecastRow(day, 1));
			}
		}
		return StubServer.Reply.envelope(rows);
	}

	/** getAppYbyjInfo.jsp, getWebYbyjInfo.jsp: the tip of the latest forecast (HTML in ybContent). */
	StubServer.Reply tip(StubServer.Request req) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		rows.add(forecastRow(latestForecastDay(), 1));
		return StubServer.Reply.envelope(rows);
	}

	/** /aqi/query.do: the national cities' latest readings (city=NAME[,NAME...] picks some), a JSON array. */
	StubServer.Reply nationalCities(StubServer.Request req) {
		Set<String> pick = new HashSet<String>();
		for (String c : req.param("city").split(",")) {
			if (!c.trim().isEmpty()) {
				pick.add(c.trim());
			}
		}
		long h = latest();
		JsonArray arr = new JsonArray();
		for (JsonElement e : server.data("cities.json").getAsJsonObject().getAsJsonArray("cities")) {
			JsonObject o = e.getAsJsonObject();
			String area = o.get("area").getAsString();
			if (!pick.isEmpty() && !pick.contains(area)) {
				continue;
			}
			Source s;
			if (o.has("model") && "stations".equals(o.get("model").getAsString())) {
				s = city();
			} else {
				s = new Modelled(o, "area");
			}
			double[] c = s.at(h);
			int[] sub = hourly(s, h, c);
			int aqi = max(sub);
			JsonObject r = new JsonObject();
			r.addProperty("area", area);
			r.addProperty("aqi", String.valueOf(aqi));
			r.addProperty("quality", LEVELS[level(aqi)]);
			r.addProperty("primary_pollutant", primary(sub, aqi));
			r.addProperty("pm2_5", fmt(s, PM25, c[PM25]));
			r.addProperty("pm2_5_24h", String.valueOf(Math.round(mean(s, PM25, h - 23, h))));
			r.addProperty("pm10", fmt(s, PM10, c[PM10]));
			r.addProperty("pm10_24h", String.valueOf(Math.round(mean(s, PM10, h - 23, h))));
			r.addProperty("so2", fmt(s, SO2, c[SO2]));
			r.addProperty("no2", fmt(s, NO2, c[NO2]));
			r.addProperty("co", fmt(s, CO, c[CO]));
			r.addProperty("o3", fmt(s, O3, c[O3]));
			r.addProperty("o3_8h", String.valueOf(Math.round(mean(s, O3, h - 7, h))));
			r.addProperty("time_point", jcsj(h));
			arr.add(r);
		}
		return StubServer.Reply.json(arr);
	}
}
