/*
 * Checks that BitmapLoader and DrawableLoader turn image files and colour strings into drawables,
 * and that missing files or unparseable colours give null. It also checks that encryption and
 * debug checks are off in the test app, so asset bytes come back unchanged through each resource
 * cache. Each test first launches a minimal page to get an activity.
 */
package com.taltanex.yijiatong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.evdavex.core.bitmap.ScaledBitmapDrawable;
import com.uzmap.pkg.graphics.BitmapLoader;
import com.uzmap.pkg.graphics.DrawableLoader;
import com.uzmap.pkg.graphics.ResourceDrawables;
import com.uzmap.pkg.uzcore.security.DebugCheck;
import com.uzmap.pkg.uzcore.security.FileByteCache;
import com.uzmap.pkg.uzcore.security.KeyConfig;
import com.uzmap.pkg.uzcore.security.MemoryResourceCache;
import com.uzmap.pkg.uzcore.security.ScrambleCipher;
import com.uzmap.pkg.uzcore.util.AssetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** U11 drawables from files and colours; U12 the encrypted-resource switch stays off, assets read as they are. */
@RunWith(RobolectricTestRunner.class)
public class CacheFilesTest {

    @Test
    public void imagesAndColoursBecomeDrawables() throws Exception {
        Activity activity = PageRunner.launchScript("nativeBridge.create('body', 'body', {});").get();
        File png = new File(activity.getCacheDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Writes a real 30 × 20 PNG into the cache folder so the loaders decode an actual
            // file.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Drawable image = BitmapLoader.loadDrawable(png.getPath(), activity);
        // The decoded drawable keeps the bitmap's own width of 30.
        assertEquals(30, ((ScaledBitmapDrawable) image).getBitmap().getWidth());
        assertTrue(DrawableLoader.loadDrawable(png.getPath()) instanceof ScaledBitmapDrawable);
        // A missing file gives null rather than an exception.
        assertNull(BitmapLoader.loadDrawable(new File(activity.getCacheDir(), "none.png").getPath(), activity));

        assertEquals(0xffff0000, ((ColorDrawable) DrawableLoader.loadDrawableWithFallback("#ff0000", false)).getColor());
        // An empty string with the fallback flag set gives 0x01000000: alpha 1 with black colour
        // channels.
        assertEquals(0x01000000, ((ColorDrawable) DrawableLoader.loadDrawableWithFallback("", true)).getColor());
        // An explicit fully transparent colour is kept as 0 and is not replaced by the fallback.
        assertEquals(0, ((ColorDrawable) DrawableLoader.loadDrawableWithFallback("#00000000", true)).getColor());
        // An unparseable string with the fallback flag cleared gives null.
        assertNull(DrawableLoader.loadDrawableWithFallback("not a colour", false));
        assertNull(ResourceDrawables.getSplashDrawable(activity));
        assertNotNull(ResourceDrawables.getPullDownRefreshArrow(activity));
    }

    @Test
    public void encryptionStaysOffAndAssetsReadPlain() {
        Activity activity = PageRunner.launchScript("nativeBridge.create('body', 'body', {});").get();
        assertFalse(ScrambleCipher.isCipherEnabled(activity));
        assertFalse(DebugCheck.isDebugEnabled(activity));
        byte[] asset = AssetUtil.readAssetBytes(activity, "widget/index.js");
        assertArrayEquals(asset, MemoryResourceCache.getInstance().loadFile("widget://index.js"));
        assertArrayEquals(asset, MemoryResourceCache.getInstance().get("widget://index.js"));
        assertArrayEquals(asset, FileByteCache.getInstance().readFile("widget://index.js"));
        assertNull(KeyConfig.getInstance("app").getValue("key"));
        assertEquals("/data/a.js", ScrambleCipher.resolvePath("file:///data/a.js"));
    }
}
