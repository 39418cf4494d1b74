/*
 * Maps JSON attributes onto an InputView and reads them back for scripts. applyStyles hands off to
 * applyText, which runs the base text styling first and then sends each source key to a setter.
 * getTextProperty goes through getProperty and falls back to the base reader for keys it does not
 * know. Most setters edit input-type bits through setCustomInputType, so the view's custom type
 * records what was set here; getTypeValue and getKeyboardTypeName read that value back. The static
 * focus helpers are shared with EditorActionListener, InputView and MediaOperator.
 */
package com.dorrobex.a.h.a.input;

import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.a.h.events.InputHost;
import com.dorrobex.text.TextStyleHandler;
import com.evdavex.keyboard.SystemServices;

import java.util.Arrays;

public class InputAttributes<T extends InputView> extends TextStyleHandler {
    public InputAttributes(ModuleContext context) {
        super(context);
    }

    /**
     * Focus is requested before the keyboard is asked for. SHOW_IMPLICIT asks for the keyboard
     * without forcing it.
     */
    static void focusView(TextView view) {
        view.requestFocus();
        InputMethodManager manager = SystemServices.getInputMethodManager(view.getContext());
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Clears the given bits and stores the result as the custom type. Example: removing 0x80000
     * from 0x80001 (text, no suggestions) leaves 0x1.
     */
    private void removeInputFlags(InputView view, int flag) {
        view.setCustomInputType(view.getInputType() & (~flag));
    }

    static void setFocus(InputView view, boolean focused) {
        if (focused) {
            focusView(view);
        } else {
            blurView(view);
        }
    }

    private void applyFlag(InputView component, boolean enabled, int flag) {
        if (enabled) {
            addInputFlags(component, flag);
        } else {
            removeInputFlags(component, flag);
        }
    }

    /**
     * True only when every bit of match is set. Example: "password" in setType includes
     * VISIBLE_PASSWORD (0x90). 0x90 & 0x80 == 0x80, so getTypeValue reads it back as "password".
     */
    private boolean hasFlag(int flag, int match) {
        return (flag & match) == match;
    }

    /**
     * Does nothing when the view is not focused. The keyboard is hidden only if the manager exists
     * and is currently serving this view, and focus is cleared after that.
     */
    static void blurView(TextView view) {
        if (view.hasFocus()) {
            // hide the soft keyboard
            InputMethodManager service = SystemServices.getInputMethodManager(view.getContext());
            if (service != null) {
                if (service.isActive(view)) {
                    service.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            // clear view focus
            view.clearFocus();
        }
    }

    /**
     * Runs only once a custom type has been recorded, so a fresh view skips it: InputView.init
     * uses the plain setInputType. When it runs, it restores a single line, no specific action and
     * plain text without suggestions before the new type is read.
     */
    private void applyDefaultInputType(InputView view) {
        if (!view.hasInputType()) {
            return;
        }
        view.setSingleLine(true);
        view.setImeAction(EditorInfo.IME_ACTION_UNSPECIFIED);
        view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    private void addInputFlags(InputView view, int flags) {
        view.setCustomInputType(view.getInputType() | flags);
    }

    private Object getAutoCorrectValue(InputView input) {
        return hasFlag(input.getInputType(), InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
    }

    private Object getAutoCapitalizeValue(InputView input) {
        int inputType = input.getInputType();
        return hasFlag(inputType, InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    }

    /**
     * Looks only at the custom type, so a view whose type was never set through this class reads
     * as "text".
     */
    private Object getTypeValue(InputView input) {
        Integer inputType = input.getCustomInputType();
        if (inputType != null) {
            if (hasFlag(inputType, InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                return "password";
            }
        }
        return "text";
    }

    private void setValue(InputView input, JsonMap source) {
        String value = source.getString("value");
        if (value == null) {
            return;
        }
        // The watcher is switched off around the write, so a value set from attributes does not
        // send an input event back to the script.
        InputTextWatcher watcher = input.getTextWatcher();
        if (watcher != null) {
            // disable text change events
            watcher.setChangeEnabled(false);
            setRichText(input, value);
            watcher.setChangeEnabled(true);
        } else {
            setRichText(input, value);
        }
        // update cursor
        if (input.isFocused()) {
            Editable editable = input.getText();
            input.setSelection(editable.length());
        }
    }

    /**
     * Returns null when no custom type is set, or when extra bits such as auto-correct make the
     * type differ from every map entry.
     */
    private String getKeyboardTypeName(InputView input) {
        Integer inputType = input.getCustomInputType();
        return InputTypeMap.getTypeName(inputType);
    }

    private void setMaxLength(InputView input, JsonMap source) {
        Integer length = source.getInteger("maxlength");
        if (length == null) {
            return;
        }
        // Replaces all existing filters with one length filter, which is the layout getMaxLength
        // reads back.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * Returns the max only when exactly one filter is set. It returns null on older API levels,
     * with no filters, or with several filters.
     */
    private Object getMaxLength(InputView input) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            InputFilter[] filters = input.getFilters();
            if (filters != null) {
                if (filters.length == 1) {
                    return ((InputFilter.LengthFilter) filters[0]).getMax();
                }
            }
        }
        return null;
    }

    private void setAutoCorrect(InputView input, JsonMap source) {
        Boolean enabled = source.getBoolean("autoCorrect");
        if (enabled == null) {
            return;
        }
        // Turning auto-correct on also clears the no-suggestions bit, and turning it off sets that
        // bit. Example: 0x80001 with autoCorrect true becomes 0x88001 and then 0x8001.
        applyFlag(input, enabled, InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        applyFlag(input, !enabled, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /**
     * Uses the pending focus state, so a read during a transition reports where focus is heading.
     * Focused but losing gives false; unfocused but gaining gives true.
     */
    private Object getFocusedValue(InputView input) {
        return (input.hasFocus() && input.getFocusState() != InputHost.FocusState.LOOSING)
                || (!input.hasFocus() && input.getFocusState() == InputHost.FocusState.GAINING);
    }

    private void setAutoCapitalize(InputView input, JsonMap jsonDict) {
        Boolean enabled = jsonDict.getBoolean("autoCapitalize");
        if (enabled == null) {
            return;
        }
        applyFlag(input, enabled, InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    }

    private void setAutoFocus(InputView input, JsonMap source) {
        // When both spellings are present, the hyphenated key wins. The flag is only stored here;
        // InputView acts on it when attached to a window.
        String key = !source.containsKey("auto-focus") ? "autofocus" : "auto-focus";
        Boolean enabled = source.getBoolean(key);
        if (enabled != null) {
            input.setAutoFocus(enabled);
        }
    }

    private void setHoldKeyboard(InputView input, JsonMap source) {
        Boolean enabled = source.getBoolean("hold-keyboard");
        if (enabled != null) {
            input.setHoldKeyboard(enabled);
        }
    }

    /**
     * A view that already has a custom type is reset before the type key is read, so even a
     * missing or unknown type undoes the old type. Only "text" and "password" then set a new
     * custom type.
     */
    private void setType(InputView input, JsonMap source) {
        applyDefaultInputType(input);
        String value = source.getString("type");
        if (value == null) {
            return;
        }
        switch (value) {
            case "text":
                input.setCustomInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                );
                break;
            case "password":
                input.setCustomInputType(
                        InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                );
                // The type bits select a visible-password variation, so the characters are masked
                // by this transformation method.
                input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                break;
        }
    }

    private void setKeyboardType(InputView input, JsonMap source) {
        String key = !source.containsKey("keyboard-type") ? "keyboardType" : "keyboard-type";
        String value = source.getString(key);
        if (value == null) {
            return;
        }
        // Only the bits of the previous custom type are cleared, so flags added by other setters
        // outside that type survive. Example: going from "number" (0x2) to "email" (0x21) clears
        // 0x2 and then adds 0x21. An unknown name still clears the old bits but adds nothing.
        Integer oldType = input.getCustomInputType();
        if (oldType != null) {
            // remove last type
            removeInputFlags(input, oldType);
        }
        Integer inputType = InputTypeMap.getInputType(value);
        if (inputType != null) {
            addInputFlags(input, inputType);
        }
    }

    private void setConfirmType(InputView input, JsonMap source) {
        String key = !source.containsKey("confirm-type") ? "confirmType" : "confirm-type";
        String value = source.getString(key);
        if (value == null) {
            return;
        }
        // An unknown name gives null and is sent as 0, the same value as "default" and "return".
        Integer action = InputTypeMap.getConfirmType(value);
        input.setImeAction(action == null ? 0 : action);
    }

    private void setConfirmHold(InputView input, JsonMap source) {
        String key = !source.containsKey("confirm-hold") ? "confirmHold" : "confirm-hold";
        Boolean enabled = source.getBoolean(key);
        if (enabled == null) {
            return;
        }
        // Stored on the view's EditorActionListener, which decides whether confirming hides the
        // keyboard.
        input.setEditorHold(enabled);
    }

    private void setAdjustPosition(InputView input, JsonMap source) {
        Boolean enabled = source.getBoolean("adjust-position");
        if (enabled == null) {
            return;
        }
        input.setAdjustPosition(enabled);
    }

    @Override
    public Object getTextProperty(TextView view, String key) {
        return getProperty((T) view, key);
    }

    protected Object getSelection(InputView input) {
        return Arrays.asList(input.getSelectionStart(), input.getSelectionEnd());
    }

    /**
     * Alias keys share one reader. Unlisted keys go to the base reader through super rather than
     * this class's override, which would route back here.
     */
    public Object getProperty(T view, String key) {
        switch (key) {
            case "maxlength":
                return getMaxLength(view);
            case "autoCapitalize":
                return getAutoCapitalizeValue(view);
            case "autoCorrect":
                return getAutoCorrectValue(view);
            case "type":
                return getTypeValue(view);
            case "keyboardType":
            case "keyboard-type":
                return getKeyboardTypeName(view);
            case "focused":
                return getFocusedValue(view);
            case "selection":
                return getSelection(view);
        }
        return super.getTextProperty(view, key);
    }

    public void applyText(T component, JsonMap source) {
        // Base styles are applied first. Then each key present is handled in the source's
        // iteration order, so the value may be written before or after the type or length limit.
        super.applyStyles(component, source);
        for (String key : source.keys()) {
            switch (key) {
                case "value":
                    setValue(component, source);
                    break;
                case "type":
                    setType(component, source);
                    break;
                case "maxlength":
                    setMaxLength(component, source);
                    break;
                case "autoCapitalize":
                    setAutoCapitalize(component, source);
                    break;
                case "autoCorrect":
                    setAutoCorrect(component, source);
                    break;
                case "autofocus":
                case "auto-focus":
                    setAutoFocus(component, source);
                    break;
                case "keyboard-type":
                case "keyboardType":
                    setKeyboardType(component, source);
                    break;
                case "confirm-hold":
                case "confirmHold":
                    setConfirmHold(component, source);
                    break;
                case "confirm-type":
                case "confirmType":
                    setConfirmType(component, source);
                    break;
                case "focused":
                    // Focus changes immediately here, unlike autofocus, which waits for the view
                    // to attach.
                    Boolean focused = source.getBoolean("focused");
                    if (focused != null) {
                        setFocus(component, focused);
                    }
                    break;
                case "hold-keyboard":
                    setHoldKeyboard(component, source);
                    break;
                case "selection-start":
                    setSelectionStart(component, source);
                    break;
                case "selection-end":
                    setSelectionEnd(component, source);
                    break;
                case "adjust-position":
                    setAdjustPosition(component, source);
                    break;
            }
        }
    }

    @Override
    public void applyStyles(TextView view, JsonMap context) {
        applyText((T) view, context);
    }

    /**
     * Left and right keep vertical centering; center centers on both axes.
     */
    protected void applyTextAlign(T input, JsonMap jsonDict) {
        String style = jsonDict.getString("textAlign");
        // A null or any other alignment keeps the current gravity.
        if (style == null) {
            return;
        }
        switch (style) {
            case "left":
                input.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case "center":
                input.setGravity(Gravity.CENTER);
                break;
            case "right":
                input.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
        }
    }

    @Override
    protected void applyTextAlign(TextView view, JsonMap context) {
        applyTextAlign((T) view, context);
    }

    protected void setSelectionStart(InputView component, JsonMap config) {
        Integer start = config.getInteger("selection-start");
        // A missing, negative or out-of-range start is ignored and the current end is kept.
        // Example: selection (2,5) with selection-start 4 becomes (4,5).
        if (start == null || start < 0 || start > component.length()) {
            return;
        }
        int end = component.getSelectionEnd();
        component.setSelection(start, end);
    }

    protected void setSelectionEnd(InputView component, JsonMap config) {
        Integer end = config.getInteger("selection-end");
        // A missing, negative or out-of-range end is ignored and the current start is kept.
        if (end == null || end < 0 || end > component.length()) {
            return;
        }
        int start = component.getSelectionStart();
        component.setSelection(start, end);
    }
}
