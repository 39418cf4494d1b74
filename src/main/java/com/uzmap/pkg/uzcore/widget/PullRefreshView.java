/*
 * Adds pull-to-refresh and pull-up dragging to a page by scrolling the whole view. A negative
 * scrollY reveals a header placed above the top edge; a positive scrollY means the content is
 * pulled up. A touch is intercepted once the vertical movement between two events exceeds the
 * touch slop and canPullDown or canPullUp allows it. onTouchEvent then drags the content with
 * damping, and on release it either springs back or settles at triggerOffset and starts a refresh.
 * A Scroller drives these settle animations through computeScroll, which also runs the forced
 * refresh started by onRefreshStart. onPullRelease ends a refresh and hides the header.
 */
package com.uzmap.pkg.uzcore.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.ContextRegistry;
import com.uzmap.pkg.uzcore.DensityUtil;
import com.uzmap.pkg.uzcore.NameResolver;
import com.uzmap.pkg.uzcore.external.DisplayConstants;
import com.uzmap.pkg.uzcore.refresh.DefaultRefreshHeader;
import com.uzmap.pkg.uzcore.uzmodule.RefreshHeader;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public abstract class PullRefreshView extends BasePageView {

	/**
	 * The platform touch slop, set when a view is created. It is compared with the movement since
	 * the previous event, not since touch down.
	 */
	private static int touchSlop;

	private Scroller scroller;

	// 0: below the trigger offset, 1: pulled past the trigger offset.
	private int headerState;

	private boolean touchEnabled;

	private boolean pullingDown;

	private boolean pullingUp;

	private int headerHeight;

	private boolean headerVisible;

	/**
	 * Negative scrollY at or beyond which a release starts a refresh; a 100 px threshold gives
	 * -100.
	 */
	private int triggerOffset;

	/**
	 * Set while the scroll started by onRefreshStart runs; computeScroll clears it when that
	 * scroll ends.
	 */
	private boolean forceRefreshing;

	private boolean refreshing;

	private RefreshHeader header;

	/**
	 * Raw Y of the last recorded event, saved after DOWN and after a MOVE that was not
	 * intercepted.
	 */
	private int lastTouchY;

	private String headerName;

	public PullRefreshView(Context context) {
		super(context);
		scroller = new Scroller(context, new DecelerateInterpolator());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Creates the header only once. A named header class is loaded first and then created by name,
	 * falling back to DefaultRefreshHeader. With no view height the header takes 2/3 of the
	 * display height (1920 gives 1280). Its negative top margin places it just above the view,
	 * where a negative scrollY reveals it.
	 */
	private void ensureHeader() {
		if (header == null) {
			// Load class firstly
			if (!StringUtils.isEmpty(headerName)) {
                loadHeaderClass();
				header = DefaultRefreshHeader.create(headerName);
			}
            if (header == null) {
                header = new DefaultRefreshHeader();
            }
			View view = header.onCreateView(getContext());
			int triggerSize = header.getRefreshingThreshold(getContext());
			this.triggerOffset = -(triggerSize > 0 ? triggerSize : DensityUtil.getInstance().defaultThreshold);
			int height = header.getViewHeight(getContext());
			this.headerHeight = height > 0 ? height : DensityUtil.getInstance().displayHeight / 3 * 2;
			FrameLayout.LayoutParams lp = DisplayConstants.createFrameParams(
					DisplayConstants.FILL_PARENT, headerHeight);

			lp.topMargin = -headerHeight;
			lp.gravity = Gravity.TOP;

			header.onSetVisibility(View.GONE);

			this.addView(view, lp);
		}
	}

    /**
     * Casts the context to Activity, so it requires an Activity context.
     */
    private void loadHeaderClass() {
        if (header == null) {
            String className = NameResolver.toClassName(headerName);
            ContextRegistry.from((Activity) getContext()).loadClass(className);
        }
    }

	/**
	 * A downward finger move (positive yOffset) scrolls by half of it, so 40 px gives 20 px. An
	 * upward move scrolls by 0.7 of it, clamped at scrollY 0: from scrollY -10, a yOffset of -20
	 * gives -14, left is 4, and the scroll stops exactly at 0 without a header update.
	 */
	private void dragContent(int yOffset) {
        int dragDistance;
		int scrollY = getScrollY();

		if (yOffset > 0) {
			dragDistance = (int) (yOffset * 0.5f);
		} else {
			dragDistance = (int) (yOffset * 0.7f);
			int left = scrollY - dragDistance;
			if (left >= 0) {
                // restore
				scrollBy(0, -(dragDistance + left));
				return;
			}
		}

		scrollBy(0, -dragDistance);
		// The header state is judged on scrollY from before this scrollBy.
		updateHeaderState(scrollY);
	}

	/**
	 * Mirror of dragContent for a positive scrollY; compound assignment truncates the scaled
	 * offset to int. From scrollY 10, a downward move of 20 becomes 14, left is -4, so the view
	 * scrolls by -10 and lands at 0.
	 */
	private void dragContentUp(int yOffset) {
		int scrollY = getScrollY();

		if (yOffset < 0) {
			yOffset *= 0.5f;
		} else {
			yOffset *= 0.7f;
			int left = scrollY - yOffset;
			// Already scroll to top
			if (left <= 0) {
				yOffset += left;
			}
		}
		scrollBy(0, -yOffset);
	}

	private void updateHeaderState(int scrollY) {
		if (headerVisible == false) {
			return;
		}
		header.onScrollY(scrollY);

		// The header changes only on crossings. With triggerOffset -100, scrollY -120 in state 0
		// switches to state 1, and moving back above -100 returns it to state 0.
		if (scrollY <= triggerOffset && isHeaderState(0)) {
			// Update Header only when scrolled to the pre-defined position.
			header.onStateChange(1);
			setHeaderState(1);
			if (refreshing) {
				refreshing = false;
			}
		} else if (scrollY > triggerOffset && isHeaderState(1)) {
			header.onStateChange(0);
			setHeaderState(0);
		}
	}

	private void setHeaderState(int state) {
		this.headerState = state;
	}

	private boolean isHeaderState(int state) {
		return this.headerState == state;
	}

	/**
	 * A downward pull springs back if the header is hidden or the pull did not reach
	 * triggerOffset; otherwise it refreshes. An upward pull always collapses.
	 */
	private void onTouchRelease() {
		int scrollY = getScrollY();
		if (pullingDown) {
			if (!headerVisible || scrollY > triggerOffset) {
				animateToHide();
			} else {
				animateToRefresh();
			}
		} else if (pullingUp) {
			animateToCollapse();
		}
	}

	/**
	 * Settles from the current scrollY to triggerOffset: at -150 with trigger -100 the delta is
	 * 50. The stored module call is answered as soon as the refresh starts.
	 */
	private void animateToRefresh() {
		this.refreshing = true;
		setHeaderState(0);
		int scrollY = getScrollY();
		int offset = triggerOffset - scrollY;
		if (headerVisible) {
			header.onRefresh();
		}
		scroller.startScroll(0, scrollY, 0, offset);
		invalidate();
		notifyRefreshDone();
	}

	private void animateToHide() {
		int scrollY = getScrollY();
		scroller.startScroll(0, scrollY, 0, 0 - scrollY);
		postInvalidate();
	}

	/**
	 * The scroller runs from -scrollY up to 0, and computeScroll negates it while pullingUp. So a
	 * scrollY of 60 animates 60 to 0.
	 */
	private void animateToCollapse() {
		int scrollY = getScrollY();
		scroller.startScroll(0, -scrollY, 0, scrollY);
		postInvalidate();
	}

	/**
	 * Does nothing unless a refresh is running and a header exists.
	 */
	private void finishRefresh() {
		if (!refreshing || header == null) {
			return;
		}
		if (headerVisible) {
			header.onRelease();
		}
		animateToHide();
		clearRefreshing();
	}

	private void clearRefreshing() {
		this.refreshing = false;
	}

    @Override
	public void setRefreshHeader(UZModuleContext moduleContext, boolean isFirst) {
		ensureHeader();

		// The first call always shows the header; later calls read "visible", which defaults to
		// true. Touch handling is enabled either way.
		if (isFirst) {
			this.headerVisible = true;
		} else {
			headerVisible = moduleContext.optBoolean("visible", true);
		}
		header.onSetRefreshInfo(moduleContext);

        setRefreshEnabled(true);

		if (headerVisible) {
			header.onSetVisibility(View.VISIBLE);
		} else {
			header.onSetVisibility(View.GONE);
		}
		setModuleContext(moduleContext);
	}

	public void setHeaderName(String headerName) {
		// The name "pull" is ignored, so the earlier name, or the default header when none was
		// set, stays.
		if (headerName != null && "pull".equals(headerName)) {
			return;
		}
		this.headerName = headerName;
	}

	/**
	 * While the scroller runs, its value is applied to scrollY directly when pullingDown and
	 * negated when pullingUp or forced, and a value of 0 clears both pull flags. When a forced
	 * scroll ends, the view switches to pullingDown and runs release logic. Example with trigger
	 * -100: the view reaches scrollY -200, the release starts a refresh, and it settles back to
	 * -100.
	 */
	@Override
	public void computeScroll() {
		boolean more = scroller.computeScrollOffset();

		if (more) {
			int newDrag = scroller.getCurrY();
			if (pullingDown) {
				scrollTo(0, newDrag);

			} else if (pullingUp) {
				scrollTo(0, -newDrag);
			} else if (forceRefreshing) {
				scrollTo(0, -newDrag);
				updateHeaderState(getScrollY());
			}
			postInvalidate();
			if (newDrag == 0) {
				pullingDown = false;
				pullingUp = false;
			}
		} else if (forceRefreshing) {
			forceRefreshing = false;
			pullingDown = true;
			onTouchRelease();
		}
	}

	@Override
	public void setRefreshEnabled(boolean enabled) {
		this.touchEnabled = enabled;
	}

	protected abstract boolean canPullUp();

	protected abstract boolean canPullDown();

	/** return true means to intercept the event. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With refresh disabled, default interception applies.
		if (!touchEnabled) {
			return super.onInterceptTouchEvent(event);
		}

		int action = event.getAction();
		int yPos = (int) event.getRawY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
            // Movement is measured against the previous event, not against touch down. DOWN
            // records lastTouchY, while UP, CANCEL and other actions return false without
            // recording it.
            int yOffset = yPos - lastTouchY;
            boolean changed = Math.abs(yOffset) > touchSlop;
            if (yOffset > 0 && changed) {
                // No new pull is intercepted while a refresh is running.
                if (canPullDown() && !refreshing) {
                    pullingDown = true;
                    return true;
                }
            } else if (yOffset < 0 && changed) {
                if (canPullUp() && !refreshing) {
                    pullingUp = true;
                    onPullUpStart();
                    return true;
                }
            }
			break;
		default:
			return false;
		}

		lastTouchY = yPos;

        return false;
	}

	/**
	 * below are touch move related.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled) {
			return super.onTouchEvent(event);
		}

		int yPos = (int) event.getRawY();
		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
            int yOffset = yPos - lastTouchY;

            // The drag follows the direction chosen at interception; a MOVE with neither flag set
            // only records its position.
            if (pullingDown) {
                dragContent(yOffset);
            } else if (pullingUp) {
                dragContentUp(yOffset);
            }
			break;
        // Cancel, outside and up all count as a release, so an interrupted gesture still springs
        // back or refreshes.
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_UP:
            onTouchRelease();
            return true;
		default:
			return true;
		}
		lastTouchY = yPos;
		return true;
	}

	/** Called when an upward pull is intercepted. */
	protected abstract void onPullUpStart();

	@Override
	public void onPullRelease() {
		finishRefresh();
	}

	/**
	 * called when start to refresh.
	 */
	@Override
	public void onRefreshStart() {
		ensureHeader();
		// Starts only when idle: no forced scroll, no refresh and a finished scroller. It scrolls
		// twice the trigger size, and a hidden header is shown with touch handling enabled.
		if (!forceRefreshing && !refreshing && scroller.isFinished()) {
			forceRefreshing = true;
			final int scrollDistance = -triggerOffset * 2;
			if (!headerVisible) {
				setRefreshEnabled(true);
                header.onForceRefresh();
				this.headerVisible = true;
			}
			scroller.startScroll(0, 0, 0, scrollDistance);
			invalidate();
		}
	}

	/**
	 * Answers the module call stored by setRefreshHeader with success.
	 */
	protected void notifyRefreshDone() {
		finishModuleCall();
	}
}
