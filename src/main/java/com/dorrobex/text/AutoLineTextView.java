/*
 * A TextView that fits its line count to its own height when its layout params ask for automatic
 * lines and it is not single-line. The fit is attempted once after the view is attached, posted so
 * layout has a chance to run first, and again whenever single-line mode is switched off. Layout
 * requests and text changes also notify the parent BaseCanvasView through requestChildLayout
 * before the normal layout request. The singleLine and lines fields mirror the values last set, so
 * isSingleLine and the change check can read them.
 */
package com.dorrobex.text;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dorrobex.core.component.widget.container.BaseCanvasView;
import com.dorrobex.core.component.widget.layout.BaseLayout.LayoutParams;
import com.dorrobex.core.view.widget.element.BeforeStyleView;
import com.dorrobex.core.style.TextStyles;

public class AutoLineTextView extends TextView implements BeforeStyleView {

    private boolean singleLine;
    /**
     * The line count last passed to setLines, starting at 0; adjustLines compares against it to
     * skip redundant calls.
     */
    private int lines;

    public AutoLineTextView(Context context) {
        super(context);
        // Content starts at the top-left before TextStyles resets the text style.
        setGravity(Gravity.TOP | Gravity.LEFT);
        TextStyles.resetTextStyle(this);
    }

    @Override
    public boolean isSingleLine() {
        return singleLine;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(isSingleLine()) {
            return;
        }
        // Posting defers the fit until after the current message; if the view still has no height,
        // adjustLines returns without change.
        post(new Runnable() {
            @Override
            public void run() {
                adjustLines();
            }
        });
    }

    // Fits the line count to the current height when the layout asks for it.
    private void adjustLines() {
        // The params must be BaseLayout.LayoutParams, or the cast throws ClassCastException.
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        if(layoutParams == null || !isAutoLines(layoutParams)) {
            return;
        }
        int height = getHeight();
        int lineHeight = getLineHeight();
        if(height == 0 || lineHeight == 0) {
            return;
        }
        // Integer division drops any partial line: a height of 100 px with a line height of 30 px
        // gives 3 lines.
        int lines = height / lineHeight;
        // Calling setLines only on a change avoids a further layout request when the count is the
        // same.
        if(this.lines != lines) {
            setLines(lines);
        }
    }

    private boolean isAutoLines(LayoutParams layoutParams) {
        return layoutParams.isAutoLines();
    }

    @Override
    public void requestLayout() {
        // The parent is assumed to be a BaseCanvasView, so that the parent can relayout this child
        // before the view's own request.
        if(getParent() != null) {
            ((BaseCanvasView) getParent()).requestChildLayout(this);
        }
        super.requestLayout();
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        this.singleLine = singleLine;
        if(!singleLine) {
            adjustLines();
        }
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        this.lines = lines;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if(getParent() != null ) {
            ((BaseCanvasView) getParent()).requestChildLayout(this);
        }
        // super.requestLayout is called directly because this class's requestLayout would notify
        // the parent a second time.
        super.requestLayout();
    }

    @Override
    public String toString() {
        return "[text]";
    }
}
