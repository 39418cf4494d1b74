/*
 * Adds one color stop to the gradient held by the context's shadow object, using the offset from
 * element 1 and the color string from element 2.
 */
package com.dorrobex.canvas.command;

import com.dorrobex.core.style.ColorUtil;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

public class AddColorStopCommand extends CanvasCommand {
    private static final char[] SIGNATURE = {
        '?', 'I', '[', 'I', 'I', ']'
    };

    public AddColorStopCommand() {
        super("addColorStop", SIGNATURE);
    }

    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {
        checkTupleSize(args, 3);
        int d = args.getInt(1);
        String color = args.getString(2);
        // The parse can yield null for a string it cannot read, and that null is passed on to
        // insertColorStop as is.
        graphics.getShadow().insertColorStop(d, ColorUtil.parseColorOrNull(color));
    }
}
