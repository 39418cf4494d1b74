/*
 * Sets the paint's stroke join from the string at index 1, after checking for two arguments.
 * "bevel", "miter" and "round" map to the matching Paint.Join, and any other string leaves the
 * current join unchanged.
 */
package com.dorrobex.canvas.command;

import android.graphics.Paint;

import com.dorrobex.core.view.widget.canvas.GraphicalContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;

public class LineJoinOperation extends CanvasCommand {
    private static final char[] signature7 = {'?', 'S'};

    public LineJoinOperation() {
        super("lineJoin", signature7);
    }

    @Override // com.dorrobex.canvas.command.CanvasCommand, com.dorrobex.canvas.command.OperationHandler
    public void execute(GraphicalContext graphicalContext2D, CommandArgs commandArgs) {
        Paint.Join join;
        checkTupleSize(commandArgs, 2);
        // The cast needs a String; any other argument type fails with ClassCastException.
        String string = (String) commandArgs.get(1);
        if (string.equals("bevel")) {
            join = Paint.Join.BEVEL;
        } else if (string.equals("miter")) {
            join = Paint.Join.MITER;
        } else {
            join = string.equals("round") ? Paint.Join.ROUND : null;
        }
        if (join != null) {
            graphicalContext2D.getPaint().setStrokeJoin(join);
        }
    }
}
