/*
 * Maps the names auto, resize and pan to WindowManager soft input adjust flags.
 */
package com.uzmap.pkg.device;

import android.view.WindowManager;

import java.util.Hashtable;

public class SoftInputModes {
	
	private static Hashtable<Integer, SoftInputModes> instances =
			new Hashtable<Integer, SoftInputModes>();
	
	private static final Hashtable<String, Integer> modes =
			new Hashtable<String, Integer>();
	
	static {
		modes.put("auto", WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
		modes.put("resize", WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		modes.put("pan", WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	
	/**
	 * Matching ignores case, so Resize gives SOFT_INPUT_ADJUST_RESIZE. Unknown names give -1, and
	 * a null style throws.
	 */
	public static int parseMode(String style) {
		int r = -1;
		style = style.toLowerCase();
		Integer i = modes.get(style);
		if (null != i) {
			r = i;
		}
		return r;
	}
	
	
	

}
