/*
 * Acts as a form container that gathers or clears the values of the ViewComponent views in its
 * subtree. submit collects each child's key and value and passes them to the script object's
 * submit function under "value". reset clears every child and then calls the script's reset
 * function. Each script call needs its flag turned on through the matching setter and a script
 * object mapped to this widget in the view tree.
 */
package com.dorrobex.a.h.b.form;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.script.ModuleObject;
import com.dorrobex.core.view.ViewTraverser;
import com.dorrobex.core.component.widget.container.BaseCanvasView;
import com.dorrobex.core.component.widget.form.Form;
import com.dorrobex.core.view.widget.contract.ViewComponent;
import com.dorrobex.a.h.events.DataMap;
import com.dorrobex.a.h.events.EventDetail;
import com.dorrobex.a.h.events.KeyValuePair;

public class FormWidget extends BaseCanvasView implements Form {

    /**
     * Both flags start false, so no script callback fires until its setter enables it.
     */
    private boolean resetEnabled;
    private boolean submitEnabled;

    public FormWidget(ModuleContext pageContext) {
        super(pageContext);
    }

    /**
     * Visits every view under this widget; a ViewComponent whose getKeyValue returns null adds
     * nothing to the map.
     */
    private DataMap collectValues(ViewGroup formView) {
        DataMap vals = new DataMap();
        ViewTraverser.traverse(this, new ViewTraverser.Visitor<View>(View.class) {
            @Override
            public void visit(View v) {
                if (v instanceof ViewComponent) {
                    KeyValuePair kvs = ((ViewComponent) v).getKeyValue();
                    if (kvs != null) {
                        vals.put(kvs.key, kvs.value);
                    }
                }
            }
        });
        return vals;
    }

    /**
     * Clears each ViewComponent found anywhere in this widget's subtree.
     */
    private void resetChildren() {
        ViewTraverser.traverse(this, new ViewTraverser.Visitor<View>(View.class) {
            @Override
            public void visit(View v) {
                if (v instanceof ViewComponent) {
                    ((ViewComponent) v).clear();
                }
            }
        });
    }

    /**
     * 处理表单提交
     */
    @Override
    public void submit() {
        if (!submitEnabled) return;
        // If the view tree has no script object for this widget, submit does nothing, and the
        // values are not even collected.
        ModuleObject jsObject = getModuleContext().getViewTree().getInfoByObject(this);
        if (jsObject != null) {
            EventDetail detail = new EventDetail();
            detail.putDetail("value", collectValues(this));
            jsObject.callFunction("submit", detail);
        }
    }


    public void setSubmitEnabled(boolean enabled) {
        this.submitEnabled = enabled;
    }

    /**
     * 处理表单重置
     */
    @Override
    public void reset() {
        // Children are cleared even when the reset callback is disabled; the flag only controls
        // the script call.
        resetChildren();
        if (!resetEnabled) return;
        ModuleObject jsObject = getModuleContext().getViewTree().getInfoByObject(this);
        if (jsObject != null) {
            jsObject.callWithoutArgs("reset");
        }
    }


    public void setResetEnabled(boolean enabled) {
        this.resetEnabled = enabled;
    }
}
