/*
 * Closes the current subpath by delegating to the context's closePath, without checking the
 * element count.
 */
package com.dorrobex.canvas.command;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

public class ClosePathCommand extends CanvasCommand {

    private static final char[] SIGNATURE = {
        '?',
    };

    public ClosePathCommand(ModuleContext context) {
        super(context, "closePath", SIGNATURE);
    }

    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {
        graphics.closePath();
    }

}
