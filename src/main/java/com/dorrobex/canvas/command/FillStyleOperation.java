/*
 * Sets the fill used by later drawing. The literal argument "linearGradient" turns the gradient
 * parameters held by the graphical context into a shader on its paint. Any other value is parsed
 * as a color and stored as the fill color.
 */
package com.dorrobex.canvas.command;

import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.dorrobex.core.view.widget.canvas.GraphicalContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;

import java.util.List;

public class FillStyleOperation extends ColorOperation {

    private static final char[] signature2 = {'?', 'S'};

    public FillStyleOperation() {
        super("fillStyle", signature2);
    }

    private void applyGradient(GraphicalContext context2D) {
        GradientParams gradientParams = context2D.getShadow();
        List<Integer> colors = gradientParams.getColorStops();
        // The stops are unboxed into the int array that LinearGradient takes; positions {0, 1} put
        // the first color at the start point and the second at the end point.
        int[] intColors = new int[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            intColors[i] = colors.get(i);
        }
        // CLAMP holds the end colors beyond both ends of the gradient.
        LinearGradient linearGradient = new LinearGradient(gradientParams.getLeft(), gradientParams.getRight(), gradientParams.getTop(), gradientParams.getBottom(), intColors, new float[]{0.0F, 1.0F}, Shader.TileMode.CLAMP);
        context2D.getPaint().setShader(linearGradient);
    }

    @Override // com.dorrobex.canvas.command.ColorOperation
    public void applyIntValue(GraphicalContext context2D, int color) {
        context2D.setFillColor(color);
    }

    @Override // com.dorrobex.canvas.command.ColorOperation, com.dorrobex.canvas.command.CanvasCommand, com.dorrobex.canvas.command.OperationHandler
    public void execute(GraphicalContext context2D, CommandArgs commandArgs) {
        // Only a two-argument command whose second value equals the string "linearGradient" takes
        // the gradient path; anything else is handled as a color.
        if (commandArgs.size() == 2 && commandArgs.get(1).equals("linearGradient")) {
            applyGradient(context2D);
        } else {
            super.execute(context2D, commandArgs);
        }
    }
}
