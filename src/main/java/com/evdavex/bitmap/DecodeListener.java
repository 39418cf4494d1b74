package com.evdavex.bitmap;

/**
 * Told on the main thread when a fetch ends: the decoded image, or why it failed.
 */
public interface DecodeListener {
	/**
	 * For one delivery this is called instead of onGetSuccess, never both.
	 */
	void onGetError(Result error);

	void onGetSuccess(ImageData result);
}
