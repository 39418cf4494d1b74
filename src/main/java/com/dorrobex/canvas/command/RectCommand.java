/*
 * Adds a clockwise rectangle, given as x, y, width and height, to the current path without drawing
 * it; a later fill or stroke draws it.
 */
package com.dorrobex.canvas.command;

import android.graphics.Path;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

public class RectCommand extends CanvasCommand {

    private static final char[] SIGNATURE = {
        '?', 'D', 'D', 'D', 'D',
    };

    public RectCommand(ModuleContext context) {
        super(context, "rect", SIGNATURE);
    }

    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {
        checkTupleSize(args, 5);
        float left = args.getFloat(1);
        float top = args.getFloat(2);
        float right = args.getFloat(3);
        float bottom = args.getFloat(4);
        // Width and height become edges: left 5 with width 10 gives right 15, and top 5 with
        // height 20 gives bottom 25.
        right += left;
        bottom += top;
        graphics.getPath().addRect(left, top, right, bottom, Path.Direction.CW);

    }
}
