/*
 * Draws a tab strip for a ViewPager. setViewPager inflates one tab per adapter page into an inner
 * LinearLayout, and the pager's page changes mark the matching tab selected and redraw a line
 * under it. The layout ids from setCustomTabView and the distributeEvenly flag are read only while
 * tabs are built, so they must be set before setViewPager. Clicking a tab moves the pager, and the
 * registered listener then reaches onPageSelected.
 */
package com.renvato.liga1.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvato.liga1.BaseActivity;

/** A ViewPager's tab strip: a tab a page, with its title and icon, and a line under the selected tab. */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private final LinearLayout tabStrip;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private boolean distributeEvenly;
	private int tabViewLayoutId;
	private int tabViewTextViewId;
	private ViewPager viewPager;
	private int selectedPosition;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		// The line is 3 density-independent pixels tall, so on a screen of density 2.0 it is 6
		// pixels.
		indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
		tabStrip = new LinearLayout(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setCustomTabView(int layoutResId, int textViewId) {
		tabViewLayoutId = layoutResId;
		tabViewTextViewId = textViewId;
	}

	public void setSelectedIndicatorColors(int... colors) {
		indicatorPaint.setColor(colors[0]);
		// Redraws so the new colour shows at once.
		invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		tabStrip.removeAllViews();
		viewPager.addOnPageChangeListener(this);
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
			TextView title = (TextView) tab.findViewById(tabViewTextViewId);
			title.setText(adapter.getPageTitle(i));
			// Icons come only from the app's own adapter type. They sit above the title, in the
			// second of the four compound drawable slots.
			if (adapter instanceof BaseActivity.TabPagerAdapter) {
				title.setCompoundDrawablesWithIntrinsicBounds(0, ((BaseActivity.TabPagerAdapter) adapter).getPageIconId(i), 0, 0);
			}
			if (distributeEvenly) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
				// A width of 0 with weight 1 gives each tab an equal share of the strip's width.
				params.width = 0;
				params.weight = 1;
			}
			final int position = i;
			tab.setOnClickListener(view -> viewPager.setCurrentItem(position));
			tabStrip.addView(tab);
		}
		// Marks the pager's current page, so a strip built after the pager has already moved still
		// highlights the right tab.
		onPageSelected(viewPager.getCurrentItem());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			tabStrip.getChildAt(i).setSelected(i == position);
		}
		selectedPosition = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = tabStrip.getChildAt(selectedPosition);
		// Before any tab exists, or for a position past the last tab, getChildAt returns null and
		// no line is drawn.
		if (tab == null) {
			return;
		}
		canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
	}
}
