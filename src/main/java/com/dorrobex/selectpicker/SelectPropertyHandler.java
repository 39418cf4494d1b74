/*
 * Applies select properties to a SelectView, with applyOptions dispatching each recognised key.
 * "items" replaces the adapter contents and schedules a relayout. "index" moves the selection
 * while the item listener is detached, so the script gets no "change" event. "color" and
 * "fontSize" restyle rows through the adapter.
 */
package com.dorrobex.selectpicker;

import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.component.view.ViewComponent;
import com.dorrobex.core.style.ColorUtil;
import com.dorrobex.core.style.unit.FontSize;

import java.util.List;
import java.util.Set;

public class SelectPropertyHandler extends ViewComponent<SelectView> {

    public SelectPropertyHandler(ModuleContext context) {
        super(context);
    }

    private void clearAdapter(ArrayAdapter<String> adapter) {
        // The count is read once up front, and each pass removes whatever sits at position 0,
        // since every removal shifts the rest down. With three items, the original items go in
        // order and the adapter ends empty.
        int count = adapter.getCount();
        String data = null;
        for (int i = 0; i < count; i ++) {
            data = adapter.getItem(0);
            adapter.remove(data);
        }
    }
    private void requestLayoutLater(SelectView view) {
        // Deferred through the page context's post, so the layout request runs after the current
        // property update rather than during it.
        getPageContext().post(new Runnable() {
            @Override
            public void run() {
                view.requestLayout();
            }
        });
    }
    /**
     * A negative index falls back to the first item; an index past the end falls back to the last
     * item when the adapter has items.
     */
    private void setSelectedIndex(SelectView view, int index) {
        if (index < 0) {
            view.setSelection(0, false);
            return ;
        }
        // With no adapter or no items the index is passed through unchanged. Otherwise an index
        // past the end is clamped, so index 7 with 3 items becomes 2.
        int count = view.getAdapter() == null ? 0 : view.getAdapter().getCount();
        if (count > 0 && index >= count) {
            index = count - 1;
        }
        view.setSelection(index, false);
    }

    private void applyMode(SelectView view, JsonMap props) {
    }

    private void applyRange(SelectView view, JsonMap props) {
    }

    private void applyRangeKey(SelectView view, JsonMap props) {
    }

    private void applyItems(SelectView view, JsonMap props) {
        // This property reads "items", while the script method setData reads "data".
        List<String> items = props.getList("items", String.class);
        if (items != null) {
            setItems(view, items);
        }
    }

    private void applyIndex(SelectView view, JsonMap props) {
        Integer position = props.getInteger("index");
        if (position != null) {
            AdapterView.OnItemSelectedListener listener = view.getOnItemSelectedListener();
            // The listener is removed for the call and restored afterwards. That way a
            // programmatic selection, including SelectSpinner's manual notify for an unchanged
            // position, sends no "change" event.
            view.setOnItemSelectedListener(null);
            setSelectedIndex(view, position.intValue());
            view.setOnItemSelectedListener(listener);
        }
    }
    private void applyColor(SelectView view, JsonMap props) {
        Integer color = ColorUtil.parseColorOrNull(props.getString("color"));
        if (color != null) {
            // The cast relies on SelectComponent having installed a SelectAdapter.
            SelectAdapter adapter = (SelectAdapter) view.getAdapter();
            adapter.setColor(color);
        }
    }
    private void applyFontSize(SelectView view, JsonMap props) {
        FontSize fontSize;
        fontSize = props.getFont("fontSize");
        if (fontSize != null) {
            SelectAdapter adapter = (SelectAdapter) view.getAdapter();
            adapter.setFontSize(fontSize);
        }
    }
    private void applyBorderColor(SelectView view, JsonMap props) {
        // the border color is parsed but not applied to the view
        ColorUtil.parseColorOrNull(props.getString("borderColor"));
    }

    @Override
    public void applyOptions(SelectView view, JsonMap props) {
        Set<String> keys = props.keys();
        for (String key : keys) {
            switch (key) {
                case "range-key":applyRangeKey(view, props);break;
                case "mode":applyMode(view, props);break;
                case "color":applyColor(view, props);break;
                case "index":applyIndex(view, props);break;
                case "items":applyItems(view, props);break;
                case "range":applyRange(view, props);break;
                case "fontSize": applyFontSize(view, props);break;
                case "borderColor": applyBorderColor(view, props);break;
            }
        }
    }

    /**
     * A null list is ignored. Otherwise the items are replaced wholesale: ["a","b"] followed by
     * ["c"] leaves only "c".
     */
    public void setItems(SelectView view, List<String> items) {
        if (items != null) {
            SelectAdapter adapter = (SelectAdapter) view.getAdapter();
            clearAdapter(adapter);
            for (int i = 0; i < items.size(); i ++) {
                adapter.add(items.get(i));
            }
            requestLayoutLater(view);
        }
    }
}
