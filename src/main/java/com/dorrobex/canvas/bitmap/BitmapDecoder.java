/*
 * Builds a bitmap from one of several sources (an array buffer, a URL, raw RGBA pixels, a canvas
 * view or another decoder), crops it to an optional source rectangle, scales it to an optional
 * target size and keeps it for the canvas host. Each source is wrapped in a BitmapLoader and run
 * through LoadTask on the calling thread. LoadTask stores the result with setBitmap and then
 * reports its width and height to the script callback; loadFromPixels does the same
 * store-then-report itself. Quality decides where scaling happens: below HIGH the decoder is asked
 * to decode at a reduced size, HIGH decodes at full size and scales afterwards, and PIXELATED
 * turns filtering off when scaling. On API 28 and later buffers go through ImageDecoder, older
 * devices use BitmapFactory and BitmapRegionDecoder.
 */
package com.dorrobex.canvas.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.image.loader.ImageLoader;
import com.dorrobex.script.BufferUtils;
import com.dorrobex.script.FunctionInvoker;
import com.dorrobex.core.view.widget.canvas.CanvasView;
import com.dorrobex.core.view.widget.host.CanvasHost;
import com.eclipsesource.v8.V8ArrayBuffer;
import com.eclipsesource.v8.V8TypedArray;
import com.evdavex.bitmap.DecodeRequest;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

public final class BitmapDecoder implements CanvasHost {
    /**
     * Region in source pixel coordinates; null keeps the whole image.
     */
    private final Rect cropRect;
    /**
     * Requested output height; null means not requested, and computeTargetSize then derives it
     * from the width if only the width is set.
     */
    private final Integer targetHeight;
    private final Integer targetWidth;
    private final Quality quality;
    /**
     * Most recent successful result, replaced by each load; null before the first load and after
     * clearBitmap.
     */
    private Bitmap bitmap;
    final ModuleContext context;

    public BitmapDecoder(ModuleContext context, Rect cropRect, Integer targetWidth, Integer targetHeight, Quality quality) {
        this.context = context;
        this.cropRect = cropRect;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.quality = quality;
    }

    /**
     * Finds the largest power of two that keeps both sides at or above the request. Example: a
     * 4000x3000 image with a 1000x750 request has halves of 2000x1500; 2000/1 and 1500/1 pass, so
     * the size becomes 2; 2000/2 and 1500/2 pass, so it becomes 4; 2000/4 = 500 fails, so it stops
     * at 4, giving 1000x750.
     */
    private final void computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            while (halfHeight / sampleSize >= reqHeight && halfWidth / sampleSize >= reqWidth) {
                sampleSize *= 2;
            }
        }
        options.inSampleSize = sampleSize;
    }

    /**
     * The load runs synchronously on the calling thread. A failure surfaces as an
     * IllegalStateException from LoadTask and is reported through errorCallback.
     */
    private final void loadWith(BitmapLoader<Bitmap> loader, FunctionInvoker callback, FunctionInvoker errorCallback) {
        try {
            new LoadTask(this, loader, callback).run();
        } catch (IllegalStateException e) {
            // A null errorCallback drops the failure silently; exceptions other than
            // IllegalStateException are not caught here and reach the caller.
            if (errorCallback != null) {
                errorCallback.invokeAsyncAndRelease(e.getMessage());
            }
        }
    }

    private final BitmapFactory.Options createDecodeOptions(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Constants are ordered PIXELATED, LOW, MEDIUM, HIGH, so every level below HIGH takes the
        // sampled path and HIGH decodes at full resolution.
        if (this.quality.compareTo(Quality.HIGH) < 0) {
            options.inJustDecodeBounds = true;
            // This bounds-only pass fills outWidth and outHeight without allocating pixels; the
            // flag is reset so that the later decode produces a real bitmap.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inJustDecodeBounds = false;
            // With a crop, the sample size is chosen for the cropped region, because that region
            // is all that decodeRegion will produce.
            if (this.cropRect != null) {
                options.outWidth = this.cropRect.width();
                options.outHeight = this.cropRect.height();
            }
            android.util.Size computeTargetSize = computeTargetSize(options.outWidth, options.outHeight);
            if (computeTargetSize != null) {
                computeSampleSize(options, computeTargetSize.getWidth(), computeTargetSize.getHeight());
            }
        }
        return options;
    }

    private final Bitmap scaleBitmap(Bitmap bitmap) {
        android.util.Size computeTargetSize = computeTargetSize(bitmap.getWidth(), bitmap.getHeight());
        if (computeTargetSize == null) {
            return bitmap;
        }
        // Filtering is on for every quality except PIXELATED, which keeps hard pixel edges; if
        // createScaledBitmap gives null, the unscaled bitmap is kept.
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, computeTargetSize.getWidth(), computeTargetSize.getHeight(), this.quality != Quality.PIXELATED);
        return createScaledBitmap != null ? createScaledBitmap : bitmap;
    }

    /**
     * The header listener already applies the crop and, below HIGH, the target size while
     * decoding, so only HIGH needs a separate scale here. An IOException gives null, which
     * LoadTask turns into an error.
     */
    final Bitmap decodeSource(ImageDecoder.Source source) {
        try {
            Bitmap bitmap = ImageDecoder.decodeBitmap(source, new HeaderDecodedListener(this));
            return this.quality == Quality.HIGH ? scaleBitmap(bitmap) : bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    final Bitmap decodeBytes(byte[] bytes) {
        BitmapFactory.Options createDecodeOptions = createDecodeOptions(bytes);
        Bitmap bitmap;
        // Sampling only shrinks by powers of two, so the decoded bitmap is always passed through
        // scaleBitmap to reach the exact target size.
        if (this.cropRect != null) {
            try {
                // decodeRegion decodes only the crop rectangle, still honoring the sample size
                // chosen in the options.
                bitmap = BitmapRegionDecoder.newInstance(bytes, 0, bytes.length, true).decodeRegion(this.cropRect, createDecodeOptions);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, createDecodeOptions);
        }
        return bitmap != null ? scaleBitmap(bitmap) : null;
    }

    public final Rect getCropRect() {
        return this.cropRect;
    }

    // a missing dimension is derived from the other one, keeping the aspect ratio
    final android.util.Size computeTargetSize(int originalWidth, int originalHeight) {
        Integer width;
        Integer requestedWidth = this.targetWidth;
        if (requestedWidth == null) {
            width = this.targetHeight == null ? null : Integer.valueOf(Math.round(((float) this.targetHeight.intValue()) * (((float) originalWidth) / ((float) originalHeight))));
        } else {
            width = requestedWidth;
        }
        // Example: targetWidth 200 with no height on an 800x600 source gives height round(200 *
        // 600 / 800) = 150. With neither set, null is returned and callers skip scaling.
        Integer height = this.targetHeight;
        if (height == null) {
            height = this.targetWidth == null ? null : Integer.valueOf(Math.round(((float) this.targetWidth.intValue()) * (((float) originalHeight) / ((float) originalWidth))));
        }
        if (width == null || height == null) {
            return null;
        }
        return new android.util.Size(width.intValue(), height.intValue());
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public final void loadFromCanvas(CanvasView image, FunctionInvoker callback, FunctionInvoker errorCallback) {
        loadWith(new CanvasImageLoader(this, image), callback, errorCallback);
    }

    public final void loadFromDecoder(BitmapDecoder decoder, FunctionInvoker callback, FunctionInvoker errorCallback) {
        loadWith(new DecoderCopyLoader(this, decoder), callback, errorCallback);
    }

    public final void loadFromBuffer(V8ArrayBuffer arrayBuffer, FunctionInvoker callback, FunctionInvoker errorCallback) {
        BitmapLoader<Bitmap> loader;
        // ImageDecoder exists from API 28 (P); older devices decode the buffer's bytes through
        // BitmapFactory instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            loader = new SourceLoader(this, ImageDecoder.createSource(BufferUtils.toByteBuffer(arrayBuffer)));
        } else {
            loader = new ByteArrayLoader(this, BufferUtils.toBytes(arrayBuffer));
        }
        loadWith(loader, callback, errorCallback);
    }

    /**
     * Loads a remote, file or page image through the page's image loader and crops and scales a
     * copy of it; the callbacks run once it has arrived.
     */
    public final void loadFromUrl(String url, final FunctionInvoker callback, final FunctionInvoker errorCallback) {
        DecodeRequest request = DecodeRequest.create(url);
        request.cacheable = false;
        this.context.getFrameHandler().load(request, new ImageLoader.LoadCallback() {
            @Override
            public void onLoaded(Drawable drawable) {
                try {
                    // Only a BitmapDrawable works here; any other drawable throws
                    // ClassCastException, which is caught below and sent to errorCallback.
                    final Bitmap source = ((BitmapDrawable) drawable).getBitmap();
                    loadWith(new BitmapLoader<Bitmap>() {
                        @Override
                        public Bitmap load() {
                            // The copy means cropping and scaling never touch the bitmap that the
                            // image loader handed over; a failed copy becomes null, which LoadTask
                            // reports as a load error.
                            Bitmap copy = copyBitmap(source);
                            return copy != null ? cropAndScale(copy) : null;
                        }
                    }, callback, errorCallback);
                } catch (Exception e) {
                    onError(e.getMessage());
                }
            }

            @Override
            public void onFailed(Drawable drawable) {
                onError("Could not load ImageBitmap");
            }

            private void onError(String message) {
                if (errorCallback != null) {
                    errorCallback.invokeAsyncAndRelease(message);
                }
            }
        });
    }

    public final void loadFromPixels(V8TypedArray pixels, int originalWidth, int originalHeight, FunctionInvoker callback, FunctionInvoker errorCallback) {
        try {
            // createBitmap throws for a zero or negative size, and the catch below turns that into
            // an errorCallback call.
            Bitmap createBitmap = Bitmap.createBitmap(originalWidth, originalHeight, Bitmap.Config.ARGB_8888);
            // pixels are stored as RGBA bytes
            int offset = 0;
            for (int y = 0; y < originalHeight; y++) {
                for (int x = 0; x < originalWidth; x++) {
                    // Color.argb takes alpha first, so the value at offset+3 becomes alpha and
                    // offsets 0 to 2 become red, green and blue. Pixel (x, y) starts at (y * width
                    // + x) * 4, so (1, 0) starts at 4, and the array needs at least width * height
                    // * 4 values.
                    createBitmap.setPixel(x, y, Color.argb(pixels.getInteger(offset + 3), pixels.getInteger(offset), pixels.getInteger(offset + 1), pixels.getInteger(offset + 2)));
                    offset += 4;
                }
            }
            // The result is cropped, scaled, stored and reported directly rather than through
            // LoadTask, so the reported size is the final one.
            createBitmap = cropAndScale(createBitmap);
            this.bitmap = createBitmap;
            Object[] args = new Object[1];
            Map<String, Object> result = new Hashtable<>();
            result.put("width", createBitmap.getWidth());
            result.put("height", createBitmap.getHeight());
            args[0] = result;
            callback.invokeAsyncAndRelease(args);
        } catch (Exception e) {
            errorCallback.invokeAsyncAndRelease(e.getMessage());
        }
    }

    final Bitmap copyBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // The copy keeps the source's pixel config and mutability.
            return bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
        }
        return null;
    }

    public final Quality getQuality() {
        return this.quality;
    }

    final Bitmap cropAndScale(Bitmap bitmap) {
        if (this.cropRect != null) {
            // Bitmap.createBitmap throws IllegalArgumentException if the rectangle reaches outside
            // the bitmap. Cropping comes before scaling, so the target size applies to the cropped
            // region.
            Bitmap createBitmap = Bitmap.createBitmap(bitmap, this.cropRect.left, this.cropRect.top, this.cropRect.width(), this.cropRect.height());
            if (createBitmap != null) {
                bitmap = createBitmap;
            }
        }
        return scaleBitmap(bitmap);
    }

    public final void clearBitmap() {
        this.bitmap = null;
    }

    @Override // com.dorrobex.core.view.widget.host.CanvasHost
    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * The declaration order matters, because createDecodeOptions uses compareTo against HIGH.
     */
    public enum Quality {
        PIXELATED("pixelated"),
        LOW("low"),
        MEDIUM("medium"),
        HIGH("high");

        private final String label;

        Quality(String label) {
            this.label = label;
        }

        /**
         * An unknown or null label falls back to LOW.
         */
        public static final Quality fromLabel(String str) {
            for (Quality quality : values()) {
                if (quality.label.equals(str)) {
                    return quality;
                }
            }
            return LOW;
        }
    }
}
