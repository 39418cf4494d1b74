/*
 * Vertical counterpart of HorizontalScroller, wrapping ScrollView. Before each measure it resolves
 * percent heights of its content's Yoga children into pixels. It reports scrolls to a
 * ScrollEventEmitter but suppresses them after scrollTo, fullScroll or scrollSmoothly until a
 * touch, and it forwards over-scroll callbacks whatever the flag says. It also hosts
 * resolvePercent, which both scrollers call, each with its own per-child cache.
 */
package com.dorrobex.a.h.a.w.scroll;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.ScrollView;

import com.dorrobex.page.ScreenUtil;
import com.dorrobex.third.yoga.YogaNode;
import com.dorrobex.third.yoga.YogaUnit;
import com.dorrobex.third.yoga.YogaValue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

public class VerticalScroller extends ScrollView implements ScrollDelegate {

	private ScrollContentView contentView;
	private boolean programmaticScroll;
	private boolean touchEnabled = true;
	private boolean overScrollAllowed = false;
	private ScrollEventEmitter scrollListener;
	private EdgeEffect edgeEffect;
	// Per child node: the percent height, min and max, then the pixel values last written for them.
	private final Map<YogaNode, float[]> percentHeights = new WeakHashMap<>();

	public VerticalScroller(Context context) {
		super(context, null, android.R.attr.scrollViewStyle);
		// Fill-viewport makes the content at least as tall as the view, and with clipping to
		// padding off, children can draw into the padding.
		setFillViewport(true);
		setClipToPadding(false);
		enableNestedScrolling(true);
		setVerticalScrollBarEnabled(true);
		setScrollBarSize(ScreenUtil.dpToPxRounded(4));
		setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
		setVerticalFadingEdgeEnabled(false);
	}

	@SuppressWarnings("JavaReflectionMemberAccess")
	private void applyEdgeColor(int color) {
		// No color before API 21 and the public setter from API 29. In between, the first call
		// replaces the private top and bottom glows with one shared, recolorable EdgeEffect;
		// failures are swallowed.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
		try {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				super.setEdgeEffectColor(color);
			} else if(this.edgeEffect != null) {
				this.edgeEffect.setColor(color);
			} else {
				Field top = ScrollView.class.getDeclaredField("mEdgeGlowTop");
				Field bottom = ScrollView.class.getDeclaredField("mEdgeGlowBottom");
				top.setAccessible(true);
				bottom.setAccessible(true);
				this.edgeEffect = new EdgeEffect(getContext());
				this.edgeEffect.setColor(color);
				top.set(this, this.edgeEffect);
				bottom.set(this, this.edgeEffect);
			}
		} catch (Exception ignore) { }
	}

	@Override
	public void setEdgeColor(int color) {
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
		// The previous content is removed so there is only ever one child, added at MATCH_PARENT
		// size.
		if(contentView != null) {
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
		return isVerticalScrollBarEnabled();
	}

	@Override
	public int getContentEnd() {
		// The content's bottom in this view's coordinates, so any top offset of the child is
		// included.
		return contentView.getBottom();
	}

	@Override
	public void scrollToEdge(int where) {
		fullScroll(where);
	}

	@Override
	public void setScrollBarEnabled(boolean enabled) {
		setVerticalScrollBarEnabled(enabled);
	}

	@Override
	public int getScrollOffset() {
		return getScrollY();
	}

	@Override
	public void setOverScrollAllowed(boolean enabled) {
		overScrollAllowed = enabled;
	}

	@Override
	public boolean canScrollFurther(int direction) {
		return canScrollVertically(direction);
	}

	public final void enableNestedScrolling(boolean enable) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			super.setNestedScrollingEnabled(true);
		}
	}

	@Override
	public boolean fullScroll(int direction) {
		// Flagged first so the jump to the edge is not reported as a user scroll.
		programmaticScroll = true;
		return super.fullScroll(direction);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The viewport height from the spec is the 100% basis. Heights are rewritten before
		// super.onMeasure so this pass lays out with pixel sizes, and NaN results leave the value
		// as it was.
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		YogaNode yogaNode = contentView.getYogaNode();
		int itemCount = yogaNode.getChildCount();
		for (int index = 0; index < itemCount; index++) {
			YogaNode item = yogaNode.getChildAt(index);
			float h = resolvePercent(percentHeights, item, 0, item.getHeight(), height);
			if(!Float.isNaN(h)) {
				item.setHeight(h);
			}
			float min = resolvePercent(percentHeights, item, 1, item.getMinHeight(), height);
			if(!Float.isNaN(min)) {
				item.setMinHeight(min);
			}
			float max = resolvePercent(percentHeights, item, 2, item.getMaxHeight(), height);
			if(!Float.isNaN(max)) {
				item.setMaxHeight(max);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The pixels for a percent size, or for the pixels last written in its place; NaN for any
	 * other value. HorizontalScroller resolves its widths here too.
	 */
	static float resolvePercent(Map<YogaNode, float[]> percents, YogaNode item, int slot, YogaValue value, int size) {
		// Slots 0 to 2 hold the percent for size, min and max, and slots 3 to 5 hold the pixels
		// last written for each. The WeakHashMap key lets an entry go once the node is no longer
		// reachable.
		float[] saved = percents.get(item);
		float percent;
		if(value != null && YogaUnit.PERCENT == value.unit) {
			percent = value.value;
		} else if(saved != null && value != null && YogaUnit.POINT == value.unit
				&& value.value == saved[slot + 3]) {
			percent = saved[slot];
		} else {
			return Float.NaN;
		}
		// The slots start as NaN, and NaN equals nothing, so a slot that was never written can
		// never match a point value.
		if(saved == null) {
			saved = new float[6];
			Arrays.fill(saved, Float.NaN);
			percents.put(item, saved);
		}
		// Example: 50% of an 800 px viewport gives 400, and 50 and 400 are saved. When the node
		// later reports 400 points, 50% is recovered, so a 1000 px viewport yields 500. If the
		// point value is changed elsewhere to 300, it no longer matches and is left alone.
		float px = percent / 100f * size;
		saved[slot] = percent;
		saved[slot + 3] = px;
		return px;
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		if(scrollListener != null) {
			// Sent even after programmatic scrolls, so the emitter can detect edges reached by
			// scripted scrolling.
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
		// A disabled view swallows touches without scrolling and without clearing the programmatic
		// flag.
		if(!touchEnabled) return true;
		// A touch that reaches the scroll handling turns user scroll reporting back on.
		programmaticScroll = false;
		return super.onTouchEvent(event);
	}

	@Override
	public void scrollTo(int scrollX, int scrollY) {
		// Every scrollTo call on this view sets the flag, whoever makes it.
		programmaticScroll = true;
		super.scrollTo(scrollX, scrollY);
	}

	@Override
	public void setOverScrollMode(int overScrollMode) {
		super.setOverScrollMode(overScrollMode);
	}
}
