package com.dorrobex.canvas.command;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

public class ScaleCommand extends CanvasCommand {
    private static final char[] SIGNATURE = {'?', 'D', 'D',};

    public ScaleCommand(ModuleContext context) {
        super(context, "scale", SIGNATURE);
    }

    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {
        checkTupleSize(args, 3);
        float x = (float) args.getFloat(1);
        float y = (float) args.getFloat(2);
        // Scaling goes through the context's scale, not straight to the canvas as rotate and
        // translate do. It expects element 0 plus the x and y factors.
        graphics.scale(x, y);
    }
}
