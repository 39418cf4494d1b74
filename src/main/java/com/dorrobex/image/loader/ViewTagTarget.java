/*
 * Guards load callbacks on a reused view: the constructor stamps the view with a tag under a fixed
 * key, and results reach the overridable apply methods only while the view still carries that tag.
 * A newer target for the same view overwrites the tag, so older results are dropped.
 */
package com.dorrobex.image.loader;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.taltanex.yijiatong.R;

public class ViewTagTarget<T extends View> implements ImageLoader.LoadCallback {

    public ViewTagTarget(T view, String tag) {
        this.view = view;
        this.tag = tag;
        bindTag();
    }

    private void bindTag() {
        view.setTag(R.color.pickerview_bgColor_default, tag);
    }

    private boolean isTagMatching() {
        Object current = view.getTag(R.color.pickerview_bgColor_default);
        // A missing tag on either side counts as a match.
        return current == null || tag == null || tag.equals(current);
    }

    @Override
    public void onLoaded(Drawable drawable) {
        if (isTagMatching()) {
            applyLoaded(view, drawable);
        }
    }

    protected void applyLoaded(T view, Drawable drawable) {}

    @Override
    public void onFailed(Drawable drawable) {
        if (isTagMatching()) {
            applyFailed(view, drawable);
        }
    }

    protected void applyFailed(T view, Drawable drawable) {}

    private final T view;
    private final String tag;
}
