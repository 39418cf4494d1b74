package com.dorrobex.canvas.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dorrobex.core.view.widget.canvas.ActionListSerializer;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;
import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.model.ActionList;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Object;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The wire format of a canvas flush, from the script's five arrays (operation codes, doubles,
 * booleans, strings, ints) through ActionListSerializer and the argument decoder to the tuples
 * each operation receives: every operation takes its element count from the int pool, '?' slots
 * read nothing, and '[' ... ']' read a length, then that many entries.
 */
public class ActionListDecodingTest {

    private final List<String> log = new ArrayList<>();
    private final Map<String, OperationHandler> handlers = new HashMap<>();

    /**
     * Registers a handler that logs its name and the tuple it was given.
     */
    private void handle(final String name, String signature) {
        final char[] chars = signature.toCharArray();
        handlers.put(name, new OperationHandler() {
            @Override
            public void execute(GraphicalContext context, CommandArgs args) {
                List<Object> values = new ArrayList<>();
                for (int i = 0; i < args.size(); i++) {
                    values.add(args.get(i));
                }
                log.add(name + values);
            }

            @Override
            public char[] getSignature() {
                return chars;
            }

            @Override
            public String getOperationName() {
                return name;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private List<String> flush(String arrays) {
        log.clear();
        V8 runtime = V8.createV8Runtime();
        try {
            V8Object options = (V8Object) runtime.executeScript("({actionlist: " + arrays + "})");
            Map<String, Object> encoded = ActionListSerializer.encode(options);
            // Null context: the handlers only log.
            new ActionListOperation(null, handlers).execute(null, new ActionList((List<Object>) encoded.get("actionlist")));
        } finally {
            runtime.close();
        }
        // A copy, so clearing the log on the next flush leaves the returned list as it was.
        return new ArrayList<>(log);
    }

    @Test
    public void operationsReadTheirElementsInOrderFromSharedPools() {
        // The int pool [3, 2, 7, 4, 3] gives each operation its element count, the '?' slot
        // included: moveTo 3, fillStyle 2, arc 7, fillText 4, moveTo 3.
        handle("moveTo", "?DD");
        handle("fillStyle", "?S");
        handle("arc", "?DDDDDB");
        handle("fillText", "?SDDD");
        // Codes 15, 9, 1 and 10; fillText leaves its optional last element out (count 4 of 5),
        // so the next moveTo starts at the double after fillText's y; codes 0 and 33 name nothing.
        assertEquals("[moveTo[null, 1.0, 2.0], fillStyle[null, #f00], arc[null, 3.0, 4.0, 5.0, 0.0, 3.5, true],"
                        + " fillText[null, hi, 6.0, 7.0], moveTo[null, 8.0, 9.0]]",
                flush("[[15, 9, 0, 1, 10, 33, 15], [1, 2, 3, 4, 5, 0, 3.5, 6, 7, 8, 9], [true], ['#f00', 'hi'],"
                        + " [3, 2, 7, 4, 3]]").toString());
    }

    @Test
    public void bracketsReadALengthThenThatManyEntries() {
        // One element in brackets gives a list of values, several give a list of tuples; ints of
        // a list come from the same pool as the counts and lengths.
        handle("rect", "?I[II]");
        // The ints are read in order: rect count 3, its I 7, list length 2, pairs 1,2 and 3,4.
        // Then scale count 2 with length 3, scale count 2 with length 0, and moveTo count 3.
        handle("scale", "?[D]");
        handle("moveTo", "?DD");
        assertEquals("[rect[null, 7, [[1, 2], [3, 4]]], scale[null, [0.5, 1.5, 2.5]], scale[null, []],"
                        + " moveTo[null, 8.0, 9.0]]",
                flush("[[17, 21, 21, 15], [0.5, 1.5, 2.5, 8, 9], [], [], [3, 7, 2, 1, 2, 3, 4, 2, 3, 2, 0, 3]]")
                        .toString());
    }

    @Test
    public void aShorterFlushRunsOnlyItsOwnOperations() {
        // The first flush runs twelve operations. The second, with one, must not replay what the
        // first left behind.
        handle("moveTo", "?DD");
        flush("[[15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15], [" + "1, 2, ".repeat(11) + "1, 2], [], [],"
                + " [" + "3, ".repeat(11) + "3]]");
        assertEquals("[moveTo[null, 5.0, 6.0]]", flush("[[15], [5, 6], [], [], [3]]").toString());
    }

    @Test
    public void countsBeyondTheSignatureAndUnbalancedSignaturesAreRejected() {
        handle("moveTo", "?DD");
        try {
            // A count of 4 against a signature of three slots.
            flush("[[15], [1, 2, 3], [], [], [4]]");
            fail("a 4 element moveTo was decoded");
        } catch (IllegalArgumentException expected) {
        }
        // The unclosed bracket fails when the operation table is built, before any flush.
        handle("rect", "?I[II");
        try {
            new ActionListOperation(null, handlers);
            fail("an unbalanced signature was parsed");
        } catch (IllegalArgumentException expected) {
        }
    }
}
