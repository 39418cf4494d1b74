/*
 * Drives a start page script through PageRunner into a page window under Robolectric and checks
 * what the window builds: script and web frames, a swipeable frame group, a pull-to-refresh
 * header, the page api, and the JavaScript interfaces a web frame gets. Each test builds its
 * script from HEAD plus its own lines, launches it, then runs the main looper with settle so
 * queued script work reaches the views. Results are read two ways: by finding views or shadow
 * state in the window, and from the console. The console accumulates over a test, so later
 * assertions list earlier lines too.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.uzmap.pkg.uzcore.PageWindow;
import com.uzmap.pkg.uzcore.engine.names.ModuleNames;
import com.uzmap.pkg.uzcore.uzmodule.ModuleBridge;
import com.uzmap.pkg.uzcore.uzmodule.bridge.JsBridgeModule;
import com.uzmap.pkg.uzcore.uzmodule.bridge.LocalStorageBridge;
import com.uzmap.pkg.uzcore.view.PageContainer;
import com.uzmap.pkg.webview.ScriptWebView;
import com.uzmap.pkg.webview.WebFrameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** U1, U2, U5: the start page in a page window; frames, frame groups, pull to refresh, module calls, localStorage. */
@RunWith(RobolectricTestRunner.class)
public class PageWindowTest {

    /**
     * Every page that builds views starts with these lines: an alias for the bridge, a body, and a
     * column view 'page' attached to it, which tests then use as the parent of their own views.
     */
    private static final String HEAD = "var ui = nativeBridge;\n"
            + "ui.create('body', 'body', {});\n"
            + "ui.create('page', 'view', {style: 'flex-direction: column'});\n"
            + "ui.update('page', {parent: 'body'});\n";

    /** A page script beside the start page that shows one text; its file name. */
    private static String subPage(String text) throws Exception {
        // createTempFile gives a new unique name on each call, so one test can make several sub
        // pages without them overwriting each other.
        File file = File.createTempFile("sub", ".js");
        Files.write(file.toPath(), (HEAD + "ui.create('t', 'text', {text: '" + text + "'});\n"
                + "ui.update('t', {parent: 'page'});\n").getBytes("UTF-8"));
        // Only the bare name is returned, and the scripts put it straight into a frame url as a
        // relative reference.
        return file.getName();
    }

    static PageWindow window(ActivityController<MainActivity> app) {
        // Assumes the content view's first child is the page container; any other layout makes the
        // cast fail with ClassCastException.
        ViewGroup content = app.get().findViewById(android.R.id.content);
        return ((PageContainer) content.getChildAt(0)).getWebView();
    }

    private static List<String> console() {
        List<String> lines = new ArrayList<>();
        for (String line : PageRunner.console()) {
            // The greedy pattern drops everything through the last colon, digits and space, so
            // only the logged text is compared; a line without that run is kept unchanged.
            lines.add(line.replaceAll("^.*:\\d+ ", ""));
        }
        return lines;
    }

    private static void settle() {
        // Three 100 ms passes rather than one let work posted during an earlier pass, such as
        // script callbacks that update views, run before the assertions.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The group's change attribute makes setIndex call callFunction. The expected console holds
     * exactly one line, so the initial load of the group fires no change event.
     */
    @Test
    public void framesAndAFrameGroupOpenTheirPages() throws Exception {
        ActivityController<MainActivity> app = PageRunner.launchScript(HEAD
                + "ui.create('sub', 'frame', {name: 'sub', url: '" + subPage("Sub page") + "', style: 'width: 300px; height: 60px'});\n"
                + "ui.update('sub', {parent: 'page'});\n"
                + "ui.create('web', 'frame', {name: 'web', url: 'page.html', style: 'width: 300px; height: 60px'});\n"
                + "ui.update('web', {parent: 'page'});\n"
                + "ui.create('group', 'frame-group', {name: 'g', style: 'width: 300px; height: 100px'});\n"
                + "ui.update('group', {parent: 'page'});\n"
                + "ui.setAttribute('group', 'change', true);\n"
                + "ui.invoke('group', 'load', {frames: [{name: 'one', url: '" + subPage("Frame one")
                + "'}, {name: 'two', url: '" + subPage("Frame two") + "'}]});\n"
                + "function callFunction(id, event, e) { console.log(id + ' ' + event + ' ' + e.detail.index + ' ' + e.detail.name); }\n");
        settle();
        ViewGroup root = (ViewGroup) app.get().getWindow().getDecorView();
        PageWindow window = window(app);
        assertTrue(window instanceof ScriptWebView);
        assertNotNull(PageRunner.findText(root, "Sub page"));
        assertNotNull(PageRunner.findText(root, "Frame one"));

        PageWindow web = ((PageContainer) window.getPageHost().findViewByName("web")).getWebView();
        assertEquals(WebFrameView.class, web.getClass());
        // The web frame wraps its WebView as child 0; the shadow records the loaded url, which
        // only has to end with the relative name.
        WebView webView = (WebView) ((ViewGroup) web).getChildAt(0);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/page.html"));

        window.evaluateScript("ui.invoke('group', 'setIndex', {index: 1});", null);
        settle();
        ViewPager group = (ViewPager) window.getPageHost().findViewByName("g");
        assertEquals(1, group.getCurrentItem());
        assertNotNull(PageRunner.findText(root, "Frame two"));
        // The change detail carries the new index and the frame's name, here 1 and 'two'.
        assertEquals(Arrays.asList("group change 1 two"), console());

        // Loading the group again replaces its frames.
        window.evaluateScript("ui.invoke('group', 'load', {frames: [{name: 'three', url: '" + subPage("Frame three") + "'}]});", null);
        settle();
        assertNotNull(PageRunner.findText(root, "Frame three"));
    }

    private static void drag(ViewGroup view, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The first move is one pixel past the start, then the midpoint, then the end, and the up
        // reuses the end; for 100 to 1000 that is 100, 101, 550, 1000, 1000.
        float[] ys = {fromY, fromY + 1, (fromY + toY) / 2, toY, toY};
        for (int i = 0; i < actions.length; i++) {
            // All events share the down time and keep x at 50; each is recycled after dispatch
            // because obtain takes it from a pool.
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), actions[i], 50, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * A downward drag pulls the container to a negative scroll and calls the refresh callback;
     * once refreshHeaderLoadDone runs, the container animates back. An upward drag near the bottom
     * then fires scrolltobottom.
     */
    @Test
    public void aPulledPageShowsItsRefreshHeaderAndCallsThePageBack() {
        ActivityController<MainActivity> app = PageRunner.launchScript(HEAD
                + "ui.update('page', {style: 'height: 400px'});\n"
                + "ui.setAttribute('page', 'click', true);\n"
                + "api.setRefreshHeaderInfo({textDown: 'Pull me'}, function (ret, err) {\n"
                + "  console.log('refresh');\n"
                + "  api.refreshHeaderLoadDone();\n"
                + "});\n"
                + "api.addEventListener({name: 'scrolltobottom'}, function () { console.log('bottom'); });\n");
        PageContainer container = (PageContainer) ((ViewGroup) app.get().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup root = (ViewGroup) app.get().getWindow().getDecorView();
        assertNotNull(PageRunner.findText(root, "Pull me"));

        drag(container, 100, 1000);
        // A negative scrollY means the content has moved down to reveal the header above it.
        assertTrue(container.getScrollY() < 0);
        assertEquals(Arrays.asList("refresh"), console());
        // computeScroll is called by hand because nothing draws in the test; 50 steps of 20 ms
        // give the return animation a full second.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            container.computeScroll();
        }
        assertEquals(0, container.getScrollY());
        // The header keeps its textDown text after the refresh has finished.
        assertNotNull(PageRunner.findText(root, "Pull me"));

        // Dragging from 390 up to 10 inside the 400 px page reaches the end, which adds 'bottom'
        // after the earlier 'refresh'.
        drag(container, 390, 10);
        assertEquals(Arrays.asList("refresh", "bottom"), console());
    }

    /**
     * The expected order puts the async line second, so getSystemInfo's callback has already run
     * when require executes. An unknown module logs a 'module not found' line and then returns
     * null, which the script prints.
     */
    @Test
    public void pagesCallThePageApiAndHearOfModulesThatAreNotThere() {
        PageRunner.launchScript("console.log(api.getSystemInfoSync().platform + ' ' + api.systemType);\n"
                + "api.getSystemInfo(function (ret, err) { console.log('async ' + ret.system.indexOf('android')); });\n"
                + "console.log(api.require('NoSuchModule'));\n");
        settle();
        assertEquals(Arrays.asList("android android", "async 0", "NoSuchModule module not found", "null"), console());
    }

    /**
     * Frames a and b get a parseable loading bar colour and c an empty one. The storage and module
     * bridges are read straight from the WebView shadow as registered JavaScript interfaces.
     */
    @Test
    public void webPagesReachTheModuleBridgeAndShareLocalStorage() throws Exception {
        ActivityController<MainActivity> app = PageRunner.launchScript(HEAD
                + "['a', 'b'].forEach(function (n) {\n"
                + "  ui.create(n, 'frame', {name: n, url: n + '.html', progress: {color: '#ff0000'}, style: 'width: 100px; height: 60px'});\n"
                + "  ui.update(n, {parent: 'page'});\n"
                + "});\n"
                + "ui.create('c', 'frame', {name: 'c', url: 'c.html', progress: {color: ''}, style: 'width: 100px; height: 60px'});\n"
                + "ui.update('c', {parent: 'page'});\n");
        settle();
        PageWindow window = window(app);
        // A frame whose loading bar colour does not parse still opens.
        assertNotNull(window.getPageHost().findViewByName("c"));
        WebView a = (WebView) ((ViewGroup) ((PageContainer) window.getPageHost().findViewByName("a")).getWebView()).getChildAt(0);
        WebView b = (WebView) ((ViewGroup) ((PageContainer) window.getPageHost().findViewByName("b")).getWebView()).getChildAt(0);
        LocalStorageBridge storeA = (LocalStorageBridge) shadowOf(a).getJavascriptInterface(ModuleBridge.STORAGE_NAME);
        LocalStorageBridge storeB = (LocalStorageBridge) shadowOf(b).getJavascriptInterface(ModuleBridge.STORAGE_NAME);
        storeA.setItem("k", "v");
        // A value set through one frame's storage reads back through the other's, so the storage
        // is shared across frames.
        assertEquals("v", storeB.getItem("k"));
        storeB.removeItem("k");
        // A removed key reads back as an empty string, not null.
        assertEquals("", storeA.getItem("k"));

        JsBridgeModule bridge = (JsBridgeModule) shadowOf(a).getJavascriptInterface(ModuleNames.bridgeName());
        // A sync call returns its result as a string: a J followed by the JSON object.
        assertTrue(bridge.E("api", "getSystemInfoSync", "{}").startsWith("J{"));
        bridge.E("api", "getSystemInfo", "{\"cbId\": 3}");
        settle();
        // An async call with cbId 3 answers by evaluating script that passes id 3 and the result
        // to _api$cb_.on.
        assertTrue(shadowOf(a).getLastEvaluatedJavascript().startsWith("_api$cb_.on(3,{"));

        // A frame with a loading bar shows once its page starts; the bar follows the progress.
        PageContainer frame = (PageContainer) window.getPageHost().findViewByName("a");
        // Before onPageStarted the frame stays invisible.
        assertEquals(View.INVISIBLE, frame.getVisibility());
        shadowOf(a).getWebViewClient().onPageStarted(a, "file:///a.html", null);
        shadowOf(a).getWebChromeClient().onProgressChanged(a, 50);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // Child 1 of the frame is the loading bar: visible at 50 percent progress, gone at 100.
        assertEquals(View.VISIBLE, frame.getChildAt(1).getVisibility());
        shadowOf(a).getWebChromeClient().onProgressChanged(a, 100);
        assertEquals(View.GONE, frame.getChildAt(1).getVisibility());
        ShadowLog.clear();
    }
}
