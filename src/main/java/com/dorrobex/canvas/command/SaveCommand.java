/*
 * Saves the context state by delegating to its save; restore undoes it. The element count is not
 * checked.
 */
package com.dorrobex.canvas.command;

import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

public class SaveCommand extends CanvasCommand {

    private static final char[] SIGNATURE = {'?'};

    public SaveCommand() {
        super("save", SIGNATURE);
    }

    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {
        graphics.save();

    }
}
