/*
 * Checks how PatchStore lists and prunes patch folders laid out under its root by app version,
 * source hash and sequence. Each test creates folders with the patch helper against the running
 * app's version. It then asserts either on the order listPatches returns or on what
 * clearOldPatches leaves on disk.
 */
package com.dorrobex.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.dorrobex.script.PatchSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** Patch folders: .fusion/app-patch/<app-version>/<source-hash>/<patch-seq>/. */
@RunWith(RobolectricTestRunner.class)
public class PatchStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File root = PatchStore.getPatchDir(context);
    private final PatchStore store = new PatchStore(context, root);
    private final PatchSource page = new PatchSource("file:///data/app/index.js");

    private File patch(String version, PatchSource source, String seq) {
        File dir = new File(root, version + "/" + PatchStore.getSourceHash(source) + "/" + seq);
        // mkdirs must create the folder fresh, so a leftover folder fails the test here rather
        // than later.
        assertTrue(dir.mkdirs());
        return dir;
    }

    @Test
    public void listsOnlyThisPagesPatchesOfThisVersionNewestFirst() {
        String version = PatchStore.getAppVersion(context);
        // Sequences 1, 2 and 10 check numeric ordering; sorted as text, '2' would come before
        // '10'.
        File first = patch(version, page, "1");
        File second = patch(version, page, "2");
        File tenth = patch(version, page, "10");
        // Neither a folder for another source nor one for a version that only starts with the
        // current one may be listed.
        patch(version, new PatchSource("file:///data/app/other.js"), "3");
        patch(version + "0", page, "4");

        assertEquals(Arrays.asList(Uri.fromFile(tenth), Uri.fromFile(second), Uri.fromFile(first)), store.listPatches(page));
        // A source with no folder yields an empty list rather than null.
        assertEquals(Collections.emptyList(), store.listPatches(new PatchSource("file:///data/app/new.js")));
    }

    @Test
    public void clearingRemovesOtherVersionsWithTheirFilesAndKeepsThisOne() throws Exception {
        String version = PatchStore.getAppVersion(context);
        File current = patch(version, page, "1");
        // A version name that adds a '0' to the current one still counts as another version.
        File old = patch(version + "0", page, "1");
        assertTrue(new File(current, "a.js").createNewFile());
        assertTrue(new File(old, "a.js").createNewFile());

        store.clearOldPatches();

        // The old version's folder goes along with the file inside it, while the current patch and
        // its file stay.
        assertFalse(new File(root, version + "0").exists());
        assertTrue(new File(current, "a.js").exists());
    }
}
