/*
 * Checks how AssetPathResolver turns a path into a URI string. Patch folders, given newest first,
 * are searched for the file; a path that no patch holds resolves against the page URL, and an
 * absolute URL passes through. A second case resolves against a page inside the app's assets, with
 * no patches.
 */
package com.dorrobex.image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AssetPathResolverTest {

    /**
     * Makes parent folders first; createNewFile returns false for an existing file, which fails
     * the test.
     */
    private static File file(File dir, String path) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }

    /** Patch folders (newest first) override a page-relative path; what they lack resolves against the page. */
    @Test
    public void aPathResolvesToTheNewestPatchHoldingItElseAgainstThePage() throws Exception {
        File newer = Files.createTempDirectory("patch2").toFile();
        File older = Files.createTempDirectory("patch1").toFile();
        // lib/a.js exists in both patches, so the newer copy must win.
        File both = file(newer, "lib/a.js");
        file(older, "lib/a.js");
        File onlyOlder = file(older, "b.css");
        // The order of the last list decides which copy wins, because its first entry is the newer
        // folder.
        AssetPathResolver resolver = new AssetPathResolver(RuntimeEnvironment.getApplication().getAssets(),
                "file:///data/app/pages/index.js", Collections.singletonList(Uri.parse("widget/modules")),
                Arrays.asList(Uri.fromFile(newer), Uri.fromFile(older)));

        assertEquals(Uri.fromFile(both).toString(), resolver.resolvePath("lib/a.js"));
        assertEquals(Uri.fromFile(onlyOlder).toString(), resolver.resolvePath("b.css"));
        // No patch holds it, so it resolves beside the page in pages/.
        assertEquals("file:///data/app/pages/c.js", resolver.resolvePath("c.js"));
        // ../ climbs out of pages/ to /data/app/.
        assertEquals("file:///data/app/img/d.png", resolver.resolvePath("../img/d.png"));
        // An absolute http URL comes back unchanged.
        assertEquals("http://host/e.js", resolver.resolvePath("http://host/e.js"));
    }

    @Test
    public void anAssetPageResolvesWithinTheAssets() {
        AssetPathResolver resolver = new AssetPathResolver(RuntimeEnvironment.getApplication().getAssets(),
                "file:///android_asset/widget/index.js", Collections.<Uri>emptyList(), Collections.<Uri>emptyList());

        // ./ is dropped and ../ climbs from widget/ to the asset root, staying under
        // android_asset.
        assertEquals("file:///android_asset/widget/css/a.css", resolver.resolvePath("./css/a.css"));
        assertEquals("file:///android_asset/img/b.png", resolver.resolvePath("../img/b.png"));
    }
}
