/*
 * Draws text outlined with the stroke color. Element 1 is the text and elements 5–6 give the
 * point. The text is laid out in a StaticLayout built from a copy of the shared paint, and the
 * canvas is translated so the layout lands at the point, then restored. Single-line text is placed
 * by a baseline name taken from the context's getFont, while text of several lines ends at the
 * given y.
 */
package com.dorrobex.canvas.command;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

public class StrokeTextCommand extends CanvasCommand {

    private static final char[] SIGNATURE = {
        '?', 'S', 'B', 'B', 'B', 'D', 'D'
    };

    public StrokeTextCommand(ModuleContext context) {
        super(context, "strokeText", SIGNATURE);
    }

    /**
     * Lets a subclass register under its own operation name while reusing this layout and
     * placement code.
     */
    public StrokeTextCommand(String command, ModuleContext context) {
        super(context, command, SIGNATURE);
    }

    private float getTopOffset(StaticLayout layout) {
        // Line ascent is negative, so this is the top of the first line in layout coordinates.
        return layout.getLineBaseline(0) + layout.getLineAscent(0);
    }

    private float getBottomOffset(StaticLayout layout) {
        return layout.getLineBaseline(0) + layout.getLineDescent(0);
    }

    private float getMiddleOffset(StaticLayout layout) {
        // Uses half the whole layout height, not a point on a line's metrics.
        return layout.getHeight() / 2f;
    }

    private float getAlphabeticOffset(StaticLayout layout) {
        return layout.getLineBaseline(0);
    }

    private float getBaselineOffset(StaticLayout layout, String baseline) {
        // Names that are not listed, like "alphabetic" and "ideographic", use the first line's
        // baseline.
        float result = 0.0f;
        switch (baseline) {
            case "top":
            case "hanging":
                result = getTopOffset(layout);
                break;
            case "bottom":
                result = getBottomOffset(layout);
                break;
            case "middle":
                result = getMiddleOffset(layout);
                break;
            case "alphabetic":
            case "ideographic":
                result = getAlphabeticOffset(layout);
                break;
            default:
                result = getAlphabeticOffset(layout);
        }
        return result;
    }

    private void translateForHeight(float left, float top, Canvas canvas, StaticLayout layout) {
        float height = layout.getHeight();
        // The layout's full height is moved above top, so the last line ends at the given y.
        canvas.translate(left, top - height);
    }

    private void translateToBaseline(Canvas canvas, StaticLayout layout, float left, float top, String baseline) {
        if (baseline == null) {
            // A null name is treated as "alphabetic".
            baseline = "alphabetic";
        }
        float baselineOffset = getBaselineOffset(layout, baseline);
        // Puts the chosen offset at the given y; for example, top 100 with a baseline offset of 30
        // translates to 70, so the baseline lands on y 100.
        canvas.translate(left, top - baselineOffset);
    }

    // Single-line text is aligned to the baseline; multi-line text is placed above the given point.
    private void positionLayout(GraphicalContext graphics, float left, float top, Canvas canvas, StaticLayout layout) {
        int lines = layout.getLineCount();
        if (lines == 1) {
            // The baseline name is read from getFont, the value TextBaselineCommand stores through
            // setFont.
            translateToBaseline(canvas, layout, left, top, graphics.getFont());
        } else if (lines > 1) {
            translateForHeight(left, top, canvas, layout);
        }
    }

    private void drawLayout(GraphicalContext graphics, String text, float left, float top) {
        Canvas canvas = graphics.getCanvas();
        // The save and restore undo the translation made by positionLayout, so later commands see
        // the canvas unchanged.
        canvas.save();
        // The layout gets its own TextPaint copied from the shared paint.
        TextPaint paint = new TextPaint(graphics.getPaint());
        StaticLayout layout = createLayout(text, paint);
        positionLayout(graphics, left, top, canvas, layout);
        layout.draw(canvas);
        canvas.restore();
    }

    protected StaticLayout createLayout(String text, TextPaint paint) {
        // A width of Integer.MAX_VALUE means lines break only at newline characters; the spacing
        // arguments keep normal line height.
        return new StaticLayout(text, paint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
    }

    /**
     * Protected so a subclass can set a different paint style and color before the text is drawn.
     */
    protected void applyStrokeStyle(GraphicalContext graphics) {
        graphics.getPaint().setStyle(Paint.Style.STROKE);
        graphics.getPaint().setColor(graphics.getStrokeColor());
    }

    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {
        checkTupleSize(args, 7);
        // Elements 2–4 are not read here.
        String text = (String) args.get(1);
        float left = args.getFloat(5);
        float top = args.getFloat(6);
        applyStrokeStyle(graphics);
        drawLayout(graphics, text, left, top);
    }
}
