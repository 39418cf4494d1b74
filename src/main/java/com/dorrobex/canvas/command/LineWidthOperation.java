/*
 * Passes the float at index 1 to the graphical context as the line width, after checking for two
 * arguments. The value is not range-checked here, so zero or negative widths reach the context
 * unchanged.
 */
package com.dorrobex.canvas.command;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;

public class LineWidthOperation extends CanvasCommand {
    private static final char[] signature9 = {'?', 'D'};

    public LineWidthOperation(ModuleContext context) {
        super(context, "lineWidth", signature9);
    }

    @Override // com.dorrobex.canvas.command.CanvasCommand, com.dorrobex.canvas.command.OperationHandler
    public void execute(GraphicalContext graphicalContext2D, CommandArgs commandArgs) {
        checkTupleSize(commandArgs, 2);
        graphicalContext2D.setLineWidth(commandArgs.getFloat(1));
    }
}
