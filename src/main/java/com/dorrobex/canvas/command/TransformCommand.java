/*
 * Represents the canvas transform(a, b, c, d, e, f) call: it builds an Android Matrix from the six
 * numbers and multiplies it into the current canvas transform, and subclasses reuse the same
 * signature and matrix builder.
 */
package com.dorrobex.canvas.command;

import android.graphics.Matrix;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

/**
 * transform(a, b, c, d, e, f): multiplies the canvas transform by the matrix
 * [a c e; b d f; 0 0 1].
 */
public class TransformCommand extends CanvasCommand {

    private static final char[] SIGNATURE = {
        '?', 'D', 'D', 'D', 'D', 'D', 'D',
    };

    public TransformCommand(ModuleContext context) {
        super(context, "transform", SIGNATURE);
    }

    protected TransformCommand(ModuleContext context, String name) {
        super(context, name, SIGNATURE);
    }

    protected Matrix getMatrix(CommandArgs args) {
        Matrix matrix = new Matrix();
        // Argument 0 is skipped and a..f sit at 1..6; setValues takes rows in order, so
        // transform(1, 0, 0, 1, 10, 20) gives the rows [1 0 10; 0 1 20; 0 0 1], a shift by (10,
        // 20).
        matrix.setValues(new float[]{
            args.getFloat(1), args.getFloat(3), args.getFloat(5),
            args.getFloat(2), args.getFloat(4), args.getFloat(6),
            0, 0, 1
        });
        return matrix;
    }

    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {
        checkTupleSize(args, 7);
        // concat multiplies into the existing transform, so successive calls add up.
        graphics.getCanvas().concat(getMatrix(args));
    }
}
