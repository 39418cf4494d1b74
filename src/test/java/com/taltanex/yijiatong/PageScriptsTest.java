/*
 * Runs a page that checks the startup environment and prints each result as a text label; the test
 * then looks for those labels in the screen's view tree. The page checks api.require, the five
 * functions on the bindings global, two loaded script files, a zero-delay scheduler callback and
 * apiready. apiready then calls an undefined function on purpose, and the error it raises must be
 * the last line in the console.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.uzmap.pkg.uzcore.engine.page.PageContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * S2: the page runs after $api.js, reaches the bindings global, loads further script files,
 * gets a function of its own called back and apiready called, and its errors reach the page's log.
 */
@RunWith(RobolectricTestRunner.class)
public class PageScriptsTest {

    private static void write(File dir, String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
    }

    @Test
    public void thePageRunsWithItsStartupScriptsLoadsFilesAndIsCalledBack() throws Exception {
        File dir = Files.createTempDirectory("pages").toFile();
        // Declares label() at the top level, and the page calls it after loading, so a plain
        // loadScript must leave its top-level functions visible to the page.
        write(dir, "part.js", "function label() { return 'part'; }");
        // Loaded with id 'mod' and app id 'app', this module's exports.name becomes "mod@app",
        // which the page reads from executeResult.
        write(dir, "mod.js", "exports.name = module.id + '@' + module.appId;");
        write(dir, "page.js", "var ui = nativeBridge;\n"
                + "var g = global." + PageContext.getBaseUrl() + ";\n"
                + "ui.create('body', 'body', {});\n"
                + "ui.create('page', 'view', {style: 'flex-direction: column'});\n"
                + "ui.update('page', {parent: 'body'});\n"
                + "function show(id, text) { ui.create(id, 'text', {text: text}); ui.update(id, {parent: 'page'}); }\n"
                + "show('api', 'api ' + typeof api.require);\n"
                + "show('bindings', ['A', 'G', 'E', 'ES', 'require'].map(function(n) { return typeof g[n]; }).join(' '));\n"
                + "var plain = ui.loadScript('part.js');\n"
                + "var mod = ui.loadScript('mod.js', 'mod', 'app');\n"
                + "show('loaded', label() + ' ' + mod.executeResult.name + ' ' + plain.loadError);\n"
                + "ui.create('timer', '$scheduler', {});\n"
                + "ui.invoke('timer', 'setTimeout', {delay: 0, callback: function() { show('later', 'called back'); }});\n"
                + "function apiready() {\n"
                + "  show('ready', 'ready');\n"
                + "  notDefined();\n"
                + "}\n");

        View root = PageRunner.launch(new File(dir, "page.js").getPath()).get().getWindow().getDecorView();
        // A second settle lets the zero-delay setTimeout callback run and add the "called back"
        // label.
        PageRunner.settle();

        assertNotNull(PageRunner.findText(root, "api function"));
        assertNotNull(PageRunner.findText(root, "function function function function function"));
        // "false" is plain.loadError, so loading part.js must report no error.
        assertNotNull(PageRunner.findText(root, "part mod@app false"));
        assertNotNull(PageRunner.findText(root, "called back"));
        assertNotNull(PageRunner.findText(root, "ready"));
        List<String> console = PageRunner.console();
        String last = console.get(console.size() - 1);
        assertTrue(last, last.matches(".*page\\.js:16 Notify start error\\..*notDefined.*"));
    }
}
