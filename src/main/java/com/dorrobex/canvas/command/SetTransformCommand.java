package com.dorrobex.canvas.command;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

/**
 * setTransform(a, b, c, d, e, f): replaces the canvas transform with the matrix
 * [a c e; b d f; 0 0 1].
 */
public class SetTransformCommand extends TransformCommand {

    public SetTransformCommand(ModuleContext context) {
        super(context, "setTransform");
    }

    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {
        // Seven slots: the leading one plus a to f.
        checkTupleSize(args, 7);
        // setMatrix drops whatever transform the canvas had, unlike the concat in transform.
        graphics.getCanvas().setMatrix(getMatrix(args));
    }
}
