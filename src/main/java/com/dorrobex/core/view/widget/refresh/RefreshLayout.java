/*
 * Turns drags at either end of a scrolling content into a pull offset that translates every child.
 * Pull start, offset changes, refresh, abort and restore are reported through hooks that
 * subclasses override. onInterceptTouchEvent decides when a drag becomes a pull, using the
 * subclass's isAtStart and isAtEnd. onTouchEvent then tracks the finger, and release chooses
 * between holding the refresher open and springing back. Every offset change, from the finger or
 * from the spring animator, goes through setPullOffset, which moves the children, redraws the
 * background band and calls the hook for that side.
 */
package com.dorrobex.core.view.widget.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.page.ScreenUtil;

/**
 * Pull-to-refresh container of one scrolling content (a scroller or a recycler). Dragged at
 * either end, the content moves by a pull offset of half the finger's travel: negative at the
 * start, where the refresher view and the refresher background come into sight, positive at the
 * end. A start pull released past the threshold with the refresher enabled holds the refresher
 * open and refreshes until setRefresherTriggered(false); any other pull springs back.
 */
public abstract class RefreshLayout extends FrameLayout {
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 2;
    private static final long SPRING_DURATION = 250;

    private final ModuleContext moduleContext;
    /**
     * The minimum travel before a drag counts as a pull, so taps and small moves still reach the
     * content.
     */
    private final int touchSlop;
    /**
     * The paint stays transparent until setRefresherBackground sets a colour.
     */
    private final Paint backgroundPaint = new Paint();
    private int orientation = VERTICAL;
    private boolean pullEnabled;
    private boolean refresherEnabled;
    private boolean backToTopEnabled;
    private boolean refreshing;
    /**
     * The default threshold of 45dp is converted to pixels once, when the layout is built.
     */
    private int pullThreshold = ScreenUtil.dpToPxRounded(45);
    private View refresher;
    /**
     * Negative while pulled at the start, positive at the end and 0 at rest; the children's
     * translation is its negation.
     */
    private int pullOffset;
    private boolean pulling;
    private boolean pullAtStart;
    private float touchStart;
    /**
     * The finger position that matches the current pullOffset, kept so the offset stays at half
     * the travel across moves.
     */
    private float lastTouch;
    /**
     * The running spring, if any; a new pull or spring cancels it first.
     */
    private ValueAnimator animator;

    public RefreshLayout(ModuleContext context) {
        super(context.getContext());
        moduleContext = context;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        backgroundPaint.setColor(Color.TRANSPARENT);
    }

    public final ModuleContext getModuleContext() {
        return moduleContext;
    }

    /**
     * 0 is horizontal; any other value is vertical.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // This only reports the value to subclasses. The refresher's params are chosen when the
        // refresher is set, so changing the orientation afterwards does not change them.
        onScrollDirectionChanged(orientation);
    }

    public boolean isHorizontal() {
        return orientation == HORIZONTAL;
    }

    /**
     * Lets the content be pulled (bounce) even while the refresher is off.
     */
    public void setPullEnabled(boolean enabled) {
        pullEnabled = enabled;
    }

    /**
     * Lets a start pull past the threshold refresh; it also lets the content be pulled.
     */
    public void setRefresherEnabled(boolean enabled) {
        refresherEnabled = enabled;
    }

    public void setPullThreshold(int threshold) {
        pullThreshold = threshold;
    }

    public void setRefresherBackground(int color) {
        backgroundPaint.setColor(color);
        // Redraws so the band behind a start pull shows the new colour.
        invalidate();
    }

    public void setBackToTopEnabled(boolean enabled) {
        backToTopEnabled = enabled;
    }

    public boolean isBackToTopEnabled() {
        return backToTopEnabled;
    }

    /**
     * true opens the refresher and holds it open; false closes it, and onRestore follows once the
     * content is back in place. Setting the current state again does nothing.
     */
    public void setRefresherTriggered(boolean triggered) {
        if (triggered == refreshing) return;
        refreshing = triggered;
        if (triggered) {
            // Unlike a released pull, opening the refresher here does not call onRefresh.
            springTo(-pullThreshold, false);
        } else {
            // restore is true, so onRestore runs once the spring back to 0 ends without being
            // cancelled.
            springTo(0, true);
        }
    }

    public void setDefaultRefresher(DefaultRefresherView view) {
        setRefresherView((View) view);
    }

    public void setCustomRefresher(RefresherView view) {
        setRefresherView((View) view);
    }

    /**
     * Replaces the refresher. It is added through ViewGroup itself, since subclasses route their
     * addView calls into the content.
     */
    private void setRefresherView(View view) {
        if (refresher != null) {
            // The old refresher is removed through ViewGroup as well, matching how it was added.
            super.removeView(refresher);
        }
        refresher = view;
        LayoutParams params = isHorizontal()
                ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Index -1 appends the refresher after any existing children.
        super.addView(view, -1, params);
    }

    /** A pull starts. */
    protected void onPulling() {
    }

    /** A pull ends without a refresh. */
    protected void onAbort() {
    }

    /** A start pull released past the threshold starts a refresh. */
    protected void onRefresh() {
    }

    /** A refresh has ended and the content is back in place. */
    protected void onRestore() {
    }

    /**
     * The pull offset at the start changed; offset is 0 or less, delta is its change.
     */
    protected void onPullOffsetAtStart(int offset, int delta) {
    }

    /**
     * The pull offset at the end changed; offset is 0 or more, delta is its change.
     */
    protected void onPullOffsetAtEnd(int offset, int delta) {
    }

    /** Whether the content can't scroll further toward its start. */
    protected abstract boolean isAtStart();

    /** Whether the content can't scroll further toward its end. */
    protected abstract boolean isAtEnd();

    /** The orientation was set: 0 is horizontal, any other value vertical. */
    public void onScrollDirectionChanged(int direction) {
    }

    private float axisOf(MotionEvent event) {
        return isHorizontal() ? event.getX() : event.getY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With both pull and refresher off, every touch goes to the content.
        if (!pullEnabled && !refresherEnabled) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStart = axisOf(event);
                // Each gesture starts undecided; only a later move can start a pull.
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling) break;
                // A positive distance means the finger moved toward the end of the axis (down or
                // right), dragging the content away from its start.
                float distance = axisOf(event) - touchStart;
                boolean atStart = distance > touchSlop && isAtStart();
                // an end pull waits until any refresh is over
                boolean atEnd = distance < -touchSlop && !refreshing && pullOffset == 0 && isAtEnd();
                if (atStart || atEnd) {
                    // A new pull takes over from a running spring, starting from whatever
                    // pullOffset the spring had reached.
                    if (animator != null) animator.cancel();
                    pulling = true;
                    pullAtStart = atStart;
                    // lastTouch starts where the pull was recognised, so the slop distance is not
                    // added to the offset.
                    lastTouch = axisOf(event);
                    onPulling();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
        }
        // Returning true takes the gesture from the content, and the rest of its events reach
        // onTouchEvent.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a pull in progress, the event is handled as FrameLayout would handle it.
        if (!pulling) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float position = axisOf(event);
                // The offset moves by half the finger's travel, against its direction. Example:
                // pullOffset 0, lastTouch 100 and a move to 140 give offset -20.
                int offset = pullOffset - Math.round((position - lastTouch) / 2);
                int clamped = pullAtStart ? Math.min(offset, 0) : Math.max(offset, 0);
                // While unclamped, lastTouch moves by twice the offset change, so a rounding
                // remainder carries into the next move; the example sets lastTouch to 140. Past
                // rest the offset clamps and lastTouch jumps to the finger: pullOffset -20,
                // lastTouch 140 and a move to 90 give offset 5, clamped to 0, with lastTouch 90.
                lastTouch = clamped == offset ? lastTouch + (pullOffset - offset) * 2 : position;
                setPullOffset(clamped);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                release();
                break;
        }
        // Every event of a pull is consumed.
        return true;
    }

    private void release() {
        // A start pull made while already refreshing always settles back at the open position,
        // whatever its depth. Otherwise the refresher must be enabled and the pull at least
        // pullThreshold deep, for example -50 with a threshold of 45.
        if (pullAtStart && (refreshing || (refresherEnabled && -pullOffset >= pullThreshold))) {
            if (!refreshing) {
                refreshing = true;
                // onRefresh fires once per refresh; only setRefresherTriggered(false) clears
                // refreshing.
                onRefresh();
            }
            springTo(-pullThreshold, false);
        } else {
            // End pulls and short start pulls abort. restore is false here, so onRestore does not
            // follow.
            onAbort();
            springTo(0, false);
        }
    }

    /**
     * Animates the pull offset to target; with restore, onRestore follows unless a new pull
     * cancels the animation.
     */
    private void springTo(int target, final boolean restore) {
        // Cancelling also fires the old animator's end listeners, which is why the restore
        // listener tracks cancellation.
        if (animator != null) animator.cancel();
        // The spring starts from the current offset, so it carries on from wherever a pull or
        // earlier spring left off.
        animator = ValueAnimator.ofInt(pullOffset, target);
        animator.setDuration(SPRING_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPullOffset((Integer) animation.getAnimatedValue());
            }
        });
        if (restore) {
            animator.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // On a cancelled animator, cancel comes before end, so the flag stops
                    // onRestore when a new pull or spring interrupts.
                    if (!cancelled) onRestore();
                }
            });
        }
        animator.start();
    }

    private void setPullOffset(int offset) {
        // Repeated values from the animator or the finger cause no work and no hook call.
        if (offset == pullOffset) return;
        int previous = pullOffset;
        pullOffset = offset;
        applyPullOffset();
        invalidate();
        // A change that leaves or reaches the start side counts as a start change: -5 to 0 calls
        // onPullOffsetAtStart(0, 5).
        if (offset < 0 || previous < 0) {
            onPullOffsetAtStart(offset, offset - previous);
        } else {
            onPullOffsetAtEnd(offset, offset - previous);
        }
    }

    /** Every child, the refresher included, moves by the pull offset. */
    private void applyPullOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The translation is the negated offset: pullOffset -40 moves vertical content 40
            // pixels down.
            child.setTranslationX(isHorizontal() ? -pullOffset : 0);
            child.setTranslationY(isHorizontal() ? 0 : -pullOffset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // the refresher sits just before the content's start, out of sight until pulled
        if (refresher != null) {
            if (isHorizontal()) {
                // Shifting by its own right or bottom edge puts the refresher's far edge at the
                // container's start, so a start pull as deep as the refresher brings it fully into
                // view.
                refresher.offsetLeftAndRight(-refresher.getRight());
            } else {
                refresher.offsetTopAndBottom(-refresher.getBottom());
            }
        }
        // The offset is reapplied so that children added since the last offset change move with
        // the rest.
        applyPullOffset();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (pullOffset < 0) {
            if (isHorizontal()) {
                // The band from the container's start to -pullOffset is painted before the
                // children, which draw over it.
                canvas.drawRect(0, 0, -pullOffset, getHeight(), backgroundPaint);
            } else {
                canvas.drawRect(0, 0, getWidth(), -pullOffset, backgroundPaint);
            }
        }
        super.dispatchDraw(canvas);
    }
}
