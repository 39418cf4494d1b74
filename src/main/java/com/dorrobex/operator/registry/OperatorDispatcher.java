/*
 * Routes calls on objects addressed by id to the operator registered for their type. The
 * ElementStore maps type names to operators and the OperatorRegistry maps ids to live instances
 * and their type names, so most calls find the type by id, then the operator by type, then act on
 * the instance. Unknown ids or types throw, except in createInstance and destroy.
 */
package com.dorrobex.operator.registry;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.script.CallbackHolder;
import com.dorrobex.script.ErrorFactory;
import com.dorrobex.script.ModuleObject;

public class OperatorDispatcher {

    public OperatorDispatcher(ModuleContext app) {
        this.app = app;
        typeRegistry = app.getElementStore();
        instanceRegistry = app.getViewTree();
    }

    public final Object getProperty(String viewId, String property) {
        Operator operator = requireOperator(viewId);
        Object view = this.instanceRegistry.getInstance(viewId);

        Object value = null;

        // The accessor gets the first try; when there is none or it yields null, the operator's
        // own readProperty answers.
        ClickListener accessor = operator.getPropertyAccessor(view);
        if (accessor != null) {
            value = accessor.readProperty(view, property);
        }

        if (value == null) {
            value = operator.readProperty(view, property);
        }

        return value;
    }

    public final Object createInstance(String id, String type, Object properties) {
        Operator operator = getOperatorByType(type);
        if (operator == null) {
            // Reported as a script error only in debug mode; otherwise the null return is the only
            // signal.
            if (this.app.isDebug()) {
                this.app.getSceneState().onScriptError(
                        ErrorFactory.create("create type not suport: " + type)
                );
            }
            return null;
        }

        JsonMap options = JsonMap.coerce(properties);
        Object ins = operator.createObject(id, options);

        // Registered before onRegister so the operator can already look the instance up by id;
        // options are applied last and only when there are any.
        if (ins != null) {
            this.instanceRegistry.register(id, ins, type);
            operator.onRegister(id, ins);
            if (!options.isEmpty()) {
                operator.applyOptions(ins, options);
            }
        }

        return ins;
    }

    public final Object invokeOperator(String instanceId, String method, Object properties, CallbackHolder cb) {
        JsonMap args = JsonMap.coerce(properties);
        Operator operator = requireOperator(instanceId);

        // For an unknown id requireOperator throws before the instance is looked up.
        return operator.invoke(this.instanceRegistry.getInstance(instanceId), method, args, cb);
    }

    public final void recycle(Object object) {
    }

    public final void destroy(String instanceId) {
        // Lenient lookup: an unknown id or type does nothing. onRelease runs before removal so the
        // instance is still registered during cleanup.
        Operator operator = findOperator(instanceId);
        if (operator != null) {
            operator.onRelease(this.instanceRegistry.getInstance(instanceId));
            this.instanceRegistry.remove(instanceId);
        }
    }

    public final void update(String instanceId, Object properties) {
        JsonMap data = JsonMap.coerce(properties);
        Operator instance = requireOperator(instanceId);
        Object object = this.instanceRegistry.getInstance(instanceId);
        // An empty map leaves the instance untouched.
        if (!data.isEmpty()) {
            instance.applyOptions(object, data);
        }
    }

    public final void setAttribute(String instanceId, String attr, boolean enabled) {
        Operator operator = requireOperator(instanceId);
        ModuleObject vinfo = this.instanceRegistry.getInfo(instanceId);
        // The subscription is recorded on the instance's ModuleObject before the operator hears of
        // the change.
        if (enabled) {
            vinfo.subscribe(attr);
        }else {
            vinfo.unsubscribe(attr);
        }
        operator.onAttributeChanged(instanceId, this.instanceRegistry.getInstance(instanceId),attr, enabled);
    }

    Operator requireOperator(String instanceId) {
        // Two failures give different messages: an id that was never registered, and a registered
        // type with no operator.
        String type = this.instanceRegistry.getTypeName(instanceId);
        if (type == null) {
            throw new RuntimeException("Could not find operator with id \"" + instanceId + "\"");
        }

        Operator operator = getOperatorByType(type);
        if (operator == null) {
            throw new RuntimeException("Could not find operator for object type \"" + type + "\"");
        } else {
            return operator;
        }
    }

    private Operator findOperator(String instanceId) {
        String type = this.instanceRegistry.getTypeName(instanceId);
        return type != null ? getOperatorByType(type) : null;
    }

    Operator getOperatorByType(String type) {
        return this.typeRegistry.get(type);
    }

    private final ElementStore typeRegistry;
    private final OperatorRegistry instanceRegistry;
    private final ModuleContext app;
}
