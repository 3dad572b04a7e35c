/*
 * ListView with pull-down refresh and pull-up or tap-to-load-more. onTouchEvent turns vertical
 * drags, divided by a damping factor, into header height or footer bottom margin; on release it
 * may start a refresh or load and then hands the spring-back to a Scroller that computeScroll
 * steps each frame. The list registers itself as its own scroll listener to learn the total item
 * count and forwards those callbacks to the listener given through setOnScrollListener. Callers
 * must call stopRefresh or stopLoadMore when their work ends, since the busy flags block new
 * requests until then.
 */
package com.fenrito.mobile.base.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.fenrito.mobile.shenzhen.aqt.R;

/**
 * 可下拉刷新、上拉(或点击底部)加载更多的ListView。
 * 头部固定在位置0，数据从位置1开始；底部在setAdapter时加在最后。
 * setOnScrollListener设置的监听器若同时实现IXScrollListener，头部、底部回弹时会调用其onXScrolling。
 */
public class XListView extends ListView implements OnScrollListener {

	//回弹动画时长
	private static final int SCROLL_DURATION = 400;
	//上拉超过此距离(px)松开时加载更多
	private static final int PULL_LOAD_MORE_DELTA = 50;
	//拖动阻尼
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * Tells computeScroll which view the shared Scroller is animating.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;

	/**
	 * Last raw Y of the drag, -1 between gestures; raw screen coordinates are not shifted when the
	 * header resizes and moves the list.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private OnScrollListener mScrollListener;

	private IXListViewRefreshListener mRefreshListener;
	private IXListViewLoadMore mLoadMoreListener;

	private Header mHeader;
	/**
	 * Full height of the header content, set by the layout listener; it stays 0 until the first
	 * layout, and while 0 no refresh can start.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = false;
	private boolean mPullRefreshing = false;

	private Footer mFooter;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	/**
	 * Item count from onScroll, header and footer included; compared with the last visible
	 * position to tell that the footer row is on screen.
	 */
	private int mTotalItemCount;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The list listens to its own scroll events; the overridden setOnScrollListener only
		// stores the caller's listener for forwarding.
		super.setOnScrollListener(this);

		mHeader = new Header(context);
		// 头部、底部不可选中，点击不触发列表项点击
		addHeaderView(mHeader, null, false);
		// Hidden until pull refresh is enabled, but INVISIBLE still takes part in layout, so its
		// height can be measured.
		mHeader.content.setVisibility(View.INVISIBLE);
		mHeader.content.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Only positive heights are kept, so a layout pass that gives zero leaves the last
				// measured value.
				if (mHeader.content.getHeight() > 0) {
					mHeaderViewHeight = mHeader.content.getHeight();
				}
			}
		});

		mFooter = new Footer(context);
		// Stays collapsed until setPullLoadEnable or showPullLoad.
		mFooter.hide();
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap goes through the same guarded path as a pull, so it does nothing while
				// disabled or already loading.
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，保证在所有数据之后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooter, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 开启下拉刷新，下拉松开后调用listener.onRefresh()
	 */
	public void setPullRefreshEnable(IXListViewRefreshListener listener) {
		mRefreshListener = listener;
		mEnablePullRefresh = true;
		mHeader.content.setVisibility(View.VISIBLE);
	}

	/**
	 * 开启加载更多并显示底部，上拉松开或点击底部时调用listener.onLoadMore()
	 */
	public void setPullLoadEnable(IXListViewLoadMore listener) {
		mLoadMoreListener = listener;
		showPullLoad();
	}

	/**
	 * 显示底部并允许加载更多
	 */
	public void showPullLoad() {
		mEnablePullLoad = true;
		mFooter.show();
		// Restores the progress display if a load is still running when the footer is shown again.
		mFooter.setState(mPullLoading ? Footer.STATE_LOADING : Footer.STATE_NORMAL);
	}

	/**
	 * 隐藏底部，不再加载更多
	 */
	public void hidePullLoad() {
		mEnablePullLoad = false;
		mFooter.hide();
	}

	/**
	 * 结束刷新，头部收起，并显示更新时间time
	 */
	public void stopRefresh(String time) {
		// The time text is updated even when no refresh is running.
		mHeader.time.setText(time);
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeader.setState(Header.STATE_NORMAL);
			// With the flag cleared first, resetHeaderHeight collapses the header to 0 instead of
			// holding it at the refresh height.
			resetHeaderHeight();
		}
	}

	/**
	 * 结束加载更多，底部恢复为"查看更多"
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooter.setState(Footer.STATE_NORMAL);
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Kept only for forwarding; the list itself stays registered with the superclass.
		mScrollListener = l;
	}

	private void invokeOnScrolling() {
		if (mScrollListener instanceof IXScrollListener) {
			((IXScrollListener) mScrollListener).onXScrolling(this);
		}
	}

	private void updateHeaderHeight(float delta) {
		// The header grows by delta; Header clamps a negative result to 0.
		mHeader.setVisiableHeight((int) delta + mHeader.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// Ready once pulled past the full content height: with 60px of content, a visible
			// height of 61 shows release to refresh.
			mHeader.setState(mHeader.getVisiableHeight() > mHeaderViewHeight
					? Header.STATE_READY : Header.STATE_NORMAL);
		}
		// Keeps the list at the top while the header changes size.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeader.getVisiableHeight();
		if (height == 0) {
			return;
		}
		// 刷新中且未完全显示时不回弹
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		// While refreshing the header settles at its content height so the progress stays visible,
		// otherwise it collapses: height 90 with content 60 scrolls by -30 while refreshing and by
		// -90 when not.
		int finalHeight = (mPullRefreshing && height > mHeaderViewHeight) ? mHeaderViewHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// Pulling up is stored as the footer content's bottom margin, growing it by the damped
		// delta.
		int height = mFooter.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			// Ready once the margin passes 50px: a margin of 51 shows release to load more.
			mFooter.setState(height > PULL_LOAD_MORE_DELTA ? Footer.STATE_READY : Footer.STATE_NORMAL);
		}
		mFooter.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooter.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			// The footer always springs back to 0, even while a load is running, unlike the
			// header.
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		// Set before the callback, so a stopRefresh called from inside onRefresh finds the flag
		// and resets the header.
		mPullRefreshing = true;
		mHeader.setState(Header.STATE_REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Guards against repeats, so pulls and taps raise one onLoadMore until stopLoadMore clears
		// the flag.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooter.setState(Footer.STATE_LOADING);
		if (mLoadMoreListener != null) {
			mLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the start point when a gesture reaches here without a DOWN, so the first delta is
		// 0 rather than a jump.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moved down since the last event.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the drag when the first row is visible and the header is already
			// open or the finger moves down; dividing by 1.8 turns a 90px drag into 50px of
			// header.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeader.getVisiableHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				invokeOnScrolling();
			} else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooter.getBottomMargin() > 0 || deltaY < 0)) {
				// The footer takes upward drags when the last row is visible; negating deltaY
				// makes an upward move grow the margin, damped the same way.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// UP, CANCEL and any other action end the gesture: the start point is cleared, a long
		// enough pull starts a refresh or load, and both views spring back.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing && mHeaderViewHeight > 0
						&& mHeader.getVisiableHeight() > mHeaderViewHeight) {
					startRefresh();
				}
				// Runs after startRefresh so the header settles at its refresh height rather than
				// collapsing.
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad && mFooter.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event still reaches ListView, so normal scrolling and item touch handling continue
		// during pulls.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// True while the spring-back runs; each step applies the current value and schedules
		// another frame until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeader.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooter.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
			// Lets an IXScrollListener follow the header or footer as it springs back.
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Recorded before forwarding; onTouchEvent compares the last visible position against it.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 头部：base_xlistview_header，可见高度随下拉变化
	 */
	private static class Header extends LinearLayout {
		/**
		 * States drive the arrow, progress bar and hint text together.
		 */
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_REFRESHING = 2;

		private final LinearLayout container;
		final RelativeLayout content;
		private final ImageView arrow;
		private final ProgressBar progress;
		private final TextView hint;
		final TextView time;
		private final Animation rotateUp;
		private final Animation rotateDown;
		private int state = STATE_NORMAL;

		Header(Context context) {
			super(context);
			// Zero height collapses the header; its visible height is this layout height, changed
			// through setVisiableHeight.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
			container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.base_xlistview_header, null);
			addView(container, lp);
			setGravity(android.view.Gravity.BOTTOM);
			content = (RelativeLayout) container.findViewById(R.id.xlistview_header_content);
			arrow = (ImageView) container.findViewById(R.id.xlistview_header_arrow);
			progress = (ProgressBar) container.findViewById(R.id.xlistview_header_progressbar);
			hint = (TextView) container.findViewById(R.id.xlistview_header_hint_textview);
			time = (TextView) container.findViewById(R.id.xlistview_header_time);
			// Rotations about the arrow's centre that keep their end position: up flips the arrow
			// on reaching ready, down flips it back on leaving ready.
			rotateUp = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateUp.setDuration(180);
			rotateUp.setFillAfter(true);
			rotateDown = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateDown.setDuration(180);
			rotateDown.setFillAfter(true);
		}

		void setState(int newState) {
			// A repeat of the current state is ignored so the arrow animation does not restart on
			// every move event.
			if (newState == state) {
				return;
			}
			if (newState == STATE_REFRESHING) {
				arrow.clearAnimation();
				arrow.setVisibility(View.INVISIBLE);
				progress.setVisibility(View.VISIBLE);
				hint.setText("正在刷新...");
			} else {
				arrow.setVisibility(View.VISIBLE);
				progress.setVisibility(View.INVISIBLE);
				if (newState == STATE_READY) {
					arrow.clearAnimation();
					arrow.startAnimation(rotateUp);
					hint.setText("松开刷新数据");
				} else {
					// Only leaving ready plays the flip back; coming from refreshing the arrow is
					// reset without animation.
					if (state == STATE_READY) {
						arrow.startAnimation(rotateDown);
					} else {
						arrow.clearAnimation();
					}
					hint.setText("下拉刷新");
				}
			}
			state = newState;
		}

		void setVisiableHeight(int height) {
			// Negative heights, such as from an upward drag on a closed header, clamp to 0.
			if (height < 0) {
				height = 0;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
			lp.height = height;
			container.setLayoutParams(lp);
		}

		int getVisiableHeight() {
			// Reads the layout parameter, not the measured height, so it reflects the latest value
			// set before any layout pass.
			return container.getLayoutParams().height;
		}
	}

	/**
	 * 底部：base_xlistview_footer，上拉时增大底边距
	 */
	private static class Footer extends LinearLayout {
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_LOADING = 2;

		private final View content;
		private final ProgressBar progress;
		private final TextView hint;

		Footer(Context context) {
			super(context);
			LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.base_xlistview_footer, null);
			addView(root, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			content = root.findViewById(R.id.xlistview_footer_content);
			progress = (ProgressBar) root.findViewById(R.id.xlistview_footer_progressbar);
			hint = (TextView) root.findViewById(R.id.xlistview_footer_hint_textview);
		}

		void setState(int state) {
			// Loading hides the hint and shows progress; any other state shows the hint, with
			// release text only for ready.
			if (state == STATE_LOADING) {
				hint.setVisibility(View.INVISIBLE);
				progress.setVisibility(View.VISIBLE);
			} else {
				hint.setVisibility(View.VISIBLE);
				progress.setVisibility(View.INVISIBLE);
				hint.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
			}
		}

		void setBottomMargin(int height) {
			// Negative margins are ignored, leaving the previous value in place.
			if (height < 0) {
				return;
			}
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
			lp.bottomMargin = height;
			content.setLayoutParams(lp);
		}

		int getBottomMargin() {
			return ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).bottomMargin;
		}

		/**
		 * Collapses the content to zero height and turns off clicks, so a hidden footer takes no
		 * space and cannot start a load while it stays in the list.
		 */
		void hide() {
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			lp.height = 0;
			content.setLayoutParams(lp);
			content.setVisibility(View.GONE);
			setClickable(false);
		}

		/**
		 * Restores wrap-content height and clicks, undoing hide.
		 */
		void show() {
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			content.setLayoutParams(lp);
			content.setVisibility(View.VISIBLE);
			setClickable(true);
		}
	}
}
