package com.dalvitix.support;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A ViewPager that moves on one page every few seconds, wrapping from the last to the first. */
public class AutoScrollViewPager extends ViewPager {
	public static final int INTERVAL = 3000;

	/**
	 * Reposts itself even when there is no adapter or no page, so scrolling starts by itself once
	 * pages appear.
	 */
	private final Runnable scroll = new Runnable() {
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 0) {
				// Wraps: with 3 pages, page 2 moves to (2 + 1) % 3 = 0.
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
			}
			postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		// Removing the pending move first keeps repeated calls from running two loops.
		removeCallbacks(scroll);
		postDelayed(scroll, INTERVAL);
	}
}
