/*
 * Applies a font command to the context's paint. Slot 2 gives the style, slot 3 a single family
 * and slot 4 the size. The size is rounded to a whole number before it becomes the text size, and
 * the typeface comes from the first family plus the bold and italic flags.
 */
package com.dorrobex.canvas.command;

import android.graphics.Typeface;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.path.FontSpec;

import java.util.List;

public class FontOperation extends CanvasCommand {
    private static final char[] signature4 = {'?', 'S', 'S', 'S', 'D'};

    public FontOperation(ModuleContext context) {
        super(context, "font", signature4);
    }

    /**
     * The first family is used; with none, the default family.
     */
    public static Typeface createTypeface(List list, boolean bold, boolean italic) {
        // The flags combine as bits, so bold and italic together give BOLD | ITALIC, which is
        // Typeface.BOLD_ITALIC.
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        if (list == null || list.isEmpty()) {
            return Typeface.defaultFromStyle(style);
        }
        return Typeface.create((String) list.get(0), style);
    }

    private FontSpec parseFont(CommandArgs args) {
        FontSpec fontSpec = new FontSpec();
        fontSpec.setStyle(args.getString(2));
        fontSpec.addFamily(args.getString(3));
        // Example: 12.5 rounds to 13 and 12.4 rounds to 12.
        fontSpec.setSize(Integer.valueOf((int) Math.round(args.getDouble(4))));
        return fontSpec;
    }

    /**
     * Subclasses can override this to pick the typeface from the parsed spec.
     */
    protected Typeface typefaceFor(FontSpec fontSpec) {
        return createTypeface(fontSpec.getFamilies(), fontSpec.isBold(), fontSpec.isItalic());
    }

    @Override // com.dorrobex.canvas.command.CanvasCommand, com.dorrobex.canvas.command.OperationHandler
    public void execute(GraphicalContext graphicalContext2D, CommandArgs commandArgs) {
        FontSpec parseFont = parseFont(commandArgs);
        graphicalContext2D.getPaint().setTypeface(typefaceFor(parseFont));
        graphicalContext2D.getPaint().setTextSize(parseFont.getSize().intValue());
    }
}
