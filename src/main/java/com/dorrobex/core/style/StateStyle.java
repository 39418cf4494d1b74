/*
 * Holds the style maps of one selector split by state, in a sparse array whose slot 0 is the base
 * style and whose slots 1 to 6 hold the active, focus, checked, enabled, disabled and before
 * variants. fromSelector fills the slots from a sheet's "selector:state" keys. setStyle and
 * mergeFrom merge into those slots, and getStyle(View, boolean) layers the slots that match a
 * view's current state.
 */
package com.dorrobex.core.style;

import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;

import com.dorrobex.core.JsonMap;

import java.util.Hashtable;

public class StateStyle {
    static final String[] PSEUDO_STATES = {"active", "focus", "checked", "disabled", "enabled", "before"};
    /**
     * Enabled is 4 and disabled is 5, the reverse of their order in PSEUDO_STATES; getStyle(View,
     * boolean) uses these numbers directly.
     */
    private static final Hashtable<String, Integer> STATE_IDS = new Hashtable<>();
    private String selector;
    private SparseArray<JsonMap> styles = new SparseArray<>();

    static {
        STATE_IDS.put("active", 1);
        STATE_IDS.put("focus", 2);
        STATE_IDS.put("checked", 3);
        STATE_IDS.put("disabled", 5);
        STATE_IDS.put("enabled", 4);
        STATE_IDS.put("before", 6);
    }

    public static StateStyle fromSelector(String selector, StyleSource source) {
        StateStyle styles = new StateStyle();
        String sourceRef = source.getPath();
        JsonMap styleSheet = source.getRoot();
        // For selector "#title" this reads "#title", then "#title:active" through "#title:before";
        // missing keys give null, which setStyle skips.
        JsonMap defStyle = styleSheet.getObject(selector);
        if (defStyle != null) {
            defStyle.setName(sourceRef);
            styles.setStyle(0, defStyle);
        }

        for (String state : PSEUDO_STATES) {
            String selectorWithState = selector + ":" + state;
            JsonMap styleWithState = styleSheet.getObject(selectorWithState);
            if (styleWithState != null) {
                styleWithState.setName(sourceRef);
            }
            styles.setStyle(stateId(state), styleWithState);
        }

        // The selector field is set to the sheet's path, not to the selector text.
        styles.setSelector(sourceRef);

        return styles;
    }

    private static int stateId(String state) {
        // Unknown names give 0, the base slot; every PSEUDO_STATES entry has an id.
        Integer id = STATE_IDS.get(state.toLowerCase());
        if (id != null) {
            return id;
        }
        return 0;
    }

    public JsonMap getDefaultStyle() {
        return getStyle(0);
    }

    public JsonMap getStyle(int state) {
        JsonMap style = styles.get(state);
        if (style != null) {
            // Relabels the stored map with the current selector on every read, so the stored map
            // itself is changed.
            style.setName(selector);
        }
        return style;
    }

    /**
     * The base style with the styles of the states the view is in merged over it: enabled or
     * disabled, then focus, then checked, then active (a touch that lasts).
     */
    public JsonMap getStyle(View view, boolean active) {
        JsonMap style = new JsonMap();
        style.merge(getStyle(0));
        style.merge(getStyle(view.isEnabled() ? 4 : 5));
        if (view.isFocused()) {
            style.merge(getStyle(2));
        }
        if (view instanceof Checkable && ((Checkable) view).isChecked()) {
            style.merge(getStyle(3));
        }
        if (active) {
            style.merge(getStyle(1));
        }
        style.setName(selector);
        return style;
    }

    public void setStyle(int state, JsonMap style) {
        // Null styles and negative slots are dropped; a filled slot is merged into in place, and
        // an empty one gets a new JsonMap built from style.
        if (style == null || state < 0) {
            return;
        }

        JsonMap stateStyle = getStyle(state);
        if (stateStyle != null) {
            stateStyle.merge(style);
        } else {
            stateStyle = new JsonMap(style);
            styles.put(state, stateStyle);
        }
    }

    public void mergeFrom(StateStyle newStyles) {
        // The other object's selector is not copied; callers set it themselves.
        SparseArray<JsonMap> otherStyles = newStyles.styles;
        int N = otherStyles.size();
        for (int i = 0; i < N; i++) {
            int state = otherStyles.keyAt(i);
            JsonMap style = otherStyles.valueAt(i);
            setStyle(state, style);
        }
    }

    public void setSelector(String selector) {
        this.selector = selector;
    }

    public JsonMap getBeforeStyle() {
        return getStyle(6);
    }

    public String getSelector() {
        return selector;
    }

    public boolean isEmpty() {
        return styles.size() == 0;
    }

    static JsonMap EMPTY_STYLE = new JsonMap();
}
