/*
 * Applies a parsed "transform" value to the view's translation, rotation, scale and elevation, and
 * drops the transition keys without acting on them. transform() walks the keys,
 * handleTransitionProperty decides per key whether it is consumed, and only unconsumed keys are
 * returned for other handlers.
 */
package com.dorrobex.flexstyle;

import android.os.Build;
import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.style.TransformValue;
import com.dorrobex.core.style.helper.TransformParser;

import java.util.Set;

/**
 * Applies transform; the transition properties are consumed without effect.
 */
class TransformStyleHandler extends StyleHandler {

    public TransformStyleHandler(ModuleContext context) {
        super(context);
    }

    private JsonMap copyNonTransitionProps(View view, JsonMap styles) {
        Set<String> propNames = styles.keys();
        JsonMap newStyles = styles.createEmpty();

        for (String name : propNames) {
            // A true result means the key was consumed and is left out of the returned map.
            if (!handleTransitionProperty(name, styles, view)) {
                newStyles.put(name, styles.get(name));
            }
        }

        return newStyles;
    }

    private void applyTransform(View view, JsonMap styles) {
        String transform = styles.getString("transform");
        if (transform == null) {
            return;
        }

        TransformValue value = TransformParser.parse(transform);
        // A missing, unparseable or invalid transform leaves every view property unchanged.
        if (value == null || !value.isValid()) {
            return;
        }

        // Translations and elevation are converted from dp to pixels, while rotations and scales
        // are passed through unchanged; translationZ and elevation are set only on Lollipop and
        // later.
        view.setTranslationX(dpToPx(value.translateX));
        view.setTranslationY(dpToPx(value.translateY));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setTranslationZ(dpToPx(value.translateZ));
            view.setElevation(dpToPx(value.elevation));
        }

        view.setRotation(value.rotation);
        view.setRotationX(value.rotationX);
        view.setRotationY(value.rotationY);

        view.setScaleX(value.scaleX);
        view.setScaleY(value.scaleY);

    }

    @Override
    public JsonMap transform(View view, JsonMap styles) {
        return copyNonTransitionProps(view, styles);
    }

    /**
     * Returns true for "transform" and for each transition key; only "transform" acts on the view,
     * and any other name returns false so it is kept.
     */
    protected boolean handleTransitionProperty(String propName, JsonMap styles, View view) {
        switch (propName) {
            case "transform":
                applyTransform(view, styles);
                return true;
            case "transitionProperty":
                return true;
            case "transitionDuration":
                return true;
            case "transitionTimingFunction":
                return true;
            case "transitionDelay":
                return true;
            case "transition":
                return true;
        }
        return false;
    }

}
