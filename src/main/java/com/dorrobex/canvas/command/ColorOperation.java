/*
 * Base for commands whose argument at index 1 is a color string. execute checks for two arguments,
 * parses the string with ColorUtil and passes the resulting int to the subclass's applyIntValue.
 */
package com.dorrobex.canvas.command;

import com.dorrobex.core.style.ColorUtil;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;

public abstract class ColorOperation extends CanvasCommand {
    public abstract void applyIntValue(GraphicalContext graphicalContext2D, int color);

    public ColorOperation(String name, char[] c) {
        super(name, c);
    }

    @Override // com.dorrobex.canvas.command.CanvasCommand, com.dorrobex.canvas.command.OperationHandler
    public void execute(GraphicalContext graphicalContext2D, CommandArgs commandArgs) {
        checkTupleSize(commandArgs, 2);
        applyIntValue(graphicalContext2D, ColorUtil.parseColorOrNull(commandArgs.getString(1)).intValue());
    }
}
