/*
 * Builds Android property animations from JSON option maps and runs them on request. createObject
 * makes an AnimatorBuilder and passes the options through applySettings, which walks the top-level
 * keys and hands "properties" to applyProperties and then "transform" to applyTransform.
 * Translations pass through toDp and rotations are converted from radians to degrees before they
 * reach the builder. invoke and applyOptions cast the target back to AnimatorBuilder: invoke runs
 * "start" or "cancel", and applyOptions applies settings again, which appends further property
 * holders to those the builder already has.
 */
package com.dorrobex.animation;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.OperatorAdapter;
import com.dorrobex.script.CallbackHolder;
import com.dorrobex.page.ScreenUtil;

public class AnimationModule extends OperatorAdapter {

    private final ModuleContext context;

    public AnimationModule(ModuleContext context) {
        this.context = context;
    }

    /**
     * Translation values from options pass through ScreenUtil.dpToPx before they reach the
     * builder; scale and opacity are not converted.
     */
    private float toDp(float px) {
        return ScreenUtil.dpToPx(px);
    }

    // Converts radians to degrees.
    private float toDegrees(float radian) {
        // Example: 1.5708 radians gives 180 * 1.5708 / 3.14159, about 90.0 degrees.
        return (float) (180.f * radian / Math.PI);
    }

    /**
     * Each key reads its own value with a typed getter, and keys not listed are ignored; the keys
     * are handled in the order options.keys() yields them.
     */
    private void applySettings(AnimatorBuilder animator, JsonMap options) {
        for (String key : options.keys()) {
            switch (key) {
                case "properties":
                    applyProperties(animator, options.getJsonMap("properties"));
                    break;
                case "easing":
                    animator.setEasing(options.getString("easing"));
                    break;
                case "repeat":
                    animator.setRepeatCount(options.getInteger("repeat"));
                    break;
                case "duration":
                    animator.setDuration(options.getLong("duration"));
                    break;
                case "target":
                    animator.setTarget(options.getString("target"));
                    break;
                case "delay":
                    animator.setStartDelay(options.getLong("delay"));
                    break;
                case "reverse":
                    animator.setReverse(options.getBoolean("reverse"));
                    break;
            }
        }
    }

    /**
     * Opacity becomes an alpha holder and "transform" is walked one level deeper; other keys are
     * skipped.
     */
    private void applyProperties(AnimatorBuilder animator, JsonMap properties) {
        for (String key : properties.keys()) {
            switch (key) {
                case "opacity":
                    animator.addAlpha(properties.getFloat("opacity"));
                    break;
                case "transform":
                    applyTransform(animator , properties.getJsonMap("transform"));
                    break;
            }
        }
    }

    /**
     * Translations are converted by toDp, rotations by toDegrees, and scale factors are passed
     * unchanged.
     */
    private void applyTransform(AnimatorBuilder animator, JsonMap transform) {
        for (String key : transform.keys()) {
            switch (key) {
                case "translateX":
                    animator.addTranslationX(toDp(transform.getFloat("translateX")));
                    break;
                case "translateY":
                    animator.addTranslationY(toDp(transform.getFloat("translateY")));
                    break;
                case "translateZ":
                    animator.addTranslationZ(toDp(transform.getFloat("translateZ")));
                    break;
                case "scaleX":
                    animator.addScaleX(transform.getFloat("scaleX"));
                    break;
                case "scaleY":
                    animator.addScaleY(transform.getFloat("scaleY"));
                    break;
                case "rotate":
                    animator.addRotation(toDegrees(transform.getFloat("rotate")));
                    break;
                case "rotateX":
                    animator.addRotationX(toDegrees(transform.getFloat("rotateX")));
                    break;
                case "rotateY":
                    animator.addRotationY(toDegrees(transform.getFloat("rotateY")));
                    break;
            }
        }
    }

    /**
     * Only "start" and "cancel" do anything; options and the callback are not used, and the result
     * is always null.
     */
    public Object handleAction(AnimatorBuilder animator, String action, JsonMap options, CallbackHolder cb) {
        switch (action) {
            case "start":
                animator.start();
                break;
            case "cancel":
                animator.cancel();
                break;
        }
        return null;
    }

    @Override
    public Object invoke(Object target, String action, JsonMap options, CallbackHolder callback) {
        // The target must be the AnimatorBuilder made by createObject; any other object throws
        // ClassCastException.
        return handleAction((AnimatorBuilder) target, action, options, callback);
    }

    @Override
    public Object createObject(String type, JsonMap options) {
        // The type argument is passed along, but createAnimator does not read it.
        return createAnimator(type, options);
    }

    @Override
    public String getType() {
        return "animation";
    }

    public void configure(AnimatorBuilder animator, JsonMap options) {
        // Because each add* call appends a holder, configuring a builder that already has
        // properties accumulates them rather than replacing them.
        applySettings(animator, options);
    }

    @Override
    public void applyOptions(Object target, JsonMap options) {
        configure((AnimatorBuilder) target, options);
    }

    public AnimatorBuilder createAnimator(String type, JsonMap options) {
        AnimatorBuilder animator = new AnimatorBuilder(context);
        applySettings(animator, options);
        return animator;
    }
}
