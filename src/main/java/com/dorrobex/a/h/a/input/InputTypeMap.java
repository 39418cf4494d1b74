/*
 * Holds two fixed lookup tables from attribute names to Android constants: keyboard names to
 * input-type bit sets, and confirm names to editor action ids. InputAttributes uses getInputType
 * and getConfirmType when applying attributes, and getTypeName when reading a keyboard type back.
 * Unknown names return null.
 */
package com.dorrobex.a.h.a.input;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import java.util.HashMap;
import java.util.Map;

public class InputTypeMap {
    private static final HashMap<String, Integer> inputTypes;
    private static final HashMap<String, Integer> confirmTypes;

    static {
        inputTypes = new HashMap<>();
        inputTypes.put("default", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        inputTypes.put("decimal", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        inputTypes.put("email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        inputTypes.put("number", InputType.TYPE_CLASS_NUMBER);
        inputTypes.put("tel", InputType.TYPE_CLASS_PHONE);
        inputTypes.put("url", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        inputTypes.put("password", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        confirmTypes = new HashMap<>();
        // "default" and "return" both map to 0, the unspecified action.
        confirmTypes.put("default", 0);
        confirmTypes.put("send", EditorInfo.IME_ACTION_SEND);
        confirmTypes.put("search", EditorInfo.IME_ACTION_SEARCH);
        confirmTypes.put("next", EditorInfo.IME_ACTION_NEXT);
        confirmTypes.put("go", EditorInfo.IME_ACTION_GO);
        confirmTypes.put("done", EditorInfo.IME_ACTION_DONE);
        confirmTypes.put("return", 0);
    }

    public static Integer getConfirmType(String name) {
        return confirmTypes.get(name);
    }

    /**
     * Reverse lookup by exact value. The table values are all distinct, so at most one name
     * matches, and a type with any extra bit returns null.
     */
    public static String getTypeName(Integer type) {
        String name;
        if (type != null) {
            for (Map.Entry<String, Integer> next : inputTypes.entrySet()) {
                if (next.getValue().equals(type)) {
                    name = next.getKey();
                    return name;
                }
            }
        }
        return null;
    }

    public static Integer getInputType(String name) {
        return inputTypes.get(name);
    }
}
