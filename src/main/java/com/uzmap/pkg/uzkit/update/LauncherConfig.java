/*
 * Holds the launch image settings sent by the server and builds the image name for a given screen
 * density. It saves and restores these settings as JSON, with the locally stored image path under
 * "localimg". isSameAs and isImgChanged compare a stored copy with a newer one.
 */
package com.uzmap.pkg.uzkit.update;

import android.util.DisplayMetrics;

import org.json.JSONObject;

public class LauncherConfig {

	LauncherConfig(boolean enabled) {
		this.enabled = enabled;
	}

	public String img, localImg;
	public int interval;
	public boolean enabled;
	public Object extra;

	/**
	 * Returns null when the text fails to parse, because the object is only created after the
	 * JSONObject succeeds.
	 */
	public static LauncherConfig fromJson(String jsonStr) {
		JSONObject json = null;
		LauncherConfig config = null;
		try {
			json = new JSONObject(jsonStr);
			config = new LauncherConfig(json.optBoolean("enabled"));
			config.extra = json.opt("extra");
			config.img = json.optString("img");
			config.interval = json.optInt("interval");
			config.localImg = json.optString("localimg");
		} catch (Exception e) {

		}
		return config;
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("enabled", enabled);
			json.put("extra", extra);
			json.put("img", img);
			json.put("interval", interval);
			json.put("localimg", localImg);
		} catch (Exception e) {

		}
		return json.toString();
	}

	/**
	 * Inserts a size tag before the extension. DENSITY_HIGH gives 480x800 and DENSITY_XHIGH gives
	 * 720x1280; DENSITY_XXHIGH and anything above it keep 1080x1920, and any other value gives
	 * 480x800. For "splash.png" at density 320 the result is "splash.720x1280.png". Without a dot
	 * after the first character, the name is returned unchanged.
	 */
	public String getImageForDensity(float density) {
		if (Utils.isEmpty(img)) {
			return null;
		}
		String img = this.img;
		String filename = "1080x1920";
		int lastIndex = img.lastIndexOf(".");
		if (lastIndex > 0) {
			// Picks the image variant suffix matching the screen density
			if (density == DisplayMetrics.DENSITY_HIGH) {
				filename = "480x800";
			} else if (density == DisplayMetrics.DENSITY_XHIGH) {
				filename = "720x1280";
			} else if (density != DisplayMetrics.DENSITY_XXHIGH
					&& (density < DisplayMetrics.DENSITY_HIGH || !(density > DisplayMetrics.DENSITY_XXHIGH))) {
				filename = "480x800";
			}
			String first = this.img.substring(0, lastIndex);
			String last = this.img.substring(lastIndex + 1);
			img = first + "." + filename + "." + last;
		}
		return img;
	}

	public void setLocalImg(String localImg) {
		this.localImg = localImg;
	}

	public boolean isSameAs(LauncherConfig other) {
		if (other == null) {
			return false;
		}
		// A null img or extra on this object makes the result false, even when the other object's
		// value is null too.
		boolean sameImg = img != null && img.equals(other.img);
		boolean sameExtra = extra != null && extra.equals(other.extra);
		boolean sameInterval = interval == other.interval;
		boolean sameEnabled = enabled == other.enabled;
		return sameImg && sameExtra && sameInterval && sameEnabled;
	}

	/**
	 * Returns false when no image is set yet.
	 */
	public boolean isImgChanged(String newImg) {
		return img != null && !img.equals(newImg);
	}
}
