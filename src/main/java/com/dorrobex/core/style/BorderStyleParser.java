/*
 * Collects border style properties as raw values and, on the first query, parses them into four
 * side records (width, style, color) and four corner radius values. putProperty only stores
 * entries; every query method that calls applyProperties triggers a one-time parse, and puts made
 * after that are ignored. The border shorthand is applied first so per-side and per-field
 * properties override it, and radius properties follow CSS shorthand order. Two flags summarise
 * the result: uniform for sides set only through border, and shorthandValid for four equal radii.
 */
package com.dorrobex.core.style;

import java.util.LinkedHashMap;
import com.dorrobex.core.style.border.ShorthandParser;

/**
 * 边框样式解析类
 */
public class BorderStyleParser {

    /**
     * Holds one side's width, style and color; each field is null when not given, which isEmpty
     * and the parser's flags rely on.
     */
    public static class SideValues {

        private Float width;
        private Integer style;
        private Integer color;

        public SideValues() {
            super();
        }

        public SideValues(Float width, Integer style, Integer color) {
            super();
            this.width = width;
            this.style = style;
            this.color=color;
        }

        /**
         * 获取宽度值
         */
        public Float getWidth() {
            return width;
        }

        /**
         * 设定宽度
         */
        public void setWidth(Float width) {
            this.width = width;
        }

        /**
         * 设置风格
         */
        public void setStyle(Integer style) {
            this.style = style;
        }

        /**
         * 获取风格值
         */
        public Integer getStyle() {
            return style;
        }

        public void setColor(Integer color) {
            this.color = color;
        }

        /**
         * 获取颜色值
         */
        public Integer getColor() {
            return color;
        }

        /**
         * 判断是否是空
         */
        public final boolean isEmpty() {
            // True only when none of the three fields was set, including after a shorthand in
            // which no token was recognised.
            return width == null && style == null && color == null;
        }

        /**
         * 判断是否是继承方式
         */
        public final boolean isInherit() {
            // -12 is the style marker parseShorthand stores for an inherit value, with width and
            // color left null.
            return style != null && style == -12;
        }

        @Override
        public String toString() {
            return width + ", " + style + ", " + color;
        }
    }

    /**
     * Raw values from putProperty, kept in insertion order so later entries override earlier ones
     * for the same field during parsing; null until the first put.
     */
    private LinkedHashMap<String, Object> properties;

    /**
     * Set at the start of the first parse, so parsing runs at most once even when it fails
     * part-way.
     */
    private boolean parsed;

    // 四个角的圆角值
    private NumberValue top, right, bottom, left;

    // 四条边的宽度、风格和颜色
    private SideValues topSide = new SideValues();
    private SideValues rightSide = new SideValues();
    private SideValues bottomSide = new SideValues();
    private SideValues leftSide = new SideValues();

    /**
     * uniform is true only when the border shorthand set all sides and no later non-radius
     * property ran; shorthandValid is true when the four corner radii are equal.
     */
    private boolean uniform, shorthandValid;

    public static boolean isValid(String value) {
        return ShorthandParser.isValid(value);
    }

    private void setTop(NumberValue top) {
        this.top = top;
    }

    private void setTopWidth(Float width) {
        this.topSide.setWidth(width);
    }

    private void setTopStyle(Integer style) {
        this.topSide.setStyle(style);
    }

    private void setTopColor(Integer color) {
        this.topSide.setColor(color);
    }

    /**
     * Writes all three fields, including nulls, so a side shorthand without a color clears a color
     * set earlier.
     */
    private void setTopSide(Integer color, Float width, Integer style) {
        setTopColor(color);
        setTopWidth(width);
        setTopStyle(style);
        uniform = false;
    }

    private SideValues parseShorthand(String value) throws ParseException {
        // An inherit value yields only the inherit style marker and no width or color.
        if (ShorthandParser.isInherit(value)) {
            // 继承方式
            return new SideValues(null, -12, null);
        }
        // 拆分边框简写值
        String[] tokens = NumberParser.splitValues(value);
        // Null or no tokens make the caller skip the property entirely.
        if (tokens == null || tokens.length < 1) {
            return null;
        }
        // 解析边框风格
        Integer style = ShorthandParser.getStyleKeyword(tokens);

        // 解析边框颜色
        String color = ShorthandParser.getColorToken(tokens);
        Integer colorValue = null;
        if (color != null) {
            // A ParseException from the color propagates up to applyProperties and stops parsing
            // of the remaining properties.
            colorValue = parseColorValue(color);
        }

        // 解析边框宽度
        String widthValue = ShorthandParser.getWidthToken(tokens);
        Float size = null;
        if (widthValue != null) {
            // parseWidth returns null when NumberParser cannot read the token, leaving the width
            // unset.
            size = parseWidth(widthValue);
        }

        return new SideValues(size, style, colorValue);
    }

    private void setRight(NumberValue right) {
        this.right = right;
    }

    private void setRightWidth(Float width) {
        this.rightSide.setWidth(width);
    }

    private void setRightStyle(Integer style) {
        this.rightSide.setStyle(style);
    }

    private void setRightColor(Integer color) {
        this.rightSide.setColor(color);
    }

    private void setRightSide(Integer color, Float width, Integer style) {
        setRightColor(color);
        setRightWidth(width);
        setRightStyle(style);
        uniform = false;
    }

    private void setBottom(NumberValue bottom) {
        this.bottom = bottom;
    }

    private void setBottomWidth(Float width) {
        this.bottomSide.setWidth(width);
    }

    private void setBottomStyle(Integer style) {
        this.bottomSide.setStyle(style);
    }

    private void setBottomColor(Integer color) {
        this.bottomSide.setColor(color);
    }

    private void setBottomSide(Integer color, Float width, Integer style) {
        setBottomColor(color);
        setBottomWidth(width);
        setBottomStyle(style);
        uniform = false;
    }

    private void setLeft(NumberValue left) {
        this.left = left;
    }

    private void setLeftWidth(Float width) {
        this.leftSide.setWidth(width);
    }

    private void setLeftStyle(Integer style) {
        this.leftSide.setStyle(style);
    }

    private void setLeftColor(Integer color) {
        this.leftSide.setColor(color);
    }

    private void setLeftSide(Integer color, Float width, Integer style) {
        setLeftColor(color);
        setLeftWidth(width);
        setLeftStyle(style);
        uniform = false;
    }

    private NumberValue parseValues(String value) {
        return NumberParser.parseValue(value);
    }

    private Integer parseColorValue(String color) throws ParseException {
        return ColorUtil.parseColor(color);
    }

    private void setAllValues(NumberValue value) {
        this.top = value;
        this.right = value;
        this.bottom = value;
        this.left = value;
    }

    private void setAllWidths(Float width) {
        setTopWidth(width);
        setRightWidth(width);
        setBottomWidth(width);
        setLeftWidth(width);
    }

    private void setAllStyles(Integer style) {
        setTopStyle(style);
        setRightStyle(style);
        setBottomStyle(style);
        setLeftStyle(style);
    }

    private void setAllColors(Integer color) {
        setTopColor(color);
        setRightColor(color);
        setBottomColor(color);
        setLeftColor(color);
    }

    /**
     * Each per-side setter clears uniform, so the flag is set to true only after all four sides
     * are written.
     */
    private void setAllSides(Integer color, Float width, Integer style) {
        setTopSide(color, width, style);
        setRightSide(color, width, style);
        setBottomSide(color, width, style);
        setLeftSide(color, width, style);
        uniform = true;
    }

    // 按 CSS 简写规则分配 1 到 4 个圆角值，四角相同时记为有效简写
    private void setRadius(NumberValue value) {
        if (value == null) {
            return;
        }
        NumberValue values[] = value.getChildren();
        // More than four values leave every corner and shorthandValid unchanged.
        if (values.length > 4) {
            return;
        }
        // Cleared before assigning, so each early return below leaves it false.
        shorthandValid = false;
        if (1 == values.length) {
            // One value: all four corners share it, so the shorthand counts as valid.
            setAllValues(values[0]);
        } else if (2 == values.length) {
            // Corner mapping follows the per-corner cases in applyProperty: top is top-left, right
            // is top-right, bottom is bottom-right, left is bottom-left. For "4px 8px", top-left
            // and bottom-right get 4px and the others 8px, and since they differ shorthandValid
            // stays false.
            setTop(values[0]);
            setBottom(values[0]);
            setRight(values[1]);
            setLeft(values[1]);
            if (!values[0].equals(values[1])) {
                return;
            }
        } else if (3 == values.length) {
            // Three values: top-left gets the first, top-right and bottom-left the second,
            // bottom-right the third.
            setTop(values[0]);
            setRight(values[1]);
            setLeft(values[1]);
            setBottom(values[2]);
            if (!values[0].equals(values[1]) || !values[1].equals(values[2])) {
                return;
            }
        } else if (4 == values.length) {
            setTop(values[0]);
            setRight(values[1]);
            setBottom(values[2]);
            setLeft(values[3]);
            if (!values[0].equals(values[1]) || !values[0].equals(values[2]) || !values[0].equals(values[3])) {
                return;
            }
        } else {
            // Reached with zero child values; corners stay unchanged and shorthandValid stays
            // false.
            return;
        }
        shorthandValid = true;
    }

    private void updateShorthandValid() {
        // Recomputed after a single corner changes; equals on a null right, bottom or left gives
        // false, so all four corners must be set and equal.
        shorthandValid = top != null && top.equals(right) && top.equals(bottom) && top.equals(left);
    }

    private Float parseWidth(String width) {
        NumberValue value = NumberParser.parseTypedValue(width);
        // Null when NumberParser cannot read the value, which clears the width wherever the result
        // is stored.
        return value != null ? value.floatValue() : null;
    }

    private Integer parseStyle(String value) {
        return ShorthandParser.parseStyle(value);
    }

    /**
     * Maps one property name to its setter; unrecognised names are ignored. Side shorthands
     * replace all three fields of their side, while the Color, Style and Width names change one
     * field.
     */
    private void applyProperty(String name, Object value) throws ParseException {
        switch (name) {
            case "border": {
                SideValues sv = parseShorthand(value.toString());
                if (sv == null) return;
                setAllSides(sv.getColor(), sv.getWidth(), sv.getStyle());
            } break;
            case "borderColor":
                setAllColors(parseColorValue(value.toString()));
                break;
            case "borderStyle":
                setAllStyles(parseStyle(value.toString()));
                break;
            case "borderWidth":
                setAllWidths(parseWidth(value.toString()));
                break;
            case "borderRadius":
                setRadius(parseValues(value.toString()));
                break;
            case "borderTopLeftRadius": {
                // Corner radius properties update one corner and then recheck whether all four
                // still match.
                setTop(parseValues(value.toString()));
                updateShorthandValid();
            }
            break;
            case "borderTopRightRadius": {
                setRight(parseValues(value.toString()));
                updateShorthandValid();
                break;
            }
            case "borderBottomLeftRadius": {
                setLeft(parseValues(value.toString()));
                updateShorthandValid();
                break;
            }
            case "borderBottomRightRadius": {
                setBottom(parseValues(value.toString()));
                updateShorthandValid();
            }
            break;
            case "borderTop": {
                SideValues sv = parseShorthand(value.toString());
                if (sv == null) return;
                setTopSide(sv.getColor(), sv.getWidth(), sv.getStyle());
            } break;
            case "borderRight": {
                SideValues sv = parseShorthand(value.toString());
                if (sv == null) return;
                setRightSide(sv.getColor(), sv.getWidth(), sv.getStyle());
            } break;
            case "borderBottom": {
                SideValues sv = parseShorthand(value.toString());
                if (sv == null) return;
                setBottomSide(sv.getColor(), sv.getWidth(), sv.getStyle());
            } break;
            case "borderLeft": {
                SideValues sv = parseShorthand(value.toString());
                if (sv == null) return;
                setLeftSide(sv.getColor(), sv.getWidth(), sv.getStyle());
            } break;

            case "borderTopColor":
                setTopColor(parseColorValue(value.toString()));
                break;
            case "borderTopStyle":
                setTopStyle(parseStyle(value.toString()));
                break;
            case "borderTopWidth":
                setTopWidth(parseWidth(value.toString()));
                break;

            case "borderRightColor":
                setRightColor(parseColorValue(value.toString()));
                break;
            case "borderRightStyle":
                setRightStyle(parseStyle(value.toString()));
                break;
            case "borderRightWidth":
                setRightWidth(parseWidth(value.toString()));
                break;

            case "borderBottomColor":
                setBottomColor(parseColorValue(value.toString()));
                break;
            case "borderBottomStyle":
                setBottomStyle(parseStyle(value.toString()));
                break;
            case "borderBottomWidth":
                setBottomWidth(parseWidth(value.toString()));
                break;
            case "borderLeftColor":
                setLeftColor(parseColorValue(value.toString()));
                break;
            case "borderLeftStyle":
                setLeftStyle(parseStyle(value.toString()));
                break;
            case "borderLeftWidth":
                setLeftWidth(parseWidth(value.toString()));
                break;
        }
    }

    private void applyProperties() {
        if (parsed) {
            return;
        }
        parsed = true;
        if (properties == null) {
            return;
        }
        // A ParseException stops the loop, so properties after the failing one are never applied;
        // since parsed is already true they are not retried.
        try {
            // border is removed and applied before the loop, whatever its insertion position, so
            // every per-side or per-field property overrides it.
            Object border = properties.remove("border");
            if (border != null) {
                applyProperty("border", border);
            }
            for (String key : properties.keySet()) {
                Object v = properties.get(key);
                applyProperty(key, v);
                // Radius keys leave uniform as it is, so a border plus radius properties still
                // reports uniform sides.
                if (!key.endsWith("Radius")) uniform = false; // a side may now differ
            }
        } catch (ParseException e) {
           e.printStackTrace();
        }
    }

    public NumberValue getTop() {
        // Returns the common corner radius only when all four corners are equal, otherwise null;
        // parsing is triggered through isShorthandValid.
        if (!isShorthandValid()) {
            return null;
        }
        return top;
    }

    public void putProperty(String propertyName, Object value) {
        // Entries put after the first query are stored but never parsed, because parsed is already
        // set.
        if (properties == null) properties = new LinkedHashMap<>();
        properties.put(propertyName, value);
    }

    public boolean isNotUniform() {
        // True when no side has any width, style or color after parsing.
        return !isUniformSet();
    }

    public boolean isUniformSet() {
        applyProperties();
        // Triggers parsing, then reports whether at least one side has a width, style or color
        // set; isUniform gives the matching flag.
        return !topSide.isEmpty() || !rightSide.isEmpty() || !bottomSide.isEmpty() || !leftSide.isEmpty();
    }

    public boolean isUniform() {
        applyProperties();
        return uniform;
    }

    public boolean hasAnySide() {
        applyProperties();
        return top != null || right != null || bottom != null || left != null;
    }

    public boolean isShorthandValid() {
        applyProperties();
        return shorthandValid;
    }

    /**
     * Returns the live side object without triggering parsing, so call a query method such as
     * isUniform first or the side may still be empty.
     */
    public SideValues getTopSide() {
        return topSide;
    }

    public SideValues getRightSide() {
        return rightSide;
    }

    public SideValues getBottomSide() {
        return bottomSide;
    }

    public SideValues getLeftSide() {
        return leftSide;
    }

    public NumberValue getTopColor() {
        return top;
    }

    public NumberValue getRightColor() {
        return right;
    }

    public NumberValue getBottomColor() {
        return bottom;
    }

    public NumberValue getLeftColor() {
        return left;
    }

    @Override
    public String toString() {
        // Lists sides as left, top, right, bottom, then the corner radii from top-left clockwise.
        return "[" + leftSide + "]" + "[" + topSide + "] - [" + rightSide + "]" + "[" + bottomSide + "]\n" + top + "-" + right + "-" + bottom + "-" + left;
    }

}
