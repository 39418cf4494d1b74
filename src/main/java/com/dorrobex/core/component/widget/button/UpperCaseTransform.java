/*
 * Shows text upper-cased with the default locale and passes null through unchanged.
 */
package com.dorrobex.core.component.widget.button;

import android.view.View;

public final class UpperCaseTransform extends SimpleTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return source != null ? source.toString().toUpperCase() : source;
    }
}
