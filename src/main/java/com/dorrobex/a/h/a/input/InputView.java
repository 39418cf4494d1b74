/*
 * An EditText used as the script-facing input widget. It holds the listeners MediaOperator
 * attaches (text watcher, keyboard-height listener, editor action listener) and the custom input
 * type recorded by InputAttributes. It also keeps the pending focus state and the flags other
 * classes read. setImeAction records the chosen action so that onCreateInputConnection can put it
 * back into the options given to the keyboard.
 */
package com.dorrobex.a.h.a.input;

import android.graphics.Rect;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.style.TextStyles;
import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.a.h.events.InputHost;
import com.dorrobex.a.h.events.KeyValuePair;
import com.dorrobex.shape.ShapeHelper;
import com.dorrobex.core.view.widget.contract.EditorAware;
import com.dorrobex.core.view.widget.contract.ViewComponent;

public class InputView extends EditText
        implements ViewComponent, EditorAware, InputHost {
    private InputTextWatcher textWatcher;
    private KeyboardHeightListener keyboardListener;
    private EditorActionListener editorListener;
    private boolean holdKeyboard;
    private FocusState focusState;
    /**
     * Stays null until a type is set through setCustomInputType; the plain setInputType call in
     * init leaves it null.
     */
    private Integer inputType = null;
    private boolean autoFocus;

    private void setFocusableState(boolean enabled) {
        setFocusable(enabled);
        setFocusableInTouchMode(enabled);
    }

    @Override
    public KeyValuePair getKeyValue() {
        // Returns null for a view without an id, and reports null text as an empty string.
        String key = ViewBuilder.getViewId(InputView.this);
        if (key == null) {
            return null;
        }
        Object value = TextStyles.getStyledText(InputView.this);
        if (value == null) {
            value = "";
        }
        return new KeyValuePair(key, value);
    }

    public InputView(ModuleContext context) {
        super(context.getContext());
        init(context);
    }

    public void setCustomInputType(int type) {
        // Records the type before applying it, so getCustomInputType reflects what was set through
        // this method.
        this.inputType = type;
        super.setInputType(type);
    }

    protected void init(ModuleContext pageContext) {
        TextStyles.resetSmallTextStyle(this);
        setPadding(0, 0, 0, 0);
        ShapeHelper.applyStrokedBackground(this);
        // Each input gets its own EditorActionListener here, with confirm events off until
        // MediaOperator enables them.
        setEditorListener(new EditorActionListener(pageContext));
        setSingleLine(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setImeAction(0);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    public void setAdjustPosition(boolean enabled) {
        // adjust-position no impl
    }

    public void setKeyboardListener(KeyboardHeightListener value) {
        keyboardListener = value;
    }

    public KeyboardHeightListener getKeyboardListener() {
        return keyboardListener;
    }

    public void removeKeyboardListener(KeyboardHeightListener value) {
        if (value == keyboardListener) {
            keyboardListener = null;
        }
    }

    public void removeTextWatcher(InputTextWatcher value) {
        // The listener is always detached from the EditText; the field is cleared only if it held
        // the same watcher.
        removeTextChangedListener(value);
        if (value == textWatcher) {
            textWatcher = null;
        }
    }

    public void setEditorListener(EditorActionListener value) {
        editorListener = value;
        setOnEditorActionListener(value);
    }

    public EditorActionListener getEditorListener() {
        return editorListener;
    }

    public void setTextWatcher(InputTextWatcher watcher) {
        addTextChangedListener(watcher);
        textWatcher = watcher;
    }

    public InputTextWatcher getTextWatcher() {
        return textWatcher;
    }

    @Override
    public void setFocusState(FocusState next) {
        focusState = next;
    }

    public boolean isHoldKeyboard() {
        return holdKeyboard;
    }

    public void setHoldKeyboard(boolean holdKeyboard) {
        this.holdKeyboard = holdKeyboard;
    }

    public void setEditorHold(boolean value) {
        if (editorListener != null) {
            editorListener.setHoldKeyboard(value);
        }
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public FocusState getFocusState() {
        return focusState;
    }

    @Override
    public void clear() {
        InputAttributes.setRichText(this, "");
    }

    @Override
    public int getComponentType() {
        return 3;
    }

    public Integer getCustomInputType() {
        return inputType;
    }

    public boolean hasInputType() {
        return inputType != null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoFocus) {
            // Focusing is posted so it runs after attachment finishes, not during it.
            post(new Runnable() {
                @Override
                public void run() {
                    InputAttributes.setFocus(InputView.this, true);
                }
            });
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Options are rewritten only when an action was chosen. If the action bits match the
        // chosen action, XOR clears them and they are rebuilt with the action plus no-extract-UI.
        // Example: chosen 3 with options 0x10000003 clears to 0x10000000 and then becomes
        // 0x10000003 again. The no-enter-action flag is removed so the enter key carries the
        // action.
        if (actionFlags != 0) {
            int baseFlags = (outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION);
            if ((actionFlags & baseFlags) != 0) {
                outAttrs.imeOptions = (outAttrs.imeOptions ^ baseFlags);
                outAttrs.imeOptions = (outAttrs.imeOptions | (actionFlags | EditorInfo.IME_FLAG_NO_EXTRACT_UI));
            }
            if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
                outAttrs.imeOptions = (outAttrs.imeOptions & ~EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            }
        }
        return connection;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // When focus arrives with the cursor at the start, the cursor jumps to the end of the
        // text; empty text stays at 0.
        if (gainFocus && getSelectionEnd() == 0) {
            setSelection(getText().length());
        }
    }

    private int actionFlags;

    @Override
    public void setEnabled(boolean enabled) {
        // Unchanged values are skipped. Otherwise focusability follows the enabled state, so a
        // disabled input cannot take focus.
        if (enabled == this.isEnabled()) {
            return;
        }
        super.setEnabled(enabled);
        this.setFocusableState(enabled);
    }

    @Override
    public String toString() {
        return "[input]";
    }

    public void setImeAction(int value) {
        // Stored so onCreateInputConnection can restore it; no-extract-UI is always added.
        actionFlags = value;
        setImeOptions(value | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }
}
