/*
 * Fills an axis-aligned rectangle given as x, y, width and height with the context's fill color,
 * by setting the shared paint to fill style first.
 */
package com.dorrobex.canvas.command;

import android.graphics.Paint;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

public class FillRectCommand extends CanvasCommand {

    private static final char[] SIGNATURE = {'?', 'D', 'D', 'D', 'D',};

    public FillRectCommand(ModuleContext context) {
        super(context, "fillRect", SIGNATURE);
    }

    @Override
    public void execute(GraphicalContext context, CommandArgs args) {
        checkTupleSize(args, 5);
        context.getPaint().setStyle(Paint.Style.FILL);
        context.getPaint().setColor(context.getFillColor());
        float left = (float) args.getFloat(1);
        float top = (float) args.getFloat(2);
        float right = (float) args.getFloat(3);
        float bottom = (float) args.getFloat(4);
        // Width and height become right and bottom edges; for example, x 20 and width 30 give
        // right 50.
        right += left;
        bottom += top;
        context.drawRect(left, top, right, bottom);
    }
}
