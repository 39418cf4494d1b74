package com.uzmap.pkg.uzcore.external;

import android.view.animation.Animation;

/**
 * An animation listener that is told only when the animation ends.
 */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {

    /**
     * Called from onAnimationEnd only; start and repeat events are ignored.
     */
    public abstract void onEnd();

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        onEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
