/*
 * Multi-line text input built on InputView. init turns off single-line mode, aligns text to the
 * top-left, clears the IME action and sets a multi-line text input type without horizontal
 * scrolling. requestLayout first asks a BaseCanvasView parent to lay out this child and then makes
 * the normal layout request.
 */
package com.dorrobex.a.h.b.textarea;

import android.text.InputType;
import android.view.Gravity;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.a.h.a.input.InputView;
import com.dorrobex.core.component.widget.container.BaseCanvasView;

public class TextAreaWidget extends InputView {

    private boolean autoHeight;

    public TextAreaWidget(ModuleContext context) {
        super(context);
    }

    @Override
    protected void init(ModuleContext context) {
        super.init(context);
        setSingleLine(false);
        setGravity(Gravity.LEFT | Gravity.TOP);
        setImeAction(0);
        // The multi-line flag together with setSingleLine(false) lets the field accept line breaks
        // instead of staying on one line.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        setHorizontallyScrolling(false);
    }

    public void setAutoHeight(boolean autoHeight) {
        this.autoHeight = autoHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean measureAutoHeight = autoHeight;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void requestLayout() {
        if (this.getParent() != null) {
            // Any non-null parent must be a BaseCanvasView or this cast throws; a widget with no
            // parent skips the child layout request.
            BaseCanvasView root = (BaseCanvasView) getParent();
            root.requestChildLayout(TextAreaWidget.this);
        }
        // The standard layout request still runs after the parent has been notified, whether or
        // not a parent exists.
        super.requestLayout();
    }

    @Override
    public String toString() {
        return "[textarea]";
    }
}
