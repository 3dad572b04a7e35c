/*
 * Fetches air-quality data from the service URLs in ConfigUtil and turns each reply into beans
 * through parse, which unwraps the dataInfos array and maps every row with Gson. A failed fetch
 * becomes "" in HttpHelper and then an empty list here, so the list-returning methods never return
 * null. updateData runs on its own thread, stores the port and city lists through DBUtil, and then
 * signals the given Handler.
 */
package com.fenrito.mobile.shenzhen.utils;

import android.os.Handler;

import com.fenrito.mobile.shenzhen.aqt.ConfigUtil;
import com.fenrito.mobile.shenzhen.aqt.bean.DayAQI;
import com.fenrito.mobile.shenzhen.aqt.bean.HotCityBean;
import com.fenrito.mobile.shenzhen.aqt.bean.KQZLHistoryBean;
import com.fenrito.mobile.shenzhen.aqt.bean.PortAQI;
import com.fenrito.mobile.shenzhen.aqt.bean.YuBaoBean;
import com.fenrito.mobile.shenzhen.aqt.services.HotCityListComm;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 空气质量接口：读取并解析服务返回的数据（[{"dataInfos":[...],"pageInfo":{...}}]），按字段名转换为实体
 */
public class JsonUtil {

	/** 监测点的实时数据，名称为""时为全市数据；失败时为null */
	public PortAQI selectByName(String name) {
		try {
			// The name is URL-encoded as UTF-8 before it is appended, so Chinese station names
			// survive the query string.
			List<PortAQI> list = parse(HttpHelper.httpGet(ConfigUtil.KQZL_CONTENT + URLEncoder.encode(name, "UTF-8")), PortAQI.class);
			return list.isEmpty() ? null : list.get(0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 全部监测点的实时数据 */
	public List<PortAQI> seletAllPort() {
		return parse(HttpHelper.httpGet(ConfigUtil.KQZL_LIST), PortAQI.class);
	}

	/** 全部监测点前一天的日报数据 */
	public List<DayAQI> seletDayAQIAllPort() {
		Calendar c = Calendar.getInstance();
		// Subtracting a day rolls over month and year, so on the first of a month the query names
		// the last day of the previous month.
		c.add(Calendar.DAY_OF_MONTH, -1);
		return parse(HttpHelper.httpGet(ConfigUtil.RIBAO + new SimpleDateFormat("yyyy-MM-dd").format(c.getTime())), DayAQI.class);
	}

	/** 空气质量预报，同时缓存到ConfigUtil */
	public YuBaoBean getYubao() {
		List<YuBaoBean> list = parse(HttpHelper.httpGet(ConfigUtil.YUBAO), YuBaoBean.class);
		YuBaoBean bean = list.isEmpty() ? null : list.get(0);
		// The cache is overwritten even when the reply is empty, in which case it is set to null.
		ConfigUtil.setYbBean(bean);
		return bean;
	}

	/** 首页预警提示，内容（HTML）在ybContent */
	public YuBaoBean getWxts() {
		List<YuBaoBean> list = parse(HttpHelper.httpGet(ConfigUtil.WELCOMEYUBAO), YuBaoBean.class);
		return list.isEmpty() ? null : list.get(0);
	}

	/** 解析24小时历史数据 */
	public List<KQZLHistoryBean> getHistoryBeansList(String body) {
		return parse(body, KQZLHistoryBean.class);
	}

	/** 后台更新监测点（sz_cityinfo）和全国城市（sz_position）数据，完成后向handler发送1 */
	public void updateData(final Handler handler) {
		new Thread() {
			public void run() {
				DBUtil dbutil = new DBUtil();
				List<PortAQI> ports = seletAllPort();
				if (!ports.isEmpty()) {
					// Whether any ports are stored is checked once, then each fetched port is
					// either updated or inserted; an empty fetch leaves the table untouched.
					boolean have = dbutil.havePort();
					for (PortAQI port : ports) {
						if (have) {
							dbutil.updatePort(port);
						} else {
							dbutil.addDataTo(port);
						}
					}
				}
				HotCityListComm comm = new HotCityListComm();
				List<HotCityBean> cities = comm.parseHotCityList(comm.doGetSubmit());
				boolean have = dbutil.havePositon();
				for (HotCityBean city : cities) {
					if (have) {
						dbutil.updatePostion(city, null);
					} else {
						dbutil.addPostion(city);
					}
				}
				if (handler != null) {
					// The message is sent even when either fetch failed, so receiving 1 only means
					// the thread finished.
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/** 取出dataInfos的每一行（也接受直接的对象数组）转为实体；内容无法解析时为空列表 */
	private <T> List<T> parse(String body, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		try {
			JSONArray arr = new JSONArray(body.trim());
			// Accepts both the wrapped form [{"dataInfos":[...]}] and a bare array of rows; if the
			// first element has no dataInfos, the array is read as rows.
			if (arr.length() > 0 && arr.getJSONObject(0).has("dataInfos")) {
				arr = arr.getJSONObject(0).getJSONArray("dataInfos");
			}
			for (int i = 0; i < arr.length(); i++) {
				JSONObject row = arr.getJSONObject(i);
				list.add(Json2BeanUtils.parseJson2Bean(row.toString(), clazz));
			}
		} catch (Exception e) {
			// A parse failure stops the loop and returns the rows parsed so far; this covers a
			// null body and a bad row partway through.
			System.out.println("数据解析异常:" + e.getMessage());
		}
		return list;
	}
}
