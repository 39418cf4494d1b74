/*
 * Wraps a decoded Movie as a Drawable. create rejects data that does not decode to a positive
 * size. draw picks the frame from the time since the first draw, scales it to the bounds, and asks
 * to be drawn again while the GIF has a duration.
 */
package com.evdavex.bitmap;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Plays a GIF, stretched to the bounds, looping for as long as it is drawn.
 */
public class AnimatedDrawable extends Drawable {
	private final Movie movie;
	private final String key;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * 0 until the first draw, so playback starts when the image is first drawn rather than when it
	 * is created.
	 */
	private long startTime;

	private AnimatedDrawable(Movie movie, String key) {
		this.movie = movie;
		this.key = key;
	}

	/** Null when the bytes are not a GIF that can be decoded; key names the image's source. */
	public static AnimatedDrawable create(byte[] data, String key) {
		Movie movie = data == null ? null : Movie.decodeByteArray(data, 0, data.length);
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			return null;
		}
		return new AnimatedDrawable(movie, key);
	}

	@Override
	public void draw(Canvas canvas) {
		long now = SystemClock.uptimeMillis();
		if (startTime == 0) {
			startTime = now;
		}
		int duration = movie.duration();
		// Example: a duration of 1000 ms and 2500 ms since the first draw gives time 500; a zero
		// duration shows frame 0.
		movie.setTime(duration > 0 ? (int) ((now - startTime) % duration) : 0);
		Rect bounds = getBounds();
		int save = canvas.save();
		canvas.translate(bounds.left, bounds.top);
		// Example: bounds of 200x100 over a 100x100 GIF scale by 2 and 1.
		canvas.scale(bounds.width() / (float) movie.width(), bounds.height() / (float) movie.height());
		movie.draw(canvas, 0, 0, paint);
		canvas.restoreToCount(save);
		// A still GIF (zero duration) stops asking for redraws.
		if (duration > 0) {
			invalidateSelf();
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return movie.width();
	}

	@Override
	public int getIntrinsicHeight() {
		return movie.height();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public String toString() {
		return key == null ? "gif" : key;
	}
}
