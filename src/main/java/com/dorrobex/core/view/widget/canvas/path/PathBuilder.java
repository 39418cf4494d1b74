package com.dorrobex.core.view.widget.canvas.path;

import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.path.model.PathArgs;
import com.dorrobex.core.view.widget.canvas.path.model.PathNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes the operations of an action list from its pools, one tuple per append. Each operation
 * first takes its element count n (slot 0 included) from the int pool; its tuple holds the first
 * n elements of its signature, read in order: 'D', 'B', 'S' and 'I' take the next value of their
 * pool, '?' takes nothing and reads as null, and '[' ... ']' takes a length from the int pool,
 * then that many entries (a value when the brackets hold one element, else a list of values).
 */
public class PathBuilder implements CommandArgs {
    private final PathArgs args;
    private final List<Object> values = new ArrayList<>();
    private int doubleIndex;
    private int booleanIndex;
    private int stringIndex;
    private int intIndex;

    public PathBuilder(PathArgs args) {
        this.args = args;
    }

    /**
     * Copies only the read positions. The new builder starts with no values.
     */
    private PathBuilder(PathBuilder start) {
        this(start.args);
        this.doubleIndex = start.doubleIndex;
        this.booleanIndex = start.booleanIndex;
        this.stringIndex = start.stringIndex;
        this.intIndex = start.intIndex;
    }

    /**
     * Reads the next operation with the given signature, starting where previous stopped (or at
     * this builder's position when previous is null), and returns its tuple.
     */
    public PathBuilder append(PathNode signature, PathBuilder previous) {
        // A fresh builder is returned every time, and previous and this stay unchanged. To read
        // the next operation, pass the builder returned last.
        PathBuilder next = new PathBuilder(previous != null ? previous : this);
        // The count is the first int this operation takes, before any ints of its elements.
        int count = next.args.getInt(next.intIndex++);
        // A count below the signature size drops the trailing elements, and size() then returns
        // the count. Example: signature {'?', 'D', 'D'} with count 2 reads null and one double.
        if (count > signature.size()) {
            throw new IllegalArgumentException("An operation of " + count + " elements does not fit its signature of "
                    + signature.size() + " elements");
        }
        for (int i = 0; i < count; i++) {
            next.values.add(next.read(signature.getChildren().get(i)));
        }
        return next;
    }

    private Object read(PathNode node) {
        switch (node.getType()) {
            case 'D':
                return args.getDouble(doubleIndex++);
            case 'B':
                return args.getBoolean(booleanIndex++);
            case 'S':
                return args.getString(stringIndex++);
            case 'I':
                return args.getInt(intIndex++);
            case '?':
                return null;
            case '[':
                // A list's length is read from the int pool before the ints of its entries.
                int length = args.getInt(intIndex++);
                List<Object> list = new ArrayList<>(length);
                for (int i = 0; i < length; i++) {
                    // One element in the brackets gives a flat list; more give a list per entry.
                    // Example: [ I I ] with length 2 over ints 1, 2, 3, 4 gives [[1, 2], [3, 4]].
                    list.add(node.size() == 1 ? read(node.getChildren().get(0)) : readAll(node.getChildren()));
                }
                return list;
            default:
                throw new IllegalArgumentException("Unknown signature element '" + node.getType() + "'");
        }
    }

    private List<Object> readAll(List<PathNode> nodes) {
        List<Object> entry = new ArrayList<>(nodes.size());
        for (PathNode node : nodes) {
            entry.add(read(node));
        }
        return entry;
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public Object get(int index) {
        return values.get(index);
    }
}
