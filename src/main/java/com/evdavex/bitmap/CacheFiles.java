/*
 * Static helpers deriving cache locations from the cache path and cache keys from decode requests.
 */
package com.evdavex.bitmap;

import android.content.Context;

import com.evdavex.util.IoUtils;

import java.io.File;

class CacheFiles {
	//left-pad to 4 chars length.
	private static String padIndex(int index) {
		String idx = String.valueOf(index);
		int len = idx.length();
		for (int i = 4; i > len; i--) {
			idx = "0" + idx;
		}
		return idx;
	}
	
	//get cacheKey from DecodeRequest 
	static String cacheKey(final DecodeRequest r) {
		// A 120x80 cacheable request for url u gives "[0120,0080,1]u", so size and cacheability
		// split entries for one url.
		return new StringBuilder(12+r.url.length())
		.append("[")
		.append(padIndex(r.width))
		.append(",")
		.append(padIndex(r.height))
		.append(",")
		.append(r.cacheable? 1:0)
		.append("]")
		.append(r.url)
		.toString();
	}
	
	//get root dir
	static final String baseDir(Context context) {
		return IoUtils.getCachePath(context);
	}
	
	//get image dir
	static final String imageDir(Context context) {
		return new StringBuilder(String.valueOf(IoUtils.getCachePath(context)))
		.append("image").append(File.separator)
		.toString();
	}
	
}
