package com.fenrito.mobile.shenzhen.aqt.ui;

import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.mobile.base.view.listview.IXListViewLoadMore;
import com.fenrito.mobile.base.view.listview.XListView;
import com.fenrito.mobile.shenzhen.aqt.BaseActivity;
import com.fenrito.mobile.shenzhen.aqt.ConfigUtil;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.bean.HBDTListBean;
import com.fenrito.mobile.shenzhen.aqt.services.BaseComm;
import com.fenrito.mobile.shenzhen.aqt.services.HBDTListComm;

import java.util.ArrayList;
import java.util.List;

/**
 * 环保动态（更多-新闻）：工作动态、环保新闻、通知公告三个标签，按标题搜索，分页加载
 */
public class HBDTLISTActivity extends BaseActivity {

	private RadioGroup tabs;
	private EditText etTitle;
	private View progress;
	private TextView tvEmpty;
	private XListView listView;
	private AQIHbdtListActivity.HbdtAdapter adapter;
	private List<HBDTListBean> list = new ArrayList<HBDTListBean>();
	private int channel = ConfigUtil.hbdtID_gzdt;
	private String searchTitle;
	private int pageNum = 1;
	private HbdtListTask task;

	@Override
	public void initView() {
		setContentView(R.layout.activity_hbdtlist);
		tabs = (RadioGroup) findViewById(R.id.rg_tabhbdt);
		etTitle = (EditText) findViewById(R.id.et_hbdt_title);
		progress = findViewById(R.id.hbdtlist_layout_progress);
		tvEmpty = (TextView) findViewById(R.id.tv_list_empty);
		listView = (XListView) findViewById(R.id.list);
	}

	@Override
	public void initData() {
		adapter = new AQIHbdtListActivity.HbdtAdapter(this, list, R.layout.list_item_hbdt);
		listView.setAdapter(adapter);
		load(1);
	}

	@Override
	public void bindEvent() {
		findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackEvent();
			}
		});
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_emnews) {
					channel = ConfigUtil.hbdtID_hbxw;
				} else if (checkedId == R.id.rb_emnotice) {
					channel = ConfigUtil.hbdtID_tzgg;
				} else {
					channel = ConfigUtil.hbdtID_gzdt;
				}
				reload();
			}
		});
		findViewById(R.id.look).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		etTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		listView.setPullLoadEnable(new IXListViewLoadMore() {
			@Override
			public void onLoadMore() {
				load(pageNum + 1);
			}
		});
		listView.hidePullLoad();
	}

	/** 按输入的标题搜索当前标签 */
	private void search() {
		String text = etTitle.getText().toString().trim();
		searchTitle = text.length() == 0 ? null : text;
		reload();
	}

	/** 清空列表，从第一页重新加载 */
	private void reload() {
		list.clear();
		adapter.notifyDataSetChanged();
		listView.hidePullLoad();
		load(1);
	}

	private void load(int page) {
		if (task != null) {
			task.cancel(true);
		}
		task = new HbdtListTask(channel, searchTitle, page);
		task.execute();
	}

	@Override
	protected void onDestroy() {
		if (task != null) {
			task.cancel(true);
		}
		super.onDestroy();
	}

	private class HbdtListTask extends AsyncTask<String, String, HBDTListComm.Resp> {
		private final int channel;
		private final String title;
		private final int page;

		HbdtListTask(int channel, String title, int page) {
			this.channel = channel;
			this.title = title;
			this.page = page;
		}

		@Override
		protected void onPreExecute() {
			progress.setVisibility(View.VISIBLE);
			tvEmpty.setVisibility(View.GONE);
		}

		@Override
		protected HBDTListComm.Resp doInBackground(String... params) {
			HBDTListComm comm = new HBDTListComm();
			comm.setPageNum(page);
			return comm.doSubmit(String.valueOf(channel), title);
		}

		@Override
		protected void onPostExecute(HBDTListComm.Resp result) {
			progress.setVisibility(View.GONE);
			listView.stopLoadMore();
			AQIHbdtListActivity.showPage(list, adapter, listView, result, page);
			if (result.statusCode == BaseComm.CODE_HTTP_OK) {
				pageNum = page;
			} else {
				Toast.makeText(HBDTLISTActivity.this, "获取信息失败，请检查您的网络", Toast.LENGTH_SHORT).show();
			}
			tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
