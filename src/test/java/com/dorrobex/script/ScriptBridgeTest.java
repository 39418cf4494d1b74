/*
 * Opens pages under Robolectric through a small ActivityReferer subclass whose listener is the
 * recording host and whose callback writes each log message into log. Each test writes its script
 * as page.js in a fresh temp folder, opens it by file URI and drains the main looper so the script
 * has run. One test drives the host through the bindings and compares the whole call list. Others
 * call page functions from Java through a view's ModuleObject, check that a throwing function is
 * logged with its script and line, and check loadScript on files it cannot run.
 */
package com.dorrobex.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorrobex.core.ActivityReferer;
import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.component.widget.frame.Handle;
import com.dorrobex.core.component.widget.frame.Result;
import com.dorrobex.core.module.ModuleApi;
import com.uzmap.pkg.uzcore.engine.page.PageContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The script engine runs a page through ScriptBridge: the bindings call back into Java, Java calls
 * the page's functions with its own values, and failures reach the page's log listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptBridgeTest {

    /**
     * Each host call in order as text, compared whole by the first test.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Each reported message as level, title:line and message.
     */
    private final List<String> log = new ArrayList<>();
    /**
     * Set fresh before each test by makeDir; page.js and any extra files go here.
     */
    private File dir;

    /** The host page of the bindings: records each call and answers it. */
    private final ModuleApi host = new ModuleApi() {
        public Result createResult(JsonMap arg) { return null; }
        public Handle createHandle(JsonMap arg) { return null; }
        public Object get(String name) {
            calls.add("get " + name);
            // Only mod has an answer, and any other name gets null, after which the bindings call
            // store, as the first test expects.
            return "mod".equals(name) ? "J[\"hi\"]" : null;
        }
        public Object getAt(int code) {
            calls.add("getAt " + code);
            // Twice the code, so A(3) gives 6.
            return code * 2;
        }
        public Object getAt(int code, JsonMap arg) {
            calls.add("getAt " + code + " " + arg);
            return "g" + code;
        }
        public Object invoke(String name, String fn) {
            calls.add("invoke " + name + "." + fn);
            return true;
        }
        public Object invoke(String name, String fn, JsonMap arg) {
            Object cb = arg.get("cb");
            // A script function arrives as a FunctionInvoker, and invoking it runs the function
            // and returns its result.
            if (cb instanceof FunctionInvoker) {
                calls.add("invoke " + name + "." + fn + " with a function");
                // The script adds the three values: "done" + 2 + 1.5 gives the string done21.5.
                return ((FunctionInvoker) cb).invoke("done", 2, JsonMap.of("k", 1.5));
            }
            calls.add("invoke " + name + "." + fn + " " + arg);
            return "ok";
        }
        public void store(String key, String value) { calls.add("store " + key + " " + value); }
    };

    /** Exposes the engine of the page it opens. */
    static class Page extends ActivityReferer {
        Page(ViewGroup root) {
            super(root);
        }

        ModuleContext engine() {
            return engine;
        }
    }

    @Before
    public void makeDir() throws Exception {
        dir = Files.createTempDirectory("scripts").toFile();
    }

    private Page open(String script) throws Exception {
        // A set-up plain Activity gives the page a context and a content view for its root.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        Page page = new Page(container);
        // Listener and callback are set before open, so calls made while the script first runs
        // reach them.
        page.setListener(host);
        page.setCallback((level, message, title, line) -> log.add(level + " " + title + ":" + line + " " + message));
        File file = new File(dir, "page.js");
        Files.write(file.toPath(), script.getBytes("UTF-8"));
        page.open(file.toURI().toString());
        // Drains the main looper so the opened script has run before the test goes on.
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void theBindingsCallTheHostAndHandItsAnswersBack() throws Exception {
        // The bindings are read from global under the name PageContext.getBaseUrl returns, and the
        // script logs one JSON array of all their answers.
        open("var g = global." + PageContext.getBaseUrl() + ";\n"
                + "console.log(JSON.stringify([g.A(3), g.G(5, {x: 1, y: [1, 'a'], z: undefined}), g.G(6),\n"
                + "    g.E('m', 'act', {n: 2.5}), g.ES('m', 'act'),\n"
                + "    g.E('m', 'cb', {cb: function(a, b, c) { return a + b + c.k; }}),\n"
                + "    g.require('mod'), g.require('none')]));\n");

        // The map argument reaches getAt as a JsonMap with z, whose value is undefined, left out.
        // G with no map gets an empty one, and ES reaches the two-argument invoke.
        assertEquals(Arrays.asList("getAt 3", "getAt 5 {\"x\":1,\"y\":[1,\"a\"]}", "getAt 6 {}",
                "invoke m.act {\"n\":2.5}", "invoke m.act", "invoke m.cb with a function",
                "get mod", "get none", "store none none module not found"), calls);
        assertEquals(1, log.size());
        // In order: 6, g5 and g6, ok, true, done21.5, the mod string unchanged, and null for the
        // unknown name.
        assertTrue(log.get(0), log.get(0).endsWith(" [6,\"g5\",\"g6\",\"ok\",true,\"done21.5\",\"J[\\\"hi\\\"]\",null]"));
    }

    @Test
    public void javaCallsThePageFunctionsWithScriptValuesUntilReleased() throws Exception {
        Page page = open("var ui = nativeBridge;\n"
                + "ui.create('v', 'view', {});\n"
                + "ui.setAttribute('v', 'tap', true);\n"
                + "function callFunction(id, name, args) { return {id: id, name: name, args: args}; }\n"
                + "function callWithId(id, name, args, priority) { return args.n * priority; }\n"
                + "function callEvent(id, event, detail) { console.log(id + ' ' + event + ' ' + JSON.stringify(detail)); }\n");
        // The view tree holds the created view's ModuleObject under its id v.
        ModuleObject module = page.engine().getViewTree().getInfo("v");
        Map<String, Object> args = new HashMap<>();
        // The values mix a list holding null, a nested JsonMap with a long, an Object array with a
        // short, and another object.
        args.put("list", Arrays.asList(1, 2.5, "s", null, true));
        args.put("json", JsonMap.of("a", JsonMap.of("b", 3L)));
        args.put("array", new Object[] {"x", (short) 4});
        args.put("other", new StringBuilder("sb"));

        // After the trip through the script, whole numbers come back as Integer, 2.5 as a double,
        // arrays as lists, JsonMaps as maps and the StringBuilder as its string.
        Map<String, Object> expectedArgs = new HashMap<>();
        expectedArgs.put("list", Arrays.asList(1, 2.5, "s", null, true));
        expectedArgs.put("json", java.util.Collections.singletonMap("a", java.util.Collections.singletonMap("b", 3)));
        expectedArgs.put("array", Arrays.asList("x", 4));
        expectedArgs.put("other", "sb");
        Map<String, Object> expected = new HashMap<>();
        expected.put("id", "v");
        expected.put("name", "fn");
        expected.put("args", expectedArgs);
        // The page's callFunction gets the view id, the name and the converted args, and its
        // returned object is converted back to Java.
        assertEquals(expected, module.callFunction("fn", args));
        // callWithId gets n = 7 and priority 3 and returns 21, which comes back as a string.
        assertEquals("21", module.callReturningString("act", JsonMap.of("n", 7), 3));
        // Only tap was subscribed by setAttribute, so click calls nothing and gives null.
        assertNull(module.callIfSubscribed("click", null));
        assertNull(page.engine().getReadyCallback().callInModule("v", "ch", "go", null, 0));
        module.fireEvent("tap", JsonMap.of("x", 1).getMap());
        // Only tap is subscribed, so only the first event reaches callEvent; the looper is drained
        // before the log is read.
        module.fireEvent("click", null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, log.size());
        assertTrue(log.get(0), log.get(0).endsWith(" v tap {\"x\":1}"));

        // After destroy, callFunction on the same module returns null instead of reaching the
        // page.
        page.destroy();
        ShadowLooper.idleMainLooper();
        assertNull(module.callFunction("fn", args));
    }

    @Test
    public void aPageFunctionThatThrowsIsReportedWithItsScriptAndLine() throws Exception {
        Page page = open("nativeBridge.create('v', 'view', {});\n"
                + "nativeBridge.setAttribute('v', 'tap', true);\n"
                + "function callEvent(id, event, detail) {\n"
                + "  throw new Error('bad ' + event);\n"
                + "}\n");
        page.engine().getViewTree().getInfo("v").callIfSubscribed("tap", null);

        assertEquals(Arrays.asList("ERROR " + dir.getName() + "/page.js:4 Calling script function callEvent failed. Error: bad tap"), log);
    }

    @Test
    public void loadScriptReportsFilesItCannotRun() throws Exception {
        // page.html exists but is not a script, broken.js does not parse, and missing.js is never
        // written.
        Files.write(new File(dir, "page.html").toPath(), "<html></html>".getBytes("UTF-8"));
        Files.write(new File(dir, "broken.js").toPath(), "var = ;".getBytes("UTF-8"));
        open("var ui = nativeBridge;\n"
                + "var out = [ui.loadScript('missing.js').loadError, ui.loadScript('page.html').loadError];\n"
                + "try { ui.loadScript('broken.js'); } catch (e) { out.push(e.message); }\n"
                + "console.log(out.join(' | '));\n");
        assertEquals(1, log.size());
        assertTrue(log.get(0), log.get(0).matches("(?s).*:0 true \\| true \\| .*broken\\.js:1: .*"));
    }
}
