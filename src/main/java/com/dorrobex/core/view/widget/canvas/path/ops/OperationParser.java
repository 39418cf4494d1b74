/*
 * Turns an operation signature of type characters into a PathNode tree, using a stack of
 * unfinished lists so that brackets nest to any depth. Any character other than a bracket becomes
 * a leaf as it is, and an unbalanced bracket throws IllegalArgumentException.
 */
package com.dorrobex.core.view.widget.canvas.path.ops;

import com.dorrobex.core.view.widget.canvas.path.model.PathNode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public final class OperationParser {
    private OperationParser() {
    }

    /**
     * Parses a signature such as {'?', 'D', 'D'} or {'?', 'I', '[', 'I', 'I', ']'} into a list
     * node whose children are the tuple's elements; '[' ... ']' nest.
     */
    public static PathNode parse(char[] signature) {
        // open holds the enclosing lists of every unclosed '['; current gathers the elements of
        // the innermost one.
        Deque<List<PathNode>> open = new ArrayDeque<>();
        List<PathNode> current = new ArrayList<>();
        for (char c : signature) {
            if (c == '[') {
                open.push(current);
                current = new ArrayList<>();
            } else if (c == ']') {
                if (open.isEmpty()) {
                    throw new IllegalArgumentException("Unbalanced ']' in signature " + new String(signature));
                }
                // Closing wraps the inner elements in a list node and appends it to the enclosing
                // list, e.g. {'?', '[', 'I', ']'} gives a root holding '?' and a list holding 'I'.
                PathNode list = new PathNode('[', current);
                current = open.pop();
                current.add(list);
            } else {
                current.add(new PathNode(c));
            }
        }
        if (!open.isEmpty()) {
            throw new IllegalArgumentException("Unbalanced '[' in signature " + new String(signature));
        }
        return new PathNode('[', current);
    }
}
