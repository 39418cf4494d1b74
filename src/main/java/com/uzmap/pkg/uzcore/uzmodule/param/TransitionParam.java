package com.uzmap.pkg.uzcore.uzmodule.param;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * A call that moves a page: {x, y (dp), duration (ms), fixed}; a page that is not fixed stays
 * where it was moved to.
 */
public class TransitionParam extends UZModuleContext {
    public final int deltaX;
    public final int deltaY;

    public TransitionParam(String param, UZWebView webView) {
        super(param, webView);
        // x and y are given in dp and converted to px once here, so hasTranslation and the
        // animation both work in px.
        deltaX = UZCoreUtil.dipToPix(optInt("x"));
        deltaY = UZCoreUtil.dipToPix(optInt("y"));
    }

    public Animation createAnimation() {
        // The move is relative to where the view is now, from 0 to the delta.
        Animation animation = new TranslateAnimation(0, deltaX, 0, deltaY);
        // The duration is 300 ms when none is given.
        animation.setDuration(optInt("duration", 300));
        // Keeps the view drawn at its end position after the animation ends.
        animation.setFillAfter(true);
        return animation;
    }

    public boolean hasTranslation() {
        return deltaX != 0 || deltaY != 0;
    }

    public boolean shouldMoveView() {
        return !optBoolean("fixed");
    }
}
