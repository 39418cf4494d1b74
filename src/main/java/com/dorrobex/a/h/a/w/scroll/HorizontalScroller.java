/*
 * Wraps HorizontalScrollView as a ScrollDelegate that holds one ScrollContentView child. Before
 * each measure it turns percent widths of that child's Yoga children into pixels, and it forwards
 * scroll and over-scroll callbacks to a ScrollEventEmitter. A programmaticScroll flag is set by
 * scrollTo, fullScroll and scrollSmoothly and cleared by any touch that reaches onTouchEvent.
 * While it is set, scroll changes are not reported, but over-scroll callbacks still pass through.
 * setContentView must run before the first measure, because onMeasure reads contentView.
 */
package com.dorrobex.a.h.a.w.scroll;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.HorizontalScrollView;

import com.dorrobex.page.ScreenUtil;
import com.dorrobex.third.yoga.YogaNode;
import com.dorrobex.third.yoga.YogaValue;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;

class HorizontalScroller extends HorizontalScrollView implements ScrollDelegate {

	private ScrollContentView contentView;
	private ScrollEventEmitter scrollListener;
	private boolean programmaticScroll;
	private boolean touchEnabled = true;
	private boolean overScrollAllowed;
	private EdgeEffect edgeEffect;
	// Per child: percent for width, min width and max width, then the pixel values last set for them.
	private final Map<YogaNode, float[]> percentWidths = new WeakHashMap<>();

	public HorizontalScroller(Context context) {
		super(context, null, android.R.attr.horizontalScrollViewStyle);
		// Fill-viewport stretches the content to at least the view's width, and with clipping to
		// padding off, children can draw into the padding; the 4 dp scrollbar overlays the padding
		// edge.
		setFillViewport(true);
		setClipToPadding(false);
		enableNestedScrolling(true);
		setHorizontalScrollBarEnabled(true);
		setScrollBarSize(ScreenUtil.dpToPxRounded(4));
		setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
		setHorizontalFadingEdgeEnabled(false);
	}

	@SuppressWarnings("JavaReflectionMemberAccess")
	private void applyEdgeColor(int color) {
		// EdgeEffect colors exist only from API 21, so earlier versions keep the default glow.
		// From API 29 the public setter is used. Before that, the first call uses reflection to
		// replace both private glow fields with one shared EdgeEffect, and later calls just
		// recolor it. Any reflection failure is swallowed and leaves the default colors.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
		try {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				super.setEdgeEffectColor(color);
			} else if(this.edgeEffect != null) {
				this.edgeEffect.setColor(color);
			} else {
				Field left = HorizontalScrollView.class.getDeclaredField("mEdgeGlowLeft");
				Field right = HorizontalScrollView.class.getDeclaredField("mEdgeGlowRight");
				left.setAccessible(true);
				right.setAccessible(true);
				this.edgeEffect = new EdgeEffect(getContext());
				this.edgeEffect.setColor(color);
				left.set(this, this.edgeEffect);
				right.set(this, this.edgeEffect);
			}
		} catch (Exception ignore) { }
	}

	@Override
	public void setEdgeColor(int color) {
		// With over-scroll turned off no glow is drawn, so the color is not applied.
		if(View.OVER_SCROLL_NEVER == getOverScrollMode()) return;
		applyEdgeColor(color);
	}

	@Override
	public void scrollSmoothly(int x, int y) {
		// The flag suppresses onScrollChanged reports until the next touch so scripted scrolls
		// are not echoed back as user scroll events.
		programmaticScroll = true;
		super.smoothScrollTo(x, y);
	}

	@Override
	public void setScrollListener(ScrollEventEmitter eventEmitter) {
		scrollListener = eventEmitter;
	}

	@Override
	public void setContentView(ScrollContentView view) {
		if(contentView != null) {
			// Only one content child is kept: the previous one is detached first, and -1, -1 adds
			// the new one with MATCH_PARENT width and height.
			super.removeView(contentView);
		}
		this.contentView = view;
		super.addView(view, -1, -1);
	}

	@Override
	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	@Override
	public boolean isScrollBarEnabled() {
		return isHorizontalScrollBarEnabled();
	}

	@Override
	public int getContentEnd() {
		// The content's right edge in this view's coordinates, so any left offset of the child is
		// included.
		return contentView.getRight();
	}

	@Override
	public void scrollToEdge(int where) {
		fullScroll(where);
	}

	@Override
	public void setScrollBarEnabled(boolean enabled) {
		setHorizontalScrollBarEnabled(enabled);
	}

	@Override
	public int getScrollOffset() {
		return getScrollX();
	}

	@Override
	public void setOverScrollAllowed(boolean enabled) {
		overScrollAllowed = enabled;
	}

	@Override
	public boolean canScrollFurther(int direction) {
		return canScrollHorizontally(direction);
	}

	public final void enableNestedScrolling(boolean enable) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			super.setNestedScrollingEnabled(true);
		}
	}

	@Override
	public boolean fullScroll(int direction) {
		// Set before the jump so the resulting scroll change is not reported as a user scroll.
		programmaticScroll = true;
		return super.fullScroll(direction);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure spec's width is the 100% basis. Each child's width, min and max are
		// rewritten as pixels before super.onMeasure so the layout pass sees fixed sizes. A NaN
		// result means the value is not a tracked percent, and it is left untouched.
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		YogaNode yogaNode = contentView.getYogaNode();
		int itemCount = yogaNode.getChildCount();
		for (int index = 0; index < itemCount; index++) {
			YogaNode item = yogaNode.getChildAt(index);
			YogaValue value = item.getWidth();
			float w = VerticalScroller.resolvePercent(percentWidths, item, 0, value, width);
			if(!Float.isNaN(w)) {
				item.setWidth(w);
			}
			value = item.getMinWidth();
			float min = VerticalScroller.resolvePercent(percentWidths, item, 1, value, width);
			if(!Float.isNaN(min)) {
				item.setMinWidth(min);
			}
			value = item.getMaxWidth();
			float max = VerticalScroller.resolvePercent(percentWidths, item, 2, value, width);
			if(!Float.isNaN(max)) {
				item.setMaxWidth(max);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		if(scrollListener != null) {
			// Over-scroll is forwarded even while the programmatic flag is set, so edge events can
			// follow scripted scrolls too.
			scrollListener.onOverScroll(scrollX, scrollY, clampedX, clampedY);
		}
	}

	@Override
	protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
		// Changes after a programmatic scroll, every frame of a smooth one included, are not
		// reported until a touch clears the flag.
		if(!programmaticScroll && scrollListener != null) {
			scrollListener.onScrolled(scrollX, scrollY, oldScrollX, oldScrollY);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With touch disabled the event is consumed without scrolling, and the programmatic flag
		// keeps its value.
		if(!touchEnabled) return true;
		programmaticScroll = false;
		return super.onTouchEvent(event);
	}

	@Override
	public void scrollTo(int scrollX, int scrollY) {
		// Any scrollTo call on this view, not only scripted ones, marks later scroll changes as
		// programmatic.
		programmaticScroll = true;
		super.scrollTo(scrollX, scrollY);
	}

	@Override
	public void setOverScrollMode(int overScrollMode) {
		super.setOverScrollMode(overScrollMode);
	}
}
