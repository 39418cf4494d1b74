/*
 * Appends a quadratic Bézier curve to the context's path, with the control point at indexes 1 and
 * 2 and the end point at 3 and 4, after checking for five arguments. Example: from (0, 0) with
 * control (50, 100) to (100, 0), the curve's midpoint is 0.25·start + 0.5·control + 0.25·end =
 * (50, 50).
 */
package com.dorrobex.canvas.command;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;

public class QuadraticCurveToOperation extends CanvasCommand {
    private static final char[] signature11 = {'?', 'D', 'D', 'D', 'D'};

    public QuadraticCurveToOperation(ModuleContext context) {
        super(context, "quadraticCurveTo", signature11);
    }

    @Override // com.dorrobex.canvas.command.CanvasCommand, com.dorrobex.canvas.command.OperationHandler
    public void execute(GraphicalContext graphicalContext2D, CommandArgs commandArgs) {
        checkTupleSize(commandArgs, 5);
        float controlX = commandArgs.getFloat(1);
        float controlY = commandArgs.getFloat(2);
        float x = commandArgs.getFloat(3);
        float y = commandArgs.getFloat(4);
        graphicalContext2D.getPath().quadTo(controlX, controlY, x, y);
    }
}
