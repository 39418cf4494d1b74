package com.uzmap.pkg.uzkit.update;

/**
 * A resource (widget) update of the update answer: its place in the list, increment number,
 * download address, whether it installs silently, and extra text.
 */
public class Widget {
	/**
	 * Only id is fixed at creation; the other fields are filled in afterwards.
	 */
	public final int id;
	public int incNo;
	public String url;
	public boolean silent;
	public String extra;

	public Widget(int id) {
		this.id = id;
	}
}
