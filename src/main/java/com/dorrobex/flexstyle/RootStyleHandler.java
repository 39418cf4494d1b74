/*
 * Applies a view's attribute map. It resolves class, id, tag and inline styles against a style
 * sheet, applies view attributes such as parent, hidden and enabled, and then passes the collected
 * style through a fixed chain of style handlers. transform sends each key to applyAttribute,
 * merges returned maps or stores returned values under their key, and hands the result to each
 * handler in turn. The style lookups call transform again on the style maps they find, so style
 * entries go through the same attribute path. A parent key stops all other work.
 */
package com.dorrobex.flexstyle;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.style.NumberParser;
import com.dorrobex.core.style.StateStyle;
import com.dorrobex.core.style.StyleResolver;
import com.dorrobex.core.view.ViewTraverser;
import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.component.view.ViewState;
import com.dorrobex.core.view.widget.element.BeforeStyleView;
import com.dorrobex.core.view.widget.element.ElementContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class RootStyleHandler extends StyleHandler {

    /**
     * Source of class, id and tag styles; it is filled from the context's getGestureState in the
     * constructor.
     */
    private StyleResolver styleSheet;
    /**
     * Filled once by initHandlers; the list order is the order in which transform applies them.
     */
    private List<StyleHandler> handlers;

    public RootStyleHandler(ModuleContext mContext) {
        super(mContext);
        styleSheet = mContext.getGestureState();
        // Uses context, which the superclass constructor has already set by this point.
        initHandlers();
    }

    /**
     * Looks up the styles for the class list and the view type and records them in the view state,
     * even when the lookup yields null. For a BeforeStyleView the before-style is transformed
     * first and the default style is merged into it. Otherwise only the transformed default style
     * is returned, or null when there is none.
     */
    private Object resolveStyles(View view, String styles) {
        Object result = null;
        if (!TextUtils.isEmpty(styles)) {
            String[] cls = NumberParser.splitValues(styles);
            String viewType = ViewBuilder.getViewType(view);
            StateStyle style = styleSheet.getClassStyles(viewType, cls);
            ViewBuilder.getViewState(view).addStyles(style);
            if(view instanceof BeforeStyleView){
                JsonMap beforeStyle = style != null ? style.getBeforeStyle() : null;
                if (null != beforeStyle) {
                    result = transform(view, beforeStyle);
                }
            }
            JsonMap defaultStyle = style != null ? style.getStyle(view, false) : null;
            if (null != defaultStyle) {
                JsonMap r = transform(view, defaultStyle);
                if (null != result && null != r) {
                    ((JsonMap)result).merge(r);
                } else if (null != r) result = r;
            }
        }
        return result;
    }

    /**
     * Only a ViewGroup parent can remove the child; any other kind of parent leaves the view
     * attached.
     */
    private void detachFromParent(View view) {
        ViewParent parent = view.getParent();
        if (null != parent && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * A negative index appends the view at the end; an id that is not in the view tree throws.
     */
    private void attachToParent(View view, String parentId, int index) {
        ViewGroup parentView = context.getViewTree().getObjectAs(parentId, ViewGroup.class);
        if (null == parentView) throw new RuntimeException("Can not find view parent with id " + parentId + " for view " + view);
        if (index >= 0) parentView.addView(view, index);
        else parentView.addView(view);
    }

    private void setViewEnabled(View v, final boolean enabled) {
        ViewTraverser.traverse(v, new ViewTraverser.Visitor<View>(View.class) {
            @Override
            public void visit(View v) {
                v.setEnabled(enabled);
            }
        });
    }

    /**
     * Always detaches first, so a missing parent id or "$remove" leaves the view with no parent,
     * and if attachToParent throws the view is already detached. The elements map goes both to the
     * view attributes and, for an ElementContainer, to the container.
     */
    private void reparent(View view, JsonMap style) {
        detachFromParent(view);
        String parentId = style.getString("parent");
        if (null == parentId) return;
        if ("$remove".equals(parentId)) return;
        int index = style.getInteger("index", -1);
        attachToParent(view, parentId, index);
        JsonMap elements = style.getObject("elements");
        ViewBuilder.setAttributes(view ,elements);
        if(view instanceof ElementContainer){
            ((ElementContainer)view).setElements(elements);
        }
    }

    private void applyDataAttribute(View view, String key, JsonMap attrs) {
        Object value = attrs.get(key);
        // Drops the five characters of "data-", so "data-url" sets the attribute "url".
        key = key.substring(5);
        ViewBuilder.setAttribute(view, key, value);
    }

    /**
     * An inline style may be a map or a string parsed by StyleResolver.parseInline, and any other
     * type returns null. The parsed map is named with the tag name, stored in the view state as a
     * StateStyle at state 0, then run through transform.
     */
    private Object applyStyleAttribute(View view, JsonMap attrs) {
        Object styles = attrs.get("style");
        if (null == styles) return null;
        JsonMap filter = null;
        if (styles instanceof JsonMap) {
            filter = (JsonMap) styles;
        } else if (styles instanceof String) {
            filter = StyleResolver.parseInline(styles.toString());
        }
        if (null != filter) {
            filter.setName(getTagName());
            StateStyle inline = new StateStyle();
            inline.setStyle(0, filter);
            ViewBuilder.getViewState(view).addStyles(inline);
            return transform(view, filter);
        }
        return null;
    }

    /**
     * The attribute key itself, such as "scopeMain", becomes the view name; its value is never
     * read.
     */
    private void applyScopeAttribute(View view, String key, JsonMap attrs) {
        ViewBuilder.setViewName(view, key);
    }

    /**
     * The id is stored in the view state before the lookup, and the view type is read from that
     * same state.
     */
    private Object applyIdAttribute(View view, JsonMap attrs) {
        String id = attrs.getString("id");
        ViewState state = ViewBuilder.getViewState(view);
        state.setId(id);
        String viewType = state.getType();
        StateStyle style = styleSheet.getIdStyle(viewType, id);
        state.addStyles(style);
        JsonMap defaultStyle = style != null ? style.getStyle(view, false) : null;
        if(null != defaultStyle) {
            return transform(view, defaultStyle);
        }
        return null;
    }

    private void applyTapmodeAttribute(View view, JsonMap attrs) {
        // tapmode is accepted without any effect on the view
    }
    /**
     * Looks up the style by view type and tag name. Like the class and id paths, it adds the
     * result to the view state even when it is null and transforms only the default style.
     */
    private Object applyTagNameAttribute(View view, JsonMap attrs) {
        String tagName = attrs.getString("tagName");
        String viewType = ViewBuilder.getViewType(view);
        StateStyle style = styleSheet.getStyleFor(viewType, tagName);
        ViewBuilder.getViewState(view).addStyles(style);
        JsonMap defaultStyle = style != null ? style.getStyle(view, false) : null;
        if(null != defaultStyle) {
            return transform(view, defaultStyle);
        }
        return null;
    }

    /**
     * Returns the name so that transform stores it in the result under "name"; a missing name
     * returns null and changes nothing.
     */
    private Object applyNameAttribute(View view, JsonMap attrs) {
        String name = attrs.getString("name");
        if (null != name) ViewBuilder.setViewType(view, name);
        return name;
    }

    private void applyHiddenAttribute(View view, JsonMap attrs) {
        Boolean hidden = attrs.getBoolean("hidden");
        if (null == hidden) return;
        // INVISIBLE rather than GONE, so a hidden view keeps its place in the layout.
        view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Sets the enabled flag on each view the traverser visits, then returns the state style when
     * one exists, even if the attribute was absent.
     */
    private Object applyEnabledAttribute(View view, JsonMap attrs) {
        Boolean enabled = attrs.getBoolean("enabled");
        if (null != enabled) {
            setViewEnabled(view, enabled);
        }
        return getEnabledStyle(view);
    }

    /**
     * The view's styles for its new state, when :enabled or :disabled has a style; the
     * descendants keep theirs.
     */
    private JsonMap getEnabledStyle(View view) {
        StateStyle styles = ViewBuilder.getViewState(view).getStyles();
        if (styles == null || (styles.getStyle(4) == null && styles.getStyle(5) == null)) {
            return null;
        }
        return styles.getStyle(view, false);
    }

    /**
     * The inverse of applyEnabledAttribute: disabled true disables the views.
     */
    private Object applyDisabledAttribute(View view, JsonMap attrs) {
        Boolean disabled = attrs.getBoolean("disabled");
        if (null != disabled) {
            setViewEnabled(view, !disabled);
        }
        return getEnabledStyle(view);
    }

    /**
     * Returns null for attributes that only change the view, a map to merge into the result, or
     * any other value to store under the key.
     */
    private Object applyAttribute(View view, String key, JsonMap attrs) {
        switch (key) {
            case "tagName":
                return applyTagNameAttribute(view, attrs);
            case "parent":
                reparent(view, attrs);
                return null;
            case "hidden":
                applyHiddenAttribute(view, attrs);
                return null;
            case "enabled":
                return applyEnabledAttribute(view, attrs);
            case "disabled":
                return applyDisabledAttribute(view, attrs);
            case "name":
                return applyNameAttribute(view, attrs);
            case "class":
                return resolveStyles(view, attrs.getString("class"));
            case "id":
                return applyIdAttribute(view, attrs);
            case "style":
                return applyStyleAttribute(view, attrs);
            case "tapmode":
                applyTapmodeAttribute(view, attrs);
                return null;
        }
        if (key.startsWith("data-")) {
            applyDataAttribute(view, key, attrs);
            return null;
        }
        if (key.startsWith("scope")) {
            applyScopeAttribute(view, key, attrs);
            return null;
        }
        // Any other key passes its value through. A map under "text" becomes the string
        // "[object]", and a map under any other key is replaced by the whole attribute map, which
        // transform then merges into the result.
        Object obj = attrs.get(key);
        if (obj instanceof JsonMap) {
            if ("text".equals(key)) obj = "[object]";
            else obj = attrs;
        }
        return obj;
    }

    /**
     * Order matters, because transform feeds each handler the map returned by the one before it.
     */
    private void initHandlers() {
        handlers = new ArrayList<>();
        handlers.add(new FlexLayoutHandler(context));
        handlers.add(new BoxSizeStyleHandler(context));
        handlers.add(new LayoutStyleHandler(context));
        handlers.add(new BackgroundStyleHandler(context));
        handlers.add(new BoxStyleHandler(context));
        handlers.add(new TransformStyleHandler(context));
        handlers.add(new OpacityStyleHandler(context));
    }

    @Override
    public final JsonMap transform(View view, JsonMap json) {
        JsonMap filter = json;
        // An empty map returns null before any attribute is applied.
        if (filter.isEmpty()) return null;
        Set<String> ks = filter.keys();
        // A parent key means reparenting only: no other key in the map is applied, and null is
        // returned.
        if (ks.contains("parent")) {
            applyAttribute(view, "parent", filter);
            return null;
        }
        JsonMap result = filter.copy();
        Object business;
        for (String k : ks) {
            business = applyAttribute(view, k, filter);
            // A null leaves the copied entry as it was, a map is merged, and any other value
            // replaces the entry under its key.
            if (business == null) continue;
            if (business instanceof JsonMap) result.merge((JsonMap) business);
            else result.put(k, business);
        }
        if (result.isEmpty()) return null;
        // Each handler transforms the previous handler's result. An empty result at any point ends
        // the chain with null, and a null from a handler skips the remaining handlers and is
        // returned.
        for (StyleHandler handler : handlers) {
            if (null != result && !result.isEmpty()) {
                result = handler.transform(view, result);
            }
            if (null != result && result.isEmpty()) return null;
        }
        return result;
    }
}
