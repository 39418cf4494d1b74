/*
 * Base for the canvas operations, holding the operation name, its signature array and an optional
 * module context. Subclasses check the element count with checkTupleSize before they read
 * elements.
 */
package com.dorrobex.canvas.command;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;

import java.text.MessageFormat;

public abstract class CanvasCommand implements OperationHandler {

    private final String name;
    private final char[] signature;
    private final ModuleContext context;

    public CanvasCommand(ModuleContext context, String name, char[] signature) {
        this.name = name;
        this.context = context;
        this.signature = signature;
    }
    /**
     * Commands built through this constructor have a null context, so getContext returns null for
     * them.
     */
    public CanvasCommand(String name, char[] signature) {
        this(null, name, signature);
    }

    protected void checkTupleSize(CommandArgs args, int expected) {
        // An exact count is required. For example, "rotate" expecting 2 but given 3 fails with
        // "...has to be a 2 element tuple. Got a 3 element tuple."
        if (args.size() != expected) {
            String message = "The graphics operation '{0}' has to be a {1} element tuple. Got a {2} element tuple.";
            message = MessageFormat.format(message, new Object[]{name, expected, args.size()});
            throw new IllegalArgumentException(message);
        }
    }


    @Override
    public char[] getSignature() {
        return signature;
    }

    @Override
    public String getOperationName() {
        return name;
    }

    public  ModuleContext getContext(){
        return  context;
    }
}
