package com.dorrobex.layout.style;

import com.dorrobex.page.ScreenUtil;
import com.dorrobex.third.yoga.YogaAlign;
import com.dorrobex.third.yoga.YogaDisplay;
import com.dorrobex.third.yoga.YogaEdge;
import com.dorrobex.third.yoga.YogaFlexDirection;
import com.dorrobex.third.yoga.YogaJustify;
import com.dorrobex.third.yoga.YogaNode;
import com.dorrobex.third.yoga.YogaPositionType;
import com.dorrobex.third.yoga.YogaUnit;
import com.dorrobex.third.yoga.YogaValue;
import com.dorrobex.third.yoga.YogaWrap;

/**
 * The flex style of one view, kept in the view's layout node. Pixel setters take px; text setters
 * take "auto", a percentage ("50%") or a number in dp, and anything else clears the value. The
 * int codes are those of the style handlers: flexDirection row 0, row-reverse 1, column 2,
 * column-reverse 3; justifyContent start 0, end 1, center 2, space-between 3, space-around 4;
 * align start 0, end 1, center 2, baseline 3, stretch 4 (alignSelf -1 auto, alignContent 5
 * stretch); flexWrap 0/1/2; position static 0, relative 1, absolute 2, fixed 3; display flex 0,
 * none 1; overflow visible 0, hidden 1, scroll 2.
 */
public class StyleData {

    /**
     * Each table is indexed by the int codes in the class comment, so reordering an entry changes
     * what the handlers' codes mean.
     */
    private static final YogaFlexDirection[] DIRECTIONS = {YogaFlexDirection.ROW,
            YogaFlexDirection.ROW_REVERSE, YogaFlexDirection.COLUMN, YogaFlexDirection.COLUMN_REVERSE};
    private static final YogaJustify[] JUSTIFY = {YogaJustify.FLEX_START, YogaJustify.FLEX_END,
            YogaJustify.CENTER, YogaJustify.SPACE_BETWEEN, YogaJustify.SPACE_AROUND};
    private static final YogaAlign[] ALIGN = {YogaAlign.FLEX_START, YogaAlign.FLEX_END, YogaAlign.CENTER,
            YogaAlign.BASELINE, YogaAlign.STRETCH};
    private static final YogaAlign[] ALIGN_CONTENT = {YogaAlign.FLEX_START, YogaAlign.FLEX_END,
            YogaAlign.CENTER, YogaAlign.SPACE_BETWEEN, YogaAlign.SPACE_AROUND, YogaAlign.STRETCH};
    private static final YogaWrap[] WRAP = {YogaWrap.NO_WRAP, YogaWrap.WRAP, YogaWrap.WRAP_REVERSE};
    /**
     * Fixed (3) shares ABSOLUTE; setPosition keeps the raw code so getPosition still tells the two
     * apart.
     */
    private static final YogaPositionType[] POSITION = {YogaPositionType.STATIC, YogaPositionType.RELATIVE,
            YogaPositionType.ABSOLUTE, YogaPositionType.ABSOLUTE};

    private final YogaNode node = new YogaNode();
    private final boolean handlesPadding;
    /**
     * The default 1 (relative) is only what getPosition reports; it reaches the node only once
     * setPosition is called.
     */
    private int position = 1;
    private int zIndex;
    private int order;
    private int display;
    private int overflow;
    private boolean shadowEnabled;

    /**
     * @param handlesPadding true for a flex container, which lays out its own padding and border;
     *                       other views take them as view padding
     */
    public StyleData(boolean handlesPadding) {
        this.handlesPadding = handlesPadding;
    }

    public YogaNode getYogaNode() {
        return node;
    }

    public boolean handlesPadding() {
        return handlesPadding;
    }

    /** "auto", "50%" or a dp number; anything else is undefined. */
    private static YogaValue parse(String text) {
        // Matching is case sensitive and done after trimming: " auto " gives AUTO, but "AUTO"
        // fails to parse and gives UNDEFINED, as does null.
        text = text == null ? "" : text.trim();
        if ("auto".equals(text)) {
            return YogaValue.AUTO;
        }
        try {
            if (text.endsWith("%")) {
                // The percentage is passed on unconverted: "50%" gives 50 percent. A bare "%"
                // fails to parse and gives UNDEFINED.
                return YogaValue.percent(Float.parseFloat(text.substring(0, text.length() - 1)));
            }
            // Plain numbers are dp and become px here: "12" gives dpToPx(12). A "12px" fails to
            // parse.
            return YogaValue.point(ScreenUtil.dpToPx(Float.parseFloat(text)));
        } catch (NumberFormatException e) {
            return YogaValue.UNDEFINED;
        }
    }

    /**
     * Out-of-range codes clamp to the ends: -1 gives the first entry, and 9 gives the last.
     */
    private static int code(int code, Object[] values) {
        return Math.max(0, Math.min(code, values.length - 1));
    }

    // ---- flex

    public void setFlexDirection(int direction) {
        node.setFlexDirection(DIRECTIONS[code(direction, DIRECTIONS)]);
    }

    public void setFlexWrap(int wrap) {
        node.setWrap(WRAP[code(wrap, WRAP)]);
    }

    public void setJustifyContent(int justify) {
        node.setJustifyContent(JUSTIFY[code(justify, JUSTIFY)]);
    }

    public void setAlignContent(int align) {
        node.setAlignContent(ALIGN_CONTENT[code(align, ALIGN_CONTENT)]);
    }

    public void setAlignItems(int align) {
        node.setAlignItems(ALIGN[code(align, ALIGN)]);
    }

    /** -1 follows the parent's alignItems. */
    public void setAlignSelf(int align) {
        // Only alignSelf maps negative codes to AUTO; every other setter clamps them to the first
        // entry.
        node.setAlignSelf(align < 0 ? YogaAlign.AUTO : ALIGN[code(align, ALIGN)]);
    }

    public void setFlexGrow(float grow) {
        node.setFlexGrow(grow);
    }

    public void setFlexShrink(float shrink) {
        node.setFlexShrink(shrink);
    }

    /**
     * Like all the px setters, this takes pixels as they are; only parse() converts dp.
     */
    public void setFlexBasis(float px) {
        node.setFlexBasis(YogaValue.point(px));
    }

    public void setFlexBasisPercent(float percent) {
        node.setFlexBasis(YogaValue.percent(percent));
    }

    public void setFlexBasisAuto() {
        node.setFlexBasis(YogaValue.AUTO);
    }

    /** Layout and drawing order among the siblings; equal orders keep the insertion order. */
    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    // ---- sizes

    public void setWidth(int px) {
        node.setWidth(px);
    }

    public void setWidthText(String value) {
        node.setWidth(parse(value));
    }

    /** Whether a width other than auto is set. */
    public boolean isWidthSet() {
        // AUTO and UNDEFINED both count as unset.
        YogaUnit unit = node.getWidth().unit;
        return unit == YogaUnit.POINT || unit == YogaUnit.PERCENT;
    }

    public void setHeight(int px) {
        node.setHeight(px);
    }

    public void setHeightText(String value) {
        node.setHeight(parse(value));
    }

    /** The height in px, or -1 when it is not a pixel height. */
    public int getHeight() {
        YogaValue height = node.getHeight();
        // A percent or auto height also gives -1. Pixel heights round to the nearest int, so 10.5
        // gives 11.
        return height.unit == YogaUnit.POINT ? Math.round(height.value) : -1;
    }

    public void setMinWidth(int px) {
        node.setMinWidth(px);
    }

    public void setMinWidthText(String value) {
        node.setMinWidth(parse(value));
    }

    public void setMinHeight(int px) {
        node.setMinHeight(px);
    }

    public void setMinHeightText(String value) {
        node.setMinHeight(parse(value));
    }

    public void setMaxWidth(int px) {
        node.setMaxWidth(px);
    }

    public void setMaxWidthText(String value) {
        node.setMaxWidth(parse(value));
    }

    public void setMaxHeight(int px) {
        node.setMaxHeight(px);
    }

    public void setMaxHeightText(String value) {
        node.setMaxHeight(parse(value));
    }

    // ---- margins and paddings

    public void setMarginTop(int px) {
        node.setMargin(YogaEdge.TOP, YogaValue.point(px));
    }

    public void setMarginTopText(String value) {
        node.setMargin(YogaEdge.TOP, parse(value));
    }

    public void setMarginRight(int px) {
        node.setMargin(YogaEdge.RIGHT, YogaValue.point(px));
    }

    public void setMarginRightText(String value) {
        node.setMargin(YogaEdge.RIGHT, parse(value));
    }

    public void setMarginBottom(int px) {
        node.setMargin(YogaEdge.BOTTOM, YogaValue.point(px));
    }

    public void setMarginBottomText(String value) {
        node.setMargin(YogaEdge.BOTTOM, parse(value));
    }

    public void setMarginLeft(int px) {
        node.setMargin(YogaEdge.LEFT, YogaValue.point(px));
    }

    public void setMarginLeftText(String value) {
        node.setMargin(YogaEdge.LEFT, parse(value));
    }

    public void setPaddingTop(int px) {
        node.setPadding(YogaEdge.TOP, YogaValue.point(px));
    }

    public void setPaddingTopText(String value) {
        node.setPadding(YogaEdge.TOP, parse(value));
    }

    public void setPaddingRight(int px) {
        node.setPadding(YogaEdge.RIGHT, YogaValue.point(px));
    }

    public void setPaddingRightText(String value) {
        node.setPadding(YogaEdge.RIGHT, parse(value));
    }

    public void setPaddingBottom(int px) {
        node.setPadding(YogaEdge.BOTTOM, YogaValue.point(px));
    }

    public void setPaddingBottomText(String value) {
        node.setPadding(YogaEdge.BOTTOM, parse(value));
    }

    public void setPaddingLeft(int px) {
        node.setPadding(YogaEdge.LEFT, YogaValue.point(px));
    }

    public void setPaddingLeftText(String value) {
        node.setPadding(YogaEdge.LEFT, parse(value));
    }

    // ---- border widths, laid out like padding by a container

    public void setUniformWidth(int px) {
        // Covers every YogaEdge constant, not only the four sides.
        for (YogaEdge edge : YogaEdge.values()) {
            node.setBorder(edge, px);
        }
    }

    public void setTopWidth(int px) {
        node.setBorder(YogaEdge.TOP, px);
    }

    public void setRightWidth(int px) {
        node.setBorder(YogaEdge.RIGHT, px);
    }

    public void setBottomWidth(int px) {
        node.setBorder(YogaEdge.BOTTOM, px);
    }

    public void setLeftWidth(int px) {
        node.setBorder(YogaEdge.LEFT, px);
    }

    // ---- position

    /** Fixed is laid out as absolute within the parent. */
    public void setPosition(int position) {
        // Out-of-range codes are stored as given, while the node gets the clamped type.
        this.position = position;
        node.setPositionType(POSITION[code(position, POSITION)]);
    }

    public int getPosition() {
        return position;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setLeftPx(float px) {
        node.setPosition(YogaEdge.LEFT, YogaValue.point(px));
    }

    public void setLeftValue(String value) {
        node.setPosition(YogaEdge.LEFT, parse(value));
    }

    public void setTopPx(float px) {
        node.setPosition(YogaEdge.TOP, YogaValue.point(px));
    }

    public void setTopValue(String value) {
        node.setPosition(YogaEdge.TOP, parse(value));
    }

    public void setRightPx(float px) {
        node.setPosition(YogaEdge.RIGHT, YogaValue.point(px));
    }

    public void setRightValue(String value) {
        node.setPosition(YogaEdge.RIGHT, parse(value));
    }

    public void setBottomPx(float px) {
        node.setPosition(YogaEdge.BOTTOM, YogaValue.point(px));
    }

    public void setBottomValue(String value) {
        node.setPosition(YogaEdge.BOTTOM, parse(value));
    }

    /** 1 (none) takes the view out of the layout. */
    public void setDisplay(int display) {
        this.display = display;
        // Any code other than 1 lays out as flex; the raw code is kept for getDisplay.
        node.setDisplay(display == 1 ? YogaDisplay.NONE : YogaDisplay.FLEX);
    }

    public int getDisplay() {
        return display;
    }

    /** Recorded only; the style handler sets the clipping of visible and hidden itself. */
    public void setOverflow(int overflow) {
        this.overflow = overflow;
    }

    // ---- decoration

    public void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
    }

    /** True once a box shadow is set; its container then draws on a software layer below Android O. */
    public boolean isLayer() {
        return shadowEnabled;
    }
}
