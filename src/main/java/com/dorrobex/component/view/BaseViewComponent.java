/*
 * Base adapter that creates, registers, styles and releases one kind of Android view for a module
 * page. The untyped overrides cast to T and forward to typed versions. Property reads and option
 * writes go to the view's accessor. On registration each view gets a TouchDispatcher stored in the
 * page's event registry under its id. Later event bindings look that dispatcher up to attach
 * click, gesture and layout listeners. Release handles children first, then detaches the view and
 * drops its id from the view tree and the event registry.
 */
package com.dorrobex.component.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.event.TouchEventFilter;
import com.dorrobex.operator.registry.ClickListener;
import com.dorrobex.operator.registry.OperatorAdapter;
import com.dorrobex.operator.registry.OperatorHelper;
import com.dorrobex.operator.registry.OperatorRegistry;
import com.dorrobex.script.ModuleObject;
import com.dorrobex.core.style.StateStyle;
import com.dorrobex.a.h.events.ClickListenerBinder;
import com.dorrobex.a.h.events.EventTypes;
import com.dorrobex.a.h.events.FocusTouchListener;
import com.dorrobex.a.h.events.GestureTouchListener;
import com.dorrobex.a.h.events.LayoutChangeListener;
import com.dorrobex.a.h.events.StateStyleListener;
import com.dorrobex.flexstyle.StyleHandler;
import com.dorrobex.core.component.widget.container.TouchDispatcher;
import com.taltanex.yijiatong.R;

public abstract class BaseViewComponent<T extends View> extends OperatorAdapter {
    /**
     * Event names handed to the TouchEventFilter; only these five reach the gesture branch of
     * handleEvent.
     */
    private static final String[] touchEventNames = new String[]{
            "touchstart",
            "touchmove",
            "touchend",
            "touchcancel",
            "longpress"
    };
    /**
     * Shared page context; every registry reached through the getters below comes from it.
     */
    private final ModuleContext pageContext;
    /**
     * 在应用属性前对传入的属性配置进行转换
     */
    private StyleHandler attrBinder;
    /**
     * 触摸事件过滤器，默认只在第一次绑定时添加手势监听，在需要关闭时释放。
     */
    private final TouchEventFilter touchEventFilter;

    public BaseViewComponent(ModuleContext pageContext) {
        this.pageContext = pageContext;
        this.attrBinder = StyleHandler.create(pageContext);
        this.touchEventFilter = new TouchEventFilter(touchEventNames);
    }

    @Override
    public Object readProperty(Object object, String property) {
        // Forwards to the typed overload; the object must be a view created by this component.
        return readProperty((T) object, property);
    }

    /**
     * Releases each child through the factory registered for its type, found in the view tree by
     * the child's module id. That factory's onRelease removes the child from this group, so
     * counting down keeps the remaining indexes valid. Children without module info are left in
     * place.
     */
    private void unbindChildren(ViewGroup group) {
        int count = group.getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            View c = group.getChildAt(i);
            ModuleObject and = getViewInfo(c);
            if (and != null) {
                String childId = and.getModuleId();
                childId = getViewManager().getTypeName(childId); //type
                pageContext.getElementStore().get(childId).onRelease(c);
            }
        }
    }

    /**
     * Adds at most one GestureTouchListener per view, so binding several touch events, say
     * touchstart then touchmove, shares one listener. Requires registerTouchListeners to have
     * stored the dispatcher under this id first.
     */
    private void addTouchHandler(String id) {
        TouchDispatcher dispatcher = getComponent(id, TouchDispatcher.class);
        if (!dispatcher.contains(GestureTouchListener.class)) {
            View view = getView(id);
            GestureTouchListener listener = new GestureTouchListener(pageContext, view);
            dispatcher.add(listener);
        }
    }

    /**
     * Removes every gesture listener from the dispatcher and leaves the focus and state listeners
     * in place.
     */
    private void removeTouchHandler(String id) {
        TouchDispatcher dispatcher = getComponent(id, TouchDispatcher.class);
        dispatcher.removeAllOfType(GestureTouchListener.class);
    }

    /**
     * Each call adds a new layout listener and stores it in the event registry under the view id,
     * where removeResizeListener looks it up by class.
     */
    private void addResizeListener(String id) {
            LayoutChangeListener listener = new LayoutChangeListener(pageContext);
            View view = getView(id);
            view.addOnLayoutChangeListener(listener);
            getEventRegistry().put(id, listener);
    }

    private void removeResizeListener(String id) {
        View view = getView(id);
        view.removeOnLayoutChangeListener(getEventRegistry().getAs(id, LayoutChangeListener.class));
    }

    /**
     * 创建视图控件
     */
    public T createView(JsonMap attrs) {
        return null;
    }

    /**
     * 通过id获取View对象
     */
    protected View getView(String id) {
        Object viewInfo = getViewManager().getObjectAs(id, View.class);
        return (View) viewInfo;
    }

    /**
     * The reserved name "bridge-object" returns getDefaultValue without asking the accessor. Any
     * other name goes to the view's accessor, and the result is null when the view has none.
     */
    public Object readProperty(T view, String attrName) {
        if ("bridge-object".equals(attrName)) {
            return getDefaultValue();
        }
        ClickListener<T> accessor = getPropertyAccessor(view);
        return accessor != null ? accessor.readProperty(view, attrName) : null;
    }

    @Override
    public Object createObject(String id, JsonMap attrs) {
        return createComponentView(id, attrs);
    }

    /**
     * Attributes pass through the StyleHandler first; when the transform yields null or an empty
     * map, nothing reaches the accessor.
     */
    public void applyOptions(T view, JsonMap attrs) {
        JsonMap newAttrs = attrBinder.transform(view, attrs);
        if (newAttrs != null && !newAttrs.isEmpty()) {
            ClickListener<T> accessor = getPropertyAccessor(view);
            if (accessor != null) {
                accessor.applyOptions(view, newAttrs);
            }
        }
    }

    @Override
    public void applyOptions(Object object, JsonMap attrs) {
        applyOptions((T) object, attrs);
    }

    /**
     * A null view is ignored. Children are released while still attached, then the view leaves its
     * parent. Only then are its id entries removed from the view tree and the event registry,
     * which holds its dispatcher and listeners.
     */
    public void release(T view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            unbindChildren((ViewGroup) view);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        ModuleObject and = getViewInfo(view);
        if (and != null) {
            String id = and.getModuleId();
            getViewManager().remove(id);
            getEventRegistry().remove(id);
        }
    }

    @Override
    public void onRelease(Object view) {
        release((T) view);
    }

    /**
     * Touch, focus and state listeners are wired before styling. Defaults start from
     * getAttributes, or an empty map when that is null, then the view's default state style is
     * merged in. The result goes through applyOptions and so through the StyleHandler.
     */
    public void onRegister(String id, T view) {
        if (view == null) {
            return;
        }
        registerTouchListeners(id, view);
        JsonMap defaultAttrs = getAttributes();
        if (defaultAttrs == null) {
            defaultAttrs = new JsonMap();
        }
        StateStyle style = pageContext.getGestureState().getStyle(view);
        if (style != null) {
            defaultAttrs.merge(style.getDefaultStyle());
        }
        applyOptions(view, defaultAttrs);
    }

    @Override
    public void onRegister(String id, Object view) {
        onRegister(id, (T) view);
    }

    @Override
    public void onAttributeChanged(String id, Object view, String eventName, boolean binding) {
        handleEvent(id, (View) view, eventName, binding);
    }

    /**
     * Sends an event name being bound or unbound to one of three branches: click events, the five
     * touch names, or resize. Other names are ignored.
     */
    public void handleEvent(String id, View view, String eventName, boolean binding) {
        if (EventTypes.isClickEvent(eventName)) {
            // The dispatcher comes from the view registered under the base id when one exists (for
            // "btn_t_3" that is "btn"), else from this view. The click listener itself is still
            // bound on this view.
            String moduleId = ViewBuilder.getAssignedId(view);
            //优先取基础id对应的view, 取不到时使用当前view
            View target;
            if (moduleId == null || (target = getView(ViewBuilder.getBaseId(moduleId))) == null) {
                target = view;
            }
            ModuleObject and = getViewInfo(target);
            String key = and.getModuleId();
            TouchDispatcher dispatcher = getComponent(key, TouchDispatcher.class);
            ClickListenerBinder.bindClickListener(view, eventName, binding, and, dispatcher);
        } else if (touchEventFilter.isTouchEvent(eventName)) {
            // shouldStart decides whether this binding needs the gesture listener. The view is
            // also set clickable, and nothing here clears that when the handler is removed.
            if (touchEventFilter.shouldStart(eventName, binding)) {
                addTouchHandler(id);//添加触摸回调监听器,这样才可以接收touch事件
                view.setClickable(true);
            } else if (touchEventFilter.shouldStop(eventName, binding, getInfoById(id))) {
                removeTouchHandler(id);
            }
        } else if (eventName.equals("resize")) {
            if (binding) {
                addResizeListener(id);
            } else {
                removeResizeListener(id);
            }
        }
    }

    public View findView(String id) {
        return pageContext.findViewByTag(id);
    }

    /**
     * Subclasses must override createView to return a view, since the result is tagged with this
     * component's type right away.
     */
    public final T createComponentView(String id, JsonMap attrs) {
        T v = createView(attrs);
        v.setTag(R.id.js_module_id, getType());
        return v;
    }

    /**
     * Creates a new dispatcher for each registration and stores it under the id. The page's focus
     * listener is added first. Then comes a StateStyleListener that wraps it, which also receives
     * focus changes and, for compound buttons, checked-state changes.
     */
    protected void registerTouchListeners(String id, View view) {
        TouchDispatcher dispatcher = new TouchDispatcher();
        getEventRegistry().put(id, dispatcher);
        FocusTouchListener focusListener = pageContext.getEventBinder();
        dispatcher.add(focusListener);
        StateStyleListener stateListener = new StateStyleListener(this, focusListener);
        dispatcher.add(stateListener);
        view.setOnTouchListener(dispatcher);
        view.setOnFocusChangeListener(stateListener);
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setOnCheckedChangeListener(stateListener);
        }
    }

    public final ModuleObject getViewInfo(Object view) {
        return getViewManager().getInfoByObject(view);
    }

    public final ModuleObject getInfoById(String id) {
        return getViewManager().getInfo(id);
    }

    public JsonMap getAttributes() {
        return null;
    }

    public final Context getContext() {
        return getPageContext().getContext();
    }

    public final ModuleContext getPageContext() {
        return pageContext;
    }

    public final OperatorRegistry getViewManager() {
        return getPageContext().getViewTree();
    }

    /**
     * Backed by the page's style cache; it holds the dispatchers and resize listeners keyed by
     * view id.
     */
    public final OperatorHelper getEventRegistry() {
        return getPageContext().getStyleCache();
    }

    public final <E> E getComponent(String id, Class<E> clazz) {
        return getEventRegistry().getAs(id, clazz);
    }
}
