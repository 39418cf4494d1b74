/*
 * Starts a new path by delegating to the context's beginPath; the element count of the tuple is
 * not checked.
 */
package com.dorrobex.canvas.command;

import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

public class BeginPathCommand extends CanvasCommand {

    private static final char[] SIGNATURE = {
        '?',
    };

    public BeginPathCommand() {
        super("beginPath", SIGNATURE);
    }

    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {
        graphics.beginPath();
    }
}
