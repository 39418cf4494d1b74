/*
 * Checks that StyleLexer turns style sheet text into a map from selector to a map of declarations,
 * with property names in camel case and values kept as written. The first test covers comments,
 * dropped and kept at-rules, quoted and url values that hold separators, and a sheet with no
 * rules, which gives null. The second covers grouped selectors and later rules overriding earlier
 * ones property by property.
 */
package com.dorrobex.core.style.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

/** S6: style sheet text to rules. */
public class StyleLexerTest {

    /**
     * The cast is unchecked because each value of the rules map is itself a declaration map.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> rule(Map<String, Object> rules, String selector) {
        return (Map<String, Object>) rules.get(selector);
    }

    @Test
    public void selectorsDeclarationsCommentsAndAtRules() {
        Map<String, Object> rules = new StyleLexer(
                "@import url('base.css');\n"
                + "/* header { color: red } */ .card  > .title{font-size:12px;color : #fff !important;;margin:}\n"
                + "@media (max-width: 600px) { .card { color: red } }\n"
                + "@font-face { font-family: 'Brand'; src: url('a;b.ttf') format('truetype') }\n"
                + "#hero:active { content: \"x; /* y */ }\"; background: url(data:image/png;base64,AA==) }\n"
                + "h1 { -webkit-box-flex: 1 }")
                .parse().getValues();

        // Keys follow sheet order: the commented header, @import and @media add no key, and the
        // double space before > collapses to one.
        assertEquals(Arrays.asList(".card > .title", "@font-face", "#hero:active", "h1"),
                Arrays.asList(rules.keySet().toArray()));
        Map<String, Object> title = rule(rules, ".card > .title");
        assertEquals("12px", title.get("fontSize"));
        assertEquals("#fff", title.get("color"));
        // Only two keys remain: !important is stripped from the colour, the empty statement adds
        // nothing, and margin with no value is dropped.
        assertEquals(2, title.size());
        assertEquals("url('a;b.ttf') format('truetype')", rule(rules, "@font-face").get("src"));
        assertEquals("'Brand'", rule(rules, "@font-face").get("fontFamily"));
        // The semicolon, comment marker and brace inside the quotes do not end the value.
        assertEquals("\"x; /* y */ }\"", rule(rules, "#hero:active").get("content"));
        assertEquals("url(data:image/png;base64,AA==)", rule(rules, "#hero:active").get("background"));
        // A leading hyphen makes the first letter upper case.
        assertEquals("1", rule(rules, "h1").get("WebkitBoxFlex"));

        // Only a comment and an @import give no rules, so parse returns null rather than an empty
        // map.
        assertNull(new StyleLexer("/* nothing */ @import 'x.css';").parse());
    }

    @Test
    public void rulesOfOneSelectorMergeInSheetOrderAcrossGroups() {
        Map<String, Object> rules = new StyleLexer(
                ".a { color: red; width: 1px }\n"
                + ".a, .b { color: blue }\n"
                + ".a { height: 2px }\n"
                + ".b, .c { color: green; width: 3px }")
                .parse().getValues();

        // blue from the group replaces red, while width from the first rule survives, so
        // declarations merge per property in sheet order.
        assertEquals("blue", rule(rules, ".a").get("color"));
        assertEquals("1px", rule(rules, ".a").get("width"));
        assertEquals("2px", rule(rules, ".a").get("height"));
        assertEquals("green", rule(rules, ".b").get("color"));
        assertEquals("3px", rule(rules, ".b").get("width"));
        assertEquals("green", rule(rules, ".c").get("color"));
    }
}
