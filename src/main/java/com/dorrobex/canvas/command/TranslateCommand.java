/*
 * Moves the canvas origin by the x and y offsets in elements 1 and 2.
 */
package com.dorrobex.canvas.command;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

public class TranslateCommand extends CanvasCommand {

    private static final char[] SIGNATURE = {
        '?', 'D', 'D',

    };

    public TranslateCommand(ModuleContext context) {
        super(context, "translate", SIGNATURE);
    }

    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {
        checkTupleSize(args, 3);
        float dx = (float) args.getFloat(1);
        float dy = (float) args.getFloat(2);
        // The shift is applied to the canvas directly, so it adds to any earlier translation until
        // a restore rolls it back.
        graphics.getCanvas().translate(dx, dy);

    }
}
