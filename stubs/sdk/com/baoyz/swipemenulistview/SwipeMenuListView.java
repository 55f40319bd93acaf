// Stand-in for baoyz SwipeMenuListView (com.baoyz.swipemenulistview), written for this project: the library is not in any registry reached here.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows show, on a left swipe or fling, the menu its SwipeMenuCreator made: each row of the
 * adapter is wrapped in a horizontal layout with the menu items after it, revealed by scrolling the row.
 * A tap on an item goes to OnMenuItemClickListener; the row closes unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private final int touchSlop, minFling;
	private float downX, downY;
	private int startScroll;
	private Row touchRow, openRow;
	private boolean swiping, ignoring;
	private VelocityTracker tracker;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int pos = pointToPosition((int) downX, (int) downY);
			View v = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
			touchRow = v instanceof Row ? (Row) v : null;
			// a touch anywhere but on the open menu only closes it
			ignoring = openRow != null && (openRow != touchRow || downX < getWidth() - openRow.getScrollX());
			if (ignoring) {
				closeOpenRow();
			}
			startScroll = touchRow == null ? 0 : touchRow.getScrollX();
			if (tracker != null) {
				tracker.recycle();
			}
			tracker = VelocityTracker.obtain();
		}
		if (tracker != null) {
			tracker.addMovement(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if ((action == MotionEvent.ACTION_DOWN && ignoring) || (action == MotionEvent.ACTION_MOVE && startSwipe(ev))) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (ignoring) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (ignoring) {
				return true;
			}
			if (startSwipe(ev)) {
				touchRow.scrollMenu(startScroll + (int) (downX - ev.getX()));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean handled = ignoring || swiping;
			if (swiping) {
				float vx = 0;
				if (tracker != null) {
					tracker.computeCurrentVelocity(1000);
					vx = tracker.getXVelocity();
				}
				boolean open = vx < -minFling || (vx <= minFling && touchRow.getScrollX() > touchRow.menuWidth / 2);
				if (open) {
					if (openRow != touchRow) {
						closeOpenRow();
					}
					touchRow.scrollMenu(touchRow.menuWidth);
					openRow = touchRow;
				} else {
					touchRow.scrollMenu(0);
					if (openRow == touchRow) {
						openRow = null;
					}
				}
			}
			swiping = ignoring = false;
			if (handled) {
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** Starts a horizontal swipe on a row with a menu; the list then forgets its press (no item click) */
	private boolean startSwipe(MotionEvent ev) {
		if (!swiping && touchRow != null && touchRow.menuWidth > 0) {
			float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
			if (dx > touchSlop && dx > dy && dy < touchSlop) {
				swiping = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
		}
		return swiping;
	}

	private void closeOpenRow() {
		if (openRow != null) {
			openRow.scrollMenu(0);
			openRow = null;
		}
	}

	/** A row: the adapter's view at full width, then the menu items */
	private class Row extends LinearLayout {
		View content;
		final SwipeMenu menu = new SwipeMenu();
		int position, menuWidth;

		Row(View content) {
			super(SwipeMenuListView.this.getContext());
			setOrientation(HORIZONTAL);
			setContent(content);
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			LinearLayout menuView = new LinearLayout(getContext());
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				final int index = i;
				SwipeMenuItem item = items.get(i);
				LinearLayout itemView = new LinearLayout(getContext());
				itemView.setGravity(Gravity.CENTER);
				itemView.setBackground(item.getBackground());
				if (item.getIcon() != null) {
					ImageView icon = new ImageView(getContext());
					icon.setImageDrawable(item.getIcon());
					itemView.addView(icon);
				}
				if (item.getTitle() != null) {
					TextView title = new TextView(getContext());
					title.setText(item.getTitle());
					title.setTextColor(Color.WHITE);
					itemView.addView(title);
				}
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onMenuItemClickListener == null
								|| !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
							scrollMenu(0);
							if (openRow == Row.this) {
								openRow = null;
							}
						}
					}
				});
				menuView.addView(itemView, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
				menuWidth += item.getWidth();
			}
			addView(menuView, new LayoutParams(menuWidth, LayoutParams.MATCH_PARENT));
		}

		void setContent(View view) {
			if (view == content) {
				return;
			}
			if (content != null) {
				removeView(content);
			}
			content = view;
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, lp != null ? lp.height : LayoutParams.WRAP_CONTENT));
		}

		/**
		 * Opening and closing here jump straight to the end position with scrollTo, clamped to
		 * between 0 and menuWidth. The real SwipeMenuListView slides the menu open or shut with a
		 * scroller animation instead.
		 */
		void scrollMenu(int x) {
			scrollTo(Math.max(0, Math.min(x, menuWidth)), 0);
		}
	}

	/** Wraps each row of the app's adapter in a Row */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row;
			if (convertView instanceof Row) {
				row = (Row) convertView;
				row.setContent(adapter.getView(position, row.content, parent));
				row.scrollMenu(0);
				if (openRow == row) {
					openRow = null;
				}
			} else {
				row = new Row(adapter.getView(position, null, parent));
			}
			row.position = position;
			return row;
		}

		@Override public ListAdapter getWrappedAdapter() { return adapter; }
		@Override public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }
		@Override public boolean isEnabled(int position) { return adapter.isEnabled(position); }
		@Override public void registerDataSetObserver(DataSetObserver observer) { adapter.registerDataSetObserver(observer); }
		@Override public void unregisterDataSetObserver(DataSetObserver observer) { adapter.unregisterDataSetObserver(observer); }
		@Override public int getCount() { return adapter.getCount(); }
		@Override public Object getItem(int position) { return adapter.getItem(position); }
		@Override public long getItemId(int position) { return adapter.getItemId(position); }
		@Override public boolean hasStableIds() { return adapter.hasStableIds(); }
		@Override public int getItemViewType(int position) { return adapter.getItemViewType(position); }
		@Override public int getViewTypeCount() { return adapter.getViewTypeCount(); }
		@Override public boolean isEmpty() { return adapter.isEmpty(); }
	}
}
