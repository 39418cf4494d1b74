package com.dorrobex.canvas.command;

import android.graphics.RectF;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

public class ArcCommand extends CanvasCommand {

    private static final char[] SIGNATURE = {
        '?', 'D', 'D', 'D', 'D', 'D', 'B',
    };

    public ArcCommand(ModuleContext context) {
        super(context, "arc", SIGNATURE);
    }

    // Turns start and end angles in degrees into a sweep; a full turn yields 360, or -360
    // anticlockwise.
    private float normalizeSweep(float a, float b, boolean anticlockwise) {
        float outdiff = b - a;
        // The remainder keeps the sign of b - a, so when a > b it is lifted by 360. For example,
        // a=270 and b=90 give -180, then 180.
        float diff = outdiff % 360;

        if (a > b) {
            diff += 360;
        }
        // A span of a full turn or more in the drawing direction becomes a full circle instead of
        // a partial arc.
        if ((!anticlockwise && (outdiff >= 360)) || (anticlockwise && (a - b) >= 360)) {
            diff = anticlockwise ? -360 : 360;
        } else if (anticlockwise && a != b) {
            // Anticlockwise sweeps are negative. For example, a=0 and b=90 give 90, then -270.
            // Equal angles stay an empty arc.
            diff -= 360;
        }
        return diff;
    }


    private float getX(CommandArgs args) {
        return (float) args.getFloat(1);
    }

    private float getY(CommandArgs args) {
        return (float) args.getFloat(2);
    }

    private float getRadius(CommandArgs args) {
        return (float) args.getFloat(3);
    }

    private float getStartAngle(CommandArgs args) {
        // Converts radians to degrees for Path, so PI becomes 180.
        return (float) (args.getFloat(4) * 180 / Math.PI);
    }

    private float getEndAngle(CommandArgs args) {
        return (float) (args.getFloat(5) * 180 / Math.PI);
    }



    private RectF getBounds(CommandArgs args) {
        float x = getX(args);
        float y = getY(args);
        float radius = getRadius(args);
        return new RectF(x - radius, y - radius, x + radius, y + radius);

    }

    private void drawArc(GraphicalContext graphics, CommandArgs args, float startAngle, float sweep) {

        RectF bounds = getBounds(args);
        // arcTo joins the path's current point to the arc start with a line.
        // Path.arcTo treats the sweep modulo 360, so a full turn is added as two half turns from
        // the start angle. The sign of the sweep picks the direction.
        if (Math.abs(sweep) == 360) {
            graphics.getPath().arcTo(bounds, startAngle, sweep / 2);
            graphics.getPath().arcTo(bounds, startAngle + sweep / 2, sweep / 2);
        } else {
            graphics.getPath().arcTo(bounds, startAngle, sweep);
        }
    }

    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {
        checkTupleSize(args, 7);

        float startAngle = getStartAngle(args);
        float endAngle = getEndAngle(args);
        boolean anticlockwise = args.getBoolean(6);
        float sweep = normalizeSweep(startAngle, endAngle, anticlockwise);
        drawArc(graphics, args, startAngle, sweep);

    }
}
