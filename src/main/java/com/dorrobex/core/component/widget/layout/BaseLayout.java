/*
 * Lays out a ViewGroup's children with a Yoga flex tree. The container's StyleData node is the
 * root, and each child's StyleData node is attached as a leaf whose measure function measures the
 * child view itself. Adding or removing a child view makes the same change in the node tree, and
 * every measure pass first re-sorts the child nodes and updates their display before calculating
 * the layout. onMeasure calculates the tree and measures each child exactly at its computed frame.
 * onLayout then places the children at the node positions, recalculating first if the final size
 * differs from the one last calculated.
 */
package com.dorrobex.core.component.widget.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.style.view.ViewStyles;
import com.dorrobex.layout.style.StyleData;
import com.dorrobex.third.yoga.YogaDisplay;
import com.dorrobex.third.yoga.YogaMeasureFunction;
import com.dorrobex.third.yoga.YogaMeasureMode;
import com.dorrobex.third.yoga.YogaNode;
import com.dorrobex.third.yoga.YogaUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * Flex container: lays its children out with the flex layout, from each child's StyleData. Its own
 * StyleData node is the root of the layout; every child is a leaf measured as a view.
 */
public class BaseLayout extends ViewGroup {

    /** Measures a child view for the layout; the node's data is the view. */
    private static final YogaMeasureFunction MEASURE_VIEW = (node, width, widthMode, height, heightMode) -> {
        // attach sets the node's data to its view before any measure can run, so this cast holds
        // for every child node.
        View view = (View) node.getData();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A child without layout params is measured as WRAP_CONTENT on both axes.
        view.measure(measureSpec(width, widthMode, params == null ? LayoutParams.WRAP_CONTENT : params.width),
                measureSpec(height, heightMode, params == null ? LayoutParams.WRAP_CONTENT : params.height));
        // The view's measured size, in pixels, becomes the leaf's size in the flex layout.
        return new float[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    };

    private final ModuleContext moduleContext;
    // the size of the last layout pass, whose child frames the nodes hold
    private int laidOutWidth = -1;
    /**
     * Both start at -1, which no laid-out size equals, so an onLayout before any measure always
     * recalculates.
     */
    private int laidOutHeight = -1;

    public BaseLayout(Context context) {
        super(context);
        moduleContext = null;
    }

    public BaseLayout(ModuleContext moduleContext) {
        super(moduleContext.getContext());
        this.moduleContext = moduleContext;
    }

    /** Null when built from a plain Context. */
    public final ModuleContext getModuleContext() {
        return moduleContext;
    }

    public static StyleData getStyleData(View view) {
        return ViewStyles.get(view);
    }

    /** The layout node of this container; its children are the children's nodes. */
    public YogaNode getYogaNode() {
        // The node is read through the container's StyleData on every call, so the root is
        // whatever that StyleData holds at the time.
        return getStyleData(this).getYogaNode();
    }

    /** A child whose content size changed (text, image, video size) asks to be measured again. */
    public void requestChildLayout(View child) {
        // The child is not singled out. The request goes to this container and travels up through
        // requestLayout, so the next pass recalculates the whole flex tree and calls the child's
        // measure function again.
        requestLayout();
    }

    /**
     * An exact size wins, then a fixed size of the layout params; MATCH_PARENT fills an upper
     * bound, anything else is measured as content.
     */
    private static int measureSpec(float size, YogaMeasureMode mode, int paramSize) {
        // A Yoga exact size is the frame the layout has already chosen, so it overrides even a
        // fixed width in the params.
        if (mode == YogaMeasureMode.EXACTLY) {
            return MeasureSpec.makeMeasureSpec(Math.round(size), MeasureSpec.EXACTLY);
        }
        // A fixed params size, such as width 120, becomes EXACTLY 120 whenever Yoga has not fixed
        // that axis. The negative MATCH_PARENT and WRAP_CONTENT values fall through.
        if (paramSize >= 0) {
            return MeasureSpec.makeMeasureSpec(paramSize, MeasureSpec.EXACTLY);
        }
        if (mode == YogaMeasureMode.AT_MOST) {
            // Example with an upper bound of 300.4: MATCH_PARENT gives EXACTLY 300, and
            // WRAP_CONTENT gives AT_MOST 300.
            return MeasureSpec.makeMeasureSpec(Math.round(size),
                    paramSize == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        }
        // With no bound from Yoga, the view reports its natural content size.
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    private static YogaMeasureMode measureMode(int specMode) {
        // UNSPECIFIED from the parent becomes UNDEFINED, so Yoga gets no bound on that axis.
        return specMode == MeasureSpec.EXACTLY ? YogaMeasureMode.EXACTLY
                : specMode == MeasureSpec.AT_MOST ? YogaMeasureMode.AT_MOST : YogaMeasureMode.UNDEFINED;
    }

    private YogaNode attach(View child) {
        // attach reuses the node held by the child's StyleData, so calling it again on the same
        // child only refreshes the node's data and measure function.
        YogaNode node = getStyleData(child).getYogaNode();
        node.setData(child);
        node.setMeasureFunction(MEASURE_VIEW);
        return node;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // indexOfChild is read after super.onViewAdded, so the node goes in at the view's position
        // among its siblings. syncChildren later reorders it by style order.
        getYogaNode().addChildAt(attach(child), indexOfChild(child));
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // The node is found through the child's StyleData again, so it is the same node that
        // attach linked.
        getYogaNode().removeChild(getStyleData(child).getYogaNode());
    }

    /**
     * Puts the child nodes in layout order (style order, then index) and takes gone or
     * display:none children out of the layout.
     */
    private void syncChildren() {
        YogaNode node = getYogaNode();
        // Sorting this copy never changes the ViewGroup's own child order, which drawing and touch
        // handling keep using.
        List<View> views = new ArrayList<>(getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            views.add(getChildAt(i));
        }
        // List.sort is stable, so children with equal order keep their index order. Example: A
        // (order 1) then B (order 0) sorts to B, A.
        views.sort((a, b) -> getStyleData(a).getOrder() - getStyleData(b).getOrder());
        for (int i = 0; i < views.size(); i++) {
            View child = views.get(i);
            YogaNode childNode = attach(child);
            // A GONE view keeps its node in the tree with display NONE, so it takes no space while
            // its place in the order stays.
            childNode.setDisplay(child.getVisibility() == GONE || getStyleData(child).getDisplay() == 1
                    ? YogaDisplay.NONE : YogaDisplay.FLEX);
            // Only out-of-place nodes move. With nodes A, B and views B, A: at 0, A is not B, so B
            // is removed and inserted at 0, giving B, A; at 1, A already matches.
            if (i >= node.getChildCount() || node.getChildAt(i) != childNode) {
                node.removeChild(childNode);
                node.addChildAt(childNode, i);
            }
        }
    }

    /** Runs the flex layout and measures each child at its frame. */
    private void layoutChildren(int width, YogaMeasureMode widthMode, int height, YogaMeasureMode heightMode) {
        YogaNode node = getYogaNode();
        // The sync runs first so that the node order and display match the current children before
        // Yoga calculates.
        syncChildren();
        node.calculateLayout(width, widthMode, height, heightMode);
        // These become the container's measured size, and onLayout compares them to its final size
        // to tell whether the child frames are still current.
        laidOutWidth = Math.round(node.getLayoutWidth());
        laidOutHeight = Math.round(node.getLayoutHeight());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            YogaNode childNode = getStyleData(child).getYogaNode();
            // The edges are rounded, not the size, so neighbours share an edge: x 10.4 and width
            // 20.3 give left 10 and right round(30.7) = 31, a width of 21.
            int left = Math.round(childNode.getLayoutX());
            int top = Math.round(childNode.getLayoutY());
            int right = Math.round(childNode.getLayoutX() + childNode.getLayoutWidth());
            int bottom = Math.round(childNode.getLayoutY() + childNode.getLayoutHeight());
            // Measuring each child EXACTLY at its frame lets onLayout place it from its measured
            // size alone.
            child.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
            if (child.getLayoutParams() instanceof LayoutParams) {
                // Only this class's params get the flag; any height unit other than POINT or
                // PERCENT leaves autoLines false.
                YogaUnit unit = childNode.getHeight().unit;
                ((LayoutParams) child.getLayoutParams()).autoLines = unit == YogaUnit.POINT || unit == YogaUnit.PERCENT;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        layoutChildren(MeasureSpec.getSize(widthMeasureSpec), measureMode(MeasureSpec.getMode(widthMeasureSpec)),
                MeasureSpec.getSize(heightMeasureSpec), measureMode(MeasureSpec.getMode(heightMeasureSpec)));
        // layoutChildren has just set these fields, so this reports the root node's rounded size.
        setMeasuredDimension(laidOutWidth, laidOutHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // a measure served from the cache may have left the frames of another size
        if (r - l != laidOutWidth || b - t != laidOutHeight) {
            // This recalculates with the final size as exact bounds, which re-measures the
            // children at their new frames and updates laidOutWidth and laidOutHeight.
            layoutChildren(r - l, YogaMeasureMode.EXACTLY, b - t, YogaMeasureMode.EXACTLY);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            YogaNode childNode = getStyleData(child).getYogaNode();
            int left = Math.round(childNode.getLayoutX());
            int top = Math.round(childNode.getLayoutY());
            // Node positions are relative to this container, matching the coordinates child.layout
            // expects; the size comes from the exact measure in layoutChildren.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        // The copy keeps only the source's width and height, so index and autoLines start at their
        // defaults.
        return new LayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        // Returning false for other params makes ViewGroup convert them through
        // generateLayoutParams when a child is added.
        return params instanceof LayoutParams;
    }

    /**
     * Layout params of a BaseLayout child. The flex style is the child's StyleData; a fixed width or
     * height here is used when the style leaves that size to the content.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /** The child's index among its siblings, kept by BaseCanvasView for its drawing order. */
        public int index;
        /**
         * layoutChildren writes this on every pass, and isAutoLines reads it.
         */
        private boolean autoLines;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /** True when the style fixes the child's height, so a text fits its line count to it. */
        public boolean isAutoLines() {
            return autoLines;
        }
    }
}
