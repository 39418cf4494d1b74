/*
 * Contract for a canvas command: execute applies it, getSignature describes its arguments for
 * ActionListOperation's parsers, and getOperationName gives its name.
 */
package com.dorrobex.canvas.command;

import com.dorrobex.core.view.widget.canvas.GraphicalContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;

public interface OperationHandler {

    void execute(GraphicalContext context2D, CommandArgs commandArgs);

    char[] getSignature();

    String getOperationName();
}
