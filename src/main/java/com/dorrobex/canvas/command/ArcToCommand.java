/*
 * Runs the canvas arcTo command on the graphics context's current Path. It finds the current
 * point, computes where a circle of the given radius touches both the incoming and the outgoing
 * line, and appends a line plus that arc with Path.arcTo. Degenerate input falls back to a
 * straight line to (x1, y1).
 */
package com.dorrobex.canvas.command;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Build;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

/**
 * arcTo(x1, y1, x2, y2, radius): a line from the current point towards (x1, y1), then the arc of
 * the given radius that touches both the line from the current point to (x1, y1) and the line
 * from (x1, y1) to (x2, y2).
 */
public class ArcToCommand extends CanvasCommand {

    /**
     * Six entries, one per argument slot, matching checkTupleSize(args, 6); execute reads only
     * slots 1 to 5.
     */
    private static final char[] SIGNATURE = {
        '?', 'D', 'D', 'D', 'D', 'D',
    };

    public ArcToCommand(ModuleContext context) {
        super(context, "arcTo", SIGNATURE);
    }

    /**
     * Path has no getter for its last point: it is the last of the path's approximation, or
     * before API 26, the end of a unit line added to a copy, less the unit.
     */
    private float[] getCurrentPoint(Path path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // approximate returns (fraction, x, y) triples, so the last two values are the end
            // point's coordinates; 0.5 is the allowed error.
            float[] points = path.approximate(0.5f);
            return new float[]{points[points.length - 2], points[points.length - 1]};
        }
        Path copy = new Path(path);
        copy.rLineTo(1, 0);
        PathMeasure measure = new PathMeasure(copy, false);
        float[] point = new float[2];
        // The loop walks every contour and keeps the end of the last one with a non-zero length,
        // which is the unit line added to the copy.
        do {
            if (measure.getLength() > 0) {
                measure.getPosTan(measure.getLength(), point, null);
            }
        } while (measure.nextContour());
        // Subtracting 1 from x undoes the rLineTo(1, 0) step.
        point[0] -= 1;
        return point;
    }

    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {
        checkTupleSize(args, 6);
        float x1 = args.getFloat(1);
        float y1 = args.getFloat(2);
        float x2 = args.getFloat(3);
        float y2 = args.getFloat(4);
        float radius = args.getFloat(5);
        Path path = graphics.getPath();
        float x0 = x1;
        float y0 = y1;
        // On an empty path the current point becomes (x1, y1). len1 is then 0, so the result is
        // only a moveTo followed by lineTo(x1, y1).
        if (path.isEmpty()) {
            path.moveTo(x1, y1);
        } else {
            float[] point = getCurrentPoint(path);
            x0 = point[0];
            y0 = point[1];
        }
        // Directions of the two lines, in y-down coordinates: a positive cross product is a
        // clockwise turn, which is a positive sweep for Path.arcTo.
        double dx1 = x1 - x0;
        double dy1 = y1 - y0;
        double dx2 = x2 - x1;
        double dy2 = y2 - y1;
        double len1 = Math.hypot(dx1, dy1);
        double len2 = Math.hypot(dx2, dy2);
        double cross = dx1 * dy2 - dy1 * dx2;
        // Coinciding or collinear points, or no radius: just a line to (x1, y1).
        if (len1 == 0 || len2 == 0 || radius == 0 || Math.abs(cross) <= 1e-9 * len1 * len2) {
            path.lineTo(x1, y1);
            return;
        }
        dx1 /= len1;
        dy1 /= len1;
        dx2 /= len2;
        dy2 /= len2;
        // The turn between the lines; the arc covers it, and touches them at tan(turn / 2) * r
        // from the corner.
        double turn = Math.acos(Math.max(-1, Math.min(1, dx1 * dx2 + dy1 * dy2)));
        // Example: from (0, 0) to the corner (100, 0) and on to (100, 100) with radius 10, the
        // turn is 90 degrees. The tangent distance is 10 * tan(45°) = 10, so the first tangent
        // point is (90, 0).
        double tangent = radius * Math.tan(turn / 2);
        double tx = x1 - dx1 * tangent;
        double ty = y1 - dy1 * tangent;
        // The centre lies a radius from the first tangent point, on the inner side of the turn.
        double side = cross > 0 ? 1 : -1;
        // Continuing the example, cross > 0 gives side 1 and the centre (90, 10). The start angle
        // is atan2(-10, 0) = -90 degrees and the sweep is +90, so the arc ends at (100, 10) on the
        // second line.
        double cx = tx - dy1 * radius * side;
        double cy = ty + dx1 * radius * side;
        double startAngle = Math.toDegrees(Math.atan2(ty - cy, tx - cx));
        double sweep = Math.toDegrees(turn) * side;
        RectF oval = new RectF((float) (cx - radius), (float) (cy - radius), (float) (cx + radius), (float) (cy + radius));
        // arcTo joins the current point to the first tangent point with a line.
        path.arcTo(oval, (float) startAngle, (float) sweep);
    }
}
