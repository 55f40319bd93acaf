/*
 * A ListView with a collapsible header row for pull-to-refresh and a footer for pull-up loading.
 * onTouchEvent follows the finger's raw Y: at the top, movement grows the header's height, and at
 * the bottom, it grows the footer content's bottom margin, in both cases at 1/1.8 of the finger
 * distance. On release, a header taller than its layout height starts a refresh, and a footer
 * margin past 50 dp (or a footer click) starts loading more. The mPullRefreshing and mPullLoading
 * flags block repeat callbacks until the caller ends the work with stopRefresh or stopLoadMore.
 */
package com.app.shippingcity.widget.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavarel.R;

/**
 * 下拉刷新、上拉加载更多的ListView。第0行是刷新头部，所以条目位置要减1。
 */
public class XListView extends ListView {
	/** 手指移动距离与头部/底部伸展距离之比 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过此距离(dp)松开即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * onRefresh fires on release past the header threshold; onLoadMore fires on release past the
	 * footer threshold or on a footer click.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	/**
	 * -1 means no reference point; whatever event arrives next re-seeds it before deltas are
	 * taken.
	 */
	private float mLastY = -1;

	private View mHeaderContent;
	private TextView mHeaderHint, mHeaderTime;
	private View mHeaderProgress;
	/**
	 * The header's height when fully pulled out, also used as the release threshold for
	 * refreshing.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView, mFooterContent;
	private TextView mFooterHint;
	private View mFooterProgress;
	/**
	 * The 50 dp threshold in pixels; e.g. density 3 gives 150 px.
	 */
	private int mLoadMoreDelta;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		// 布局中的高度是完全拉出时的高度，平时收起为0
		mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
		// Collapse the header before it is added, so the list opens with no visible header.
		setHeaderHeight(0);
		// Not selectable, and it occupies position 0, which shifts adapter positions by one.
		addHeaderView(header, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mLoadMoreDelta = (int) (PULL_LOAD_MORE_DELTA * context.getResources().getDisplayMetrics().density);
		// The footer starts hidden, with a zero-height content and no click handler, until
		// setPullLoadEnable(true).
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部要最后加入，保证在所有条目之后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	/**
	 * Hides the footer by giving its content zero height instead of removing the view; enabling
	 * also clears mPullLoading and the hint, and makes the whole footer a load-more button.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		if (!enable) {
			lp.height = 0;
			mFooterView.setOnClickListener(null);
		} else {
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			mPullLoading = false;
			setFooterState(false, false);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
		// Any margin left from a pull is cleared in both branches.
		lp.bottomMargin = 0;
		mFooterContent.setLayoutParams(lp);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最后更新：" + time);
	}

	/**
	 * Does nothing unless a refresh is running; with the flag cleared, resetHeaderHeight collapses
	 * the header to 0.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(false, false);
			resetHeaderHeight();
		}
	}

	/**
	 * Resets only the flag and hint; the footer margin is already reset on release.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false, false);
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		// Clamped, so pushing up past collapsed never gives a negative height.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	private void setHeaderState(boolean ready, boolean refreshing) {
		mHeaderProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		// Precedence: refreshing text first, then ready-to-release, then idle.
		mHeaderHint.setText(refreshing ? "正在刷新..." : ready ? "松开刷新数据" : "下拉刷新");
	}

	private void setFooterState(boolean ready, boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setText(loading ? "正在加载..." : ready ? "松开载入更多" : "查看更多");
	}

	/**
	 * Adds the scaled delta to the header height and keeps the list pinned to row 0 with
	 * setSelection(0) while the header moves. The hint is left alone during a refresh so it keeps
	 * showing progress.
	 */
	private void updateHeaderHeight(float delta) {
		setHeaderHeight((int) delta + getHeaderHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			setHeaderState(getHeaderHeight() > mHeaderViewHeight, false);
		}
		setSelection(0);
	}

	/** 松手后：刷新中停在头部高度，否则收起 */
	private void resetHeaderHeight() {
		int height = getHeaderHeight();
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		setHeaderHeight(mPullRefreshing ? mHeaderViewHeight : 0);
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
	}

	/**
	 * The margin grows with upward pulls and is clamped at 0 by setFooterMargin; the hint says
	 * ready once it passes mLoadMoreDelta.
	 */
	private void updateFooterHeight(float delta) {
		int margin = getFooterMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(margin > mLoadMoreDelta, false);
		}
		setFooterMargin(margin);
	}

	private void startLoadMore() {
		// Guards against a second onLoadMore from a click during a pull-triggered load, or the
		// reverse.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(false, true);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the move only while row 0 is visible and the header is already open
			// or the finger moves down, so pushing up first shrinks an open header. getCount()
			// includes the header and footer rows.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// E.g. 90 px of finger travel adds 50 px of header.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// Negated so that upward finger travel increases the margin.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Any other action, including up and cancel, ends the gesture.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A release with the header taller than its full height starts a refresh;
				// resetHeaderHeight then holds it at full height.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(false, true);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				if (mEnablePullLoad && getFooterMargin() > mLoadMoreDelta) {
					startLoadMore();
				}
				// The margin always snaps back to 0 on release while the last row is visible,
				// whether or not loading started.
				setFooterMargin(0);
			}
			break;
		}
		// Always passed to ListView, so normal scrolling keeps working alongside the header and
		// footer handling.
		return super.onTouchEvent(ev);
	}
}
