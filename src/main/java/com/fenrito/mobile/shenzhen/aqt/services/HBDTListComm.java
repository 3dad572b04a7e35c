/*
 * Fetches a page of list items through BaseComm. Callers may set pageNum and searchText first,
 * then call doSubmit with an optional channel and title; addUrlParameters adds only the optional
 * filters that are non-empty. paraseRespData expects a JSON array whose first object has a
 * dataInfos array and a pageInfo object. dataInfos is decoded with Gson into HBDTListBean objects,
 * and pageInfo's count becomes totalCount. The same Resp instance is returned and refilled by
 * every call.
 */
package com.fenrito.mobile.shenzhen.aqt.services;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrito.mobile.base.util.StringUtils;
import com.fenrito.mobile.shenzhen.aqt.bean.HBDTListBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于接收回的信息
 */
public class HBDTListComm extends BaseComm {

    private String q_CHANNELS;
    private String q_TITLE;

    private String searchText;//如果不为空就增加该搜索条件
    /**
     * Sent as P_CURRENT. It starts at 1 and changes only through setPageNum.
     */
    private int pageNum = 1;//默认页号为1
    private Resp resp = new Resp(statusCode);

    /**
     * 处理提交
     */
    public Resp doSubmit(String q_CHANNELS, String q_TITLE) {
        this.q_CHANNELS = q_CHANNELS;
        this.q_TITLE = q_TITLE;
        doGetSubmit();
        return resp;
    }

    protected void addUrlParameters() {
        addParameter("version", "1.0");
        addParameter("imei", "00:00:5E:00:53:01");
        addParameter("clientType", "IPAD");
        addParameter("userid", "demo_account");
        addParameter("password", "PASSWORD_PLACEHOLDER");
        addParameter("service", "QUERY_HBDT_DATA_LIST");
        // The parameter map is kept between calls. A new pageNum therefore replaces the earlier
        // P_CURRENT, but an optional filter added once stays in the map even when it is empty on a
        // later call.
        addParameter("P_CURRENT", String.valueOf(pageNum));
        if (!StringUtils.isEmpty(searchText)) {
            addParameter("SEARCH_TEXT", searchText);
        }
        if (q_CHANNELS != null && q_CHANNELS.length() != 0) {
            addParameter("q_CHANNELS", q_CHANNELS);
        }
        if (q_TITLE != null && q_TITLE.length() != 0) {
            addParameter("q_TITLE", q_TITLE);
        }
    }

    @SuppressWarnings("unchecked")
    protected void paraseRespData(String respData) {
        resp.statusCode = statusCode;
        JSONObject jsonPageInfo;
        JSONObject jsonObj;
        JSONArray dataArr;
        Type listType;
        Gson gson = null;
        try {
            JSONArray josnArr = new JSONArray(respData.trim());
            jsonObj = josnArr.getJSONObject(0);
            dataArr = jsonObj.getJSONArray("dataInfos");
            // Reading pageInfo before decoding the list means a missing pageInfo leaves both list
            // and totalCount unchanged.
            jsonPageInfo = jsonObj.getJSONObject("pageInfo");
            listType = new TypeToken<ArrayList<HBDTListBean>>() {
            }.getType();
            gson = new Gson();
            resp.list = gson.fromJson(dataArr.toString(), listType);
            // If count is missing, the exception comes after list was replaced, leaving the new
            // list paired with the previous totalCount.
            resp.totalCount = jsonPageInfo.getInt("count");
        } catch (Exception e) {
            System.out.println("Exception:" + e.getMessage());
        }
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public class Resp {
        public int statusCode;
        public List<HBDTListBean> list = new ArrayList<HBDTListBean>();
        public int totalCount = 0;

        public Resp(int statusCode) {
            this.statusCode = statusCode;
        }
    }

}
