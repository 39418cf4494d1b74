package com.uzmap.pkg.uzkit.update.event;

/**
 * A page of the app opened (type 0) or closed (type 1), reported to the update listeners.
 */
public class PageEvent {
	public final String page;
	public final int type;

	/**
	 * The type is stored as given; values other than 0 and 1 pass unchecked.
	 */
	public PageEvent(String page, int type) {
		this.page = page;
		this.type = type;
	}
}
