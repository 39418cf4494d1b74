// Stand-in for the repackaged Yoga flex layout engine (JNI-only, no pure-Java port is served),
// with only the members the app calls.
package com.dorrobex.third.yoga;

import java.util.ArrayList;
import java.util.List;

/**
 * A box of a flex layout tree. calculateLayout sizes a root and places its children: rows and
 * columns (and their reverses), wrapping into lines, sizes in points, percent or auto, min/max,
 * margins (auto margins too), padding, border, grow/shrink/basis, justify-content, align-items,
 * align-self, align-content, relative offsets and absolute positioning. A node with a measure
 * function is a leaf whose content size that function gives.
 */
public class YogaNode {
    private static final float NAN = Float.NaN;

    private YogaNode parent;
    private final List<YogaNode> children = new ArrayList<>();
    private Object data;
    private YogaMeasureFunction measureFunction;

    private YogaFlexDirection flexDirection = YogaFlexDirection.COLUMN;
    private YogaJustify justifyContent = YogaJustify.FLEX_START;
    private YogaAlign alignItems = YogaAlign.STRETCH;
    private YogaAlign alignSelf = YogaAlign.AUTO;
    /**
     * Yoga's own default for align-content is flex-start, and stretch only with web defaults; this
     * stub always starts from stretch.
     */
    private YogaAlign alignContent = YogaAlign.STRETCH;
    private YogaWrap wrap = YogaWrap.NO_WRAP;
    private YogaPositionType positionType = YogaPositionType.RELATIVE;
    private YogaDisplay display = YogaDisplay.FLEX;
    private float flexGrow;
    /**
     * Yoga defaults flex-shrink to 0 unless web defaults are on; here every node can shrink from
     * the start.
     */
    private float flexShrink = 1;
    private YogaValue flexBasis = YogaValue.AUTO;
    private YogaValue width = YogaValue.AUTO;
    private YogaValue height = YogaValue.AUTO;
    private YogaValue minWidth = YogaValue.UNDEFINED;
    private YogaValue minHeight = YogaValue.UNDEFINED;
    private YogaValue maxWidth = YogaValue.UNDEFINED;
    private YogaValue maxHeight = YogaValue.UNDEFINED;
    private final YogaValue[] margin = {YogaValue.UNDEFINED, YogaValue.UNDEFINED, YogaValue.UNDEFINED, YogaValue.UNDEFINED};
    private final YogaValue[] padding = {YogaValue.UNDEFINED, YogaValue.UNDEFINED, YogaValue.UNDEFINED, YogaValue.UNDEFINED};
    private final YogaValue[] position = {YogaValue.UNDEFINED, YogaValue.UNDEFINED, YogaValue.UNDEFINED, YogaValue.UNDEFINED};
    private final float[] border = new float[4];

    private float layoutX, layoutY, layoutWidth, layoutHeight;

    // scratch of the parent's pass: flex base size, main and cross size, and how they were found
    private float base, main, cross;
    private boolean fromContent, stretched;

    // ---- tree

    public int getChildCount() {
        return children.size();
    }

    public YogaNode getChildAt(int index) {
        return children.get(index);
    }

    public YogaNode getParent() {
        return parent;
    }

    /** Inserts the child at index, taking it out of any parent it has first. */
    public void addChildAt(YogaNode child, int index) {
        // Yoga rejects a child that still has a parent; this stub moves it from its old parent
        // without complaint.
        if (child.parent != null) {
            child.parent.removeChild(child);
        }
        child.parent = this;
        children.add(Math.min(index, children.size()), child);
    }

    public void removeChild(YogaNode child) {
        if (children.remove(child)) {
            child.parent = null;
        }
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setMeasureFunction(YogaMeasureFunction measureFunction) {
        // Yoga refuses a measure function on a node with children; this stub does not check.
        // Layout then uses only the measure function and never lays out those children.
        this.measureFunction = measureFunction;
    }

    // ---- style

    public void setFlexDirection(YogaFlexDirection flexDirection) {
        this.flexDirection = flexDirection;
    }

    public void setJustifyContent(YogaJustify justifyContent) {
        this.justifyContent = justifyContent;
    }

    public void setAlignItems(YogaAlign alignItems) {
        this.alignItems = alignItems;
    }

    public void setAlignSelf(YogaAlign alignSelf) {
        this.alignSelf = alignSelf;
    }

    public void setAlignContent(YogaAlign alignContent) {
        this.alignContent = alignContent;
    }

    public void setWrap(YogaWrap wrap) {
        this.wrap = wrap;
    }

    public void setPositionType(YogaPositionType positionType) {
        this.positionType = positionType;
    }

    public void setDisplay(YogaDisplay display) {
        this.display = display;
    }

    public void setFlexGrow(float flexGrow) {
        this.flexGrow = flexGrow;
    }

    public void setFlexShrink(float flexShrink) {
        this.flexShrink = flexShrink;
    }

    public void setFlexBasis(YogaValue flexBasis) {
        this.flexBasis = flexBasis;
    }

    public YogaValue getWidth() {
        return width;
    }

    public void setWidth(float points) {
        width = YogaValue.point(points);
    }

    public void setWidth(YogaValue width) {
        this.width = width;
    }

    public YogaValue getHeight() {
        return height;
    }

    public void setHeight(float points) {
        height = YogaValue.point(points);
    }

    public void setHeight(YogaValue height) {
        this.height = height;
    }

    public YogaValue getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(float points) {
        minWidth = YogaValue.point(points);
    }

    public void setMinWidth(YogaValue minWidth) {
        this.minWidth = minWidth;
    }

    public YogaValue getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(float points) {
        minHeight = YogaValue.point(points);
    }

    public void setMinHeight(YogaValue minHeight) {
        this.minHeight = minHeight;
    }

    public YogaValue getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(float points) {
        maxWidth = YogaValue.point(points);
    }

    public void setMaxWidth(YogaValue maxWidth) {
        this.maxWidth = maxWidth;
    }

    public YogaValue getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(float points) {
        maxHeight = YogaValue.point(points);
    }

    public void setMaxHeight(YogaValue maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMargin(YogaEdge edge, YogaValue value) {
        margin[edge.ordinal()] = value;
    }

    public void setPadding(YogaEdge edge, YogaValue value) {
        padding[edge.ordinal()] = value;
    }

    /** Offset from the parent's edge, for relative and absolute positioning. */
    public void setPosition(YogaEdge edge, YogaValue value) {
        position[edge.ordinal()] = value;
    }

    public void setBorder(YogaEdge edge, float points) {
        border[edge.ordinal()] = points;
    }

    // ---- layout results, relative to the parent's border box

    public float getLayoutX() {
        return layoutX;
    }

    public float getLayoutY() {
        return layoutY;
    }

    public float getLayoutWidth() {
        return layoutWidth;
    }

    public float getLayoutHeight() {
        return layoutHeight;
    }

    /**
     * Lays out this node as a root: an EXACTLY size is its own, an AT_MOST size bounds its content
     * size, an UNDEFINED one leaves it to the content.
     */
    public void calculateLayout(float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {
        // Yoga by default rounds the resulting positions and sizes to the pixel grid; this stub
        // keeps the unrounded floats.
        layout(widthMode == YogaMeasureMode.EXACTLY ? width : NAN,
                heightMode == YogaMeasureMode.EXACTLY ? height : NAN,
                widthMode == YogaMeasureMode.AT_MOST ? width : NAN,
                heightMode == YogaMeasureMode.AT_MOST ? height : NAN,
                widthMode == YogaMeasureMode.UNDEFINED ? NAN : width);
    }

    // ---- the algorithm

    private static boolean isNaN(float f) {
        return f != f;
    }

    private static float resolve(YogaValue v, float ref) {
        return v.unit == YogaUnit.POINT ? v.value : v.unit == YogaUnit.PERCENT ? v.value * ref / 100f : NAN;
    }

    /** An edge length; undefined and auto count as 0. */
    private static float edge(YogaValue[] values, int edge, float ref) {
        float f = resolve(values[edge], ref);
        return isNaN(f) ? 0 : f;
    }

    private static float minus(float a, float b) {
        return isNaN(a) ? NAN : Math.max(0, a - b);
    }

    private static float min(float a, float b) {
        return isNaN(a) ? b : isNaN(b) ? a : Math.min(a, b);
    }

    private static boolean isRow(YogaFlexDirection d) {
        return d == YogaFlexDirection.ROW || d == YogaFlexDirection.ROW_REVERSE;
    }

    private YogaAlign align(YogaNode owner) {
        return alignSelf == YogaAlign.AUTO ? owner.alignItems : alignSelf;
    }

    private boolean isAuto(int edge) {
        return margin[edge].unit == YogaUnit.AUTO;
    }

    /** Margins of one axis: left and right when horizontal, top and bottom otherwise. */
    private float margins(boolean horizontal, float ref) {
        return horizontal ? edge(margin, 0, ref) + edge(margin, 2, ref) : edge(margin, 1, ref) + edge(margin, 3, ref);
    }

    /** Applies this node's min and max of one axis, percentages taken of refW or refH. */
    private float clamp(boolean horizontal, float size, float refW, float refH) {
        float max = horizontal ? resolve(maxWidth, refW) : resolve(maxHeight, refH);
        float min = horizontal ? resolve(minWidth, refW) : resolve(minHeight, refH);
        if (!isNaN(max) && size > max) size = max;
        if (!isNaN(min) && size < min) size = min;
        return size;
    }

    /**
     * The outer size of this node as a child: a given width/height is kept, a NaN one comes from
     * the measure function or from laying out the children, bounded by maxW/maxH.
     */
    private float[] measure(float w, float h, float maxW, float maxH, float refW, float refH) {
        if (!isNaN(w) && !isNaN(h)) {
            return new float[]{w, h};
        }
        maxW = min(maxW, resolve(maxWidth, refW));
        maxH = min(maxH, resolve(maxHeight, refH));
        float[] size;
        if (measureFunction != null) {
            size = measureFunction.measure(this, isNaN(w) ? maxW : w, mode(w, maxW), isNaN(h) ? maxH : h, mode(h, maxH));
        } else {
            layout(w, h, maxW, maxH, refW);
            size = new float[]{layoutWidth, layoutHeight};
        }
        return new float[]{isNaN(w) ? clamp(true, size[0], refW, refH) : w,
                isNaN(h) ? clamp(false, size[1], refW, refH) : h};
    }

    private static YogaMeasureMode mode(float size, float max) {
        return !isNaN(size) ? YogaMeasureMode.EXACTLY : !isNaN(max) ? YogaMeasureMode.AT_MOST : YogaMeasureMode.UNDEFINED;
    }

    private void setFrame(float x, float y, float w, float h) {
        layoutX = x;
        layoutY = y;
        layoutWidth = w;
        layoutHeight = h;
    }

    /** Lays out a child at its final size when its own children are laid out here too. */
    private void place(float x, float y, float w, float h, float refW) {
        if (measureFunction == null) {
            layout(w, h, NAN, NAN, refW);
        }
        setFrame(x, y, w, h);
    }

    /**
     * Sizes this node and places its children. width/height: the outer size, or NaN for a content
     * size bounded by maxWidth/maxHeight (NaN: unbounded). refWidth: what percent paddings are of.
     */
    private void layout(float width, float height, float maxWidth, float maxHeight, float refWidth) {
        final boolean row = isRow(flexDirection);
        final boolean reverse = flexDirection == YogaFlexDirection.ROW_REVERSE
                || flexDirection == YogaFlexDirection.COLUMN_REVERSE;
        final boolean multi = wrap != YogaWrap.NO_WRAP;
        final float pl = edge(padding, 0, refWidth) + border[0], pt = edge(padding, 1, refWidth) + border[1];
        final float pr = edge(padding, 2, refWidth) + border[2], pb = edge(padding, 3, refWidth) + border[3];
        final float innerW = minus(width, pl + pr), innerH = minus(height, pt + pb);
        final float boundW = isNaN(innerW) ? minus(maxWidth, pl + pr) : innerW;
        final float boundH = isNaN(innerH) ? minus(maxHeight, pt + pb) : innerH;
        final float innerMain = row ? innerW : innerH, innerCross = row ? innerH : innerW;
        final float boundMain = row ? boundW : boundH, boundCross = row ? boundH : boundW;
        // physical edges of the main and cross axes: leading and trailing in flow order
        final int mainLead = row ? (reverse ? 2 : 0) : (reverse ? 3 : 1), mainTrail = (mainLead + 2) % 4;
        final int crossLead = row ? 1 : 0, crossTrail = crossLead + 2;

        List<YogaNode> items = new ArrayList<>();
        for (YogaNode c : children) {
            if (c.display == YogaDisplay.NONE) {
                c.setFrame(0, 0, 0, 0);
            } else if (c.positionType != YogaPositionType.ABSOLUTE) {
                items.add(c);
            }
        }

        // flex base sizes: basis, else the main size, else the content
        for (YogaNode c : items) {
            float mMain = c.margins(row, innerW), mCross = c.margins(!row, innerW);
            float basis = resolve(c.flexBasis, innerMain);
            if (isNaN(basis)) basis = resolve(row ? c.width : c.height, innerMain);
            c.fromContent = isNaN(basis);
            if (c.fromContent) {
                float crossSize = resolve(row ? c.height : c.width, innerCross);
                if (isNaN(crossSize) && !multi && !isNaN(innerCross) && c.align(this) == YogaAlign.STRETCH
                        && !c.isAuto(crossLead) && !c.isAuto(crossTrail)) {
                    crossSize = c.clamp(!row, innerCross - mCross, innerW, innerH);
                }
                float[] s = row ? c.measure(NAN, crossSize, minus(boundMain, mMain), minus(boundCross, mCross), innerW, innerH)
                        : c.measure(crossSize, NAN, minus(boundCross, mCross), minus(boundMain, mMain), innerW, innerH);
                basis = s[row ? 0 : 1];
            }
            c.base = basis;
            c.main = c.clamp(row, basis, innerW, innerH);
        }

        // lines
        List<List<YogaNode>> lines = new ArrayList<>();
        List<YogaNode> line = new ArrayList<>();
        float used = 0, contentMain = 0;
        for (YogaNode c : items) {
            float outer = c.main + c.margins(row, innerW);
            if (multi && !line.isEmpty() && !isNaN(boundMain) && used + outer > boundMain) {
                lines.add(line);
                line = new ArrayList<>();
                used = 0;
            }
            line.add(c);
            used += outer;
            contentMain = Math.max(contentMain, used);
        }
        lines.add(line);
        final float containerMain = !isNaN(innerMain) ? innerMain : !isNaN(boundMain) ? Math.min(contentMain, boundMain) : contentMain;

        // grow or shrink each line to the container: the flexible items share the free space; one
        // that its min or max holds stays there and the others share again what is left
        for (List<YogaNode> l : lines) {
            float sum = 0;
            for (YogaNode c : l) sum += c.main + c.margins(row, innerW);
            final boolean growing = sum < containerMain;
            List<YogaNode> open = new ArrayList<>();
            for (YogaNode c : l) {
                if (growing ? c.flexGrow > 0 && c.base <= c.main : c.flexShrink > 0 && c.base >= c.main) open.add(c);
            }
            while (!open.isEmpty()) {
                float free = containerMain, grow = 0, shrink = 0, violation = 0;
                for (YogaNode c : l) free -= (open.contains(c) ? c.base : c.main) + c.margins(row, innerW);
                for (YogaNode c : open) {
                    grow += c.flexGrow;
                    shrink += c.flexShrink * c.base;
                }
                float[] wanted = new float[open.size()];
                for (int i = 0; i < open.size(); i++) {
                    YogaNode c = open.get(i);
                    float size = c.base;
                    if (growing && free > 0 && grow > 0) size += free * c.flexGrow / grow;
                    else if (!growing && free < 0 && shrink > 0) size = Math.max(0, size + free * c.flexShrink * c.base / shrink);
                    wanted[i] = size;
                    // like CSS min-height:auto, a column item sized by its content keeps that height
                    if (!row && c.fromContent && c.minHeight.unit == YogaUnit.UNDEFINED) size = Math.max(size, c.base);
                    c.main = c.clamp(row, size, innerW, innerH);
                    violation += c.main - wanted[i];
                }
                List<YogaNode> next = new ArrayList<>();
                for (int i = 0; i < open.size(); i++) {
                    float v = open.get(i).main - wanted[i];
                    if (violation > 0 ? v <= 0 : violation < 0 && v >= 0) next.add(open.get(i));
                }
                open = next;
            }
        }

        // cross sizes: given, stretched (below, once the lines are known), or the content at the final main size
        float[] lineCross = new float[lines.size()];
        float contentCross = 0;
        for (int i = 0; i < lines.size(); i++) {
            for (YogaNode c : lines.get(i)) {
                float mCross = c.margins(!row, innerW);
                float size = resolve(row ? c.height : c.width, innerCross);
                c.stretched = isNaN(size) && c.align(this) == YogaAlign.STRETCH && !c.isAuto(crossLead) && !c.isAuto(crossTrail);
                if (isNaN(size)) {
                    float[] s = row ? c.measure(c.main, NAN, NAN, minus(boundCross, mCross), innerW, innerH)
                            : c.measure(NAN, c.main, minus(boundCross, mCross), NAN, innerW, innerH);
                    size = s[row ? 1 : 0];
                }
                c.cross = c.clamp(!row, size, innerW, innerH);
                lineCross[i] = Math.max(lineCross[i], c.cross + mCross);
            }
            contentCross += lineCross[i];
        }
        final float containerCross = !isNaN(innerCross) ? innerCross : !isNaN(boundCross) ? Math.min(contentCross, boundCross) : contentCross;
        float crossPos = 0, between = 0;
        if (!multi) {
            lineCross[0] = containerCross;
        } else {
            float free = containerCross - contentCross;
            int n = lines.size();
            switch (alignContent) {
                case FLEX_END: crossPos = free; break;
                case CENTER: crossPos = free / 2; break;
                case SPACE_BETWEEN: between = n > 1 && free > 0 ? free / (n - 1) : 0; break;
                case SPACE_AROUND: between = free > 0 ? free / n : 0; crossPos = free > 0 ? between / 2 : free / 2; break;
                case STRETCH: if (free > 0) for (int i = 0; i < n; i++) lineCross[i] += free / n; break;
                default: break;
            }
        }

        // place the items of each line
        for (int i = 0; i < lines.size(); i++) {
            List<YogaNode> l = lines.get(i);
            float free = containerMain, start = 0, gap = 0, autoShare = 0;
            int autos = 0;
            for (YogaNode c : l) {
                free -= c.main + c.margins(row, innerW);
                autos += (c.isAuto(mainLead) ? 1 : 0) + (c.isAuto(mainTrail) ? 1 : 0);
            }
            if (autos > 0) {
                autoShare = Math.max(free, 0) / autos;
            } else {
                switch (justifyContent) {
                    case FLEX_END: start = free; break;
                    case CENTER: start = free / 2; break;
                    case SPACE_BETWEEN: gap = l.size() > 1 && free > 0 ? free / (l.size() - 1) : 0; break;
                    case SPACE_AROUND: gap = free > 0 ? free / l.size() : 0; start = free > 0 ? gap / 2 : free / 2; break;
                    default: break;
                }
            }
            float pos = start;
            for (YogaNode c : l) {
                if (c.stretched) {
                    c.cross = c.clamp(!row, Math.max(0, lineCross[i] - c.margins(!row, innerW)), innerW, innerH);
                }
                pos += edge(c.margin, mainLead, innerW) + (c.isAuto(mainLead) ? autoShare : 0);
                float m = reverse ? containerMain - pos - c.main : pos;
                pos += c.main + edge(c.margin, mainTrail, innerW) + (c.isAuto(mainTrail) ? autoShare : 0) + gap;

                float cfree = lineCross[i] - c.cross - c.margins(!row, innerW), off = 0;
                boolean autoLead = c.isAuto(crossLead), autoTrail = c.isAuto(crossTrail);
                if (autoLead || autoTrail) {
                    off = autoLead && autoTrail ? cfree / 2 : autoLead ? cfree : 0;
                } else {
                    YogaAlign a = c.align(this);
                    off = a == YogaAlign.FLEX_END ? cfree : a == YogaAlign.CENTER ? cfree / 2 : 0;
                }
                float cp = crossPos + edge(c.margin, crossLead, innerW) + off;
                if (wrap == YogaWrap.WRAP_REVERSE) cp = containerCross - cp - c.cross;

                float x = pl + (row ? m : cp), y = pt + (row ? cp : m);
                float w = row ? c.main : c.cross, h = row ? c.cross : c.main;
                if (c.positionType == YogaPositionType.RELATIVE) {
                    float left = resolve(c.position[0], innerW), top = resolve(c.position[1], innerH);
                    float right = resolve(c.position[2], innerW), bottom = resolve(c.position[3], innerH);
                    x += !isNaN(left) ? left : !isNaN(right) ? -right : 0;
                    y += !isNaN(top) ? top : !isNaN(bottom) ? -bottom : 0;
                }
                c.place(x, y, w, h, innerW);
            }
            crossPos += lineCross[i] + between;
        }

        layoutWidth = !isNaN(width) ? width : (row ? containerMain : containerCross) + pl + pr;
        layoutHeight = !isNaN(height) ? height : (row ? containerCross : containerMain) + pt + pb;

        // absolute children, against the padding box
        final float boxW = layoutWidth - border[0] - border[2], boxH = layoutHeight - border[1] - border[3];
        for (YogaNode c : children) {
            if (c.display == YogaDisplay.NONE || c.positionType != YogaPositionType.ABSOLUTE) continue;
            float left = resolve(c.position[0], boxW), top = resolve(c.position[1], boxH);
            float right = resolve(c.position[2], boxW), bottom = resolve(c.position[3], boxH);
            float ml = edge(c.margin, 0, boxW), mt = edge(c.margin, 1, boxW);
            float mr = edge(c.margin, 2, boxW), mb = edge(c.margin, 3, boxW);
            float w = resolve(c.width, boxW), h = resolve(c.height, boxH);
            if (isNaN(w) && !isNaN(left) && !isNaN(right)) w = Math.max(0, boxW - left - right - ml - mr);
            if (isNaN(h) && !isNaN(top) && !isNaN(bottom)) h = Math.max(0, boxH - top - bottom - mt - mb);
            if (!isNaN(w)) w = c.clamp(true, w, boxW, boxH);
            if (!isNaN(h)) h = c.clamp(false, h, boxW, boxH);
            float[] s = c.measure(w, h, minus(boxW, ml + mr), minus(boxH, mt + mb), boxW, boxH);
            w = s[0];
            h = s[1];
            float x = !isNaN(left) ? border[0] + left + ml : !isNaN(right) ? layoutWidth - border[2] - right - mr - w : pl + ml;
            float y = !isNaN(top) ? border[1] + top + mt : !isNaN(bottom) ? layoutHeight - border[3] - bottom - mb - h : pt + mt;
            c.place(x, y, w, h, boxW);
        }
    }

    @Override
    public String toString() {
        return "YogaNode[" + layoutX + "," + layoutY + " " + layoutWidth + "x" + layoutHeight + "]";
    }
}
