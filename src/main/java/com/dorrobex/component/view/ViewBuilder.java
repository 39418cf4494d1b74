/*
 * Turns module view descriptions (JSON maps with type, id, attributes, events and children) into
 * Android views and later pushes data into them. createViewTree recurses from a root that must be
 * a cell. Each node's view comes from the factory registered for its type, gets a counter-based
 * unique id, is registered in the view tree, and is then styled and wired to its events. Attribute
 * values starting with "$bind" are not applied but stored as Bindings on the view. bindData
 * resolves them later against data, either directly or, for cells, through the cell's script
 * callback. Per-view state lives in view tags.
 */
package com.dorrobex.component.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.image.loader.SceneState;
import com.dorrobex.operator.registry.Operator;
import com.dorrobex.script.ErrorFactory;
import com.dorrobex.core.view.widget.cell.CellView;
import com.taltanex.yijiatong.R;

import java.util.List;

/**
 * 按照module view描述创建视图对象的功能类
 */
public class ViewBuilder {
    /**
     * Length of the "$bind" prefix, 5, used to cut the binding key out of an expression.
     */
    static final int bindPrefixLength = "$bind".length();
    /**
     * Static and only incremented, so unique ids keep growing across all trees built in the
     * process.
     */
    static int idCounter = 0;

    /**
     * Returns null without an error for a null config or a text node. A missing factory, or a
     * factory that returns null, reports a script error naming the type and returns null. Steps
     * run in this order: unique id, view tree registration, the factory's onRegister defaults,
     * attributes, then events.
     */
    private static View createView(ModuleContext context, JsonMap moduleConfig) {
        if (moduleConfig == null) {
            return null;
        }
        String type = moduleConfig.getString("type");
        if (isTextNode(type)) {
            return null;
        }
        Operator factory = lookupFactory(context, type);
        SceneState sceneState;
        StringBuilder message;
        if (factory == null) {
            sceneState = context.getSceneState();
            message = new StringBuilder("Component create a not suport type: ");
        } else {
            String id = moduleConfig.getString("id");
            View view = (View) factory.createObject(id, moduleConfig);
            if (view != null) {
                assignViewId(view, id);
                context.getViewTree().register(id, view, type);
                factory.onRegister(id, view);
                JsonMap attrs = getAttributes(moduleConfig);
                if (attrs != null && !attrs.isEmpty()) {
                    JsonMap options = new JsonMap();
                    for (String attrName : attrs.keys()) {
                        Object value = attrs.get(attrName);
                        if (value == null) {
                            continue;
                        }
                        String text = value.toString();
                        if (isBindExpression(text)) {
                            //绑定表达式不直接设置, 记录下来等待数据绑定
                            Bindings bindings = getBindings(view);
                            if (bindings == null) {
                                bindings = new Bindings(type);
                                setBindings(view, bindings);
                            }
                            // Skips the prefix plus one separator character. "$bind:name" (10
                            // chars) gives start 6 and key "name". A bare "$bind" keeps start 5
                            // and stores an empty key, which bindAttribute treats as the whole
                            // data object.
                            int start = text.length();
                            int prefixLength = ViewBuilder.bindPrefixLength;
                            if (start > prefixLength) {
                                start = prefixLength + 1;
                            }
                            bindings.addBinding(attrName, text.substring(start));
                            continue;
                        }
                        options.put(attrName, value);
                    }
                    // Plain attributes are applied together in one call, even when every attribute
                    // was a binding and the map is empty.
                    factory.applyOptions(view, options);
                }
                List<String> events = moduleConfig.getList("events", String.class);
                if (events != null && events.size() > 0) {
                    // Each listed event goes through onAttributeChanged with binding set to true.
                    for (String eventName : events) {
                        factory.onAttributeChanged(id, view, eventName, true);
                    }
                    return view;
                }
                return view;
            }
            sceneState = context.getSceneState();
            message = new StringBuilder("Component create failed: ");
        }
        sceneState.onScriptError(ErrorFactory.create(message.append(type).toString()));
        return null;
    }

    /**
     * 创建视图树
     *
     * @param context      当前Scope对应的ModuleContext
     * @param currentCell  当前cell(如果不在cell中,则传null)
     * @param moduleConfig module view节点的配置描述
     * @return 创建得到的根view实例
     */
    public static View createViewTree(ModuleContext context, CellView currentCell, JsonMap moduleConfig) {
        if (moduleConfig == null) {
            return null;
        }
        View v = createView(context, moduleConfig);
        if (v == null) {
            return null;
        }
        if (currentCell == null) {//没有当前cell时, 根view必须是cell
            if (v instanceof CellView) {
                currentCell = (CellView) v;
            } else {
                return null;
            }
        }
        // Children are only read when present, and then the view must be a ViewGroup. Each created
        // child is added in order and registered with the outermost cell, because currentCell is
        // passed down unchanged once set. Children that fail to build are skipped.
        List<JsonMap> children = moduleConfig.getList("children", JsonMap.class);
        if (children != null) {
            ViewGroup group = (ViewGroup) v;
            for (JsonMap node : children) {
                View child = createViewTree(context, currentCell, node);
                if (child != null) {
                    group.addView(child);
                    currentCell.registerView(child);
                }
            }
        }
        return v;
    }

    public static JsonMap getAttributes(JsonMap moduleConfig) {
        return moduleConfig == null ? null : moduleConfig.getObject("attributes");
    }

    public static Operator lookupFactory(ModuleContext context, String type) {
        return context.getElementStore().get(type);
    }

    public static String getViewId(View view) {
        return getViewState(view).getId();
    }

    /**
     * Builds a script object literal with one forwarder per name. ["onTap"] becomes
     * ({onTap:function(){this.callMethod('onTap', arguments[0], arguments[1]);}}). Null or empty
     * input gives "{}" without parentheses.
     */
    public static String buildCallbackObject(String[] callbackFunctions) {
        if (callbackFunctions == null || callbackFunctions.length == 0) {
            return "{}";
        }
        StringBuffer script = new StringBuffer();
        script.append("({");
        int count = callbackFunctions.length;
        for (int i = 0; i < callbackFunctions.length; i++) {
            String functionName = callbackFunctions[i];
            String line = functionName + ":function(){this.callMethod('" + functionName + "', arguments[0], arguments[1]);}";
            script.append(line);
            if (i != count - 1) {
                script.append(",");
            }
        }
        script.append("})");
        return script.toString();
    }

    public static void setViewIndex(View view, int i) {
        view.setTag(R.id.js_view_index, i);
    }

    /**
     * Does nothing when the config has no attributes map.
     */
    public static void setAttributes(View view, JsonMap module) {
        JsonMap attrs = getAttributes(module);
        if (attrs == null) {
            return;
        }
        getViewState(view).setAttributes(attrs);
    }

    public static void setBindings(View view, Bindings bindings) {
        view.setTag(R.id.js_bindings, bindings);
    }

    public static void setViewName(View view, String name) {
        ViewState viewState = getViewState(view);
        viewState.setName(name);
    }

    public static void setAttribute(View view, String type, Object value) {
        ViewState viewState = getViewState(view);
        viewState.setAttribute(type, value);
    }

    /**
     * A cell asks its script for attributes; any other view applies its own bindings and then
     * recurses into its children. The cell branch does not recurse.
     */
    public static void bindData(ModuleContext context, View view, Object data, int index) {
        if (view instanceof CellView) {
            CellView cell = (CellView) view;
            String callback = cell.getCellId();
            if (callback == null) {
                return;
            }
            // A map is passed on as a new JsonMap built from the given one instead of the same
            // reference.
            if (data instanceof JsonMap) {
                data = new JsonMap((JsonMap) data);
            }
            Object value = null;
            try {
                // The cell id is both the info lookup key and the callback name. A script failure
                // is reported and leaves value null, so nothing is applied.
                value = context.getViewTree().getInfo(callback).callReturningString(callback, data, index);
            } catch (Exception e) {
                context.getSceneState().onScriptError(ErrorFactory.create(e, "bind cell data error."));
            }
            // The result maps view names to attribute maps. For example, {title:{text:"Hi"}} finds
            // the view named title and applies text through the factory of its bound type.
            if (value != null) {
                JsonMap attrs = JsonMap.coerce(value);
                for (String attrName : attrs.keys()) {
                    View child = cell.findView(attrName);
                    Bindings bindings = child == null ? null : ViewBuilder.getBindings(child);
                    if (bindings != null) {
                        // Views found by name that have no Bindings set are skipped, since their
                        // type is not known here.
                        String viewType = bindings.getType();
                        JsonMap child_attrs = attrs.getObject(attrName);
                        applyAttributes(context, child, viewType, child_attrs);
                    }
                }
            }
        } else {
            Bindings bindings = getBindings(view);
            if (bindings != null) {
                for (String attr : bindings.keySet()) {
                    String key = bindings.get(attr);
                    bindAttribute(context, view, bindings.getType(), attr, key, data);
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                int count = group.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = group.getChildAt(i);
                    bindData(context, child, data, index);
                }
            }
        }
    }

    /**
     * Applies a whole attribute map through the factory for the given type; a null map is skipped.
     */
    private static void applyAttributes(ModuleContext context, View view, String type, JsonMap options) {
        if (options == null) {
            return;
        }
        Operator factory = lookupFactory(context, type);
        factory.applyOptions(view, options);
    }

    /**
     * With an empty key the whole data object is applied. Otherwise the data must be a JsonMap and
     * the key is looked up with getValue. A null result skips the attribute.
     */
    private static void bindAttribute(ModuleContext context, View view, String type, String attributeName, String attrKey, Object attrValue) {
        Object value = attrValue;
        if (!TextUtils.isEmpty(attrKey)) {
            value = (!(attrValue instanceof JsonMap)) ? null : ((JsonMap) attrValue).getValue(attrKey);
        }
        if (value == null) {
            return;
        }
        Operator factory = lookupFactory(context, type);
        factory.applyOptions(view, JsonMap.of(attributeName, value));
    }

    public static boolean isBindExpression(String value) {
        return value != null && value.startsWith("$bind");
    }

    public static String getViewType(View view) {
        ViewState viewState = getViewState(view);
        return viewState.getType();
    }

    public static void setViewType(View view, String type) {
        ViewState viewState = getViewState(view);
        viewState.setType(type);
    }

    public static boolean isTextNode(String s) {
        return s != null && "#text".equals(s);
    }

    /**
     * Creates and stores the state on first access, so callers always get one.
     */
    public static ViewState getViewState(View view) {
        ViewState s = (ViewState) view.getTag(R.id.js_view_state);
        if (s == null) {
            s = new ViewState();
            view.setTag(R.id.js_view_state, s);
        }
        return s;
    }

    /**
     * Returns the text before the first underscore, so "btn_t_3" gives "btn". The id must contain
     * an underscore.
     */
    public static String getBaseId(String uniqueId) {
        return uniqueId.substring(0, uniqueId.indexOf('_'));
    }

    /**
     * Stores the unique string under js_uid and uses its hash code as the Android view id.
     */
    public static void assignViewId(View v, String id) {
        String uid = generateUniqueId(id);
        v.setTag(R.id.js_uid, uid);
        v.setId(uid.hashCode());
    }

    public static PageContext getPageContext(View view) {
        ViewState viewState = (ViewState) view.getTag(R.id.js_view_state);
        return viewState != null ? viewState.getPageContext() : null;
    }

    /**
     * 通过递增计数生成唯一的ID
     *
     * @param id 配置中的ID
     * @return 附加计数后的唯一ID
     */
    private static String generateUniqueId(String id) {
        // With the counter at 2, the id "btn" becomes "btn_t_3".
        idCounter++;
        return id + "_t_" + idCounter;
    }

    public static boolean hasViewFlag(View v, String flag) {
        ViewState s = getViewState(v);
        return s != null && s.hasFlag(flag);
    }

    public static Bindings getBindings(View view) {
        return (Bindings) view.getTag(R.id.js_bindings);
    }

    public static String getAssignedId(View view) {
        return (String) view.getTag(R.id.js_uid);
    }

    public static Integer getViewIndex(View view) {
        return (Integer) view.getTag(R.id.js_view_index);
    }
}
