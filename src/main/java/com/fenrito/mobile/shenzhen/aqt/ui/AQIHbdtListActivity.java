/*
 * Paged list of environmental news for one channel. initView finds the views, initData reads the
 * channel and title, builds the adapter and pop-up menu and loads page 1, and bindEvent wires the
 * buttons. Each load cancels the previous HbdtListTask and starts one for the current channel,
 * search title and page. onPostExecute merges the result through showPage and records the page
 * only on HTTP OK, so a failed load-more retries the same page. Picking a channel in the
 * SelectPopWindow changes dtId and reloads from page 1.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.mobile.base.view.listview.IXListViewLoadMore;
import com.fenrito.mobile.base.view.listview.XListView;
import com.fenrito.mobile.shenzhen.aqt.BaseActivity;
import com.fenrito.mobile.shenzhen.aqt.ConfigUtil;
import com.fenrito.mobile.shenzhen.aqt.R;
import com.fenrito.mobile.shenzhen.aqt.bean.HBDTListBean;
import com.fenrito.mobile.shenzhen.aqt.interfaces.HbdtSelector;
import com.fenrito.mobile.shenzhen.aqt.services.BaseComm;
import com.fenrito.mobile.shenzhen.aqt.services.HBDTListComm;
import com.fenrito.mobile.shenzhen.view.SelectPopWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 环保动态栏目列表（首页的通知公告、工作动态、环保新闻）：分页加载，弹出菜单切换栏目
 * 启动参数：dtId 栏目ID，title 标题；HBDTLISTActivity在此之上按标签和标题查询
 */
public class AQIHbdtListActivity extends BaseActivity implements HbdtSelector {

	/**
	 * Current channel ID, read from the Intent extra dtId (default ConfigUtil.hbdtID_tzgg) and
	 * changed by switchChannel.
	 */
	protected int dtId;
	/** 按标题搜索的文字，为null时不限 */
	protected String searchTitle;
	private TextView title;
	private View progress;
	private View header;
	private TextView tvEmpty;
	protected XListView listView;
	protected HbdtAdapter adapter;
	protected List<HBDTListBean> list = new ArrayList<HBDTListBean>();
	private int pageNum = 1;
	private HbdtListTask task;
	private SelectPopWindow popWindow;

	@Override
	public void initView() {
		setContentView(R.layout.activity_aqihbdtlist);
		title = (TextView) findViewById(R.id.title_tv);
		header = findViewById(R.id.linear_header);
		findList();
	}

	/** 列表、加载进度和空列表提示 */
	protected void findList() {
		progress = findViewById(R.id.hbdtlist_layout_progress);
		tvEmpty = (TextView) findViewById(R.id.tv_list_empty);
		listView = (XListView) findViewById(R.id.list);
	}

	@Override
	public void initData() {
		dtId = getIntent().getIntExtra("dtId", ConfigUtil.hbdtID_tzgg);
		title.setText(getIntent().getStringExtra("title"));
		adapter = new HbdtAdapter(this, list, R.layout.list_item_aqihbdt);
		listView.setAdapter(adapter);
		popWindow = new SelectPopWindow(this, this);
		load(1);
	}

	@Override
	public void bindEvent() {
		bindList();
		findViewById(R.id.down_select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.showPopupWindow(header);
			}
		});
	}

	/** 返回按钮和加载更多 */
	protected void bindList() {
		findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackEvent();
			}
		});
		listView.setPullLoadEnable(new IXListViewLoadMore() {
			@Override
			public void onLoadMore() {
				// Example: after page 2 succeeds, pageNum is 2 and this asks for page 3; if page 3
				// fails, pageNum stays 2 and the next pull asks for page 3 again.
				load(pageNum + 1);
			}
		});
		listView.hidePullLoad();
	}

	/** 加载栏目的第page页 */
	protected void load(int page) {
		if (task != null) {
			// A cancelled AsyncTask does not run onPostExecute, so a slower response for an
			// earlier page or channel cannot overwrite the list.
			task.cancel(true);
		}
		task = new HbdtListTask(dtId, searchTitle, page);
		task.execute();
	}

	/** 清空列表，从第一页重新加载 */
	protected void reload() {
		list.clear();
		// Old rows vanish at once while page 1 loads, and hiding load-more stops a request for the
		// next page of the old channel.
		adapter.notifyDataSetChanged();
		listView.hidePullLoad();
		load(1);
	}

	/** 切换栏目，从第一页重新加载 */
	private void switchChannel(int id, String name) {
		dtId = id;
		title.setText(name);
		reload();
	}

	@Override
	public void getGgful() {
		switchChannel(ConfigUtil.hbdtID_ggful, "公告发布");
	}

	@Override
	public void getXzspl() {
		switchChannel(ConfigUtil.hbdtID_xzspl, "行政审批");
	}

	@Override
	public void getFlfgl() {
		switchChannel(ConfigUtil.hbdtID_flfgl, "法律法规");
	}

	@Override
	public void backUp() {
		// 弹出菜单已自行关闭，栏目不变
	}

	@Override
	protected void onDestroy() {
		// Cancelled so no result arrives for views of a destroyed activity.
		if (task != null) {
			task.cancel(true);
		}
		if (popWindow != null && popWindow.isShowing()) {
			popWindow.dismiss();
		}
		super.onDestroy();
	}

	private class HbdtListTask extends AsyncTask<String, String, HBDTListComm.Resp> {
		/**
		 * Channel, title and page are copied when the task is created, so a later switchChannel
		 * does not change a request already running.
		 */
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
			showPage(list, adapter, listView, result, page);
			if (result.statusCode == BaseComm.CODE_HTTP_OK) {
				pageNum = page;
			} else {
				Toast.makeText(AQIHbdtListActivity.this, "获取信息失败，请检查您的网络", Toast.LENGTH_SHORT).show();
			}
			// The empty hint shows whenever the list ends up empty, including when page 1 fails.
			tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	/** 把一页结果并入列表（第一页替换），按发布时间倒序；还有未加载的行时显示"加载更多"；失败时列表不变 */
	private static void showPage(List<HBDTListBean> list, BaseAdapter adapter, XListView listView, HBDTListComm.Resp result, int page) {
		if (result.statusCode != BaseComm.CODE_HTTP_OK) {
			return;
		}
		if (page == 1) {
			// Page 1 replaces the rows, so fetching page 1 again never duplicates them.
			list.clear();
		}
		list.addAll(result.list);
		// The whole merged list is re-sorted, so rows from a new page may land between earlier
		// rows.
		Collections.sort(list);
		adapter.notifyDataSetChanged();
		// Example: with totalCount 25 and 10 rows per page, 20 rows after two pages show
		// load-more, and 25 after the third hide it.
		if (list.size() < result.totalCount) {
			listView.showPullLoad();
		} else {
			listView.hidePullLoad();
		}
	}

	/** 动态列表适配器：标题和发布时间 */
	static class HbdtAdapter extends BaseAdapter {
		private final List<HBDTListBean> list;
		private final LayoutInflater inflater;
		private final int layout;

		HbdtAdapter(Context context, List<HBDTListBean> list, int layout) {
			this.list = list;
			this.inflater = LayoutInflater.from(context);
			this.layout = layout;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(layout, parent, false);
			}
			HBDTListBean bean = list.get(position);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.getDOCTITLE());
			((TextView) convertView.findViewById(R.id.tv_pubTime)).setText(bean.getDOCPUBTIME());
			return convertView;
		}
	}
}
