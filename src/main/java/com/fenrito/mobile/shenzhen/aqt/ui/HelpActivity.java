/*
 * Shows the help images as swipeable pages, followed by an end page whose start button leaves the
 * screen. initData builds every page view up front into views, and the PagerAdapter only attaches
 * and detaches those same objects. Because of this, bindEvent can find the button on the last
 * entry once initData has run.
 */
package com.fenrito.mobile.shenzhen.aqt.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrito.mobile.shenzhen.aqt.BaseActivity;
import com.fenrito.mobile.shenzhen.aqt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助：左右滑动的帮助页，最后一页"开始使用"关闭
 */
public class HelpActivity extends BaseActivity {

	private static final int[] PAGES = { R.drawable.help1, R.drawable.help2, R.drawable.help3, R.drawable.help4,
			R.drawable.help5 };
	private ViewPager viewPager;
	/**
	 * Holds the five image pages and then the inflated end page; the adapter's count and positions
	 * index straight into this list.
	 */
	private List<View> views = new ArrayList<View>();

	@Override
	public void initView() {
		setContentView(R.layout.help);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	public void initData() {
		for (int page : PAGES) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(page);
			views.add(iv);
		}
		// Inflated with a null parent because instantiateItem adds it to the pager itself.
		views.add(LayoutInflater.from(this).inflate(R.layout.helpend, null));
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the page key, so an identity
				// comparison is enough here.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void bindEvent() {
		views.get(views.size() - 1).findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackEvent();
			}
		});
	}
}
