/*
 * A single-line, centered Button that keeps its text's case and can act as a form item. Its
 * rounded background is applied when it is attached to a window, and its layout requests are also
 * reported to its parent canvas.
 */
package com.dorrobex.core.component.widget.button;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.widget.Button;

import com.dorrobex.shape.ShapeHelper;
import com.dorrobex.core.component.widget.container.BaseCanvasView;
import com.dorrobex.core.component.widget.form.FormItem;
import com.dorrobex.core.style.TextStyles;

public class ButtonView extends Button implements FormItem {

    public ButtonView(Context context) {
        super(context, null, 0);
        initView(context);
    }

    private void initView(Context context) {
        // The text style is reset first, so the line limit, gravity and caps settings below are
        // applied after it.
        TextStyles.resetTextStyle(this);
        setMaxLines(1);
        setGravity(Gravity.CENTER);
        setAllCaps(false);
        int sdkVersion = Build.VERSION.SDK_INT;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This runs on every attach, so a view added to a window again gets the rounded background
        // again.
        ShapeHelper.applyRoundedBackground(this);
    }

    @Override
    public void requestLayout() {
        // When a parent is set, it must be a BaseCanvasView, because the cast below needs it; the
        // parent is told before the normal layout request runs.
        if(getParent() != null) {
            ((BaseCanvasView)getParent()).requestChildLayout(this);
        }
        super.requestLayout();
    }

    @Override
    public String toString() {
        return "[button]";
    }
}
