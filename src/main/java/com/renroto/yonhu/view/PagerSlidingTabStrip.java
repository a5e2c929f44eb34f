/*
 * Builds one text tab per page of a ViewPager's adapter in a horizontally scrolling row, and keeps
 * tab colours, scroll position and a sliding indicator in step with paging. setViewPager installs
 * its own page-change listener on the pager. Each scroll callback records the current position and
 * offset, scrolls the row and triggers a redraw. onDraw then paints an underline and an indicator
 * placed between the current tab and the next. Other listeners must be set through
 * setOnPageChangeListener here, which forwards every callback.
 */
package com.renroto.yonhu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;

/**
 * ViewPager 的标签栏：标签取 getPageTitle，点标签翻页，当前标签下画指示线并随翻页滑动。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	/**
	 * Holds the tabs in page order, so a child's index equals its page index.
	 */
	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private ViewPager pager;
	/**
	 * Receives each pager callback after this strip has handled it.
	 */
	private ViewPager.OnPageChangeListener delegate;
	/**
	 * currentPosition and currentOffset are written by onPageScrolled and read by onDraw.
	 */
	private int currentPosition;
	private float currentOffset;
	private final int indicatorColor, underlineColor, indicatorHeight, underlineHeight, tabPadding;
	private final boolean shouldExpand;
	private int textSize;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the tab row to at least the strip's width, and drawing is
		// enabled so onDraw paints the lines.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		float dp = getResources().getDisplayMetrics().density;
		// When an attribute is missing, the default sizes come from density: at density 3, the 3
		// dp indicator is 9 pixels and the 12 dp padding is 36 pixels.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, 0xff2fa4e7);
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, 0x1a000000);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, (int) (3 * dp));
		underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, (int) dp);
		tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, (int) (12 * dp));
		shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, false);
		a.recycle();
		// The default text size is 14 scaled pixels, so it follows the user's font scale.
		textSize = (int) (14 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This replaces any listener already on the pager, which is why other listeners are
		// chained through delegate.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				currentPosition = position;
				currentOffset = offset;
				View tab = tabsContainer.getChildAt(position);
				// Scrolls so the point between this tab and the next sits a third of the strip's
				// width from the left edge. A tab at left 300 and width 120, at offset 0.5 in a
				// strip 720 wide, gives 300 + 60 - 240 = 120.
				if (tab != null)
					scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - getWidth() / 3, 0);
				invalidate();
				if (delegate != null)
					delegate.onPageScrolled(position, offset, offsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				if (delegate != null)
					delegate.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (delegate != null)
					delegate.onPageScrollStateChanged(state);
			}
		});
		// Each call rebuilds every tab from the adapter, so the pager must have its adapter before
		// this call.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tab's click selects its own page, and onPageSelected then recolours the
					// tabs.
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// With expansion every tab gets an equal share of the width. Otherwise each tab wraps
			// its text plus padding.
			tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Colours the current page's tab right away, because onPageSelected only fires on later
		// changes.
		currentPosition = pager.getCurrentItem();
		selectTab(currentPosition);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	public void setTextSize(int textSizePx) {
		// The size is stored so tabs built by a later setViewPager use it too. Existing tabs are
		// resized here.
		textSize = textSizePx;
		for (int i = 0; i < tabsContainer.getChildCount(); i++)
			((TextView) tabsContainer.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
	}

	private void selectTab(int position) {
		// The selected tab takes the indicator colour and all other tabs share one fixed colour.
		for (int i = 0; i < tabsContainer.getChildCount(); i++)
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? indicatorColor : 0xff666666);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		// With no tabs there is nothing to draw, and getChildAt below would return null.
		if (count == 0)
			return;
		int height = getHeight();
		paint.setColor(underlineColor);
		// The underline runs the full width of the tab row along the bottom edge.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		// 指示线在当前标签与下一个标签之间按翻页进度插值
		View tab = tabsContainer.getChildAt(currentPosition);
		float left = tab.getLeft(), right = tab.getRight();
		// Example: current tab 0..100, next tab 100..260 and offset 0.25 give an indicator from 25
		// to 140. The last tab has no next tab, so the indicator stays within its own bounds.
		if (currentOffset > 0 && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left += currentOffset * (next.getLeft() - left);
			right += currentOffset * (next.getRight() - right);
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
	}
}
