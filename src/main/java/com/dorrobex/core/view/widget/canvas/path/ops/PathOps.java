package com.dorrobex.core.view.widget.canvas.path.ops;

import com.dorrobex.core.view.widget.canvas.path.PathBuilder;
import com.dorrobex.core.view.widget.canvas.path.model.PathArgs;

public final class PathOps {
    private PathOps() {
    }

    /**
     * The empty builder at the start of the pools; each append reads the next operation.
     */
    public static PathBuilder create(PathArgs args) {
        // The returned builder holds no values and has size 0. It only serves as the starting
        // point of the first append.
        return new PathBuilder(args);
    }
}
