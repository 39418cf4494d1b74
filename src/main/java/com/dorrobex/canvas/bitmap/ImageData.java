/*
 * Holds an image's path and raw bytes; isEmpty looks only at the bytes, never the path.
 */
package com.dorrobex.canvas.bitmap;

public class ImageData {
    public String path;
    public byte[] bytes;

    public boolean isEmpty(){
        return bytes == null || bytes.length == 0;
    }
}
