/*
 * Stores the two gradient end points, given as elements 1–4, in the bounds of the context's shadow
 * object. Color stops are added to that object by addColorStop.
 */
package com.dorrobex.canvas.command;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

public class CreateLinearGradientCommand extends CanvasCommand {

    private static final char[] SIGNATURE = {'?', 'D', 'D', 'D', 'D'};

    public CreateLinearGradientCommand(ModuleContext context) {
        super(context, "createLinearGradient", SIGNATURE);
    }

    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {
        checkTupleSize(args, 5);
        float x = (float) args.getFloat(1);
        float cx = (float) args.getFloat(3);
        float y = (float) args.getFloat(2);
        float cy = (float) args.getFloat(4);
        // The arguments go in as elements 1, 3, 2, 4: both x values come first, then both y
        // values.
        graphics.getShadow().setBounds(x, cx, y, cy);

    }
}
