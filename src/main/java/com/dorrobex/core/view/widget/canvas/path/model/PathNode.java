package com.dorrobex.core.view.widget.canvas.path.model;

import java.util.Collections;
import java.util.List;

/**
 * One element of a parsed operation signature: a value read from a pool ('D' double, 'B' boolean,
 * 'S' String, 'I' int), a slot with no value ('?'), or a list ('[' ... ']') of the elements in
 * its children. A whole signature parses into a list node holding the tuple's elements.
 */
public class PathNode {
    private final char type;
    private final List<PathNode> children;

    public PathNode(char type) {
        // A leaf has an empty, immutable child list, so size() is 0.
        this(type, Collections.<PathNode>emptyList());
    }

    public PathNode(char type, List<PathNode> children) {
        this.type = type;
        // The children list is held as given; OperationParser builds a fresh one for each node.
        this.children = children;
    }

    public char getType() {
        return type;
    }

    public List<PathNode> getChildren() {
        return children;
    }

    public int size() {
        return children.size();
    }
}
