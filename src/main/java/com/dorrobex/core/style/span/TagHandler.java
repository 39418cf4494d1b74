package com.dorrobex.core.style.span;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

/**
 * Handles the tags that Html.fromHtml leaves to its caller: ul and ol lists with li items
 * (bullets, or numbers in ol), and del, s and strike as strike-through.
 */
public class TagHandler implements Html.TagHandler {
    /** Next item number of each open list; 0 for ul. */
    private final Deque<Integer> lists = new ArrayDeque<>();

    /** Marks where a strike-through tag opened. */
    private static class Strike {
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        switch (tag.toLowerCase(Locale.ROOT)) {
            case "ul":
            case "ol":
                if (opening) {
                    lists.push("ol".equalsIgnoreCase(tag) ? 1 : 0);
                } else if (!lists.isEmpty()) {
                    lists.pop();
                }
                startLine(output);
                break;
            case "li":
                startLine(output);
                if (opening) {
                    int number = lists.isEmpty() ? 0 : lists.pop();
                    for (int i = 0; i < lists.size(); i++) {
                        output.append("    ");
                    }
                    if (number > 0) {
                        output.append(String.valueOf(number)).append(". ");
                        number++;
                    } else {
                        output.append("\u2022 ");
                    }
                    lists.push(number);
                }
                break;
            case "del":
            case "s":
            case "strike":
                if (opening) {
                    int len = output.length();
                    output.setSpan(new Strike(), len, len, Spanned.SPAN_MARK_MARK);
                } else {
                    Strike[] marks = output.getSpans(0, output.length(), Strike.class);
                    if (marks.length > 0) {
                        Strike mark = marks[marks.length - 1];
                        int start = output.getSpanStart(mark);
                        output.removeSpan(mark);
                        if (start < output.length()) {
                            output.setSpan(new StrikethroughSpan(), start, output.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                break;
        }
    }

    private static void startLine(Editable output) {
        int len = output.length();
        if (len > 0 && output.charAt(len - 1) != '\n') {
            output.append('\n');
        }
    }
}
