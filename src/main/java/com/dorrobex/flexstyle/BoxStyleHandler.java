/*
 * Collects border keys from a style map into one BorderStyleParser, then applies corner radii,
 * border widths and colors, and the box shadow to the view's background drawable, returning the
 * remaining keys in a new map. Border widths take effect in one of two ways: when the view's
 * StyleData does not handle padding, the view's padding is shifted by the change in border width;
 * otherwise the widths are recorded in StyleData and the padding is left alone. The drawable's
 * current border widths are read before any change, so only sides whose width really differs are
 * rewritten. Sides are indexed 0 left, 1 top, 2 right, 3 bottom throughout.
 */
package com.dorrobex.flexstyle;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.style.BorderStyleParser;
import com.dorrobex.core.style.ColorUtil;
import com.dorrobex.core.style.NumberParser;
import com.dorrobex.core.style.NumberValue;
import com.dorrobex.core.style.helper.BackgroundHelper;
import com.dorrobex.shape.OutlineHelper;
import com.dorrobex.shape.RadiusSetter;
import com.dorrobex.drawable.shape.ShadowDrawable;
import com.dorrobex.drawable.shape.WrapperDrawable;
import com.dorrobex.layout.style.StyleData;

import java.util.Set;

/**
 * Applies border widths and colors, border radii and box shadow.
 */
class BoxStyleHandler extends StyleHandler {

    public BoxStyleHandler(ModuleContext context) {
        super(context);
    }

    private void applyBoxShadowEdges(View view, BorderStyleParser parser) {
        StyleData viewStyle = getViewStyle(view);
        // handlesPadding() decides who makes room for the border: the view's own padding
        // (applyPaddingEdges) or StyleData (below).
        boolean borderExist = viewStyle.handlesPadding();
        if (!borderExist) {
            applyPaddingEdges(view, parser);
            return;
        }


        WrapperDrawable drawable = BackgroundHelper.getDrawable(view, true);
        // Widths before this change, used to skip sides that would not change.
        int[] paddings = drawable.getBorderWidths();

        if (parser.isUniform()) {
            // In the uniform case the right side's width and color stand for all four sides.
            BorderStyleParser.SideValues sv = parser.getRightSide();
            Float width = sv.getWidth();
            if (sv.isInherit()) {
                // An inherit value clears the border width to 0 rather than keeping the old one.
                width = 0F;
            }

            if (width != null) {
                int px = dpToPx(width);
                // Rewrites all four sides when any of them differs, e.g. widths {2,2,2,2} with px
                // 2 do nothing, while {2,0,2,2} set every side to 2.
                if (containsOtherValue(paddings, px)) {
                    drawable.setBorderWidth(px);
                    viewStyle.setUniformWidth(px);
                }
            }

            Integer color = sv.getColor();
            if (color != null) {
                drawable.setBorderColor(color);
            }
        } else {
            BorderStyleParser.SideValues sv;
            Float width;
            Integer color;

            sv = parser.getLeftSide();
            width = sv.getWidth();
            if (sv.isInherit()) {
                width = 0F;
            }
            if (width != null) {
                // Each side is compared with its own previous width and written to both the
                // drawable and StyleData only when it changes; colors are set whenever one is
                // given.
                int old = paddings[0];
                int px = dpToPx(width);
                if (px != old) {
                    drawable.setBorderWidthAt(0, px);
                    viewStyle.setLeftWidth(px);
                }
            }
            color = sv.getColor();
            if (color != null) {
                drawable.setBorderColorAt(0, color);
            }

            sv = parser.getTopSide();
            width = sv.getWidth();
            if (sv.isInherit()) {
                width = 0F;
            }
            if (width != null) {
                int old = paddings[1];
                int px = dpToPx(width);
                if (px != old) {
                    drawable.setBorderWidthAt(1, px);
                    viewStyle.setTopWidth(px);
                }
            }
            color = sv.getColor();
            if (color != null) {
                drawable.setBorderColorAt(1, color);
            }

            sv = parser.getRightSide();
            width = sv.getWidth();
            if (sv.isInherit()) {
                width = 0F;
            }
            if (width != null) {
                int old = paddings[2];
                int px = dpToPx(width);
                if (px != old) {
                    drawable.setBorderWidthAt(2, px);
                    viewStyle.setRightWidth(px);
                }
            }
            color = sv.getColor();
            if (color != null) {
                drawable.setBorderColorAt(2, color);
            }

            sv = parser.getBottomSide();
            width = sv.getWidth();
            if (sv.isInherit()) {
                width = 0F;
            }
            if (width != null) {
                int old = paddings[3];
                int px = dpToPx(width);
                if (px != old) {
                    drawable.setBorderWidthAt(3, px);
                    viewStyle.setBottomWidth(px);
                }
            }
            color = sv.getColor();
            if (color != null) {
                drawable.setBorderColorAt(3, color);
            }

        }
        // Runs whether or not any width or color changed.
        drawable.updateDrawable();
    }

    private void applyRadius(View view, NumberValue value) {
        WrapperDrawable drawable = BackgroundHelper.getDrawable(view, true);
        // The same radius goes to the drawable, to views implementing RadiusSetter on all four
        // corners, and on Lollipop and later to the outline of ViewGroups, which are then clipped
        // to it.
        float px;

        // a percentage (unit 6) is kept as the fraction it is, other units are converted
        if (6 == value.getUnit()) {
            px = value.floatValue();
        } else {
            px = dpToPx(value.floatValue());
        }
        drawable.setCornerRadius(px);

        if (view instanceof RadiusSetter) {
            ((RadiusSetter) view).setRadii(px, px, px, px);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && (view instanceof ViewGroup)
                && value != null) {
            view.setClipToOutline(true);
            view.setOutlineProvider(OutlineHelper.createRoundOutline(px));
        }
    }

    // Parses "offsetX offsetY [blur [spread]] [color]" into the shadow of the background drawable.
    private void applyBorderShorthand(View view, Object value) {
        // Fewer than two tokens apply no shadow.
        String[] parts = NumberParser.splitValues(value.toString());
        if (parts.length < 2) {
            return;
        }

        int offsetX = 0;
        int offsetY = 0;
        int blur = 0;
        int spread = 0;
        int color = ColorUtil.BLACK;

        // The token count picks the layout: five or more give offsetX offsetY blur spread color,
        // four give offsets, blur and color, three give offsets and then a color or, if that token
        // is not a color, a blur, and two give offsets only; e.g. "2 4 6" sets offsets 2 and 4 and
        // blur 6 with black. Tokens past the fifth are ignored, and an unparseable color keeps
        // black.
        if (parts.length > 4) {
            offsetX = parsePixels(parts[0]);
            offsetY = parsePixels(parts[1]);
            blur = parsePixels(parts[2]);
            spread = parsePixels(parts[3]);
            color = ColorUtil.parseColorOr(parts[4], color);
        } else if (parts.length > 3) {
            offsetX = parsePixels(parts[0]);
            offsetY = parsePixels(parts[1]);
            blur = parsePixels(parts[2]);
            String colorStr = parts[3];
            color = ColorUtil.parseColorOr(colorStr, color);
        } else if (parts.length > 2) {
            offsetX = parsePixels(parts[0]);
            offsetY = parsePixels(parts[1]);
            String value3 = parts[2];
            if (ColorUtil.parseColorOrNull(value3) != null) {
                color = ColorUtil.parseColorOr(value3, color);
            } else {
                blur = parsePixels(value3);
            }
        } else {
            offsetX = parsePixels(parts[0]);
            offsetY = parsePixels(parts[1]);
        }

        // The shadow goes on the same drawable the border settings use, and the view style is
        // marked as having a shadow.
        ShadowDrawable shadowDrawable = BackgroundHelper.getDrawable(view, true);
        shadowDrawable.setShadow(offsetX, offsetY, blur, color);
        shadowDrawable.setSpread(spread);
        getViewStyle(view).setShadowEnabled(true);
    }

    /**
     * True as soon as any element differs from value; false for an empty array or when every
     * element equals value.
     */
    private static boolean containsOtherValue(int[] array, int value) {
        for (int s : array) {
            if (value == s) {
                continue;
            }
            return true;
        }
        return false;
    }

    private void applyPaddingEdges(View view, BorderStyleParser parser) {
        WrapperDrawable drawable = BackgroundHelper.getDrawable(view, true);
        boolean update = false;

        // Current padding already includes the old border width, so each changed side swaps that
        // width for the new one: padding 10 with an old border of 2 and a new one of 5 becomes 10
        // - 2 + 5 = 13.
        int left  = view.getPaddingLeft();
        int top    = view.getPaddingTop();
        int right  = view.getPaddingRight();
        int bottom = view.getPaddingBottom();

        int[] paddings = drawable.getBorderWidths();

        if (parser.isUniform()) {

            BorderStyleParser.SideValues sv = parser.getRightSide();
            Float sideWidth = sv.getWidth();
            if (sv.isInherit()) {
                sideWidth = 0F;
            }

            if (sideWidth != null) {
                int px = dpToPx(sideWidth);
                // Same all-sides rule as applyBoxShadowEdges, with all four paddings adjusted
                // together.
                if (containsOtherValue(paddings, px)) {
                    update = true;

                    drawable.setBorderWidth(px);
                    left   = left   - paddings[0] + px;
                    top    = top    - paddings[1] + px;
                    right  = right  - paddings[2] + px;
                    bottom = bottom - paddings[3] + px;
                }
            }

            Integer color = sv.getColor();
            if (color != null) {
                drawable.setBorderColor(color);
            }

        } else {
            int margin;
            Float sideWidth;

            BorderStyleParser.SideValues sv = parser.getLeftSide();
            sideWidth = sv.getWidth();
            if (sv.isInherit()) {
                sideWidth = 0F;
            }

            if (sideWidth != null) {
                margin = paddings[0];
                int px = dpToPx(sideWidth);
                if (px != margin) {
                    update = true;
                    drawable.setBorderWidthAt(0, px);
                    left = left - margin + px;
                }
            }
            Integer color = sv.getColor();
            if (color != null) {
                drawable.setBorderColorAt(0, color);
            }

            sv = parser.getTopSide();
            sideWidth = sv.getWidth();
            if (sv.isInherit()) {
                sideWidth = 0F;
            }

            if (sideWidth != null) {
                margin = paddings[1];
                int px = dpToPx(sideWidth);
                if (px != margin) {
                    update = true;
                    drawable.setBorderWidthAt(1, px);
                    top = top - margin + px;
                }
            }
            color = sv.getColor();
            if (color != null) {
                drawable.setBorderColorAt(1, color);
            }

            sv = parser.getRightSide();
            sideWidth = sv.getWidth();
            if (sv.isInherit()) {
                sideWidth = 0F;
            }

            if (sideWidth != null) {
                margin = paddings[2];
                int px = dpToPx(sideWidth);
                if (px != margin) {
                    update = true;
                    drawable.setBorderWidthAt(2, px);
                    right = right - margin + px;
                }
            }
            color = sv.getColor();
            if (color != null) {
                drawable.setBorderColorAt(2, color);
            }

            sv = parser.getBottomSide();
            sideWidth = sv.getWidth();
            if (sv.isInherit()) {
                sideWidth = 0F;
            }

            if (sideWidth != null) {
                margin = paddings[3];
                int px = dpToPx(sideWidth);
                if (px != margin) {
                    update = true;
                    drawable.setBorderWidthAt(3, px);
                    bottom = bottom - margin + px;
                }
            }
            color = sv.getColor();
            if (color != null) {
                drawable.setBorderColorAt(3, color);
            }

        }

        // Padding is set once, only if some width changed; colors and updateDrawable apply either
        // way.
        if (update) {
            view.setPadding(left, top, right, bottom);
        }

        drawable.updateDrawable();
    }

    private void applyCornerRadii(View view, BorderStyleParser parser) {
        WrapperDrawable drawable = BackgroundHelper.getDrawable(view, true);

        // The parser's per-side "color" getters supply the four corner radii here: top gives
        // topLeft, right gives topRight, left gives bottomLeft, bottom gives bottomRight; a
        // missing corner stays 0 and a percentage (unit 6) is kept unconverted.
        NumberValue tr = parser.getTopColor();
        float topLeft = 0;
        if (tr != null) {
            int unit = tr.getUnit();
            topLeft = tr.floatValue();
            if (6 != unit) {
                topLeft = dpToPx(topLeft);
            }
        }

        NumberValue rr = parser.getRightColor();
        float topRight = 0;
        if (rr != null) {
            int unit = rr.getUnit();
            topRight = rr.floatValue();
            if (6 != unit) {
                topRight = dpToPx(topRight);
            }
        }

        NumberValue lr = parser.getLeftColor();
        float bottomLeft = 0;
        if (lr != null) {
            int unit = lr.getUnit();
            bottomLeft = lr.floatValue();
            if (6 != unit) {
                bottomLeft = dpToPx(bottomLeft);
            }
        }

        NumberValue br = parser.getBottomColor();
        float bottomRight = 0;
        if (br != null) {
            int unit = br.getUnit();
            bottomRight = br.floatValue();
            if (6 != unit) {
                bottomRight = dpToPx(bottomRight);
            }
        }

        // Corners are passed in the order topLeft, topRight, bottomLeft, bottomRight to both the
        // drawable and a RadiusSetter view; unlike applyRadius, no outline clipping is set here.
        drawable.setCornerRadii(topLeft, topRight, bottomLeft, bottomRight);

        if (view instanceof RadiusSetter) {
            ((RadiusSetter) view).setRadii(topLeft, topRight, bottomLeft, bottomRight);
        }
    }

    @Override
    public final JsonMap transform(View view, JsonMap styles) {
        return applyBoxProps(view, styles);
    }


    protected JsonMap applyBoxProps(View view, JsonMap styles) {
        // The shadow is applied before the loop, yet "boxShadow" is still copied to the returned
        // map unless BorderStyleParser.isValid accepts that name.
        if (styles.containsKey("boxShadow")) {
            applyBorderShorthand(view, styles.get("boxShadow"));
        }

        JsonMap newStyles = styles.createEmpty();
        Set<String> propNames = styles.keys();
        // Created only when at least one border key is present, and shared by every border key so
        // that all sides are combined before anything is applied.
        BorderStyleParser borderStyleParser = null;

        for (String name : propNames) {
            if (BorderStyleParser.isValid(name)) {
                if (borderStyleParser == null) {
                    borderStyleParser = new BorderStyleParser();
                }
                borderStyleParser.putProperty(name, styles.get(name));
                continue;
            }

            newStyles.put(name, styles.get(name));
        }

        if (borderStyleParser != null) {
            // A valid shorthand gives one radius for all corners through applyRadius; otherwise
            // each corner is applied separately.
            if (borderStyleParser.hasAnySide()) {
                if (!borderStyleParser.isShorthandValid()) {
                    applyCornerRadii(view, borderStyleParser);
                } else {
                    applyRadius(view, borderStyleParser.getTop());
                }
            }

            // Border widths and colors are applied only when isNotUniform() is false.
            if (!borderStyleParser.isNotUniform()) {
                applyBoxShadowEdges(view, borderStyleParser);
            }
        }
        return newStyles;
    }
}
