package com.dorrobex.canvas.command;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

public class ClearRectCommand extends CanvasCommand {

    private static final char[] SIGNATURE = {
        '?', 'D', 'D', 'D', 'D',

    };

    public ClearRectCommand(ModuleContext context) {
        super(context, "clearRect", SIGNATURE);
    }

    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {
        checkTupleSize(args, 5);
        float x = (float) args.getFloat(1);
        float y = (float) args.getFloat(2);
        float width = (float) args.getFloat(3);
        float height = (float) args.getFloat(4);

        Canvas canvas = graphics.getCanvas();
        // Saves the clip so it can be put back after clearing.
        canvas.save();
        // Confines the clear to this rectangle within the current clip. Width and height become
        // edges here.
        canvas.clipRect(x, y, x + width, y + height);
        // CLEAR erases pixels to transparent instead of blending transparent over them.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.restore();
    }
}
