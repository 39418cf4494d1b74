/*
 * Adds a straight segment from the path's current point to the float coordinates at indexes 1 and
 * 2, after checking for three arguments. On a contour with no moveTo, Android's Path starts the
 * segment at (0, 0).
 */
package com.dorrobex.canvas.command;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;

public class LineToOperation extends CanvasCommand {
    private static final char[] signature8 = {'?', 'D', 'D'};

    public LineToOperation(ModuleContext context) {
        super(context, "lineTo", signature8);
    }

    @Override // com.dorrobex.canvas.command.CanvasCommand, com.dorrobex.canvas.command.OperationHandler
    public void execute(GraphicalContext graphicalContext2D, CommandArgs args) {
        checkTupleSize(args, 3);
        float x = args.getFloat(1);
        float y = args.getFloat(2);
        graphicalContext2D.getPath().lineTo(x, y);
    }
}
