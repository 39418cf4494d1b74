package com.dorrobex.canvas.command;

import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

/**
 * Calls restore() on the context and is the counterpart of SaveCommand. The element count is not
 * checked.
 */
public class RestoreCommand extends CanvasCommand {

    private static final char[] SIGNATURE = {
        '?',
    };

    public RestoreCommand() {
        super("restore", SIGNATURE);
    }


    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {
        graphics.restore();
    }

}
