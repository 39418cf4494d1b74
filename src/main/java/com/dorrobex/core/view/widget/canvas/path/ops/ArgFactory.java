/*
 * Wraps the four value pools of one action list in a PathArgs, keeping the given arrays as they
 * are.
 */
package com.dorrobex.core.view.widget.canvas.path.ops;

import com.dorrobex.core.view.widget.canvas.path.model.PathArgs;

public final class ArgFactory {
    private ArgFactory() {
    }

    public static PathArgs create(double[] doubles, boolean[] booleans, String[] strings, int[] ints) {
        return new PathArgs(doubles, booleans, strings, ints);
    }
}
