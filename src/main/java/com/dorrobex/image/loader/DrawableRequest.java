/*
 * Ties one image load to its callback: it turns decoded ImageData into a Drawable, removes itself
 * from the loader's shared pending list, and reports success or failure to the callback. Two
 * records are equal when they carry an equal callback and key.
 */
package com.dorrobex.image.loader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.dorrobex.drawable.shape.RoundedBitmapDrawable;
import com.evdavex.bitmap.AnimatedDrawable;
import com.evdavex.bitmap.Result;
import com.evdavex.bitmap.ImageData;

import java.util.List;

class DrawableRequest {

    DrawableRequest(Resources resources, List<Object> pending,
                    String key, ImageLoader.LoadCallback callback) {
        this.resources = resources;
        this.pending = pending;
        this.key = key;
        this.callback = callback;
    }

    /**
     * Removal goes through equals, so it drops the first pending record with the same callback and
     * key. The callback always receives null on failure.
     */
    public void onError(Result error) {
        pending.remove(this);
        callback.onFailed(null);
    }

    public void onResult(ImageData result) {
        // GIF data becomes an animated drawable built from the raw bytes; anything else wraps the
        // bitmap. The key is passed to both.
        Drawable drawable = result.isGif()
                ? AnimatedDrawable.create(result.getBytes(), key)
                : new RoundedBitmapDrawable(resources, result.getBitmap(), key);

        if (drawable != null) {
            pending.remove(this);
            callback.onLoaded(drawable);
        } else {
            // A drawable that could not be built counts as a failure, so the callback still hears
            // back once.
            onError(null);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DrawableRequest that = (DrawableRequest) o;
        // hashCode below uses the same two fields, so equal records hash alike.
        return callback.equals(that.callback) && key.equals(that.key);
    }

    @Override
    public int hashCode() {
        int result = callback.hashCode();
        result = 31 * result + key.hashCode();
        return result;
    }

    private final Resources resources;
    private final String key;
    private final ImageLoader.LoadCallback callback;
    private final List<Object> pending;
}
