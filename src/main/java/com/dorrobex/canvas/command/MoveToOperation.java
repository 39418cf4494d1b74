/*
 * Starts a new contour of the context's path at the float coordinates at indexes 1 and 2, after
 * checking for three arguments; later lineTo and curve commands continue from this point.
 */
package com.dorrobex.canvas.command;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;

public class MoveToOperation extends CanvasCommand {
    private static final char[] signature10 = {'?', 'D', 'D'};

    public MoveToOperation(ModuleContext context) {
        super(context, "moveTo", signature10);
    }

    @Override // com.dorrobex.canvas.command.CanvasCommand, com.dorrobex.canvas.command.OperationHandler
    public void execute(GraphicalContext graphicalContext2D, CommandArgs args) {
        checkTupleSize(args, 3);
        float x = args.getFloat(1);
        float y = args.getFloat(2);
        graphicalContext2D.getPath().moveTo(x, y);
    }
}
