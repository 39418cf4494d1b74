/*
 * Turns a scroller's callbacks into script events. onScrolled becomes a "scroll" event with
 * offsets in dp. onOverScroll decides whether the offset has reached the upper or lower edge and
 * fires "scrolltoupper" or "scrolltolower". Each event fires only when its flag is on and the
 * script object looked up at construction is non-null. The two edge events share one 200 ms
 * throttle.
 */
package com.dorrobex.a.h.a.w.scroll;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.script.ModuleObject;
import com.dorrobex.page.ScreenUtil;
import com.dorrobex.a.h.events.EventDetail;

class ScrollEventEmitter {

	private final RefreshScrollView state;
	private final EventDetail scrollParams = new EventDetail();
	private ModuleObject emitter;
	private ModuleContext owner;
	private int lastScrollY, lowerThreshold = 0, upperThreshold = 0;
	private long lastFireTime;
	private boolean scrollEventEnabled, scrollToLowerEnabled, scrollToUpperEnabled;

	public ScrollEventEmitter(ModuleContext owner, RefreshScrollView state) {
		this.owner = owner;
		this.state = state;
		this.emitter = owner.getViewTree().getInfoByObject(this.state);
	}

	private void fireScrollToLower() {
		if(scrollToLowerEnabled && emitter != null && isThrottleElapsed()) {
			emitter.callFunction("scrolltolower", null);
		}
	}
	
	private void fireScrollToUpper() {
		if(scrollToUpperEnabled && emitter != null && isThrottleElapsed()) {
			emitter.callFunction("scrolltoupper", null);
		}
	}

	private boolean isThrottleElapsed() {
		// Each call stamps the time even when it returns false, so calls arriving less than 200 ms
		// apart keep being refused until a gap longer than 200 ms.
		long now = System.currentTimeMillis();
		boolean elapsed = now - lastFireTime > 200;
		lastFireTime = now;
		return elapsed;
	}
	
	public void setLowerThreshold(int bottom) {
		this.lowerThreshold = bottom;
	}

	public void fireScroll(int scrollX, int scrollY) {
		if(scrollEventEnabled && emitter != null) {
			int dpX = ScreenUtil.pxToDpRounded(scrollX);
			int dpY = ScreenUtil.pxToDpRounded(scrollY);
			// The same dp offsets are reported under two names each, and the single detail object
			// is overwritten on every event.
			scrollParams.putDetail("scrollLeft", dpX);
			scrollParams.putDetail("scrollTop", dpY);
			scrollParams.putDetail("x", dpX);
			scrollParams.putDetail("y", dpY);
			scrollParams.putDetail("deltaX", 0);
			scrollParams.putDetail("deltaY", 0);
			int wholeHeight = ScreenUtil.pxToDpRounded(state.getContentHeight());
			int wholeWidth = ScreenUtil.pxToDpRounded(state.getViewportOffset());
			scrollParams.putDetail("scrollHeight", wholeHeight);
			scrollParams.putDetail("scrollWidth", wholeWidth);
			emitter.callFunction("scroll", scrollParams);
		}
	}

	public void onScrolled(int l, int t, int oldL, int oldT) {
		fireScroll(l, t);
	}

	public void onOverScroll(int l, int t, boolean overScrollX, boolean overScrollY) {
		// work with the offset along the scrolling axis
		if(!state.isHorizontal()) {
			l = t;
		}
		boolean overScroll = !state.isHorizontal() ? overScrollY : overScrollX;
		// A clamped over-scroll at a positive offset means the far end was hit.
		if(overScroll && l > 0) {
			fireScrollToLower();
			return;
		}
		if(l < upperThreshold) {
			fireScrollToUpper();
			return;
		}

		// Example: content 2000 px, lower threshold 100, viewport 800 and offset 1150 give a
		// visible end of 1950, which is past 1900. The event then fires if the offset grew by more
		// than minTouchSize since the last check, or if the visible end exactly meets the content
		// end.
		int contentEnd = state.getContentHeight();
		int lowerEdge = contentEnd - lowerThreshold;
		int visibleEnd = state.getViewportSize() + l;
		boolean accel = (l - lastScrollY) > ScreenUtil.minTouchSize || visibleEnd == contentEnd;
		lastScrollY = l;
		if(visibleEnd >= lowerEdge && accel) {
			fireScrollToLower();
		}
	}

	public void setScrollEventEnabled(boolean enabled) {
		this.scrollEventEnabled = enabled;
	}

	public void setUpperThreshold(int ut) {
		this.upperThreshold = ut;
	}

	public void setScrollToLowerEnabled(boolean enabled) {
		this.scrollToLowerEnabled = enabled;
	}

	public void setScrollToUpperEnabled(boolean enabled) {
		this.scrollToUpperEnabled = enabled;
	}
}
