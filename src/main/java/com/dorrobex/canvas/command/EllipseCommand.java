package com.dorrobex.canvas.command;

import android.graphics.RectF;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

public class EllipseCommand extends CanvasCommand {

    private static final char[] SIGNATURE = {
        '?', 'D', 'D', 'D', 'D', '?', 'D', 'D', '?',
    };

    public EllipseCommand(ModuleContext context) {
        super(context, "ellipse", SIGNATURE);
    }

    private RectF getBounds(CommandArgs args) {
        float x = (float) args.getFloat(1);
        float y = (float) args.getFloat(2);
        float width = (float) args.getFloat(3);
        float height = (float) args.getFloat(4);
        // Arguments 3 and 4 act as radii, so the bounds span twice their size. For example, centre
        // (50,50) with radii 20 and 10 spans x 30 to 70 and y 40 to 60.
        return new RectF(x - width, y - height, x + width, y + height);
    }

    private float getStartAngle(CommandArgs args) {
        return (float) (args.getFloat(6) * 180 / Math.PI);
    }

    private float getEndAngle(CommandArgs args) {
        return (float) (args.getFloat(7) * 180 / Math.PI);
    }

    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {
        // Expects element 0, centre, radii, one unread element, start and end angles, and one more
        // unread element.
        checkTupleSize(args, 9);
        RectF bounds = getBounds(args);
        float startAngle = getStartAngle(args);
        float endAngle = getEndAngle(args);

        // The sweep is end minus start, with no direction argument applied. arcTo joins the current
        // point to the start of the arc with a line. It treats the sweep modulo 360, so a full turn
        // or more is added as two half turns from the start angle.
        float sweep = endAngle - startAngle;
        if (Math.abs(sweep) >= 360) {
            float half = Math.copySign(180f, sweep);
            graphics.getPath().arcTo(bounds, startAngle, half, false);
            graphics.getPath().arcTo(bounds, startAngle + half, half, false);
        } else {
            graphics.getPath().arcTo(bounds, startAngle, sweep, false);
        }

    }
}
