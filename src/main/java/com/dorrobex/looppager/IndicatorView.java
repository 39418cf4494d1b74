/*
 * Draws one dot per page of a PagerController and moves a filled dot with the pager's scroll
 * position. setPager registers the view as the pager's page-change listener. onPageScrolled and
 * onPageSelected store the page and offset that onDraw reads, and pass each event on to
 * pageListener when it is non-null. A touch that moves past the paging touch slop drags the pager
 * through fake-drag calls, while a tap in the left or right third steps one page. The current page
 * is kept across state save and restore by IndicatorState.
 */
package com.dorrobex.looppager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class IndicatorView extends View implements ExtendedPageChangeListener {

    /**
     * Holds the current page next to the superclass state; the Parcel constructor must read the
     * int after super(in), the same order writeToParcel writes it.
     */
    static class IndicatorState extends BaseSavedState {

        public static final Parcelable.Creator<IndicatorState> CREATOR = new Parcelable.Creator<IndicatorState>() {

            public IndicatorState createFromParcel(Parcel in) {
                return new IndicatorState(in);
            }

            public IndicatorState[] newArray(int size) {
                return new IndicatorState[size];
            }

        };
        int position;

        private IndicatorState(Parcel in) {
            super(in);
            position = in.readInt();
        }

        public IndicatorState(Parcelable parcelable) {
            super(parcelable);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(position);
        }

    }

    private boolean centered;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG, so the dots are drawn with smooth edges.
     */
    private final Paint fillPaint = new Paint(1);
    /**
     * 0 lays the dots out in a row; any other value makes onDraw and onMeasure use a column.
     */
    private int orientation;
    private float radius;
    private final Paint selectedPaint = new Paint(1);
    private final Paint strokePaint = new Paint(1);
    private PagerController pager;
    private ViewPager.OnPageChangeListener pageListener;
    private int currentPage;
    /**
     * Read by onDraw only when useSelectedPage is true; otherwise currentPage plus pageOffset
     * places the dot.
     */
    private int selectedPage;
    /**
     * Fraction of the way from currentPage to the next page, as reported by onPageScrolled.
     */
    private float pageOffset;
    private int scrollState;
    /**
     * -1 means no pointer is being tracked.
     */
    private int activePointerId;
    private boolean dragging;
    private float touchX;
    private int touchSlop;
    private boolean useSelectedPage;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.style.Theme_Translucent);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        activePointerId = -1;
        touchX = -1;

        // In the layout editor this setup is skipped, leaving radius at 0 and the paints at their
        // defaults.
        if (!isInEditMode()) {

            centered = true;

            orientation = 0;

            //noinspection ResourceAsColor
            fillPaint.setStyle(Paint.Style.FILL);
            // A fully transparent fill makes onDraw skip the fill circles until setFillColor
            // changes it.
            fillPaint.setColor(0x00000000);

            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(0xFFDDDDDD);
            strokePaint.setStrokeWidth(1);

            selectedPaint.setStyle(Paint.Style.FILL);
            //noinspection ResourceAsColor
            selectedPaint.setColor(0xFFFFFFFF);

            radius = 3;

            useSelectedPage = false;

            final ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        }
    }

    /**
     * Long-axis size is count dots of 2*radius with one radius of gap between them, plus padding
     * and one pixel: 3 dots at radius 3 with no padding give 18 + 6 + 1 = 25. An EXACTLY spec, or
     * a missing pager, keeps the spec size, and AT_MOST caps the result.
     */
    private int measureHorizontal(int measureSpec) {
        final int mode = MeasureSpec.getMode(measureSpec);
        int result = MeasureSpec.getSize(measureSpec);

        if (mode != MeasureSpec.EXACTLY && pager != null) {
            final int count = pager.getRealCount();
            result = (int) (getPaddingLeft() + getPaddingRight()
                    + (count * 2 * radius) + ((count - 1) * radius) + 1);
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, MeasureSpec.getSize(measureSpec));
            }
        }
        return result;
    }

    /**
     * Short-axis size is one dot diameter plus top and bottom padding and one pixel, capped under
     * AT_MOST.
     */
    private int measureVertical(int measureSpec) {
        final int mode = MeasureSpec.getMode(measureSpec);
        int result = MeasureSpec.getSize(measureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            result = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, MeasureSpec.getSize(measureSpec));
            }
        }
        return result;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    /**
     * Binding the same pager again does nothing; otherwise the listener moves from the old pager
     * to the new one.
     */
    public void setPager(PagerController view) {
        if (this.pager == view) {
            return;
        }
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(this);
        }
        this.pager = view;
        this.pager.addOnPageChangeListener(this);
        invalidate();
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedPaint.setColor(selectedColor);
        invalidate();
    }

    public void selectPage(int position) {
        if (pager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }

        pager.setCurrentItem(position);
        currentPage = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pager == null) {
            return;
        }
        final int count = pager.getRealCount();
        if (count == 0) {
            return;
        }

        // If the page count shrank below the stored page, this jumps to the last page and skips
        // the frame; selectPage invalidates, so the next draw uses the corrected index.
        if (currentPage >= count) {
            selectPage(count - 1);
            return;
        }

        int longSize;
        int longPaddingBefore;
        int longPaddingAfter;
        int shortPaddingBefore;
        if (orientation == 0) {
            longSize = getWidth();
            longPaddingBefore = getPaddingLeft();
            longPaddingAfter = getPaddingRight();
            shortPaddingBefore = getPaddingTop();
        } else {
            longSize = getHeight();
            longPaddingBefore = getPaddingTop();
            longPaddingAfter = getPaddingBottom();
            shortPaddingBefore = getPaddingLeft();
        }

        // Dot centres are three radii apart, leaving one radius of gap between neighbouring dots.
        final float threeRadius = radius * 3;
        final float shortOffset = shortPaddingBefore + radius;
        float longOffset = longPaddingBefore + radius;
        // Shifts the row so it sits in the middle of the space inside the padding: width 100, no
        // padding, 4 dots, radius 3 gives 3 + 50 - 18 = 35, with dots at 35, 44, 53 and 62.
        if (centered) {
            longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((count * threeRadius) / 2.0f);
        }

        float dX;
        float dY;

        // The fill shrinks by half the stroke width so it stays inside the outline ring: stroke 1
        // and radius 3 give 2.5.
        float pageFillRadius = radius;
        if (strokePaint.getStrokeWidth() > 0) {
            pageFillRadius -= strokePaint.getStrokeWidth() / 2.0f;
        }

        for (int i = 0; i < count; i++) {
            float drawLong = longOffset + (i * threeRadius);
            if (orientation == 0) {
                dX = drawLong;
                dY = shortOffset;
            } else {
                dX = shortOffset;
                dY = drawLong;
            }

            if (fillPaint.getAlpha() > 0) {
                canvas.drawCircle(dX, dY, pageFillRadius, fillPaint);
            }

            // The outline is drawn only when the fill was shrunk, meaning the stroke width is
            // positive.
            if (pageFillRadius != radius) {
                canvas.drawCircle(dX, dY, radius, strokePaint);
            }
        }

        // The selected dot slides between dots: page 1 at offset 0.5 is drawn 1.5 * 3r past
        // longOffset, halfway between dots 1 and 2. With useSelectedPage it snaps to selectedPage
        // instead.
        float cx = useSelectedPage ? selectedPage : currentPage;
        if (!useSelectedPage) {
            cx += (pageOffset);
        }
        cx *= (threeRadius);
        if (orientation == 0) {
            canvas.drawCircle(longOffset + cx, shortOffset, radius, selectedPaint);
        } else {
            canvas.drawCircle(shortOffset, longOffset + cx, radius, selectedPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        // Orientation decides which axis gets the dot row and which gets a single dot's height.
        if (orientation == 0) {
            width = measureHorizontal(widthMeasureSpec);
            height = measureVertical(heightMeasureSpec);
        } else {
            width = measureVertical(widthMeasureSpec);
            height = measureHorizontal(heightMeasureSpec);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Kept so onPageSelected can tell whether a scroll is still running.
        scrollState = state;

        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();

        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // During a scroll, onPageScrolled already moves the dot, so selection sets the page here
        // only when the pager is idle or useSelectedPage is on.
        if (useSelectedPage || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            selectedPage = position;
            invalidate();
        }

        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the Parcelable produced by onSaveInstanceState.
        IndicatorState savedState = (IndicatorState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.position;
        selectedPage = savedState.position;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        IndicatorState savedState = new IndicatorState(superState);
        // Only currentPage is saved; on restore it sets both currentPage and selectedPage.
        savedState.position = currentPage;
        return savedState;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Touches the base View consumes are not used for paging.
        if (super.onTouchEvent(ev)) {
            return true;
        }
        // With no pager or no pages, false is returned so the gesture is not consumed.
        if ((pager == null) || (pager.getRealCount() == 0)) {
            return false;
        }

        // Masking leaves only the action code, dropping the pointer index bits.
        final int action = ev.getAction() & MotionEventCompat.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                touchX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                final float deltaX = x - touchX;

                // Moves count as a drag only once horizontal travel passes touchSlop; smaller
                // moves are ignored.
                if (!dragging) {
                    if (Math.abs(deltaX) > touchSlop) {
                        dragging = true;
                    }
                }

                if (dragging) {
                    // touchX moves with each event, so every fakeDragBy call gets only the
                    // distance since the last move.
                    touchX = x;
                    // A fake drag is started if none is running; if beginFakeDrag refuses, this
                    // move is dropped.
                    if (pager.isFakeDragging() || pager.beginFakeDrag()) {
                        pager.fakeDragBy(deltaX);
                    }
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // A gesture that never became a drag counts as a tap. With width 300 the left zone
                // is x < 100 and the right zone x > 200, and a tap there steps back or forward
                // when such a page exists. A cancel in those zones is consumed without paging.
                if (!dragging) {
                    final int count = pager.getRealCount();
                    final int width = getWidth();
                    final float thirdW = width / 2f;
                    final float spartW = width / 6f;
                    if (currentPage > 0) {
                        if (ev.getX() < thirdW - spartW) {
                            if (action != MotionEvent.ACTION_CANCEL) {
                                pager.setCurrentItem(currentPage - 1);
                            }
                            return true;
                        }
                    }

                    if (currentPage < count - 1) {
                        if (ev.getX() > thirdW + spartW) {
                            if (action != MotionEvent.ACTION_CANCEL) {
                                pager.setCurrentItem(currentPage + 1);
                            }
                            return true;
                        }
                    }
                }

                dragging = false;
                activePointerId = -1;
                // Ending the fake drag lets the pager settle on a page.
                if (pager.isFakeDragging()) pager.endFakeDrag();
                break;

            case MotionEventCompat.ACTION_POINTER_DOWN: {
                // A newly pressed pointer becomes the one tracked for dragging.
                final int index = MotionEventCompat.getActionIndex(ev);
                touchX = MotionEventCompat.getX(ev, index);
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP:
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                // When the tracked pointer lifts, tracking moves to another pointer (index 1, or
                // 0), and touchX is read again from it so the next move does not jump.
                if (pointerId == activePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                }
                touchX = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));
                break;

            default:
                break;
        }

        return true;
    }

}
