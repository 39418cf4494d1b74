/*
 * Applies script options to a CompoundButton and reads its checked state back. applyOptions sends
 * each option key through applyProperty to a private applier, and keys it does not name are
 * ignored. The color and icon paths work on the button's background only when that background is a
 * StateSelectorDrawable, which findContainer locates. Icons load asynchronously and are swapped
 * into that drawable for the checked or unchecked state once decoding succeeds. View tags keyed by
 * resource ids hold the last applied checked value and the value text.
 */
package com.dorrobex.core.component.widget.compound;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.component.widget.button.ButtonHandler;
import com.dorrobex.core.style.ColorUtil;
import com.dorrobex.core.style.ParseException;
import com.dorrobex.core.component.widget.checkbox.CheckBoxView;
import com.dorrobex.drawable.shape.CheckDrawable;
import com.dorrobex.drawable.shape.StateSelectorDrawable;
import com.dorrobex.image.loader.ImageLoader;
import com.evdavex.util.StringUtils;
import com.evdavex.bitmap.DecodeRequest;
import com.taltanex.yijiatong.R;

public class CompoundButtonAttributes<T extends CompoundButton> extends ButtonHandler<T> {

    public CompoundButtonAttributes(ModuleContext context) {
        super(context);
    }

    /**
     * Returns the checked state as a Boolean, whatever property name is asked for.
     */
    @Override
    public Object readProperty(View view, String property) {
        Object val = ((T) view).isChecked();
        return val;
    }

    /**
     * Replaces the drawable for one state inside the background selector, and the drawable
     * returned by withDrawableForState becomes the new background. Without a StateSelectorDrawable
     * background nothing changes.
     */
    private void setStateIcon(final T compoundButton, int state, Drawable stateDrawable) {
        StateSelectorDrawable container = findContainer(compoundButton);
        if (container != null) {
            Drawable newBackgound = container.withDrawableForState(state, stateDrawable);
            compoundButton.setBackground(newBackgound);
        }
    }

    /**
     * Starts an asynchronous decode of url through the page's frame handler. The button and state
     * are captured so the callback can place the image after this method has returned.
     */
    private void loadStateIcon(final T compoundButton, final int state, String url) {
        final DecodeRequest req = DecodeRequest.create(url);
        getPageContext().getFrameHandler().load(req, new ImageLoader.LoadCallback() {
            @Override
            public void onLoaded(Drawable drawable) {
                setStateIcon(compoundButton, state, drawable);
            }

            // A failed load is ignored, so whatever drawable that state already had stays in
            // place.
            @Override
            public void onFailed(Drawable drawable) {
            }
        });
    }

    /**
     * Takes any View and casts it to T once per key. The whole map is passed each time, and each
     * applier reads only its own key from it.
     */
    @Override
    public void applyOptions(View compoundButton, JsonMap opts) {
        for(String key : opts.keys()) {
            this.applyProperty(key, opts, (T) compoundButton);
        }
    }

    public void applyProperty(String property, JsonMap opts, T compoundButton) {
        switch (property) {
            case "checked":{
                applyStyles(compoundButton, opts);
                break;
            }
            case "color":{
                applyColor(compoundButton, opts);
                break;
            }
            case "icon":{
                applyIcon(compoundButton, opts);
                break;
            }
            case "selectedIcon":{
                applySelectedIcon(compoundButton, opts);
                break;
            }
            case "value":{
                applyValue(compoundButton, opts);
                break;
            }
        }
    }


    private StateSelectorDrawable findContainer(View target) {
        Drawable background = target.getBackground();
        return background instanceof StateSelectorDrawable ? (StateSelectorDrawable) background : null;
    }


    /**
     * The tag under R.color.pickerview_timebtn_nor is used only as a per-view storage slot read
     * through getTag. It is written right after each setChecked so the next call can compare
     * against it.
     */
    private void applyStyles(T compoundButton, JsonMap opts) {
        Boolean value = opts.getBoolean("checked");
        // the tag holds the last applied checked value
        Object lastVal = compoundButton.getTag(R.color.pickerview_timebtn_nor);
        // When the requested value matches both the tag and the current state, setChecked is
        // skipped.
        if (lastVal != value || (value != null && value != compoundButton.isChecked())) {
            compoundButton.setChecked(value);
            compoundButton.setTag(R.color.pickerview_timebtn_nor, value);
        }
    }

    /**
     * Parses the color option and recolours the checked-state drawable, but only when that
     * drawable is a CheckDrawable inside a StateSelectorDrawable background. An unparsable string
     * is printed and leaves the drawable unchanged.
     */
    private void applyColor(T compoundButton, JsonMap opts) {
        String colorText = opts.getString("color");
        int color;
        try {
            color = ColorUtil.parseColor(colorText);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        StateSelectorDrawable container = findContainer(compoundButton);
        if (null == container) {
            return;
        }
        Drawable drawableForChecked = container.getStateDrawable(android.R.attr.state_checked);
        if (drawableForChecked != null && drawableForChecked instanceof CheckDrawable) {
            boolean hasParent = false;
            // Only a CheckBoxView whose getCheckedState() returns exactly 1 takes the setColor2
            // branch; any other button, or any other state value, goes to setMode.
            if (compoundButton instanceof CheckBoxView) {
                CheckBoxView viewBox = (CheckBoxView) compoundButton;
                if (1 == viewBox.getCheckedState()) {
                    hasParent = true;
                }
            }

            CheckDrawable shapeDrawable = (CheckDrawable) drawableForChecked;
            if (hasParent) {
                shapeDrawable.setColor2(color);
            } else {
                shapeDrawable.setMode(color);
            }
        }
    }

    /**
     * A negated state_checked attribute marks the unchecked state in Android state lists, so icon
     * sets the unchecked image and selectedIcon the checked one. A null url leaves the selector
     * untouched.
     */
    private void applyIcon(T compoundButton, JsonMap opts) {
        String url = opts.getString("icon");
        if (null != url) {
            loadStateIcon(compoundButton, -android.R.attr.state_checked, url);
        }
    }

    private void applySelectedIcon(T compoundButton, JsonMap opts) {
        String url = opts.getString("selectedIcon");
        if (null != url) {
            loadStateIcon(compoundButton, android.R.attr.state_checked, url);
        }
    }

    /**
     * Stores the value text under its own tag key. A value that StringUtils.isEmpty reports as
     * empty is stored as the empty string.
     */
    private void applyValue(T compoundButton, JsonMap opts) {
        String text = opts.getString("value");
        compoundButton.setTag(R.color.pickerview_bg_topbar, StringUtils.isEmpty(text) ? "" : text);
    }
}
