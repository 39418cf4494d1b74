package com.dorrobex.core.style.parser;

import java.util.Map;

/**
 * The rules that a {@link StyleLexer} read, in sheet order: each selector, or at-rule name such as
 * "@font-face", maps to its declarations (a Map of property name to value text).
 */
public class ParsedStyle {
    private final Map<String, Object> values;

    public ParsedStyle(Map<String, Object> values) {
        this.values = values;
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
