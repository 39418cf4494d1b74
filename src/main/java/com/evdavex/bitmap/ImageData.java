/*
 * Wraps image content tagged by a type code, a Bitmap for static images or a byte array for GIFs,
 * with size and label derived from that tag.
 */
package com.evdavex.bitmap;

import android.graphics.Bitmap;

public class ImageData {
	private int type;
	private Object data;
	
	public ImageData(int type, Object data) {
		super();
		this.type = type;
		this.data = data;
	}
	
	public static final ImageData of(int type, Object data) {
		return new ImageData(type, data);
	}
	
	// type 51 marks a static bitmap
	public static final ImageData ofBitmap(Bitmap bitmap) {
		return of(51, bitmap);
	}
	
	// type 8 marks raw GIF bytes
	public static final ImageData ofBytes(byte[] bytes) {
		return of(8, bytes);
	}
	
	public boolean isBitmap() {
		// Masks the type with 0x33: 51 passes, while 8 gives 0, so GIF data is never read as a
		// Bitmap.
		return (this.type & 0x33) != 0;
	}
	
	public boolean isGif() {
		return this.type == 8;
	}
	
	public Bitmap getBitmap() {
		return isBitmap() ? (Bitmap)this.data : null;
	}

	public byte[] getBytes() {
		return isGif() ? (byte[]) this.data : null;
	}

	public int size() {
		if (data == null) {
			return 0;
		}
		
		if (isBitmap()) {
			return BitmapDecoder.sizeOf(this.getBitmap());
		}
		
		// Non-bitmap data is taken as GIF bytes and its size is the array length.
		return this.getBytes().length;
	}
	
	@Override
	public String toString() {
		return new StringBuilder()
		.append(isBitmap() ? "STATIC" : "GIF")
		.append("[")
		.append(size())
		.append("]")
		.toString();
	}
}
