package com.uzmap.pkg.uzcore.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.uzmap.pkg.ui.progress.LoadingBar;
import com.uzmap.pkg.util.HeaderMap;
import com.uzmap.pkg.uzcore.PageFrame;
import com.uzmap.pkg.uzcore.PageWindow;
import com.uzmap.pkg.uzcore.ProgressOptions;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.WindowHost;
import com.uzmap.pkg.uzcore.external.DisplayConstants;
import com.uzmap.pkg.uzcore.external.FinishCallback;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.param.TransitionParam;

import org.json.JSONObject;

/**
 * Page container shared by all page types. It adds an optional loading bar and a transition runner
 * to a FrameLayout. A single pending finish callback is fired when the view's animation ends.
 */
public abstract class BasePageView extends FrameLayout implements
		RefreshListener {

	private ProgressOptions options;

	private LoadingBar progressBar;

	private boolean animating;

	private boolean animationDone;

	private FinishCallback finishCallback;

    private boolean progressShown;

	private boolean keepFocus;

	private UZModuleContext moduleContext;

	/**
	 * Posted from onAnimationEnd so the finish callback runs on a later UI-thread pass, after the
	 * framework has finished its own end-of-animation handling.
	 */
	private Runnable endAnimationTask = new Runnable() {

		@Override
		public void run() {
			runPendingCallback();
		}
	};

	private PageFrame pageFrame;

	private WindowHost windowHost;

	public BasePageView(Context context) {
		super(context);
	}

    public abstract PageWindow getWebView();

    public abstract void loadPage(PageWindow page, String overrideUrl);

	/**
	 * Playing transition for this web-page, and always play with a success call
	 * back.
	 *
	 * @param transition
	 */
	public final void playTransition(final TransitionParam transition) {
		// While a transition is running, further calls return here. Their transition is never
		// played and never reports success.
		if (isAnimating()) {
			return;
		}
		setAnimating(true);

		final Animation animation = transition.createAnimation();
		// Replaces any callback still pending, because only one slot exists for all animations.
		this.setFinishCallback(new FinishCallback() {
			@Override
			public void onFinish() {
				setAnimating(false);
				// Margins are shifted before clearAnimation(). This way the laid-out position
				// takes over from the animated translation.
				if (transition.hasTranslation() && transition.shouldMoveView()) {
					offsetMargins(transition.deltaX, transition.deltaY);
				}
				clearAnimation();
				transition.success(new JSONObject(), true);
			}
		});
		this.startAnimation(animation);
	}

	/**
	 * Fire a event to this web-page.
	 *
	 * @param name
	 * @param extra
	 */
	public abstract void fireEvent(final String name, String extra);

	/**
	 * Invoke a remote function in this page.
	 *
	 * @param function
	 * @param params
	 */
	public abstract void invokeMethod(final String function, HeaderMap params);

	/**
	 * Reload this web page.
	 */
	public abstract void reload();

	public abstract void setScrollEnabled(boolean enabled);

	/**
	 * Get the loading state of this web page.
	 *
	 * @return
	 */
	public abstract boolean isLoaded();

	/**
	 * Set the finish Callback. Note that this callback will be run after
	 * animation end.
	 *
     * @see #runPendingCallback()
	 * @param finishCallback
	 */
	public final void setFinishCallback(FinishCallback finishCallback) {
		this.finishCallback = finishCallback;
	}

	public final void setPageFrame(PageFrame p) {
		this.pageFrame = p;
	}

	public final PageFrame getPageFrame() {
		return pageFrame;
	}

	public final void setWindowHost(WindowHost host) {
		this.windowHost = host;
	}

	public abstract void showView(View view, boolean panAfterKeyboard, boolean simpleLayout);

	/**
	 * Keep the module call that is answered by {@link #finishModuleCall()}.
	 *
	 * @param moduleContext
	 */
	protected void setModuleContext(UZModuleContext moduleContext) {
		this.moduleContext = moduleContext;
	}

	protected void finishModuleCall() {
		// Reads the field once into a local. The stored context is not cleared, so every call
		// reports success to the same module call again.
		UZModuleContext moduleContext = this.moduleContext;
		if (moduleContext != null) {
			moduleContext.success("", true, false);
		}
	}

	/**
	 * @param options
	 * @see ProgressOptions
	 */
	public final void setOptions(ProgressOptions options) {
		// A null argument is ignored and the previous options stay in place.
		if (options == null) {
			return;
		}
		this.options = options;
		// A disabled bar only re-enables scrolling. A bar created by an earlier call is neither
		// removed nor hidden here.
		if (options.isDisabled()) {
            setScrollEnabled(true);
            return;
        }
        // The bar is built only once. Colour and height come from the first options that enable
        // it; later options are stored but not applied to the bar.
        if (progressBar == null) {
            progressBar = new LoadingBar(getContext(), options.color);
            int height = UZCoreUtil.dipToPix(options.height);
            FrameLayout.LayoutParams lp = DisplayConstants
                    .createFrameParams(DisplayConstants.FILL_PARENT, height);
            progressBar.setLayoutParams(lp);
            addView(progressBar);
            // Starts the new bar hidden until a load reports progress below 100.
            setProgress(100);
        }
	}

	/**
	 * Set progress for web page. The percent calculation should be
     * performed in early time, on call-site.
	 *
	 * @param newProgress
	 *            percent of loading operation
	 */
	public final void setProgress(int newProgress) {
        // Without a bar, which exists only after setOptions() with enabled options, progress
        // updates are dropped.
        if (progressBar == null) {
            return;
        }
        // 100 or more fills and hides the bar. Below that, the percent is scaled to the bar's
        // 0–10000 range, e.g. 42 becomes 4200.
        if (newProgress >= 100) {
            progressBar.setProgress(10000);
            progressBar.setVisibility(GONE);
            progressShown = false;
        } else {
            // Visibility is changed only on the first update of a load, not on every update.
            if (!progressShown) {
                progressBar.setVisibility(VISIBLE);
                progressShown = true;
            }
            progressBar.setProgress(newProgress * 10000 / 100);
        }
	}

	public final WindowHost getWindowHost() {
		return windowHost;
	}

	public final ProgressOptions getOptions() {
		return options;
	}

	public void setKeepFocus(boolean keepFocus) {
		this.keepFocus = keepFocus;
	}

	public final boolean isKeepFocus() {
		return keepFocus;
	}

	public final void setAnimating(boolean animating) {
		this.animating = animating;
	}

	public final boolean isAnimating() {
		return animating;
	}

	public final void setAnimationDone(boolean animationDone) {
		this.animationDone = animationDone;
	}

	public final boolean isAnimationDone() {
		return animationDone;
	}

	/**
	 * Give focus to the web view unless it already has it.
	 */
	public final void requestWebFocus() {
		PageWindow web = getWebView();
		if (web == null) {
			return;
		}
		// Focus is requested only when the web view lacks it.
		if (web.isFocused()) {
			return;
		}
		web.requestFocus();
	}

	public final boolean hasActiveFrame() {
		// A page counts as active only while it has a frame and that frame is not closed.
		return (pageFrame != null) && !pageFrame.isClosed();
	}

	/**
	 * Run a pending finish Callback. Note that there's only one callback for
	 * all kinds of animation.
	 */
	private final void runPendingCallback() {
		// Cleared before onFinish(), so a callback runs at most once and one set from inside
		// onFinish() is kept for the next animation.
		FinishCallback finishCallback = this.finishCallback;
		if (finishCallback != null) {
			setFinishCallback(null);
			finishCallback.onFinish();
		}
	}

	/**
	 * @see #runPendingCallback()
	 */
	@Override
	protected final void onAnimationEnd() {
		// Run the callback later on the UI thread, or right away if posting fails.
		super.onAnimationEnd();
		// View.post() returns false when the runnable cannot be queued. The callback then runs
		// immediately so it is not lost.
		boolean handled = post(endAnimationTask);
		if (!handled) {
			runPendingCallback();
		}
	}

	/**
	 * Turns the transition's offset into real layout margins. The parent must use RelativeLayout
	 * params, because the cast fails otherwise.
	 */
	private void offsetMargins(int deltaX, int deltaY) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
		int targetLeft = lp.leftMargin + deltaX;
		int targetTop = lp.topMargin + deltaY;
		int width = lp.width;
		int height = lp.height;
		lp = DisplayConstants.createRelativeParams(width, height);

		View parent = (View) getParent();
		int parentRight = parent.getRight();
		int parentBottom = parent.getBottom();

		// A negative size (MATCH_PARENT or WRAP_CONTENT) is treated as the parent's full extent.
		if (width < 0) {
			width = parentRight;
		}
		if (height < 0) {
			height = parentBottom;
		}

		int rightMargin;
		int targetRight = targetLeft + width;
		// A view that overflows the right edge or spans the full width gets a negative right
		// margin so it keeps its width. E.g. parentRight 1080, width 1080, deltaX 200 gives
		// rightMargin -200.
		if (targetRight > parentRight || width == parentRight) {
			rightMargin = parentRight - targetRight;
		} else {
			rightMargin = 0;
		}
		int bottomMargin;
		int targetBottom = targetTop + height;
		if (targetBottom > parentBottom || height == parentBottom) {
			bottomMargin = parentBottom - targetBottom;
		} else {
			// When the view would end exactly at the parent's top edge, its top margin is moved
			// down by 1 px.
			if (targetBottom == 0) {
				targetTop = targetTop + 1;
			}
			bottomMargin = 0;
		}

		lp.topMargin = targetTop;
		lp.leftMargin = targetLeft;
		lp.rightMargin = rightMargin;
		lp.bottomMargin = bottomMargin;
		this.setLayoutParams(lp);
	}


    public final void onReserved() {}

    /**
     * Fills and hides the loading bar.
     */
    public final void resetProgress() {
		setProgress(100);
	}

}
