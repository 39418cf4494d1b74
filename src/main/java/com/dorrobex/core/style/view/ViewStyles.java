package com.dorrobex.core.style.view;

import android.view.View;

import com.dorrobex.core.component.widget.layout.BaseLayout;
import com.dorrobex.layout.style.StyleData;
import com.taltanex.yijiatong.R;

/**
 * Keeps each view's flex style in a tag of the view, so it outlives a change of parent or of
 * layout params.
 */
public final class ViewStyles {

    private ViewStyles() {
    }

    /** The view's style, created on first use; a BaseLayout lays out its own padding and border. */
    public static StyleData get(View view) {
        StyleData style = (StyleData) view.getTag(R.id.js_style_data);
        if (style == null) {
            style = new StyleData(view instanceof BaseLayout);
            view.setTag(R.id.js_style_data, style);
        }
        return style;
    }
}
