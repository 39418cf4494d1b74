/*
 * Builds a JsBridgeModule over a fresh PageWindow for a given access policy and page URL, then
 * checks what calls from that page get. The first test covers the "local" policy, a URL-prefix
 * policy and the engine's block list. The second checks the one-letter type prefix
 * ModuleResult.quote puts before each value.
 */
package com.uzmap.pkg.uzcore.uzmodule.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.uzmap.pkg.uzcore.AppEngine;
import com.uzmap.pkg.uzcore.PageWindow;
import com.uzmap.pkg.uzcore.ViewFactory;
import com.uzmap.pkg.uzcore.WindowHost;
import com.uzmap.pkg.uzcore.access.AccessPolicy;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The access policy and block list in front of module calls, and how results are quoted for the page. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeModuleTest {

    /**
     * Each call builds its own activity, host and window, so the cases share no policy state.
     */
    private static JsBridgeModule bridge(String policy, String url) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowHost host = new WindowHost(activity, "w", url);
        host.getSettings().setAccessPolicy(new AccessPolicy(policy));
        PageWindow window = ViewFactory.createPageWindow(activity, host, 0, "w", true);
        window.setUrl(url);
        return new JsBridgeModule(window);
    }

    @Test
    public void pagesOutsideThePolicyAndBlockedCallsGetNothing() {
        assertNull(bridge("local", "http://127.0.0.1/a.html").E("api", "getSystemInfoSync", "{}"));
        assertEquals("", bridge("local", "http://127.0.0.1/a.html").A(0));
        assertTrue(bridge("local", "file:///a.html").E("api", "getSystemInfoSync", "{}").startsWith("J{"));
        // A URL policy admits pages under that prefix; a page outside it cannot even require a
        // module.
        assertEquals("sandroid", bridge("http://127.0.0.1/app/", "http://127.0.0.1/app/a.html").A(0));
        assertNull(bridge("http://127.0.0.1/app/", "http://127.0.0.1/other/a.html").require("api"));

        // The block list takes "module.method" names and holds even under the "*" policy. It is
        // shared engine state, so it is cleared in finally to keep other tests unaffected.
        AppEngine.getInstance().blockedApis.add("api.getSystemInfoSync");
        try {
            assertNull(bridge("*", "file:///a.html").E("api", "getSystemInfoSync", "{}"));
        } finally {
            AppEngine.getInstance().blockedApis.clear();
        }
    }

    @Test
    public void resultsAreQuotedByType() throws Exception {
        // Each quoted value starts with a letter for its type: N null, t true, n number, s string,
        // J a JSON object or array.
        assertEquals("N", new ModuleResult(null).quote());
        assertEquals("t", new ModuleResult(true).quote());
        assertEquals("n2.5", new ModuleResult(2.5).quote());
        assertEquals("s2.5", new ModuleResult("2.5").quote());
        assertEquals("J{\"a\":1}", new ModuleResult(new JSONObject("{\"a\":1}")).quote());
        assertEquals("J[\"x\"]", new ModuleResult(new JSONArray("[\"x\"]")).quote());
    }
}
