/*
 * Loads one document for a fixed id and shows it either as HTML in a WebView or as a text message.
 * Layout inflation, widget lookup and the request happen only on the first onCreateView, and the
 * inflated view is kept in mView for reuse. HBDTContentTask shows the progress view, calls
 * HBDTContentComm.doSubmit off the UI thread, then on the UI thread picks a display branch from
 * the status code and the content. processContent runs before rendering when the document URL is
 * an http address.
 */
package com.fenrito.mobile.shenzhen.aqt.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.fenrito.mobile.base.util.StringUtils;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.services.BaseComm;
import com.fenrito.mobile.shenzhen.aqt.services.HBDTContentComm;

public class AQIFenxiFragment extends BaseFragment {
	
	HBDTContentTask contentTask;
	private TextView title;
	private View progress;
	private TextView tvContent;
	private WebView webView;
	private Button btn_back;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating and requesting only while mView is null means a recreated view shows the
		// already loaded content instead of fetching again.
		if(mView==null){
			mView = inflater.inflate(R.layout.activity_aqihbdtcontent, container,false);
			initView();
			initData();
		}
		// A reused mView may still be attached to its old container, and Android refuses to add a
		// view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		
		return mView;
	}


	public AQIFenxiFragment() {
		super();
		
	}
	
	public void initView(){
		title=(TextView) mView.findViewById(R.id.title_tv);
		progress = mView.findViewById(R.id.layout_progress);
		tvContent = (TextView) mView.findViewById(R.id.tv_content);
		webView = (WebView) mView.findViewById(R.id.webviewhbdtcontent);
	    WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}
	
	public void initData(){
		title.setText("环境空气质量月报分析");
		contentTask = new HBDTContentTask();
		// The id string reaches doInBackground as params[0].
		contentTask.execute("93813");
	}
	
	private class HBDTContentTask extends AsyncTask<String, String, HBDTContentComm.Resp>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected HBDTContentComm.Resp doInBackground(String... params) {
			HBDTContentComm comm = new HBDTContentComm();
			return comm.doSubmit(params[0], null);
		}
		
		@Override
		protected void onPostExecute(HBDTContentComm.Resp result) {
			super.onPostExecute(result);
			if(result.statusCode == BaseComm.CODE_HTTP_OK){
				// A null contentBean turns both fields into "", so it falls into the empty-content
				// branch below.
				String content=result.contentBean==null?"":result.contentBean.getDOCCONTENT();
		        String docurl =result.contentBean==null?"":result.contentBean.getDocurl();
				if (content == null || content.length() == 0) {
					webView.setVisibility(View.GONE);
					tvContent.setText("暂无相关信息");
				} 
				else {
					tvContent.setVisibility(View.GONE);
			        if (!StringUtils.isEmpty(docurl) && docurl.contains("http://")) {
			        	content = processContent(content, docurl);
			        }
					// With a null base URL, relative image paths only load if processContent made
					// them absolute.
					webView.loadDataWithBaseURL(null,content, "text/html", "utf-8", null);
				}
			}else if (result.statusCode == BaseComm.CODE_DEFAULT){
				webView.setVisibility(View.GONE);
				tvContent.setText("获取信息失败，请检查您的网络");
			} else {
				webView.setVisibility(View.GONE);
				tvContent.setText("没有相关信息");
			}
			// Runs after every status branch, so the progress view is always hidden when the task
			// completes.
			progress.setVisibility(View.GONE);
		}	
	}
	
	// Prefixes image sources in the content with the directory of the document URL
	public String processContent(String content,String docurl) {
		try {			
			String baseurl = docurl.substring(0, docurl.lastIndexOf("/") + 1);			
          if (content.contains("<IMG alt=\"\" src=\"")) {
				content = content.replaceAll("<IMG alt=\"\" src=\"", "<IMG alt=\"\" src=\"" + baseurl);
		  }
			Log.e("contrnt", content);
		} catch (Exception ex) {}
		
		return content;
	}


}
