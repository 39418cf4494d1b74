package com.uzmap.pkg.uzcore.external;

/**
 * Told once when a page's animation has ended.
 */
public interface FinishCallback {
    void onFinish();
}
