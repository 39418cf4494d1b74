/*
 * Maps grid-view option keys onto GridView setters and answers reads of "column-count"; other keys
 * go to the list-view handler. Each apply method reads its own key from the options, ignores
 * absent values and converts dp sizes to pixels before calling the view. Because setColumnCount
 * pins the count, a "column-width" applied after "column-count" has no effect.
 */
package com.dorrobex.core.view.widget.grid;

import android.graphics.RectF;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.page.ScreenUtil;
import com.dorrobex.core.style.NumberParser;
import com.dorrobex.list.cell.CellListView;
import com.dorrobex.list.cell.ColumnMode;
import com.dorrobex.list.cell.ListViewPropertyHandler;

public class GridViewAttrParser extends ListViewPropertyHandler {

    public GridViewAttrParser(ModuleContext component){
        super(component);
    }
    private Object lastVisibleIndexOf(CellListView listView){
        return ((GridView)listView).getSpanCount();
    }

    @Override
    public Object readProperty(CellListView listView, String key){
        switch(key){
            case "column-count":
                // Answers with the grid's current span count.
                return lastVisibleIndexOf(listView);
            default:
                return super.readProperty(listView, key);
        }
    }
    private void applyColumnCount(GridView gridView,JsonMap options){
        Integer columnCount = options.getInteger("column-count");
        // Null, zero and negative counts leave the grid as it is.
        if (columnCount == null || columnCount <= 0){
            return;
        }
        gridView.setColumnCount(columnCount);
    }

    private void applyColumnWidth(GridView gridView, JsonMap options){
        Float columnWidth = options.getFloat("column-width");
        if(columnWidth == null){
            return ;
        }
        // The width is given in dp and stored in pixels, which can change the derived column count
        // at once.
        gridView.setColumnWidth(ScreenUtil.dpToPx(columnWidth));
    }

    private void applyVerticalSpacing(GridView gridView,JsonMap options){
        Float verticalSpacing = options.getFloat("vertical-spacing");
        if(verticalSpacing == null){
            return;
        }
        gridView.setVerticalSpacing(ScreenUtil.dpToPx(verticalSpacing));
    }

    private void applyHorizontalSpacing(GridView gridView, JsonMap options){
        Float horizontalSpacing = options.getFloat("horizontal-spacing");
        if(horizontalSpacing == null){
            return;
        }
        gridView.setHorizontalSpacing(ScreenUtil.dpToPx(horizontalSpacing));
    }

    private void applyStretchMode(GridView gridView, JsonMap options){
        String stretchMode = options.getString("stretch-mode");
        // The string goes to ColumnMode.fromName as read, even when the key is absent; the view
        // only stores the resulting mode.
        gridView.setStretchMode(ColumnMode.fromName(stretchMode));
    }

    private void applyAspectRatio(GridView gridView, JsonMap options){
        Float aspectRatio = options.getFloat("aspect-ratio");
        if(aspectRatio == null){
            return;
        }
        gridView.setAspectRatio(aspectRatio);
    }

    private void applyInset(GridView gridView, JsonMap options){
        String inset = options.getString("inset");
        // Null segments mean there is nothing to parse; otherwise the segment count picks a
        // CSS-like shorthand.
        String segments[] = NumberParser.splitValues(inset);
        if (null == segments){
            return ;
        }
        RectF borderSize = new RectF();
        if(4 == segments.length){
            //上 右 下 左...
            borderSize.top = parseDimension(segments[0]);
            borderSize.right = parseDimension(segments[1]);
            borderSize.bottom   = parseDimension(segments[2]);
            borderSize.left = parseDimension(segments[3]);
        }else if(2 == segments.length){
            //上下 左右...
            borderSize.top = borderSize.bottom = parseDimension(segments[0]);
            borderSize.left = borderSize.right = parseDimension(segments[1]);
        }else if(1 == segments.length){
            // One value pads all four sides; three values, and any other count not matched above,
            // take the last branch, which reads the first three as top, horizontal and bottom.
            float px = parseDimension(segments[0]);
            borderSize.set(px, px, px, px);
        }else{
            //上 左右 下
            borderSize.top = parseDimension(segments[0]);
            borderSize.left = borderSize.right = parseDimension(segments[1]);
            borderSize.bottom = parseDimension(segments[2]);
        }
        // The decoration uses left and right to decide whether outer columns get spacing and to
        // size computeExtent, top above the first row and bottom below the last.
        gridView.setInset(borderSize);
    }

    @Override
    protected void applyAttribute(String key, JsonMap options, CellListView listView){
        GridView gridView = (GridView)listView;
        switch(key){
            case "column-count":
                applyColumnCount(gridView, options);
                break;
            case "aspect-ratio":
                applyAspectRatio(gridView, options);
                break;
            case "column-width":
                applyColumnWidth(gridView, options);
                break;
            case "vertical-spacing":
                applyVerticalSpacing(gridView, options);
                break;
            case "horizontal-spacing":
                applyHorizontalSpacing(gridView, options);
                break;
            case "inset":
                applyInset(gridView, options);
                break;
            case "stretch-mode":
                applyStretchMode(gridView, options);
                break;
            default:
                // Keys not listed here fall back to the list-view handler.
                super.applyAttribute(key, options, gridView);
                break;
        }
    }
}
