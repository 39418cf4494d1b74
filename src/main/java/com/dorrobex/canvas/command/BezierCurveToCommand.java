/*
 * Appends a cubic Bezier segment to the context's current path: two control points, then the end
 * point.
 */
package com.dorrobex.canvas.command;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

public class BezierCurveToCommand extends CanvasCommand {

    private static final char[] SIGNATURE = {
        '?', 'D', 'D', 'D', 'D', 'D', 'D',

    };

    public BezierCurveToCommand(ModuleContext context) {
        super(context, "bezierCurveTo", SIGNATURE);
    }


    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {
        checkTupleSize(args, 7);
        float c1x = (float) args.getFloat(1);
        float c1y = (float) args.getFloat(2);
        float c2x = (float) args.getFloat(3);
        float c2y = (float) args.getFloat(4);
        float x = (float) args.getFloat(5);
        float y = (float) args.getFloat(6);
        // cubicTo starts from the path's last point, so an earlier moveTo or path segment decides
        // where the curve begins; elements 1–4 are the two control points and 5–6 the end point.
        graphics.getPath().cubicTo(c1x, c1y, c2x, c2y, x, y);

    }
}
