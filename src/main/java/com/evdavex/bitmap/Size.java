/*
 * An immutable pair of a width and a height.
 */
package com.evdavex.bitmap;

public class Size {
	public final int width;
	public final int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
