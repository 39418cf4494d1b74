/*
 * Stores the text baseline name given as element 1 in the context through setFont.
 */
package com.dorrobex.canvas.command;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

public class TextBaselineCommand extends CanvasCommand {

    private static final char[] SIGNATURE = {'?', 'S'};

    public TextBaselineCommand(ModuleContext context) {
        super(context, "textBaseline", SIGNATURE);
    }

    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {
        checkTupleSize(args, 2);
        String font = (String) args.get(1);
        // StrokeTextCommand reads this value back through getFont to choose where single-line text
        // sits on its baseline.
        graphics.setFont(font);
    }
}
