/*
 * Takes the background keys out of a style map, applies them to the WrapperDrawable that
 * BackgroundHelper supplies for the view, and returns the other keys in a new map for other
 * handlers. Colors, gradients, tile modes, positions and sizes change the drawable at once, while
 * images load asynchronously through the frame handler and are set as the drawable's child when
 * they arrive. Each handled key reads its value from the full input map, so when both "background"
 * and a longhand such as "backgroundColor" are present, whichever key is iterated later wins.
 */
package com.dorrobex.flexstyle;

import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.style.ColorUtil;
import com.dorrobex.core.style.NumberParser;
import com.dorrobex.core.style.NumberValue;
import com.dorrobex.core.style.ParseException;
import com.dorrobex.textstyle.parse.GradientValue;
import com.dorrobex.core.style.helper.BackgroundHelper;
import com.dorrobex.drawable.shape.ShapeGradientDrawable;
import com.dorrobex.image.loader.ImageLoader;
import com.dorrobex.drawable.shape.WrapperDrawable;
import com.evdavex.bitmap.DecodeRequest;

import java.util.Set;

/**
 * <ul>
 * <li>background
 * <li>background-color
 * <li>background-image
 * <li>background-repeat
 * <li>background-position
 * <li>background-size
 * </ul>
 */
class BackgroundStyleHandler extends StyleHandler {

    public BackgroundStyleHandler(ModuleContext context) {
        super(context);
    }

    /**
     * gravityY may be null when a position gives only one value.
     */
    private void applyBackgroundPosition(View view, NumberValue gravityX, NumberValue gravityY) {
        WrapperDrawable drawable = getBackgroundDrawable(view);
        drawable.setGravities(gravityX, gravityY);
    }

    /**
     * An unparseable gradient leaves the drawable untouched; a parsed one takes the same child
     * slot as a loaded image, so whichever is set last is shown.
     */
    private void applyGradientImage(View view, String value) {
        GradientValue parsedGradient = ColorUtil.parseGradient(value);
        if (parsedGradient == null) {
            return;
        }

        ShapeGradientDrawable gradientDrawable = new ShapeGradientDrawable(parsedGradient.orientation, parsedGradient.colors);
        WrapperDrawable drawable = getBackgroundDrawable(view);
        drawable.setChild(gradientDrawable);
    }

    private boolean isKnownColor(String value) {
        return ColorUtil.isColor(value);
    }

    /**
     * A null value resets the color to transparent; a parse failure prints the stack trace and
     * keeps the previous color. A redraw is requested here only while isActive() is true.
     */
    private void applyColorValue(View view, String value) {
        try {
            int color = value != null ? ColorUtil.parseColor(value) : Color.TRANSPARENT;
            WrapperDrawable d = getBackgroundDrawable(view);
            d.setColor(color);
            if (isActive()) {
                view.invalidate();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Within the switch, continue moves to the next key, so handled keys never reach the copy
     * below; unmatched names fall through and are copied unchanged.
     */
    private JsonMap applyBackgroundProps(View view, JsonMap styles) {
        JsonMap newStyles = styles.createEmpty();
        Set<String> propNames = styles.keys();

        for (String name : propNames) {
            switch (name) {
                case "backgroundColor":
                    applyBackgroundColor(view, styles);
                    continue;
                case "backgroundImage":
                    applyBackgroundImageProp(view, styles);
                    continue;
                case "backgroundRepeat":
                    applyBackgroundRepeat(view, styles);
                    continue;
                case "backgroundPosition":
                    applyBackgroundPositionProp(view, styles);
                    continue;
                case "backgroundSize":
                    applyBackgroundSize(view, styles);
                    continue;
                case "background":
                    applyBackgroundShorthand(view, styles);
                    continue;
            }

            newStyles.put(name, styles.get(name));
        }

        return newStyles;
    }

    /**
     * Every apply method goes through here, so they all change the drawable BackgroundHelper
     * returns for the view.
     */
    private static WrapperDrawable getBackgroundDrawable(View view) {
        return BackgroundHelper.getDrawable(view, true);
    }

    // Shorthand: color, image, repeat mode and position in one value.
    private void applyBackgroundShorthand(View view, JsonMap styles) {
        final String value = styles.getString("background");
        if (NumberParser.isEmptyText(value)) {
            return;
        }

        // A lone token that is a color or a gradient is applied by itself; anything else,
        // including a lone token that is neither, goes through the part-by-part extraction below.
        String[] sub = NumberParser.splitValues(value);

        if (sub.length == 1) {

            String color = sub[0];
            if (isKnownColor(color)) {
                applyColorValue(view, color);
                return;
            } else if (BackgroundHelper.isGradient(color)) {
                applyGradientImage(view, color);
                return;
            }
        }

        // If no color is extracted, applyColorValue receives null and resets the background to
        // transparent.
        String color = BackgroundHelper.extractColor(sub);
        applyColorValue(view, color);

        // image, resolved against the base path of the styles
        String imageUrl = BackgroundHelper.extractImage(sub);
        // The style map's name serves as the base path for the relative URL; without a name, or if
        // joinPath returns null, the image is skipped.
        String wFlexBoxAddress = styles.getName();
        if (wFlexBoxAddress != null && imageUrl != null) {
            String realPath = getContext().getConfig().joinPath(wFlexBoxAddress, imageUrl);
            if (realPath != null) {
                applyBackgroundImage(view, realPath);
            }
        }

        // repeat mode
        String mode = BackgroundHelper.extractRepeat(sub);
        if (mode != null) {
            applyTileMode(view, mode);
        }

        // Index 0 is the horizontal gravity and index 1 the vertical one.
        NumberValue[] gravities = BackgroundHelper.extractPositions(sub);
        if (gravities != null) {
            applyBackgroundPosition(view, gravities[0], gravities[1]);
        }
    }

    private void applyTileMode(View view, String value) {
        // An axis left null is passed as null, e.g. "repeat-x" sets REPEAT for x and null for y.
        Shader.TileMode tileX = null, tileY = null;
        switch (value) {
            case "repeat":
                tileX = Shader.TileMode.REPEAT;
                tileY = Shader.TileMode.REPEAT;
                break;
            case "repeat-x":
                tileX = Shader.TileMode.REPEAT;
                break;
            case "repeat-y":
                tileY = Shader.TileMode.REPEAT;
                break;
            default:
                // "no-repeat" and unknown values leave the tiling unchanged
                return;
        }

        WrapperDrawable d = getBackgroundDrawable(view);
        d.setTileMode(tileX, tileY);
    }

    private void applyBackgroundColor(View view, JsonMap styles) {
        String value = styles.getString("backgroundColor");
        applyColorValue(view, value);
    }

    private void applyBackgroundImage(final View view, String url) {
        DecodeRequest request = DecodeRequest.create(url);
        // The request is marked not cacheable before it is handed to the frame handler.
        request.cacheable = false;
        getContext().getFrameHandler().load(request, new ImageLoader.LoadCallback() {
            @Override
            public void onLoaded(Drawable drawable) {
                // Runs when the load completes, so a loaded image replaces any gradient or image
                // set on the same drawable since the request started.
                WrapperDrawable d = getBackgroundDrawable(view);
                d.setChild(drawable);
            }

            @Override
            public void onFailed(Drawable drawable) {
                // a failed image leaves the background as it was
            }
        });
    }

    private void applyBackgroundImageProp(View view, JsonMap styles) {
        String value = styles.getString("backgroundImage");
        if (BackgroundHelper.isGradient(value)) {
            applyGradientImage(view, value);
            return;
        }
        // Unlike the shorthand path, the extracted URL is loaded as it is, without being joined to
        // the style map's name; a null URL applies nothing.
        String url = BackgroundHelper.extractUrl(value);
        if (url != null) {
            applyBackgroundImage(view, url);
        }
    }

    private void applyBackgroundRepeat(View view, JsonMap styles) {
        String value = styles.getString("backgroundRepeat");
        if (value == null) {
            return;
        }
        applyTileMode(view, value);
    }

    // background-position: left top;
    private void applyBackgroundPositionProp(View view, JsonMap styles) {
        String value = styles.getString("backgroundPosition");
        if (value == null) {
            return;
        }
        // The first parsed value is x; y stays null when only one value is given, e.g. "left"
        // yields x = left, y = null.
        NumberValue[] values = NumberParser.parseValue(value).getChildren();

        if (value != null) {
            NumberValue x = values[0];
            NumberValue y = values.length > 1 ? values[1] : null;
            applyBackgroundPosition(view, x, y);
        }
    }

    private void applyBackgroundSize(View view, JsonMap styles) {
        // One parsed value sets only the width and passes null for the height; otherwise the first
        // two values are used and any further ones are ignored.
        WrapperDrawable drawable = getBackgroundDrawable(view);
        String propValue = styles.getString("backgroundSize");
        if (propValue != null) {
            NumberValue[] values = NumberParser.parseValue(propValue).getChildren();
            if (1 == values.length) {
                drawable.setSizes(values[0], null);
            } else {
                drawable.setSizes(values[0], values[1]);
            }
        }
    }

    @Override
    public JsonMap transform(View view, JsonMap styles) {
        // Returns only the keys this handler did not consume.
        return applyBackgroundProps(view, styles);
    }

}
