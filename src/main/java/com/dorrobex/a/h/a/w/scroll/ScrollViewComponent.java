/*
 * Script-facing "scroll-view" component that builds RefreshScrollView instances and dispatches the
 * scrollTo, scrollToX and scrollToY methods, converting dp coordinates to pixels. Event names map
 * onto flags of a ScrollEventEmitter or ScrollRefresher, which is created and attached to a view
 * on first use. Property handling goes to one ScrollViewManager shared by every view this
 * component creates.
 */
package com.dorrobex.a.h.a.w.scroll;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.ClickListener;
import com.dorrobex.script.CallbackHolder;
import com.dorrobex.page.ScreenUtil;
import com.dorrobex.component.view.BaseViewComponent;
import com.dorrobex.component.view.ViewBuilder;
import com.evdavex.util.StringUtils;

/**
 * Exposes the "scroll-view" component to scripts: creates RefreshScrollView views, routes scroll
 * methods and toggles scroll and refresher events.
 */
public class ScrollViewComponent extends BaseViewComponent<RefreshScrollView> {

	private final ScrollViewManager manager;
	private static String[] METHOD_NAMES = {
		"scrollTo",
		"scrollToX",
		"scrollToY"
	};

	public ScrollViewComponent(ModuleContext context) {
		super(context);
		manager = new ScrollViewManager(context);
	}

	private void handleScrollTo(RefreshScrollView target, JsonMap data) {
		// Precedence is position, then view, then x and y, and animation defaults to on. Example:
		// {position: "upper"} with animation passes the FOCUS_UP edge to setEdgeOffsetLater. {x:
		// 10, animated: false} scrolls directly to 10 dp converted to pixels, with y at 0.
		boolean animated  = data.getBoolean("animated", true);
		target.setSmoothScrollingEnabled(animated);
		final String where = data.getString("position");
		if(!StringUtils.isEmpty(where)) {
			int edge = edgeFromPosition(where);
			if(animated) {
				ScrollViewManager.setEdgeOffsetLater(target, edge);
			} else {
				target.setEdgeOffset(edge);
			}
			return;
		}
		final String view = data.getString("view");
		if(!StringUtils.isEmpty(view)) {
			manager.scrollToChild(target, view, animated);
			return;
		}

		// Missing coordinates default to 0 dp.
		int x = ScreenUtil.dpToPx(data.getFloat("x", 0f));
		int y = ScreenUtil.dpToPx(data.getFloat("y", 0f));
		if(animated) {
			ScrollViewManager.smoothScroll(target, x, y);
		} else {
			target.scrollToPosition(x, y);
		}
	}

	private void setScrollEventEnabled(RefreshScrollView target, boolean enabled) {
		getScrollEmitter(target).setScrollEventEnabled(enabled);
	}

	private ScrollEventEmitter getScrollEmitter(RefreshScrollView target) {
		// One emitter per view: once it is attached, later event toggles reuse it, so each toggle
		// changes only its own flag and the others keep their values.
		ScrollEventEmitter eventEmitter = target.getScrollCallback();
		if(eventEmitter == null) {
			eventEmitter = new ScrollEventEmitter(getPageContext(), target);
			target.setScrollCallback(eventEmitter);
		}
		return eventEmitter;
	}

	private void scrollToX(RefreshScrollView target, JsonMap data) {
		// Always passes 0 as the y position, whatever the current vertical offset is.
		int x  = ScreenUtil.dpToPx(data.getFloat("x"));
		boolean animated  = data.getBoolean("animated", true);
		target.setSmoothScrollingEnabled(animated);
		target.scrollToPosition(x, 0);
	}

	private void setScrollToLowerEnabled(RefreshScrollView target, boolean enabled) {
		getScrollEmitter(target).setScrollToLowerEnabled(enabled);
	}

	private ScrollRefresher getPageHandler(RefreshScrollView target) {
		ScrollRefresher refresher = target.getRefreshListener();
		if(refresher == null) {
			refresher = new ScrollRefresher(getPageContext(), target);
			target.setRefresher(refresher);
		}
		return refresher;
	}

	private void scrollToY(RefreshScrollView target, JsonMap data) {
		int y  = ScreenUtil.dpToPx(data.getFloat("y"));
		boolean animated  = data.getBoolean("animated", true);
		target.setSmoothScrollingEnabled(animated);
		target.scrollToPosition(0, y);
	}

	private void setScrollToUpperEnabled(RefreshScrollView target, boolean enabled) {
		getScrollEmitter(target).setScrollToUpperEnabled(enabled);
	}

	private int edgeFromPosition(String where) {
		// Only "upper" maps to FOCUS_UP; any other string selects FOCUS_DOWN.
		switch (where) {
			case "upper": return View.FOCUS_UP;
		}
		return View.FOCUS_DOWN;
	}

	private void setRefresherRefreshEnabled(RefreshScrollView target, boolean enabled) {
		getPageHandler(target).setRefresherEnabled(enabled);
	}

	private void setRefresherRestoreEnabled(RefreshScrollView target, boolean enabled) {
		getPageHandler(target).setRestoreEnabled(enabled);
	}

	@Override
	public RefreshScrollView createView(JsonMap data) {
		return createState(data);
	}

	@Override
	public ClickListener<RefreshScrollView> getPropertyAccessor(Object target) {
		return manager;
	}

	@Override
	public Object invoke(Object view, String method, JsonMap data, CallbackHolder callback) {
		RefreshScrollView target = (RefreshScrollView) view;
		// An unknown method name does nothing, and every branch returns null.
		switch (method) {
			case "scrollTo":
				handleScrollTo(target, data);
				break;
			case "scrollToX":
				scrollToX(target, data);
				break;
			case "scrollToY":
				scrollToY(target, data);
				break;
		}
		return null;
	}

	@Override
	public String getType() {
		return "scroll-view";
	}

	@Override
	public void handleEvent(String event, View view, String name, boolean enabled) {
		RefreshScrollView target = (RefreshScrollView) view;
		// Event names not handled here fall through to the base component.
		switch (name) {
			case "scroll":
				setScrollEventEnabled(target, enabled);
				return;
			case "scrolltolower":
				setScrollToLowerEnabled(target, enabled);
				return;
			case "scrolltoupper":
				setScrollToUpperEnabled(target, enabled);
				return;
			case "refresherrefresh":
				setRefresherRefreshEnabled(target, enabled);
				return;
			case "refresherrestore":
				setRefresherRestoreEnabled(target, enabled);
				return;
		}
		super.handleEvent(event, target, name, enabled);
	}

	public RefreshScrollView createState(JsonMap data) {
		RefreshScrollView view = new RefreshScrollView(manager);
		// Only an explicit true changes the orientation; a missing or false scroll-x keeps the
		// view's default.
		Boolean scrollX = data.getBoolean("scroll-x");
		if(scrollX != null && scrollX) {
			view.setOrientation(0);
		}
		return view;
	}

	@Override
	public Object getDefaultValue() {
		// Scripts receive a callback object naming the three methods that invoke dispatches.
		return ViewBuilder.buildCallbackObject(METHOD_NAMES);
	}
}
