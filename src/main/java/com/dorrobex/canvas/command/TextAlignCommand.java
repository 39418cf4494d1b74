/*
 * Sets the shared paint's text alignment from a name in element 1.
 */
package com.dorrobex.canvas.command;

import android.graphics.Paint;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

public class TextAlignCommand extends CanvasCommand {

    private static final char[] SIGNATURE = {'?', 'S'};

    public TextAlignCommand(ModuleContext context) {
        super(context, "textAlign", SIGNATURE);
    }


    private Paint.Align toTextAlign(String value) {
        Paint.Align align = Paint.Align.LEFT;
        // Any name not listed, for example "justify", keeps the LEFT default.
        switch (value) {
            case "left":
            case "start":
                align = Paint.Align.LEFT;
                break;
            case "right":
            case "end":
                align = Paint.Align.RIGHT;
                break;
            case "center":
                align = Paint.Align.CENTER;
                break;
        }
        return align;
    }

    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {
        checkTupleSize(args, 2);
        String align = (String) args.get(1);
        // Falls back to "left" so the switch below never receives null, which a string switch
        // cannot take.
        if (align == null) {
            align = "left";
        }
        graphics.getPaint().setTextAlign(toTextAlign(align));
    }
}
