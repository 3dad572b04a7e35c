/*
 * Shows an air-quality forecast in a dialog. onCreate inflates R.layout.yubao and fills its text
 * views from the YuBaoBean held by ConfigUtil; when none is held, it starts YuBaoTask instead. The
 * task fetches the bean through JsonUtil off the UI thread, stores it with ConfigUtil.setYbBean so
 * later dialogs skip the network, and fills the same views with the same formatting.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrito.mobile.shenzhen.aqt.ConfigUtil;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.bean.YuBaoBean;
import com.fenrito.mobile.shenzhen.utils.JsonUtil;

public class YuBaoDialog extends Dialog {
	/**
	 * Created inside YuBaoTask.doInBackground and null until a fetch runs.
	 */
	JsonUtil jsonutil;
	LinearLayout yb_layout;
	TextView yubao_pre;
	TextView yubao_next;
	TextView yubao_aqi;
	TextView yubao_pmz;
	TextView yubao_fbrq;

	public YuBaoDialog(Context context, int theme) {
		super(context, theme);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.yubao);
		yb_layout = (LinearLayout) findViewById(R.id.yb_layout);
		yubao_pre = (TextView) findViewById(R.id.yubao_pre);
		yubao_next = (TextView) findViewById(R.id.yubao_next);
		yubao_aqi = (TextView) findViewById(R.id.yubao_aqi);
		yubao_pmz = (TextView) findViewById(R.id.yubao_pmz);
		yubao_fbrq = (TextView) findViewById(R.id.yubao_fbrq);
		//判断是不是已经从网络获取了预报信息
		YuBaoBean result = ConfigUtil.getYbBean();
		if (result != null) {
			String temp;
			if(!"".equals(result.getCJSJ())){
				temp = result.getCJSJ();
				// Shows the two characters after the last '-', so a value ending in "-17" shows
				// "17日"; with no '-', the first two characters are taken.
				yubao_pre.setText(temp.subSequence(temp.lastIndexOf("-") + 1,
						temp.lastIndexOf("-") + 3) + "日");
			}
			if(!"".equals(result.getYCRQ())){
				temp = result.getYCRQ();
				yubao_next.setText(temp.subSequence(temp.lastIndexOf("-") + 1,
						temp.lastIndexOf("-") + 3) + "日");
			}
			yubao_aqi.setText(result.getMINAQI() + "~" + result.getMAXAQI());
			yubao_pmz.setText(result.getPMZ());
			if(!"".equals(result.getFBRQ())){
				temp = result.getFBRQ();
				// Keeps the text before the first ':', so "10:30" gives "10时发布"; the value needs a
				// ':' for subSequence to get a valid end.
				yubao_fbrq.setText(temp.subSequence(0, temp.indexOf(":")) + "时发布");
			}
			
		} else {//尚未获取，从网络获取预报信息
			new YuBaoTask().execute();
		}

		super.onCreate(savedInstanceState);
	}

	public class YuBaoTask extends AsyncTask<String, String, YuBaoBean> {

		@Override
		protected YuBaoBean doInBackground(String... params) {
			jsonutil = new JsonUtil();
			return jsonutil.getYubao();
		}

		@Override
		protected void onPostExecute(YuBaoBean result) {
			// A null result leaves the views as inflated and caches nothing, so the next dialog
			// tries the network again.
			if (result != null) {
				ConfigUtil.setYbBean(result);
				String temp;
				if(!"".equals(result.getCJSJ())){
					temp = result.getCJSJ();
					yubao_pre.setText(temp.subSequence(temp.lastIndexOf("-") + 1,
							temp.lastIndexOf("-") + 3) + "日");
				}
				if(!"".equals(result.getYCRQ())){
					temp = result.getYCRQ();
					yubao_next.setText(temp.subSequence(temp.lastIndexOf("-") + 1,
							temp.lastIndexOf("-") + 3) + "日");
				}
				yubao_aqi.setText(result.getMINAQI() + "~" + result.getMAXAQI());
				yubao_pmz.setText(result.getPMZ());
				if(!"".equals(result.getFBRQ())){
					temp = result.getFBRQ();
					yubao_fbrq.setText(temp.subSequence(0, temp.indexOf(":")) + "时发布");
				}
			}
			super.onPostExecute(result);
		}

	}

}
