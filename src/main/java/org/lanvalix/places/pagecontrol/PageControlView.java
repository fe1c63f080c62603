/*
 * A horizontal row of dots kept in step with the ViewPager it listens to. Every page selection
 * throws the dots away and builds one per page again, with the selected dot white. The page count
 * comes from setTotalPages or from the last screenChange call.
 */
package org.lanvalix.places.pagecontrol;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.lanvalix.places.R;

/**
 * The row of dots under the ad pager: the current page shows dot_white, the others dot_trans.
 */
public class PageControlView extends LinearLayout implements ViewPager.OnPageChangeListener {

	private int totalPages;

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	/**
	 * Rebuilds one dot a page and marks the current one.
	 */
	public void screenChange(int current, int total) {
		totalPages = total;
		removeAllViews();
		// With total 0 the row is left empty; every dot gets 4 pixels of padding on each side.
		for (int i = 0; i < total; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageResource(i == current ? R.drawable.dot_white : R.drawable.dot_trans);
			dot.setPadding(4, 4, 4, 4);
			addView(dot);
		}
	}

	@Override
	public void onPageSelected(int position) {
		screenChange(position, totalPages);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
