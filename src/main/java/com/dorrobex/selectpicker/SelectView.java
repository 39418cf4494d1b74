/*
 * Wraps a zero-size SelectSpinner in a canvas view. The visible view takes taps and opens the
 * spinner's drop-down, while adapter, listener and selection calls pass through to the spinner.
 * After each layout change with positive width, the drop-down width is matched to this view's
 * width.
 */
package com.dorrobex.selectpicker;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

import com.dorrobex.a.h.events.KeyValuePair;
import com.dorrobex.core.component.widget.container.BaseCanvasView;
import com.dorrobex.core.view.widget.contract.ViewComponent;

public class SelectView extends BaseCanvasView implements ViewComponent {
    private SelectSpinner spinner;

    public SelectView(Context context) {
        super(context);
        init(context);
    }
    private void init(Context context) {
        getStyleData(this).setJustifyContent(2);
        getStyleData(this).setOverflow(0);

        // the spinner is kept at zero size; this view opens it on click
        spinner = new SelectSpinner(context);
        com.dorrobex.core.component.widget.layout.BaseLayout.LayoutParams params =
                new com.dorrobex.core.component.widget.layout.BaseLayout.LayoutParams(0,0);
        spinner.setLayoutParams(params);
        this.addView(spinner);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSpinner();
            }
        });
    }
    private void openSpinner() {
        // performClick on a Spinner opens its drop-down, which is the only way the hidden spinner
        // is shown.
        spinner.performClick();
    }

    @Override
    public void clear() {

    }

    @Override
    public KeyValuePair getKeyValue() {
        return null;
    }

    @Override
    public int getComponentType() {
        return 4;
    }

    public void setSelection(int position, boolean animate) {
        // Goes through SelectSpinner's override, so selecting the current position still notifies
        // the listener.
        spinner.setSelection(position, animate);
    }
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        spinner.setOnItemSelectedListener(listener);
    }
    public void setAdapter(SpinnerAdapter adapter) {
        spinner.setAdapter(adapter);
    }
    public SpinnerAdapter getAdapter() {
        return spinner.getAdapter();
    }
    public AdapterView.OnItemSelectedListener getOnItemSelectedListener() {
        return spinner.getOnItemSelectedListener();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = right - left;
        // Only a changed layout with positive width resizes the drop-down. Bounds from 10 to 310
        // give a 300-pixel drop-down, and a zero width keeps the previous drop-down width.
        if (changed && w > 0) {
            spinner.setDropDownWidth(w);
        }
    }

    @Override
    public String toString() {
        return "[select]";
    }
}
