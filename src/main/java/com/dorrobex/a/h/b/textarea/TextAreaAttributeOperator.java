/*
 * Applies textarea-specific attributes on top of the shared input attribute handling. After the
 * parent's applyText, it looks for an auto-height key in either spelling. A true value switches
 * the widget to wrap-content height, records the style height as "auto" and sets the widget's
 * auto-height flag. textAlign maps only center, left and right, each onto a horizontal gravity.
 */
package com.dorrobex.a.h.b.textarea;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.a.h.a.input.InputAttributes;
import com.dorrobex.core.component.widget.layout.BaseLayout.LayoutParams;
import com.dorrobex.core.style.view.ViewStyles;

import java.util.Set;

public class TextAreaAttributeOperator<T> extends InputAttributes<TextAreaWidget> {

    public TextAreaAttributeOperator(ModuleContext pageContext) {
        super(pageContext);
    }

    @Override
    public void applyText(TextAreaWidget target, JsonMap options) {
        super.applyText(target, options);
        Set<String> params = options.keys();
        for (String key : params) {
            switch (key) {
                case "auto-height":
                case "autoHeight":
                    applyAutoHeight(target, options);
                    // Returns after the first auto-height key it finds, so a map holding both
                    // spellings is applied only once.
                    return;
            }
        }
    }

    @Override
    protected void applyTextAlign(TextAreaWidget target, JsonMap options) {
        String textAlign = options.getString("textAlign");
        // A null textAlign is ignored, as are values other than center, left and right.
        if (textAlign == null) {
            return;
        }
        switch (textAlign) {
            case "center":
                target.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case "left":
                target.setGravity(Gravity.LEFT);
                break;
            case "right":
                target.setGravity(Gravity.RIGHT);
                break;
        }

    }

    protected void applyAutoHeight(TextAreaWidget target, JsonMap options) {
        // When both spellings are present, the hyphenated key wins.
        String key = options.containsKey("auto-height") ? "auto-height" : "autoHeight";
        Boolean autoHeight = options.getBoolean(key);
        // A null value leaves the widget unchanged, and false is ignored too, so this path can
        // only turn auto height on.
        if (autoHeight == null) {
            return;
        }
        if (autoHeight) {
            // The widget must already hold BaseLayout.LayoutParams; other params make this cast
            // throw, and null params make the height assignment throw.
            LayoutParams params = (LayoutParams) target.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ViewStyles.get((View) target).setHeightText("auto");
            target.setAutoHeight(true);
        }
    }

}
