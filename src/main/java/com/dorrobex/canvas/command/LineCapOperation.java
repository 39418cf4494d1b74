/*
 * Sets the paint's stroke cap from the string at index 1, after checking for two arguments.
 * "round", "square" and "butt" map to the matching Paint.Cap, and any other string leaves the
 * current cap unchanged.
 */
package com.dorrobex.canvas.command;

import android.graphics.Paint;

import com.dorrobex.core.view.widget.canvas.GraphicalContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;

public class LineCapOperation extends CanvasCommand {
    private static final char[] signature6 = {'?', 'S'};

    public LineCapOperation() {
        super("lineCap", signature6);
    }

    @Override // com.dorrobex.canvas.command.CanvasCommand, com.dorrobex.canvas.command.OperationHandler
    public void execute(GraphicalContext graphicalContext2D, CommandArgs commandArgs) {
        Paint.Cap cap;
        checkTupleSize(commandArgs, 2);
        // The cast needs a String; any other argument type fails with ClassCastException.
        String string = (String) commandArgs.get(1);
        if (string.equals("round")) {
            cap = Paint.Cap.ROUND;
        } else if (string.equals("square")) {
            cap = Paint.Cap.SQUARE;
        } else {
            cap = string.equals("butt") ? Paint.Cap.BUTT : null;
        }
        if (cap != null) {
            graphicalContext2D.getPaint().setStrokeCap(cap);
        }
    }
}
