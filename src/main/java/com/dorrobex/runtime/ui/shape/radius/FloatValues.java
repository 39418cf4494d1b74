package com.dorrobex.runtime.ui.shape.radius;

import com.dorrobex.shape.radius.StateValues;

/**
 * Float values per index; values closer than ShapeBase.approxEquals allows count as unchanged.
 */
public class FloatValues extends StateValues<Float> {
    @Override
    protected boolean valuesEqual(Float v1, Float v2) {
        // The tolerance comes from approxEquals, so tiny float drift does not count as a change.
        return approxEquals(v1, v2);
    }
}
