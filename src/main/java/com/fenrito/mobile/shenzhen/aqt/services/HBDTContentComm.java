/*
 * Fetches one item's content through BaseComm. doSubmit stores the document id and the optional
 * channel, runs doGetSubmit, and returns the same Resp object every time. The response is expected
 * as a JSON array whose first object holds title, docurl and a dataInfos array. The first
 * dataInfos entry becomes an HBDTContentBean, with title and docurl copied onto it.
 */
package com.fenrito.mobile.shenzhen.aqt.services;

import com.fenrito.mobile.shenzhen.aqt.bean.HBDTContentBean;
import com.fenrito.mobile.shenzhen.utils.Json2BeanUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于接收回的信息
 */
public class HBDTContentComm extends BaseComm {

    private String q_DOCID;
    private String q_CHANNELS;
    /**
     * Created during field initialization, while statusCode is still -1. It is updated only by
     * paraseRespData, so after a failed request it keeps its earlier status and bean.
     */
    private Resp resp = new Resp(statusCode);

    /**
     * 处理提交
     */
    public Resp doSubmit(String q_DOCID, String q_CHANNELS) {
        this.q_DOCID = q_DOCID;
        this.q_CHANNELS = q_CHANNELS;
        doGetSubmit();
        return resp;
    }

    protected void addUrlParameters() {
        addParameter("version", "1.0");
        addParameter("imei", "00:00:5E:00:53:01");
        addParameter("clientType", "IPAD");
        addParameter("userid", "demo_user");
        addParameter("password", "PASSWORD_PLACEHOLDER");
        addParameter("service", "QUERY_HBDT_CONTENT_DATA");
        // A null or empty q_DOCID makes addParameter throw, and the exception propagates out of
        // doSubmit.
        addParameter("q_DOCID", q_DOCID);
        if (q_CHANNELS != null && q_CHANNELS.length() != 0) {
            addParameter("q_CHANNELS", q_CHANNELS);
        }
    }

    protected void paraseRespData(String respData) {
        // Copies the status first, so a parse failure below still records 200 while contentBean
        // keeps its earlier value.
        resp.statusCode = statusCode;
        JSONObject jsonObj;
        JSONArray dataArr;
        try {
            JSONArray josnArr = new JSONArray(respData.trim());
            jsonObj = (JSONObject) josnArr.get(0);
            dataArr = (JSONArray) jsonObj.get("dataInfos");
            resp.contentBean = Json2BeanUtils.parseJson2Bean(dataArr.get(0).toString(), HBDTContentBean.class);
            resp.contentBean.setTitle(jsonObj.getString("title"));
            resp.contentBean.setDocurl(jsonObj.getString("docurl"));
        } catch (Exception e) {
            System.out.println("Exception:" + e.getMessage());
        }
    }

    public class Resp {
        public int statusCode;
        public HBDTContentBean contentBean;

        public Resp(int statusCode) {
            this.statusCode = statusCode;
        }
    }

}
