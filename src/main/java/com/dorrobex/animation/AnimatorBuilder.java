/*
 * Wraps a single ObjectAnimator together with a growing list of property value holders. The add*
 * methods append holders, while the set* methods configure the animator directly; the target view
 * is found by name in the module context's view tree. start copies every holder into the animator,
 * attaches an EndListener, and runs it. The list is never cleared, so every holder added so far
 * takes part in each later start.
 */
package com.dorrobex.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Build;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.script.ModuleObject;

import java.util.ArrayList;
import java.util.List;

public class AnimatorBuilder {

    private final ModuleContext context;
    /**
     * One animator is reused across starts, so duration, delay, repeat, interpolator and target
     * persist between them.
     */
    private final ObjectAnimator animator = new ObjectAnimator();
    /**
     * Holds every property added through add*; start passes the whole list each time.
     */
    private final List<PropertyValuesHolder> valueHolders = new ArrayList<>();

    public AnimatorBuilder(ModuleContext context) {
        this.context = context;
    }

    /**
     * Calls the module object's "completed" function without arguments when the animation ends.
     * Android also calls onAnimationEnd after cancel, so a cancelled run reports completed as
     * well.
     */
    private static class EndListener extends AnimatorListenerAdapter {

        private final ModuleObject animator;

        public EndListener(ModuleObject animator) {
            this.animator = animator;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animator.callWithoutArgs("completed");
        }
    }

    /**
     * Maps CSS-style easing names onto Android interpolators; any other name returns null, which
     * ObjectAnimator treats as linear. A null easing throws NullPointerException at the switch.
     */
    private Interpolator toInterpolator(String easing) {
        switch (easing) {
            case "linear":
                return new LinearInterpolator();
            case "ease-in":
                return new AccelerateInterpolator();
            case "ease-out":
                return new DecelerateInterpolator();
            case "ease-in-out":
                return new AccelerateDecelerateInterpolator();
            default:
                return null;
        }
    }

    /**
     * A holder with a single value gives only the end value, so each run animates from the target
     * view's current property value to this one.
     */
    PropertyValuesHolder createHolder(Property<View, Float> property, float value) {
        return PropertyValuesHolder.ofFloat(property, value);
    }

    /**
     * The module object is looked up at start time, so the completion callback reaches whatever
     * object the registry holds then. Each start replaces the EndListener of an earlier start.
     */
    public void start() {
        ModuleObject moduleObj = context.getViewTree().getInfoByObject(this);
        animator.setValues(valueHolders.toArray(new PropertyValuesHolder[valueHolders.size()]));
        animator.removeAllListeners();
        animator.addListener(new EndListener(moduleObj));
        animator.start();
    }

    public void addAlpha(float value) {
        valueHolders.add(createHolder(View.ALPHA, value));
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void setRepeatCount(Integer repeatCount) {
        animator.setRepeatCount(repeatCount);
    }

    /**
     * Resolves the view registered under this name in the view tree and makes it the animator's
     * target.
     */
    public void setTarget(String moduleObjName) {
        animator.setTarget(context.getViewTree().getObjectAs(moduleObjName, View.class));
    }

    public void setReverse(boolean reverse) {
        // The repeat mode only has an effect when the repeat count is above zero; reverse makes
        // alternate repetitions play backwards.
        animator.setRepeatMode(reverse ? ObjectAnimator.REVERSE : ObjectAnimator.RESTART);
    }

    public void cancel() {
        animator.cancel();
    }

    public void addTranslationX(float translation) {
        valueHolders.add(createHolder(View.TRANSLATION_X, translation));
    }

    public void setStartDelay(long startDelay) {
        animator.setStartDelay(startDelay);
    }

    public void setEasing(String easing) {
        Interpolator interpolator = toInterpolator(easing);
        animator.setInterpolator(interpolator);
    }

    public void addTranslationY(float translation) {
        valueHolders.add(createHolder(View.TRANSLATION_Y, translation));
    }

    public void addTranslationZ(float translation) {
        // TRANSLATION_Z exists only from API 21, so on older platforms the value is silently
        // dropped.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            valueHolders.add(createHolder(View.TRANSLATION_Z, translation));
        }
    }

    public void addScaleX(float scale) {
        valueHolders.add(createHolder(View.SCALE_X, scale));
    }

    public void addScaleY(float scale) {
        valueHolders.add(createHolder(View.SCALE_Y, scale));
    }

    public void addRotation(float degrees) {
        valueHolders.add(createHolder(View.ROTATION, degrees));
    }

    public void addRotationX(float degrees) {
        valueHolders.add(createHolder(View.ROTATION_X, degrees));
    }

    public void addRotationY(float degrees) {
        valueHolders.add(createHolder(View.ROTATION_Y, degrees));
    }
}
