package com.taltanex.yijiatong;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * Starts the app the way a user does and prints what the screen shows: the view tree (class, id,
 * bounds, visibility, text, colours) and the page's console output. Started by the README's
 * command, given a page file with -Dpage=FILE or none for the start page.
 */
@RunWith(RobolectricTestRunner.class)
public class PageRunner {

    /** Launches MainActivity on the page file (null: the start page) and lays the screen out. */
    static ActivityController<MainActivity> launch(String pageFile) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (pageFile != null) {
            // A page file reaches MainActivity as a file URI in the intent's data; with no data it
            // opens the start page. A relative path resolves against the working directory.
            intent.setData(Uri.fromFile(new File(pageFile).getAbsoluteFile()));
        }
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, intent).setup();
        // setup() only posts the page's startup work to the main looper; settling runs it before
        // the screen is read.
        settle();
        return controller;
    }

    /** Writes the page script to a file and launches MainActivity on it. */
    static ActivityController<MainActivity> launchScript(String script) {
        try {
            File file = File.createTempFile("page", ".js");
            // The file is removed only when the JVM exits, so it exists for the whole run of the
            // page.
            file.deleteOnExit();
            // Written as UTF-8 whatever the platform's default charset is.
            java.nio.file.Files.write(file.toPath(), script.getBytes("UTF-8"));
            return launch(file.getPath());
        } catch (java.io.IOException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The first view under root showing this text, or null. */
    static TextView findText(View root, String text) {
        // Matches the whole text exactly, spans ignored. The search is depth-first in child order,
        // so the first match wins. text must not be null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page's console output so far, one line an entry. */
    static java.util.List<String> console() {
        java.util.List<String> lines = new java.util.ArrayList<>();
        // Only entries logged under the tag "page" count; each line is the message alone, without
        // tag or level.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("page")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Runs what the page posted and lays the window out at the emulated screen size. */
    static void settle() {
        // Each pass runs only what is due now without moving the clock, so delayed tasks stay
        // queued. Work posted by those tasks needs another pass, and five passes bound how deep
        // such chains may go.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * One line per view in pre-order, indented two spaces per level. Bounds are left,top relative
     * to the parent, then width x height.
     */
    static String describe(View root) {
        StringBuilder out = new StringBuilder();
        describe(root, 0, out);
        return out.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            out.append(" #").append(Integer.toHexString(view.getId()));
        }
        out.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view.getVisibility() != View.VISIBLE) {
            // Visible views carry no marker.
            out.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        if (view.getBackground() instanceof ColorDrawable) {
            // Colours print as unpadded hex ARGB: 0xFF0000FF prints as "ff0000ff", but 0x00FF0000
            // prints as "ff0000".
            out.append(" bg=#").append(Integer.toHexString(((ColorDrawable) view.getBackground()).getColor()));
        } else if (view.getBackground() != null) {
            out.append(" bg=").append(view.getBackground().getClass().getSimpleName());
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            out.append(" text=\"").append(text.getText()).append('"')
                    .append(" color=#").append(Integer.toHexString(text.getCurrentTextColor()))
                    .append(" size=").append(text.getTextSize());
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    @Test
    public void run() {
        // An empty or absent property means the start page.
        String page = System.getProperty("page", "");
        ActivityController<MainActivity> controller = launch(page.isEmpty() ? null : page);
        System.out.println("== screen");
        System.out.print(describe(controller.get().getWindow().getDecorView()));
        System.out.println("== console");
        for (String line : console()) {
            System.out.println(line);
        }
        controller.pause().stop().destroy();
    }
}
