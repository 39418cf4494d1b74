/*
 * Runs a batch of canvas operations sent as one "actionlist" command. The constructor looks up a
 * handler for each name in the fixed operationNames table and parses that handler's argument
 * signature ahead of time; a name with no handler leaves an empty slot. execute builds one
 * PathBuilder over the argument arrays carried in the command, then walks the operation codes. For
 * each code it chains the append result into the next call and hands it to the matching handler.
 * Problems are reported per operation, so one bad entry does not stop the rest of the batch.
 */
package com.dorrobex.canvas.command;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.script.ErrorFactory;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.path.PathBuilder;
import com.dorrobex.core.view.widget.canvas.path.model.PathArgs;
import com.dorrobex.core.view.widget.canvas.path.model.PathNode;
import com.dorrobex.core.view.widget.canvas.path.ops.ArgFactory;
import com.dorrobex.core.view.widget.canvas.path.ops.OperationParser;
import com.dorrobex.core.view.widget.canvas.path.ops.PathOps;

import java.util.Map;

public class ActionListOperation extends CanvasCommand {

    /**
     * This order defines the codes: code n selects entry n-1, so 3 is beginPath and 32 is
     * drawImage. Reordering or inserting names changes what every code means.
     */
    private static final String[] operationNames = {"arc", "arcTo", "beginPath", "bezierCurveTo", "clearRect", "closePath", "fill", "fillRect", "fillStyle", "fillText", "lineCap", "lineJoin", "lineTo", "lineWidth", "moveTo", "quadraticCurveTo", "rect", "restore", "rotate", "save", "scale", "setTransform", "stroke", "strokeRect", "strokeStyle", "strokeText", "textAlign", "textBaseline", "transform", "translate", "font", "drawImage"};
    private static final char[] signature3 = {'?', '?', '?', '?', '?', 'I'};
    private final PathNode[] parsers;
    private final OperationHandler[] operations;

    public ActionListOperation(ModuleContext context, Map<String, OperationHandler> operations) {
        super(context, "actionlist", signature3);

        parsers = new PathNode[operationNames.length];
        this.operations = new OperationHandler[operationNames.length];
        for (int i = 0; i < operationNames.length; i++) {
            OperationHandler operation = operations.get(operationNames[i]);
            if(operation != null) {
                this.operations[i] = operation;
                // Parsers are stored at the same index as their handler, so code - 1 finds both.
                parsers[i] = OperationParser.parse(operation.getSignature());
            }
        }
    }

    private PathBuilder buildPath(CommandArgs args) {
        PathArgs pathArgs = extractPathArgs(args);
        return PathOps.create(pathArgs);
    }

    private PathArgs extractPathArgs(CommandArgs args) {
        // Slots 1 to 4 hold the double, boolean, string and int arrays that the batch's arguments
        // are drawn from.
        return ArgFactory.create((double[]) args.get(1), (boolean[]) args.get(2), (String[]) args.get(3), (int[]) args.get(4));
    }

    @Override // com.dorrobex.canvas.command.CanvasCommand, com.dorrobex.canvas.command.OperationHandler
    public void execute(GraphicalContext context2D, CommandArgs args) {
        int[] operationCodes = (int[]) args.get(0);
        PathBuilder pathBuilder = buildPath(args);
        // The count in slot 5 bounds the loop, so the code array may be longer than the count but
        // not shorter.
        int operationCount = args.getInt(5);
        PathBuilder pathBuilder2 = null;
        for (int i = 0; i < operationCount; i++) {
            int code = operationCodes[i];
            // operation codes are 1-based indexes into operationNames
            if (code > 0 && code <= operationNames.length) {
                OperationHandler operation = operations[code - 1];
                if (operation == null) {
                    // A missing handler is reported as a script error, and the loop continues with
                    // the next code without advancing the builder chain.
                    getContext().getSceneState().onScriptError(ErrorFactory.create("Unsupported operation: " + operationNames[code - 1]));
                } else {
                    // Each append receives the builder returned for the previous executed
                    // operation, which is null for the first.
                    pathBuilder2 = pathBuilder.append(parsers[code - 1], pathBuilder2);
                    operation.execute(context2D, pathBuilder2);
                }
            }
        }
    }
}
