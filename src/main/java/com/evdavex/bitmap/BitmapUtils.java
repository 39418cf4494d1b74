/*
 * Decodes image files and byte arrays into bitmaps near a requested size, and reads and applies
 * EXIF rotation. createThumbnail takes a minimum side and a pixel budget from the media type. For
 * .jpg and .jpeg paths it first tries decodeFileInto, which may use the embedded EXIF thumbnail;
 * otherwise it does a bounds pass and then a sampled decode, with sample sizes from
 * computeSampleFactor rounded by calculateSampleSize. decodeWithRequest works on bytes through
 * BitmapDecoder: scaledDimension derives the output size, floorPowerOfTwo picks the sample size,
 * and createScaledBitmap trims any excess.
 */
package com.evdavex.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import com.evdavex.util.IoUtils;
import com.evdavex.util.StringUtils;
import com.evdavex.log.Logger;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

public class BitmapUtils {
	
	/**
	 * Holds a decoded bitmap; data, width and height are filled only when decodeFileInto decodes
	 * the EXIF thumbnail.
	 */
	static class DecodeResult {
		public Bitmap bitmap;
		public byte[] data;
		public int width, height;
	}

	/**
	 * Returns the largest power of two not above the smaller source/target ratio, so both sampled
	 * sides stay at or above the target; e.g. 4000x3000 to 500x500 gives ratios 8 and 6, c runs 1,
	 * 2, 4 and stops because 8 > 6, returning 4.
	 */
	private static int floorPowerOfTwo(final int srcWidth, final int srcHeight, final int targetWidth,
			final int targetHeight) {
		final double widthRatio = srcWidth / (double) targetWidth;
		final double heightRatio = srcHeight / (double) targetHeight;
		final double ratio = Math.min(widthRatio, heightRatio);
		float c = 1;
		while (c * 2 <= ratio) {
			c *= 2;
		}
		return (int) c;
	}

	/**
	 * Computes one output side, the primary, and is called twice with the roles swapped. For
	 * source 2000x1000 and a 400x400 request, CENTER_CROP gives 800x400 because the secondary side
	 * is grown to cover, while CENTER gives 400x200 because the image is shrunk to fit.
	 */
	private static int scaledDimension(int primary, int secondary, int primarySrc, int secondarySrc,
			ImageView.ScaleType scaleType) {
		if (primary == 0 && secondary == 0) {
			return primarySrc;
		}
		// A null scale type takes the fit-inside path at the end.
		if (scaleType == null) {
			scaleType = ImageView.ScaleType.CENTER;
		}
		if (scaleType == ImageView.ScaleType.FIT_XY) {
			if (primary == 0)
				return primarySrc;
			return primary;
		}
		// With only the other side requested, the source is scaled by that side's ratio to keep
		// its aspect.
		if (primary == 0) {
			double ratio = secondary / (double) secondarySrc;
			return (int) (primarySrc * ratio);
		}
		if (secondary == 0) {
			return primary;
		}
		double ratio = secondarySrc / (double) primarySrc;
		if (scaleType == ImageView.ScaleType.CENTER_CROP) {
			if ((primary * ratio) < secondary) {
				return (int) (secondary / ratio);
			}
			return primary;
		}
		if ((primary * ratio) > secondary) {
			return (int) (secondary / ratio);
		}
		return primary;
	}

	/**
	 * Rounds the raw factor up to the next power of two up to 8, and above 8 up to a multiple of
	 * 8; e.g. 5 becomes 8, 11 becomes 16, and 1 or less becomes 1.
	 */
	private static int calculateSampleSize(BitmapFactory.Options options, int width, int height) {
		int sampleSize = computeSampleFactor(options, width, height);
		if (sampleSize > 8) {
			sampleSize = (sampleSize + 7) / 8 * 8;
		} else {
			int roundedSize = 1;
			while (roundedSize < sampleSize) {
				roundedSize <<= 1;
			}
			sampleSize = roundedSize;
		}
		return sampleSize;
	}

	/**
	 * A missing tag, a flip orientation or any exception while reading EXIF all yield 0.
	 */
	public static int readExifRotation(String filePath) {
		int result = 0;

		try {
			ExifInterface exifInterface = new ExifInterface(filePath);
			int colorOription = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (colorOription) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				result = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				result = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				result = 270;
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns a new rotated, filtered bitmap and does not recycle origin; on any exception origin
	 * comes back unrotated.
	 */
	public static Bitmap rotateBitmap(Bitmap origin, int rotate) {
		try {
			Matrix m = new Matrix();
			m.postRotate(rotate);
			Bitmap bitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), m, true);
			return bitmap;
		} catch (Exception e) {
		}
		return origin;
	}

	public static Bitmap createThumbnail(final String pathName, int mediaType) {
		int thumbnailSize = getThumbnailSize(mediaType);
		int maxPixels = getMaxPixels(mediaType);
		DecodeResult decodeResult = new DecodeResult();
		Bitmap bitmap = null;

		// JPEG is judged only by the file extension.
		boolean isJpeg = isJpegFile(pathName);
		if (isJpeg) {
			decodeFileInto(pathName, thumbnailSize, maxPixels, decodeResult);
			bitmap = decodeResult.bitmap;
		}
		// Reached for non-JPEG paths and when the EXIF route yielded no bitmap.
		if (bitmap == null) {
			FileInputStream inputStream = null;
			try {
				inputStream = new FileInputStream(pathName);
				FileDescriptor fd = inputStream.getFD();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				// The bounds-only pass fills outWidth and outHeight without allocating pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(fd, null, options);
				// A dimension of -1 means the header could not be read, so null is returned before
				// the media-type crop.
				if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
					return null;
				}
				// thumbnailSize acts as the minimum side and maxPixels as the pixel budget.
				options.inSampleSize = calculateSampleSize(options, thumbnailSize, maxPixels);
				options.inJustDecodeBounds = false;
				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
			} catch (IOException ex) {
				// On IO or memory failure the error is only logged and bitmap stays null.
				Logger.warn("BitmapUtils createImageThumbnail aborted: " + ex.getMessage() + ". filePath" + pathName);
			} catch (OutOfMemoryError ex) {
				Logger.warn("BitmapUtils createImageThumbnail aborted: OutOfMemoryError. filePath: " + pathName);
			} finally {
				IoUtils.closeQuietly(inputStream);
			}
		}
		// Media type 3 is center-cropped to 96x96 with the input recycled; other types return the
		// sampled decode.
		return mediaType == 3 ? ThumbnailUtils.extractThumbnail(bitmap, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT) : bitmap;
	}

	public static Bitmap decodeWithRequest(final byte[] data, DecodeRequest request) {
		// The caller's request is overwritten with the type-1 size, 512x384.
		if (request.useTargetSize) {
			Size targetSize = BitmapUtils.getTargetSize(1);
			request.width = targetSize.width;
			request.height = targetSize.height;
		}
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With no size requested, the data is decoded at full size, and preferredConfig is applied
		// only here.
		if (request.width == 0 && request.height == 0) {
			options.inPreferredConfig = request.preferredConfig;
			bitmap = BitmapDecoder.decode(data, options);
		} else {
			options.inJustDecodeBounds = true;
			BitmapDecoder.decode(data, options);
			final int w = options.outWidth;
			final int h = options.outHeight;
			final int width = scaledDimension(request.width, request.height, w, h, request.scaleType);
			final int height = scaledDimension(request.height, request.width, h, w, request.scaleType);
			options.inJustDecodeBounds = false;
			options.inSampleSize = floorPowerOfTwo(w, h, width, height);
			bitmap = BitmapDecoder.decode(data, options);

			// Sampling only reaches powers of two, so an oversized result is scaled to exactly
			// width by height and the sampled bitmap is recycled.
			if (bitmap != null && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
				Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
				bitmap.recycle();
				bitmap = newBitmap;
			}
		}
		return bitmap;
	}

	/**
	 * Any type other than 2 or 3 gets the same 512x384 as type 1.
	 */
	public static final Size getTargetSize(int mediaType) {
		if (mediaType == 3) {
			return new Size(96, 96);
		}
		if (mediaType == 2) {
			return new Size(1024, 786);
		}
		if (mediaType == 1) {
			return new Size(512, 384);
		}
		return new Size(512, 384);
	}

	/**
	 * Decodes either the full file or its EXIF thumbnail, comparing their widths after sampling.
	 * An IOException from ExifInterface leaves thumbData null, so the full file is used.
	 */
	private static void decodeFileInto(String pathName, int reqWidth, int reqHeight, DecodeResult decodeResult) {
		if (pathName == null) {
			return;
		}
		byte[] thumbData = null;
		try {
			ExifInterface exif = new ExifInterface(pathName);
			thumbData = exif.getThumbnail();
		} catch (IOException ex) {
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		BitmapFactory.Options justBoundsOptions = new BitmapFactory.Options();
		int thumbnailScaledSize = 0;
		if (thumbData != null) {
			justBoundsOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length, justBoundsOptions);
			justBoundsOptions.inSampleSize = calculateSampleSize(justBoundsOptions, reqWidth, reqHeight);
			thumbnailScaledSize = justBoundsOptions.outWidth / justBoundsOptions.inSampleSize;
		}
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
		// Example with the type-3 limits (96 side, 19200 pixels): a 4000x3000 file gets factor 31,
		// rounded to 32, so its width is 125; a 160x120 thumbnail gets sample 1 and width 160, so
		// the thumbnail wins.
		int fullSizeScaledSize = options.outWidth / options.inSampleSize;
		// Prefer the embedded EXIF thumbnail when it is at least as large as the sampled full image
		if (thumbData == null || thumbnailScaledSize < fullSizeScaledSize) {
			options.inJustDecodeBounds = false;
			decodeResult.bitmap = BitmapFactory.decodeFile(pathName, options);
		} else {
			// The recorded size is the thumbnail's unsampled bounds.
			int width = justBoundsOptions.outWidth;
			int height = justBoundsOptions.outHeight;
			justBoundsOptions.inJustDecodeBounds = false;
			decodeResult.bitmap = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length, justBoundsOptions);
			if (decodeResult.bitmap != null) {
				decodeResult.data = thumbData;
				decodeResult.width = width;
				decodeResult.height = height;
			}
		}
	}

	private static boolean isJpegFile(final String pathName) {
		int dot = pathName.lastIndexOf('.');
		if (dot < 0)
			return false;
		// Locale.ROOT keeps case folding independent of the device locale; a trailing dot leaves
		// an empty extension, which returns false.
		String ext = pathName.substring(dot + 1).toLowerCase(Locale.ROOT);
		return !StringUtils.isEmpty(ext) && (ext.equals("jpg") || ext.equals("jpeg"));
	}

	private static int getThumbnailSize(int mediaType) {
		if (mediaType == 1) {
			return 320;
		}
		if (mediaType == 2) {
			return 720;
		}
		return 96;
	}

	/**
	 * Type 1 allows 196608 pixels, type 2 allows 804864, and any other type allows 19200.
	 */
	private static int getMaxPixels(int mediaType) {
		if (mediaType == 1) {
			return 512 * 384;
		}
		if (mediaType == 2) {
			return 1024 * 786;
		}
		return 160 * 120;
	}

	/**
	 * initialSize keeps the decoded pixel count within the budget, and roundedSize keeps the
	 * shorter side at or above minSideLength; the larger factor wins, and -1 disables either
	 * limit.
	 */
	private static int computeSampleFactor(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize;
		double w = (double) options.outWidth;
		double h = (double) options.outHeight;
		if (maxNumOfPixels == -1) {
			initialSize = 1;
		} else {
			// The square root is taken because sampling divides both sides, so the pixel count
			// falls by the square of the factor.
			initialSize = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		}
		int roundedSize;
		if (minSideLength == -1) {
			// 128 stands in when the side limit is off, so the pixel budget decides unless it
			// needs more than 128.
			roundedSize = 128;
		} else {
			roundedSize = Math.min((int) Math.floor(w / (double) minSideLength),
					(int) Math.floor(h / (double) minSideLength));
		}
		if (roundedSize < initialSize) {
			return initialSize;
		}
		if (maxNumOfPixels == -1 && minSideLength == -1) {
			return 1;
		}
		if (minSideLength == -1) {
			return initialSize;
		}
		return roundedSize;
	}

}
