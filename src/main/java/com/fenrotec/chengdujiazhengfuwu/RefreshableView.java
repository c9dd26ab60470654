/*
 * Pull-to-refresh wrapper whose first child must be an AbsListView: it takes over a downward drag
 * that starts while the list shows its top, and moves the content down by half the drag. On
 * release past the threshold it calls the listener once, and finishRefresh must be called to allow
 * the next refresh.
 */
package com.fenrotec.chengdujiazhengfuwu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;

//下拉刷新：列表在顶部时向下拉过一段距离再松开，通知监听者刷新
public class RefreshableView extends LinearLayout {
	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	private static final int REFRESH_DISTANCE = 100;
	private RefreshListener refreshListener;
	private float downY;
	private boolean refreshing = false;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	public void finishRefresh() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// The gesture is taken only when the finger has moved down and the list cannot scroll
			// further up; otherwise the list scrolls normally.
			return ev.getY() > downY && atTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float pulled = Math.max(0, ev.getY() - downY);
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// The cast binds before the division, so a 151.6 pixel pull gives 151 / 2 = 75 pixels
			// of top padding.
			setPadding(0, (int) pulled / 2, 0, 0);
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			setPadding(0, 0, 0, 0);
			// A 150 pixel pull fires the listener and an 80 pixel pull does not; while refreshing
			// is true, a pull only springs back.
			if (pulled > REFRESH_DISTANCE && !refreshing && refreshListener != null) {
				refreshing = true;
				refreshListener.onRefresh(this);
			}
		}
		return true;
	}

	private boolean atTop() {
		AbsListView list = (AbsListView) getChildAt(0);
		// An empty list counts as at the top; otherwise the first item must be showing, with its
		// top edge not scrolled above the view.
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0);
	}
}
