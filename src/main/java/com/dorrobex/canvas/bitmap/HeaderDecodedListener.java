/*
 * Configures ImageDecoder once the image header has been read, applying BitmapDecoder's crop and
 * target size so that the decode produces the final size directly; at HIGH quality only the crop
 * is set, and decodeSource scales afterwards.
 */
package com.dorrobex.canvas.bitmap;

import android.graphics.ImageDecoder;
import android.graphics.Rect;

final class HeaderDecodedListener implements ImageDecoder.OnHeaderDecodedListener {

    final BitmapDecoder decoder;

    HeaderDecodedListener(BitmapDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        // The software allocator keeps the pixels in ordinary memory, so the result can be copied
        // and read back pixel by pixel.
        imageDecoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
        int width = imageInfo.getSize().getWidth();
        int height = imageInfo.getSize().getHeight();
        android.util.Size tsize = decoder.computeTargetSize(width, height);
        // Example: a 1000x800 image, crop (100, 200, 500, 600), which is 400x400, and target
        // 200x200 give xs = ys = 0.5. The whole image is decoded at 500x400 and the crop moves to
        // (50, 100, 250, 300), which is exactly 200x200.
        if(decoder.getCropRect() != null && tsize != null && decoder.getQuality() != BitmapDecoder.Quality.HIGH){
            // scale the whole image so that the crop region ends up at the target size
            Rect cRect = decoder.getCropRect();
            float xs = (float) tsize.getWidth()/(float) cRect.width();
            float ys = (float) tsize.getHeight()/(float) cRect.height();
            int targetWidth = (int) Math.round((width * xs));
            int targetHeight = (int) Math.round((height * ys));
            imageDecoder.setTargetSize(targetWidth, targetHeight);
            int left = (int) Math.round((cRect.left * xs));
            int top = (int) Math.round((cRect.top * ys));
            int right = left + tsize.getWidth();
            int bottom = top + tsize.getHeight();
            imageDecoder.setCrop(new Rect(left, top, right, bottom));
        } else {
            // Here the crop stays in source coordinates, and null means no crop.
            imageDecoder.setCrop(decoder.getCropRect());
            if (tsize != null) {
                if (decoder.getQuality() != BitmapDecoder.Quality.HIGH) {
                    imageDecoder.setTargetSize(tsize.getWidth(), tsize.getHeight());
                }
            }
        }
    }
}
