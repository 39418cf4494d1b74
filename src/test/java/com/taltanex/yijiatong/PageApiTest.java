package com.taltanex.yijiatong;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** U13: a page's storage, navigation and network calls through the page API. */
@RunWith(RobolectricTestRunner.class)
public class PageApiTest {

    /** The page's console lines without their source prefix. */
    private static List<String> console() {
        List<String> lines = new ArrayList<>();
        for (String line : PageRunner.console()) {
            lines.add(line.replaceAll("^.*:\\d+ ", ""));
        }
        return lines;
    }

    @Test
    public void storageKeepsValuesAcrossARestartOfThePage() {
        PageRunner.launchScript("api.setStorage({key: 'name', data: 'Ann'}, function (ret) {\n"
                + "  api.getStorage({key: 'name'}, function (ret) { console.log('get ' + ret.data); });\n"
                + "  api.getStorage({key: 'none'}, function (ret, err) { console.log('missing ' + err.msg); });\n"
                + "  console.log('info ' + JSON.stringify(api.getStorageInfoSync()));\n"
                + "});\n").pause().stop().destroy();
        PageRunner.launchScript("console.log('after ' + api.getStorageSync({key: 'name'}));\n"
                + "api.removeStorageSync({key: 'name'});\n"
                + "console.log('removed [' + api.getStorageSync({key: 'name'}) + ']');\n");
        assertEquals(Arrays.asList("get Ann", "missing no data under none",
                "info {\"keys\":[\"name\"],\"currentSize\":1}", "after Ann", "removed []"), console());
    }

    private static void write(File dir, String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
    }

    @Test
    public void navigationMovesThePageWindows() throws Exception {
        File dir = Files.createTempDirectory("pages").toFile();
        write(dir, "a.js", "var shown = 0;\n"
                + "function onShow() { if (++shown == 2) api.switchTab({name: 'tab', url: 'tab.js'}); }\n"
                + "api.navigateTo({url: 'b.js'});\n");
        write(dir, "b.js", "console.log('b'); api.redirectTo({url: 'c.js'});");
        write(dir, "c.js", "console.log('c'); api.navigateBack({});");
        write(dir, "tab.js", "console.log('tab'); var shown = 0;\n"
                + "function onShow() {\n"
                + "  console.log('tab shown');\n"
                + "  if (++shown == 1) api.navigateTo({url: 'd.js'}); else api.reLaunch({url: 'e.js'});\n"
                + "}\n");
        write(dir, "d.js", "console.log('d'); api.switchTab({name: 'tab'});");
        write(dir, "e.js", "api.navigateBack({}, function (ret, err) { console.log('e ' + err.msg); });");
        ViewGroup content = PageRunner.launch(new File(dir, "a.js").getPath()).get().findViewById(android.R.id.content);
        PageRunner.settle();
        // a -> b, redirected to c, back to a, which switches to the tab; the tab opens d, which
        // switches back to the kept tab, which relaunches on e, which has nothing to go back to.
        assertEquals(Arrays.asList("b", "c", "tab", "tab shown", "d", "tab shown", "e nothing to go back to"), console());
        assertEquals(1, content.getChildCount());
    }
}
