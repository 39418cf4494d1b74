/*
 * Lays a cell list out as a staggered grid. init wires a GridLayoutManager and a
 * GridSpacingDecoration, and each later setting is pushed to both so the decoration's span and
 * orientation match the layout. The column count is either fixed by setColumnCount or derived from
 * a target column width and the view's width, and the derived count is recomputed on attach.
 */
package com.dorrobex.core.view.widget.grid;

import android.graphics.RectF;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.page.ScreenUtil;
import com.dorrobex.list.cell.CellListView;
import com.dorrobex.list.cell.ColumnMode;
import com.dorrobex.list.cell.ListScrollListener;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 网格视图,本视图中的数据将会被按"行"和"列"进行排布。
 */
public class GridView extends CellListView{

    private GridSpacingDecoration spacingDecoration;
    private StaggeredGridLayoutManager gridLayout;
    /**
     * Integer.MIN_VALUE marks aspectRatio and columnWidth as unset; estimatedItemSize returns the
     * sentinel until setAspectRatio is called.
     */
    private float aspectRatio = Integer.MIN_VALUE;
    private int columnWidth = Integer.MIN_VALUE;
    /**
     * Once setColumnCount stores a value here, setColumnWidth is ignored.
     */
    private int forcedColumnCount = Integer.MIN_VALUE;

    ColumnMode stretchMode = ColumnMode.NONE;

    private int getColumnCount(){
        return gridLayout.getSpanCount();
    }

    /**
     * Derives the column count from the target width held in columnWidth, e.g. (1080 - 60) / 340 =
     * 3 columns; an integer result of zero or less leaves the layout unchanged.
     */
    private void updateColumnCount(){
        // A width of zero would divide by zero below.
        if (columnWidth == 0){
            return;
        }
        int count = (getWidth() - spacingDecoration.computeExtent())/columnWidth;
        if (count <= 0){
            return;
        }
        applyColumnCount(count);
    }

    @Override
    public float estimatedItemSize() {
        return aspectRatio;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (columnWidth != Integer.MIN_VALUE){
            // Posted rather than run inline, so the count is computed from the width on a later
            // turn of the message queue; skipped when no column width was ever set.
            post(new Runnable() {
                @Override
                public void run() {
                    updateColumnCount();
                }
            });
        }
    }

    public void setAspectRatio(float aspectRatio){
        this.aspectRatio = aspectRatio;
    }

    @Override
    protected void scrollToOffset(int offsetX, int offsetY){
        // offsetX is passed as the adapter position and offsetY as the pixel offset.
        gridLayout.scrollToPositionWithOffset(offsetX, offsetY);
    }

    public void setInset(RectF inset){
        spacingDecoration.setBounds(inset);
    }

    public final void setColumnCount(int columnCount){
        forcedColumnCount = columnCount;
        applyColumnCount(columnCount);
    }

    private void applyColumnCount(int columnCount){
        // An unchanged count skips the relayout; the decoration's span is updated before the
        // manager's so the next layout pass offsets cells for the new count.
        if (columnCount == gridLayout.getSpanCount()){
            return;
        }
        spacingDecoration.setSpan(columnCount);
        gridLayout.setSpanCount(columnCount);
        getRecyclerView().requestLayout();
    }

    @Override
    protected boolean shouldFillViewport(){
        return true;
    }

    public GridView(ModuleContext component) {super(component);
    }

    @Override
    protected final int[] getFirstVisible(){
        int spanCount = getColumnCount();
        // The array must hold at least one slot per span for the manager to fill; a count of zero
        // still gets one slot.
        int[] positions = new int[spanCount > 0 ? spanCount : 1];
        gridLayout.findFirstVisibleItemPositions(positions);
        return positions;
    }

    @Override
    protected final int[] getLastVisible(){
        int spanCount = getColumnCount();
        int[] positions = new int[spanCount > 0 ? spanCount : 1];
        gridLayout.findLastVisibleItemPositions(positions);
        return positions;
    }

    @Override
    protected void init(ModuleContext component) {
        super.init(component);
        gridLayout = new GridLayoutManager();
        setLayoutManager(gridLayout);
        spacingDecoration = new GridSpacingDecoration();
        addItemDecoration(spacingDecoration);
        // Default spacing is 10 dp on both axes, set after the decoration exists because the
        // setters forward to it; orientation 1 is vertical.
        int spacing = ScreenUtil.dpToPx(10);
        setVerticalSpacing(spacing);
        setHorizontalSpacing(spacing);
        applyStretchMode(1);
        setScrollListener(new ListScrollListener(getModuleContext(), this));
    }

    public final void setColumnWidth(int columnWidth){
        if (forcedColumnCount != Integer.MIN_VALUE){
            return;
        }
        if (this.columnWidth == columnWidth){
            return;
        }
        this.columnWidth = columnWidth;
        updateColumnCount();
    }

    public void setStretchMode(ColumnMode mode){
        stretchMode = mode;
    }

    private void applyStretchMode(int stretchMode){
        // The int is an orientation passed to both decoration and manager, unrelated to the
        // stretchMode field.
        spacingDecoration.setOrientation(stretchMode);
        gridLayout.setOrientation(stretchMode);
    }

    public void setHorizontalSpacing(int spaceInPx){
        spacingDecoration.setHorizontalSpacing(spaceInPx);
    }

    public void setVerticalSpacing(int spaceInPx){
        spacingDecoration.setVerticalSpacing(spaceInPx);
    }

    @Override
    protected final int getSpanCount(){
        return getColumnCount();
    }

    @Override
    public void onScrollDirectionChanged(int visibility) {
        // Visibility 0 switches to orientation 0, and any other value to 1.
        applyStretchMode(visibility == 0 ? 0 : 1);
    }
}
