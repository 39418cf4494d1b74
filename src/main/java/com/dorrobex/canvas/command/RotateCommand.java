/*
 * Rotates the canvas by an angle given in radians in element 1, turning it into degrees for
 * Canvas.rotate.
 */
package com.dorrobex.canvas.command;

import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

public class RotateCommand extends CanvasCommand {

    private static final char[] SIGNATURE = {
        '?',
        'D'
    };

    public RotateCommand() {
        super("rotate", SIGNATURE);
    }

    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {
        checkTupleSize(args, 2);
        // Radians to degrees; for example, π/2 gives 90 and π gives 180.
        float angle = (float) (args.getFloat(1) * 180 / Math.PI);
        graphics.getCanvas().rotate(angle);

    }
}
