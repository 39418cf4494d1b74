/*
 * Checks CacheManager's size count and its cleaning task on real files in Robolectric's sandboxed
 * directories. Files are written with a chosen size and age. Sizes are compared as a difference
 * from a baseline taken first, and the external storage state is switched to reach the error
 * results.
 */
package com.uzmap.pkg.uzcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.evdavex.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** U11: the size of the app's caches and their cleaning, all or by age. */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    /**
     * Creates the parent folders, writes size zero bytes and backdates the modification time by
     * age milliseconds.
     */
    private static File write(File dir, String name, int size, long age) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        f.setLastModified(System.currentTimeMillis() - age);
        return f;
    }

    /**
     * Runs a CleanTask for the app key with a maximum age in days. It blocks up to 10 seconds for
     * onCleaned and fails the test if that never comes.
     */
    private static void clean(String key, float days) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        CacheManager.CleanTask task = new CacheManager.CleanTask(key) {
            public void onCleaned() { done.countDown(); }
        };
        task.configure("t", days);
        task.execute();
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void cacheSizeAndCleaning() throws Exception {
        AppContext.initialize(RuntimeEnvironment.getApplication());
        Context c = AppContext.getContext();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        long base = CacheManager.computeCacheSize(null);
        File old = write(c.getCacheDir(), "old/a.bin", 100, 3 * 86400000L);
        File fresh = write(c.getExternalCacheDir(), "b.bin", 20, 0);
        File app = write(new File(c.getFilesDir(), "A1/cache"), "c.bin", 5, 3 * 86400000L);
        // Null counts the internal and external caches (100 + 20). The key "A1" adds that app's
        // files/A1/cache folder (5 more, 125).
        assertEquals(base + 120, CacheManager.computeCacheSize(null));
        assertEquals(base + 125, CacheManager.computeCacheSize("A1"));

        // At 1.5 days the two 3-day-old files go, including the app's, and the new one stays.
        clean("A1", 1.5f);
        assertFalse(old.exists() || app.exists());
        assertTrue(fresh.exists());
        // Age 0 with no key clears everything, so the size reaches 0 and not just the first
        // baseline.
        clean(null, 0);
        assertEquals(0, CacheManager.computeCacheSize(null));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // A removed card gives -1, and a card still being checked gives -2, instead of a size.
        assertEquals(-1, CacheManager.computeCacheSize(null));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_CHECKING);
        assertEquals(-2, CacheManager.computeCacheSize(null));
    }
}
