package com.dorrobex.core.view.widget.canvas.model;

import android.graphics.Bitmap;

/**
 * The image types a canvas can be encoded to, with the browsers' default qualities.
 */
public enum ImageFormat {
    /**
     * Bitmap.compress ignores quality for lossless PNG. The 100 only fills the field.
     */
    PNG("image/png", Bitmap.CompressFormat.PNG, 100),
    JPEG("image/jpeg", Bitmap.CompressFormat.JPEG, 92),
    WEBP("image/webp", Bitmap.CompressFormat.WEBP, 80);

    private final String mimeType;
    private final Bitmap.CompressFormat compressFormat;
    private final int defaultQuality;

    ImageFormat(String mimeType, Bitmap.CompressFormat compressFormat, int defaultQuality) {
        this.mimeType = mimeType;
        this.compressFormat = compressFormat;
        this.defaultQuality = defaultQuality;
    }

    /**
     * An unknown or missing type gives PNG, as in browsers.
     */
    public static ImageFormat fromMimeType(String mimeType) {
        for (ImageFormat format : values()) {
            // equalsIgnoreCase returns false for null, so a null type falls through to PNG.
            if (format.mimeType.equalsIgnoreCase(mimeType)) {
                return format;
            }
        }
        return PNG;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    public int getDefaultQuality() {
        return defaultQuality;
    }
}
