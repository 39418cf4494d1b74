/*
 * Holds a gradient's color array and its GradientDrawable orientation, as filled in by
 * ColorParser.parseGradient. setOrientation looks the direction key up in a static table of eight
 * names, and an unknown key keeps TOP_BOTTOM. The no-argument constructor starts with a single
 * color of 0 until setColors replaces the array.
 */
package com.dorrobex.textstyle.parse;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;

import java.util.Hashtable;

public class GradientValue {
	public int[] colors;
	public Orientation orientation = Orientation.TOP_BOTTOM;

	public GradientValue() {
		this(new int[1]);
	}

	public GradientValue(int[] colors) {
		this.colors = colors;
	}

	public void setOrientation(String s) {
		Orientation o = orientationsByName.get(s);
		if (o != null) {
			orientation = o;
		}
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	static Hashtable<String, GradientDrawable.Orientation> orientationsByName = new Hashtable<>();
	static {
		// Keys have no spaces, so a direction only matches when its words are written together, as
		// in "tobottom".
		orientationsByName.put("tobottom", Orientation.TOP_BOTTOM);
		orientationsByName.put("totop", Orientation.BOTTOM_TOP);
		orientationsByName.put("toright", Orientation.LEFT_RIGHT);
		orientationsByName.put("toleft", Orientation.RIGHT_LEFT);
		orientationsByName.put("tobottomright", Orientation.TL_BR);
		orientationsByName.put("tobottomleft", Orientation.TR_BL);
		orientationsByName.put("totopright", Orientation.BL_TR);
		orientationsByName.put("totopleft", Orientation.BR_TL);
	}

}
