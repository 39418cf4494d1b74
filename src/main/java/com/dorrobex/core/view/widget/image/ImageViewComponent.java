/*
 * Binds image options to AsyncImageView and reads them back. applyOptions lets the base component
 * handle its keys first, then dispatches each option key to a handler that rereads its value. src
 * and placeholder start loads, mode picks a scale type or crop gravity, and tintColor, thumbnail
 * and policy set their properties. readProperty turns the scale type back into a mode name through
 * SCALE_TYPE_MAP.
 */
package com.dorrobex.core.view.widget.image;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.Gravity;
import android.widget.ImageView.ScaleType;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.style.ColorUtil;
import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.component.view.ViewComponent;
import com.evdavex.util.StringUtils;

import java.util.Iterator;

public class ImageViewComponent extends ViewComponent<AsyncImageView> {

    public ImageViewComponent(ModuleContext component) {
        super(component);
    }

    private Object getSrc(AsyncImageView ImageView) {
        return ImageView.getSourceUrl();
    }

    private void setCropGravity(AsyncImageView ImageView, int gravity) {
        // Every gravity mode crops: the scale type becomes CENTER_CROP and the gravity goes to the
        // view's RoundedBitmapDrawable.
        ImageView.setScaleType(ScaleType.CENTER_CROP);
        ImageView.setGravity(gravity);
    }

    /**
     * Maps a ScaleType ordinal to a code from 1 to 5 that getMode turns into a name; unlisted
     * types such as MATRIX, FIT_START and FIT_END stay 0.
     */
    private static final int SCALE_TYPE_MAP[] = new int[ScaleType.values().length];

    static {
        // Each entry sits in its own try, so a missing constant leaves only its own slot at zero.
        try{
            SCALE_TYPE_MAP[ScaleType.CENTER.ordinal()] = 1;
        }catch (NoSuchFieldError e) {
        }
        try {
            SCALE_TYPE_MAP[ScaleType.FIT_XY.ordinal()] = 2;
        }catch (NoSuchFieldError e){

        }
        try {
            SCALE_TYPE_MAP[ScaleType.CENTER_CROP.ordinal()] = 3;
        }catch (NoSuchFieldError e){

        }
        try {
            SCALE_TYPE_MAP[ScaleType.FIT_CENTER.ordinal()] = 4;
        }catch (NoSuchFieldError e){

        }
        try {
            SCALE_TYPE_MAP[ScaleType.CENTER_INSIDE.ordinal()] = 5;
        }catch (NoSuchFieldError e){

        }
    }

    private Object getMode(AsyncImageView ImageView) {
        // On reading back, "widthFix" was stored as FIT_CENTER and reads as "aspectFit", while
        // CENTER_INSIDE and zero slots read as null.
        int index = SCALE_TYPE_MAP[ImageView.getScaleType().ordinal()];
        switch (index) {
            case 1:
                return "none";
            case 2:
                return "scaleToFill";
            case 3:
                return "aspectFill";
            case 4:
                return "aspectFit";
            case 5:
                return null;
        }
        return null;
    }

    @Override
    public Object readProperty(AsyncImageView ImageView, String key) {
        int dimen;
        switch (key) {
            case "src":
                return getSrc(ImageView);
            case "mode":
                return getMode(ImageView);
            case "width":
                // Width and height come back in pixels, boxed as Integer.
                dimen = ImageView.getWidth();
                break;
            case "height":
                dimen = ImageView.getHeight();
                break;
            default:
                return super.readProperty(ImageView, key);
        }
        return dimen;
    }

    private void applySrc(AsyncImageView ImageView, JsonMap options) {
        String src = options.getString("src");
        // Empty values and binding expressions are skipped, so the current source stays.
        if (StringUtils.isEmpty(src) || ViewBuilder.isBindExpression(src)){
            return ;
        }
        ImageView.setSourceUrl(src);
    }

    private void applyPlaceholder(AsyncImageView ImageView, JsonMap options){
        String placeholder = options.getString("placeholder");
        if (StringUtils.isEmpty(placeholder) || ViewBuilder.isBindExpression(placeholder)){
            return ;
        }
        // The placeholder becomes the view's networkUrl, shown while the source loads and only if
        // no real image is showing.
        ImageView.setNetworkUrl(placeholder);
    }
    private void applyMode(AsyncImageView ImageView, JsonMap options) {
        String mode = options.getString("mode");
        // A missing mode resets the scale type to FIT_XY; unknown names leave it unchanged.
        if (mode == null){
            ImageView.setScaleType(ScaleType.FIT_XY);
            return ;
        }
        switch (mode){
            case "none":
                // "none" stores MATRIX, which has no slot in SCALE_TYPE_MAP, so it reads back as
                // null.
                ImageView.setScaleType(ScaleType.MATRIX);
                break;
            case "scaleToFill":
                ImageView.setScaleType(ScaleType.FIT_XY);
                break;
            case "aspectFill":
                ImageView.setScaleType(ScaleType.CENTER_CROP);
                break;
            case "aspectFit":
                ImageView.setScaleType(ScaleType.FIT_CENTER);
                break;
            case "widthFix":
                ImageView.setScaleType(ScaleType.FIT_CENTER);
                break;
            case "top left":
                // Position names map to crop gravities; corner names OR two Gravity flags
                // together.
                setCropGravity(ImageView, Gravity.TOP | Gravity.LEFT);
                break;
            case "top":
                // "top" uses Gravity.TOP.
                setCropGravity(ImageView, Gravity.TOP);
                break;
            case "top right":
                setCropGravity(ImageView, Gravity.TOP | Gravity.RIGHT);
                break;
            case "left":
                setCropGravity(ImageView, Gravity.LEFT);
                break;
            case "center":
                setCropGravity(ImageView, Gravity.CENTER);
                break;
            case "right":
                setCropGravity(ImageView, Gravity.RIGHT);
                break;
            case "bottom left":
                setCropGravity(ImageView, Gravity.BOTTOM | Gravity.LEFT);
                break;
            case "bottom":
                setCropGravity(ImageView, Gravity.BOTTOM);
                break;
            case "bottom right":
                setCropGravity(ImageView, Gravity.BOTTOM | Gravity.RIGHT);
                break;
            default :
                break;

        }
    }

    private void applyTintColor(AsyncImageView ImageView, JsonMap options) {
        // Image tint lists exist from API 21 on; older devices ignore tintColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Integer color = ColorUtil.parseColorOrNull(options.getString("tintColor"));
            // When the parse gives null, the tint is cleared.
            ImageView.setImageTintList(color != null ? ColorStateList.valueOf(color) : null);
        }
    }

    private void applyThumbnail(AsyncImageView ImageView, JsonMap options){
        Boolean loadOnly = options.getBoolean("thumbnail");
        if (loadOnly != null){
            // thumbnail sets the view's autoLoad flag.
            ImageView.setAutoLoad(loadOnly);
        }
    }

    private void applyPolicy(AsyncImageView ImageView, JsonMap options){
        String cacheMode = options.getString("policy");
        // An absent policy keeps the current cache mode; unknown names become the default mode.
        if(cacheMode != null){
            ImageView.setCacheMode(cacheMode);
        }
    }

    @Override
    public void applyOptions(AsyncImageView imageView, JsonMap options) {
        super.applyOptions(imageView, options);
        // Handlers run in the map's key order, so on an attached view a "src" seen before "policy"
        // starts its request with the earlier cache mode.
        Iterator<String> i = options.keys().iterator();
        while (i.hasNext()) {
            String key = i.next();
            switch (key) {
                case "src":
                    applySrc(imageView, options);
                    break;
                case "mode":
                    applyMode(imageView, options);
                    break;
                case "tintColor":
                    applyTintColor(imageView, options);
                    break;
                case "thumbnail":
                    applyThumbnail(imageView, options);
                    break;
                case "policy":
                    applyPolicy(imageView, options);
                    break;
                case "placeholder":
                    applyPlaceholder(imageView, options);
                    break;
            }
        }
    }
}
