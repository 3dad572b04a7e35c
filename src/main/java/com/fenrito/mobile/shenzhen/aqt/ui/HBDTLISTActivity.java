/*
 * Lists environmental news in three tabs, with title search and paging, on top of the list,
 * adapter, dtId, searchTitle, load and reload members of AQIHbdtListActivity. initView finds the
 * tab group and search box and calls findList. initData points at the work-news tab and loads page
 * 1. bindEvent wires tab changes and searches so that each one changes dtId or searchTitle and
 * then calls reload.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrito.mobile.shenzhen.aqt.ConfigUtil;
import com.fenrito.mobile.shenzhen.aqt.R;

/**
 * 环保动态（更多-新闻）：工作动态、环保新闻、通知公告三个标签，按标题搜索，分页加载
 */
public class HBDTLISTActivity extends AQIHbdtListActivity {

	private RadioGroup tabs;
	private EditText etTitle;

	@Override
	public void initView() {
		setContentView(R.layout.activity_hbdtlist);
		tabs = (RadioGroup) findViewById(R.id.rg_tabhbdt);
		etTitle = (EditText) findViewById(R.id.et_hbdt_title);
		findList();
	}

	@Override
	public void initData() {
		dtId = ConfigUtil.hbdtID_gzdt;
		adapter = new HbdtAdapter(this, list, R.layout.list_item_hbdt);
		listView.setAdapter(adapter);
		load(1);
	}

	@Override
	public void bindEvent() {
		bindList();
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id falls back to the work-news id, including -1 when the group
				// is cleared.
				if (checkedId == R.id.rb_emnews) {
					dtId = ConfigUtil.hbdtID_hbxw;
				} else if (checkedId == R.id.rb_emnotice) {
					dtId = ConfigUtil.hbdtID_tzgg;
				} else {
					dtId = ConfigUtil.hbdtID_gzdt;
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
				// Only the keyboard's search action is consumed; returning false lets done, next
				// and other actions behave as usual.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
	}

	/** 按输入的标题搜索当前标签 */
	private void search() {
		String text = etTitle.getText().toString().trim();
		// A blank or whitespace-only entry clears the filter with null instead of searching for an
		// empty title; dtId is untouched, so the search stays on the current tab.
		searchTitle = text.length() == 0 ? null : text;
		reload();
	}
}
