/*
 * Outlines a rectangle given as x, y, width and height, using the shared paint set to stroke style
 * with the context's stroke color and line width.
 */
package com.dorrobex.canvas.command;

import android.graphics.Paint;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

public class StrokeRectCommand extends CanvasCommand {

    private static final char[] SIGNATURE = {
        '?', 'D', 'D', 'D', 'D',
    };


    public StrokeRectCommand(ModuleContext context) {
        super(context, "strokeRect", SIGNATURE);
    }

    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {
        checkTupleSize(args, 5);
        // Style, color and width are set before drawRect, which draws with this same shared paint,
        // so a fill command run earlier leaves no fill style behind here.
        graphics.getPaint().setStyle(Paint.Style.STROKE);
        graphics.getPaint().setColor(graphics.getStrokeColor());
        graphics.getPaint().setStrokeWidth(graphics.getLineWidth());
        float left = (float) args.getFloat(1);
        float top = (float) args.getFloat(2);
        // Width and height become edges: x 10 with width 40 gives right 50.
        float right = (float) (args.getFloat(3) + left);
        float bottom = (float) (args.getFloat(4) + top);
        graphics.drawRect(left, top, right, bottom);
    }
}
