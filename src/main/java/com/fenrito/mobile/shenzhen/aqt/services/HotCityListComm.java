/*
 * Fetches a fixed query URL through the utils HttpHelper and parses a JSON array into HotCityBean
 * objects with Gson. Both fetch methods synchronize on the instance and return null when there is
 * no network.
 */
package com.fenrito.mobile.shenzhen.aqt.services;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrito.mobile.shenzhen.aqt.bean.HotCityBean;
import com.fenrito.mobile.shenzhen.utils.CommUtils;
import com.fenrito.mobile.shenzhen.utils.HttpHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HotCityListComm {

    /**
     * 调用详细数据的链接
     */
    public synchronized String doGetSubmit() {
        if (!CommUtils.isNetConnect()) {
            return null;
        } else {
            // Returns the trimmed body only if it contains "深圳"; any other body makes doGetSubmit
            // return null.
            String response = HttpHelper.httpGet("http://203.0.113.20/aqi/query.do");
            if (response.contains("深圳")) {
                return response.trim();
            }
        }
        return null;
    }

    public synchronized String doGetPhList() {
        if (!CommUtils.isNetConnect()) {
            return null;
        } else {
            // Same request as doGetSubmit, but without the content check or trimming.
            return HttpHelper.httpGet("http://203.0.113.20/aqi/query.do");
        }
    }


    /**
     * 解析Json字符串为实例对象
     */
    public List<HotCityBean> parseHotCityList(String json) {
        List<HotCityBean> list = new ArrayList<HotCityBean>();
        try {
            // Null or empty input skips parsing and returns the empty list.
            if (!"".equals(json) && json != null) {
                // Parsed with JSONArray first, so malformed text raises a JSONException, which the
                // catch below turns into an empty-list return. Gson then decodes the re-serialized
                // array.
                JSONArray josnArr = new JSONArray(json.trim());
                Type listType = new TypeToken<ArrayList<HotCityBean>>() {
                }.getType();
                Gson gson = new Gson();
                list = gson.fromJson(josnArr.toString(), listType);
            }
            System.out.println(list.size() + ".........");
        } catch (JSONException e) {
            System.out.println("热点城市解析异常");
        }
        return list;
    }
}
