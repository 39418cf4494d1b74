package com.dorrobex.canvas.command;

import static org.junit.Assert.assertEquals;

import android.graphics.Path;
import android.graphics.PathMeasure;

import com.dorrobex.core.view.widget.canvas.GraphicalContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/**
 * The sweep of arc and arcTo, read off the path they add: its length and the point halfway
 * along it; arcs are on a circle of radius 10 around (50, 50) in y-down coordinates.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArcSweepTest {
    private static final double PI = Math.PI;

    private static CommandArgs args(Object... values) {
        final List<Object> list = Arrays.asList(values);
        return new CommandArgs() {
            @Override
            public int size() {
                return list.size();
            }

            @Override
            public Object get(int index) {
                return list.get(index);
            }
        };
    }

    /** Quarter turns and halfway point of the arc from start to end, as "quarters@x,y". */
    private static String arc(double start, double end, boolean anticlockwise) {
        GraphicalContext graphics = new GraphicalContext(null);
        graphics.beginPath();
        // The null first value fills the '?' slot that an operation's tuple begins with.
        new ArcCommand(null).execute(graphics, args(null, 50.0, 50.0, 10.0, start, end, anticlockwise));
        // 10 * PI / 2 is a quarter of the circumference 2 * PI * 10, so the length rounds to
        // quarter turns.
        return measure(graphics.getPath(), 10 * PI / 2);
    }

    private static String measure(Path path, double unit) {
        PathMeasure measure = new PathMeasure(path, false);
        float length = 0;
        // Adds up every contour, so a path of several contours is measured whole.
        do {
            length += measure.getLength();
        } while (measure.nextContour());
        float[] half = new float[2];
        // A fresh measure, because nextContour moved the first one past the start.
        measure = new PathMeasure(path, false);
        measure.getPosTan(length / 2, half, null);
        // Example: a clockwise quarter from 0 is 15.7 long, giving 1; its halfway point at 45
        // degrees is (57.07, 57.07), giving "1@57,57".
        return Math.round(length / unit) + "@" + Math.round(half[0]) + "," + Math.round(half[1]);
    }

    @Test
    public void arcsSweepInTheirDirectionTheShortOrLongWayRound() {
        // Clockwise from 0 to a quarter turn passes below the centre; anticlockwise goes the
        // three-quarter way over the top; starting past the end turns the two around.
        assertEquals("1@57,57", arc(0, PI / 2, false));
        assertEquals("3@43,43", arc(0, PI / 2, true));
        assertEquals("3@43,43", arc(PI / 2, 0, false));
        assertEquals("1@57,57", arc(PI / 2, 0, true));
        // Clockwise from 0 to -90 degrees is three quarters, through 135 degrees.
        assertEquals("3@43,57", arc(0, -PI / 2, false));
    }

    @Test
    public void aFullTurnOrMoreIsACircleAndEqualAnglesNoArc() {
        // Halfway round a circle from 0 degrees is the point at 180 degrees.
        assertEquals("4@40,50", arc(0, 2 * PI, false));
        assertEquals("4@40,50", arc(0, 3 * PI, false));
        assertEquals("4@40,50", arc(0, -2 * PI, true));
        assertEquals("4@40,50", arc(0, 2 * PI, true));
        // Equal angles add nothing. Length 0 leaves half at 0, 0.
        assertEquals("0@0,0", arc(PI, PI, false));
        assertEquals("0@0,0", arc(PI, PI, true));
    }

    @Test
    public void arcToRoundsTheCornerTowardsTheSecondLine() {
        // From (0, 0) along y = 0 to the corner (100, 0), then down (a right turn) or up (left):
        // a line to the first tangent point (80, 0), then a quarter circle of radius 20.
        assertEquals("111@56,0", arcTo(100, 100));
        assertEquals("111@56,0", arcTo(100, -100));
        // The path ends at the second tangent point, 20 along the second line from the corner.
        assertEquals("100,20", end(100, 100));
        assertEquals("100,-20", end(100, -100));
    }

    private static Path arcToPath(double x2, double y2) {
        GraphicalContext graphics = new GraphicalContext(null);
        graphics.beginPath();
        graphics.getPath().moveTo(0, 0);
        new ArcToCommand(null).execute(graphics, args(null, 100.0, 0.0, x2, y2, 20.0));
        return graphics.getPath();
    }

    private static String arcTo(double x2, double y2) {
        return measure(arcToPath(x2, y2), 1);
    }

    private static String end(double x2, double y2) {
        // approximate() returns fraction, x, y triples, so the last two floats are the end point.
        float[] points = arcToPath(x2, y2).approximate(0.1f);
        return Math.round(points[points.length - 2]) + "," + Math.round(points[points.length - 1]);
    }
}
