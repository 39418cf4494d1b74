package com.dorrobex.canvas.command;

import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

/**
 * Intersects the canvas clip with the current path; restore() undoes it.
 */
public class ClipCommand extends CanvasCommand {

    /**
     * Only the leading slot, so clip reads no arguments.
     */
    private static final char[] SIGNATURE = {'?'};

    public ClipCommand() {
        super("clip", SIGNATURE);
    }

    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {
        // Clips with the path as it stands at this call.
        graphics.getCanvas().clipPath(graphics.getPath());
    }
}
