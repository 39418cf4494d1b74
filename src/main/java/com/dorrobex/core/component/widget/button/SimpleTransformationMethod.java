package com.dorrobex.core.component.widget.button;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * A TransformationMethod that ignores focus changes, so subclasses only give the transformation.
 */
public abstract class SimpleTransformationMethod implements TransformationMethod {
    /**
     * Empty, because the transformation does not depend on focus.
     */
    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
                               Rect previouslyFocusedRect) {
    }
}
