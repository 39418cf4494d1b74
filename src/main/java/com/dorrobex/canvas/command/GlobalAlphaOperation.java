/*
 * Stores the float at index 1 as the context's global alpha after checking for two arguments; no
 * clamping to 0..1 happens here.
 */
package com.dorrobex.canvas.command;

import com.dorrobex.core.view.widget.canvas.GraphicalContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;

public class GlobalAlphaOperation extends CanvasCommand {
    private static final char[] signature5 = {'?', 'D'};

    public GlobalAlphaOperation() {
        super("globalAlpha", signature5);
    }

    @Override // com.dorrobex.canvas.command.CanvasCommand, com.dorrobex.canvas.command.OperationHandler
    public void execute(GraphicalContext graphicalContext2D, CommandArgs commandArgs) {
        checkTupleSize(commandArgs, 2);
        graphicalContext2D.setGlobalAlpha(commandArgs.getFloat(1));
    }
}
