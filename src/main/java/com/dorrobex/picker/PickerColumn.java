/*
 * Draws one wheel of text rows and turns touches into a pixel offset that snaps to whole rows.
 * Drags move scrollOffset directly on the UI thread, while a fling or a release starts a
 * ScrollTask on the shared scroller thread that moves the offset toward a target row. The handler
 * brings redraw and settle messages back to the main thread, where onSettled compares the centred
 * row with selectedIndex and tells the listener. onDraw reads only scrollOffset, itemHeight and
 * the items, so any change to them needs an invalidate.
 */
package com.dorrobex.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.dorrobex.page.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One wheel of a picker: rows of text that scroll vertically and settle on the row in the centre
 * band. A ScrollTask moves scrollOffset in steps off the UI thread; handler redraws on 1000 and
 * reports the settled row on 3000.
 */
public class PickerColumn extends View {
    private static final int MSG_INVALIDATE = 1000;
    private static final int MSG_SETTLED = 3000;
    private static final int VISIBLE_ROWS = 5;
    /** Milliseconds between two steps of a ScrollTask. */
    private static final int STEP_DELAY = 10;

    /**
     * One daemon thread is shared by every column, so scroll steps of all columns run one after
     * another and the thread does not keep the process alive.
     */
    private static final ScheduledExecutorService SCROLLER = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "picker-scroll");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Bound to the main looper so that invalidate and onSettled run on the UI thread even when the
     * messages come from the scroller thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INVALIDATE) {
                invalidate();
            } else if (msg.what == MSG_SETTLED) {
                onSettled();
            }
        }
    };

    /** Pixels scrolled from the first row; row i is centred when scrollOffset is i * itemHeight. */
    volatile int scrollOffset;

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private int textColor = Color.BLACK;
    private int itemHeight = ScreenUtil.dpToPx(40);
    private int selectedIndex;
    /**
     * Set by onFling before onTouchEvent handles the ACTION_UP of the same gesture, so the release
     * does not replace the fling's scroll with a snap to the nearest row.
     */
    private boolean flinging;
    private volatile ScheduledFuture<?> scrollFuture;
    private OnColumnSelectListener listener;

    public PickerColumn(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(1);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which raises the offset and
                // brings later rows to the centre; the clamp keeps the drag between the first and
                // last row.
                scrollOffset = clampOffset(scrollOffset + (int) distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Runs on for a quarter of a second's worth of the fling, then settles on a row.
                flinging = true;
                // velocityY is in pixels per second and negative for an upward fling, so
                // subtracting a quarter of it moves forward. Example: offset 200, itemHeight 120
                // and velocityY -2000 give (200 + 500) / 120 = 5.83, which rounds to row 6 and a
                // target of 720 before clamping.
                int row = Math.round((scrollOffset - velocityY / 4) / itemHeight);
                smoothScrollTo(clampOffset(row * itemHeight));
                return true;
            }
        });
    }

    private int clampOffset(int offset) {
        // Offsets run from 0 to the last row's centre: with 5 rows of 120 px the range is 0 to
        // 480, and an empty list gives 0.
        int max = Math.max(0, (items.size() - 1) * itemHeight);
        return Math.max(0, Math.min(max, offset));
    }

    private void smoothScrollTo(int offset) {
        // Cancelling first leaves at most one task per column, so two tasks never move the same
        // offset.
        stopScroll();
        // The task gets the distance still to go, not the target offset; it starts at once and
        // repeats every STEP_DELAY ms.
        scrollFuture = SCROLLER.scheduleWithFixedDelay(new ScrollTask(this, offset - scrollOffset), 0, STEP_DELAY, TimeUnit.MILLISECONDS);
    }

    /**
     * Takes the row in the centre band as the selection and reports it when it changed.
     */
    private void onSettled() {
        int index = getCurrentIndex();
        // There is no report when the settled row equals the current selection. There is also none
        // for an empty list, where getCurrentIndex gives 0.
        if (index == selectedIndex || items.isEmpty()) {
            return;
        }
        selectedIndex = index;
        if (listener != null) {
            listener.onColumnSelect(this, items.get(index), index);
        }
    }

    public void setItems(List<String> items) {
        // selectedIndex and scrollOffset are kept, so getCurrentIndex clamps and getSelectedText
        // checks the range against the new list.
        this.items.clear();
        this.items.addAll(items);
        invalidate();
    }

    public String getText(int index) {
        return items.get(index);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getSelectedText() {
        return selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex) : null;
    }

    /** Moves to the row at once, without reporting it. */
    public void setSelectedIndex(int index) {
        // Stopped first so that a running task cannot move the offset away from the row after it
        // is set.
        stopScroll();
        selectedIndex = index;
        scrollOffset = index * itemHeight;
        invalidate();
    }

    /** The row now in the centre band, which differs from the selection while scrolling. */
    public int getCurrentIndex() {
        if (items.isEmpty()) {
            return 0;
        }
        // Rounds to the nearest row: with itemHeight 120, offset 170 gives 1.42 (row 1) and offset
        // 190 gives 1.58 (row 2).
        int index = Math.round((float) scrollOffset / itemHeight);
        return Math.max(0, Math.min(items.size() - 1, index));
    }

    /** Size in sp. */
    public void setTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        textPaint.setColor(color);
        invalidate();
    }

    /** Height of a row in dp. */
    public void setItemHeight(int height) {
        itemHeight = ScreenUtil.dpToPx(height);
        // The old offset was in pixels of the old row height, so it is rebuilt from the selection.
        // requestLayout follows because the measured height is five rows.
        scrollOffset = selectedIndex * itemHeight;
        requestLayout();
        invalidate();
    }

    public void setOnColumnSelectListener(OnColumnSelectListener listener) {
        this.listener = listener;
    }

    /** Stops a running scroll where it is. */
    public void stopScroll() {
        ScheduledFuture<?> future = scrollFuture;
        if (future != null) {
            // Passing false lets a step that is already running finish, but no further steps start
            // after it.
            future.cancel(false);
            scrollFuture = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees the event before the switch, so onFling has already set flinging by
        // the time ACTION_UP is checked.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopScroll();
                flinging = false;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps a scrolling parent from taking over a vertical drag on the wheel.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!flinging) {
                    // A plain release with no fling snaps to the nearest row.
                    smoothScrollTo(getCurrentIndex() * itemHeight);
                }
                break;
        }
        // Always consumes the event, so the column keeps getting the rest of the gesture.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is five rows unless the parent fixes it; resolveSize lets an AT_MOST spec
        // shrink it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float half = itemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);
        // Text is skipped before layout, when the height is 0, which also keeps the fade below
        // from dividing by zero.
        if (items.isEmpty() || centerY <= 0) {
            return;
        }

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative and descent positive, so this shift puts the middle of the text on y
        // rather than its baseline.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2;
        // Read once because the scroller thread can change scrollOffset during the draw.
        int offset = scrollOffset;
        // Draws only the rows within the view plus one on each side. Example: height 600,
        // itemHeight 120 and offset 240 give centerY 300, first 0, last min(n - 1, 5), with row 2
        // at y 300.
        int first = Math.max(0, (offset - (int) centerY) / itemHeight - 1);
        int last = Math.min(items.size() - 1, (offset + (int) centerY) / itemHeight + 1);
        int alpha = Color.alpha(textColor);
        for (int i = first; i <= last; i++) {
            float y = centerY + i * itemHeight - offset;
            // Rows fade towards the edges, down to a fifth of the text's own alpha.
            float distance = Math.min(1f, Math.abs(y - centerY) / centerY);
            // Example: with centerY 300, a row at y 60 gets distance 0.8 and 36 percent of the
            // alpha.
            textPaint.setAlpha((int) (alpha * (1f - 0.8f * distance)));
            canvas.drawText(items.get(i), getWidth() / 2f, y + baselineShift, textPaint);
        }
        // Restores the text color's own alpha after the per-row fades.
        textPaint.setColor(textColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, a detached column would keep stepping on the shared thread.
        stopScroll();
        super.onDetachedFromWindow();
    }
}
