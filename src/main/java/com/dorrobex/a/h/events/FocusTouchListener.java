/*
 * Tracks which scripted component holds focus and fires its focus and blur script events. Focus
 * gains from onFocusChange, and touches on a view other than the last one touched, both go through
 * handleFocusGain. That method uses activeName and editableCache to choose one of three outcomes:
 * move focus, keep it on an input that holds the keyboard, or clear it to the container and hide
 * the soft keyboard. During each script call the InputHost view is put in a GAINING or LOOSING
 * state, then reset to null.
 */
package com.dorrobex.a.h.events;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.a.h.a.input.InputView;
import com.dorrobex.script.ModuleObject;
import com.evdavex.keyboard.SystemServices;

/**
 * 跟踪控件的焦点变化与触摸，向对应组件派发 focus 与 blur 事件。
 */
public class FocusTouchListener extends BaseTouchListener implements View.OnFocusChangeListener {
    private final ModuleContext host;
    private InputMethodManager inputMethodManager;

    public FocusTouchListener(ModuleContext host) {
        this.host = host;
        inputMethodManager = SystemServices.getInputMethodManager(host.getContext());
    }

    /**
     * Only InputHost views get a focus state; for other views, including null, nothing is set.
     */
    private void dispatchFocusState(View view, final InputHost.FocusState state) {
        if(!isCustomView(view)) {
            return;
        }

        InputHost webView = (InputHost)view;
        webView.setFocusState(state);
    }

    private void fireFocusEvent(String focusedName, boolean isFocused) {
        ModuleObject scriptEvents = host.getViewTree().getInfo(focusedName);
        if (scriptEvents != null) {

            // lastFocusName keeps the id of the latest blur, and a later focus on that same id
            // clears it. refreshFocus uses it to avoid sending a second blur to that component.
            if(!isFocused) {
                lastFocusName = focusedName;
            } else if (focusedName.equals(lastFocusName)) {
                lastFocusName = null;
            }

            View view = host.getViewTree().getObjectAs(focusedName, View.class);
            dispatchFocusState(view, isFocused? InputHost.FocusState.GAINING : InputHost.FocusState.LOOSING);

            EventDetail eventDetail = new EventDetail();
            // "value" is the view's current text if it is a TextView, otherwise an empty string.
            eventDetail.putDetail("value", readText(view));
            scriptEvents.callIfSubscribed(isFocused ? "focus" : "blur", eventDetail);

            // The state is cleared once the script call returns, so GAINING or LOOSING only holds
            // while the event runs.
            dispatchFocusState(view, null);
        }
    }

    /**
     * 判断当前焦点控件是否为可输入部件，结果缓存到下一次重置
     * @param focusedName
     * @return
     */
    private boolean isEditableTarget(String focusedName) {
        View lastView = resolveActiveView();
        // The answer is worked out only when the cache is empty, the active view is a
        // InputHost, and a different id is taking focus; otherwise the cached value stands,
        // and a null cache reads as not editable.
        if (editableCache == null && isCustomView(lastView) && !focusedName.equals(activeName)) {
            editableCache = lastView instanceof InputView && ((InputView)lastView).isHoldKeyboard();
        }
        return editableCache!= null && editableCache;
    }

    private View resolveActiveView() {
        View lastView = null;
        if (activeName != null) {
            lastView = host.getViewTree().getObjectAs(activeName, View.class);
        }
        return lastView;
    }

    private void handleFocusGain(View view) {
        ModuleObject moduleObject = host.getViewTree().getInfoByObject(view);

        if (moduleObject != null) {
            String focusedName = moduleObject.getModuleId();
            // Example: the active view is an InputView with isHoldKeyboard true, and a plain
            // button then gains focus. isEditable becomes true and the new view is not an
            // InputHost, so the method returns early and focus stays on the input.
            boolean isEditable = isEditableTarget(focusedName);

            View lastView = resolveActiveView();
            // 从不可输入的焦点控件切到普通控件：派发焦点事件后清除焦点
            if (!isEditable && isCustomView(lastView) && !isCustomView(view)) {
                switchActive(focusedName);
                clearFocus();
                return;
            }

            // 可输入控件不因普通控件而失去焦点
            if (isEditable && !isCustomView(view)) {
                return;
            }

            // 焦点可传递
            switchActive(focusedName);
            // activeName is updated only after switchActive, because switchActive compares against
            // the previous id to decide whether to send blur.
            activeName = focusedName;
            editableCache = null;
            return;
        }

        // 视图没有对应的组件对象
        activeName = null;
        editableCache = null;
    }

    private void switchActive(String focusedName) {
        // With nothing active, only focus fires for the new id. With the same id already active,
        // nothing fires. Otherwise the old id gets blur, then the new id gets focus.
        if(activeName == null || activeName.equals(focusedName)) {
            if(activeName != null) {
                return;
            }
        }else {
            fireFocusEvent(activeName, false);
        }
        fireFocusEvent(focusedName, true);
    }

    private void clearFocus() {
        activeName = null;
        editableCache = null;
        // The container takes focus first, pulling it away from the component, and then the soft
        // keyboard is hidden using the container's window token.
        host.getContainer().requestFocus();
        inputMethodManager.hideSoftInputFromWindow(host.getContainer().getWindowToken(), 0);
    }


    private boolean isCustomView(View view) {
        return view instanceof InputHost;
    }

    /**
     * 获取文本内容
     * @param view
     * @return
     */
    private String readText(View view) {
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    // 当前获得焦点的组件 id
    private String activeName;

    // 最近一次派发 blur 的组件 id
    private String lastFocusName;

    // 当前焦点控件是否可输入的缓存
    private Boolean editableCache;

    // 上次触摸的视图
    private View lastTouched;

    /**
     * lastTouched must not be null. If it still has focus and its component id differs from the
     * last id that got blur, it gets a blur event and focus is cleared.
     */
    public void refreshFocus(final View lastTouched) {
        if(lastTouched.hasFocus()) {

            ModuleObject lastScriptObj = host.getViewTree().getInfoByObject(lastTouched);
            if(lastScriptObj!= null && !lastScriptObj.getModuleId().equals(lastFocusName)) {

                fireFocusEvent(lastScriptObj.getModuleId(), false);
                clearFocus();
            }

        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus loss is ignored here; blur events come only from switchActive or refreshFocus.
        if (hasFocus) {
            handleFocusGain(v);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // 移动不改变焦点
        if(event.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }

        // every down reset cache
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            editableCache = null;
        }

        // A touch counts as a focus gain only when it lands on a different view from the previous
        // touch, so repeated touches on one view are handled once.
        if(lastTouched!= v) {

            handleFocusGain(v);
        }

        lastTouched = v;

        // Never consumes the touch, so the view's own handling goes on unchanged.
        return false;
    }

}
