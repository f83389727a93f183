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
	private float selectionOffset;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
		this.indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
		this.tabStrip = new LinearLayout(context);
		addView(this.tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setCustomTabView(int layoutResId, int textViewId) {
		this.tabViewLayoutId = layoutResId;
		this.tabViewTextViewId = textViewId;
	}

	public void setSelectedIndicatorColors(int... colors) {
		this.indicatorPaint.setColor(colors[0]);
		invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		this.tabStrip.removeAllViews();
		viewPager.addOnPageChangeListener(this);
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab = LayoutInflater.from(getContext()).inflate(this.tabViewLayoutId, this.tabStrip, false);
			TextView title = (TextView) tab.findViewById(this.tabViewTextViewId);
			title.setText(adapter.getPageTitle(i));
			if (adapter instanceof BaseActivity.TabPagerAdapter) {
				title.setCompoundDrawablesWithIntrinsicBounds(0, ((BaseActivity.TabPagerAdapter) adapter).getPageIconId(i), 0, 0);
			}
			if (this.distributeEvenly) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
				params.width = 0;
				params.weight = 1;
			}
			final int position = i;
			tab.setOnClickListener(view -> this.viewPager.setCurrentItem(position));
			this.tabStrip.addView(tab);
		}
		onPageSelected(viewPager.getCurrentItem());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.selectedPosition = position;
		this.selectionOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < this.tabStrip.getChildCount(); i++) {
			this.tabStrip.getChildAt(i).setSelected(i == position);
		}
		this.selectedPosition = position;
		this.selectionOffset = 0;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = this.tabStrip.getChildAt(this.selectedPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft() + this.selectionOffset * tab.getWidth();
		canvas.drawRect(left, getHeight() - this.indicatorHeight, left + tab.getWidth(), getHeight(), this.indicatorPaint);
	}
}
