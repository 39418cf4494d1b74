/*
 * Robolectric tests for StyleResolver, where sheets are registered under a scope (null, empty or a
 * type name) and class, id or tag lookups return a StateStyle with a default style, pseudo-state
 * styles and the sheet path. sheet builds each StyleSource from a JSON text and sets its base
 * path, which later reads back as the selector.
 */
package com.dorrobex.core.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.json.parser.ParseError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S6: selectors against registered sheets, pseudo states and inline styles. */
@RunWith(RobolectricTestRunner.class)
public class StyleResolverTest {

    private static StyleSource sheet(String path, String json) throws ParseError {
        StyleSource source = new StyleSource(JsonMap.parse(json));
        source.setBasePath(path);
        return source;
    }

    @Test
    public void classIdAndTagResolveInAnonymousSheetsScopedSheetsOnlyForTheirType() throws ParseError {
        StyleResolver resolver = new StyleResolver();
        resolver.registerSheet(null, sheet("one.css", "{'.a': {color: 'red'}}"));
        resolver.registerSheet("", sheet("two.css",
                "{'.a': {color: 'blue'}, '#x': {width: '1px'}, 'h1': {fontSize: '30px'}, '.s:active': {color: 'black'}}"));
        resolver.registerSheet("card", sheet("card.css", "{'.a[card]': {color: 'green'}}"));

        // Sheets under null and "" both answer lookups with a null type; for .a the first
        // registered, one.css, wins over two.css.
        StateStyle a = resolver.getClassStyle(null, "a");
        assertEquals("red", a.getDefaultStyle().getString("color"));
        assertEquals("one.css", a.getSelector());
        assertEquals("1px", resolver.getIdStyle(null, "x").getDefaultStyle().getString("width"));
        assertEquals("30px", resolver.getStyleFor(null, "h1").getDefaultStyle().getString("fontSize"));
        assertNull(resolver.getClassStyle(null, "missing"));
        // A class with only a pseudo-state rule, .s:active, has no base rule and so resolves to
        // null.
        assertNull(resolver.getClassStyle(null, "s"));

        // The card sheet's rule is written .a[card] yet answers a plain class lookup for type
        // card, and no other type sees it.
        assertEquals("green", resolver.getClassStyle("card", "a").getDefaultStyle().getString("color"));
        assertNull(resolver.getClassStyle("other", "a"));
    }

    @Test
    public void pseudoStatesKeepTheirIdsAndClassesMergeInOrder() throws ParseError {
        StyleResolver resolver = new StyleResolver();
        StyleSource source = sheet("page.css", "{"
                + "'.a': {color: 'red', width: '1px'}, '.a:active': {color: 'black'},"
                + "'.a:disabled': {color: 'gray'}, '.a:before': {content: '\"* \"'},"
                + "'.b': {color: 'blue'}, '.b:active': {color: 'white'}, '.b:focus': {color: 'navy'},"
                + "'.b:checked': {color: 'lime'}, '.b:enabled': {color: 'teal'}}");
        resolver.registerSheet(null, source);

        // Classes merge left to right, skipping the unknown one, so b's colour replaces a's while
        // a's width stays.
        StateStyle both = resolver.getClassStyles(null, new String[] {"a", "missing", "b"});
        assertEquals("blue", both.getDefaultStyle().getString("color"));
        assertEquals("1px", both.getDefaultStyle().getString("width"));
        // State indexes as this sheet uses them: 1 active, 2 focus, 3 checked, 4 enabled, 5
        // disabled.
        assertEquals("white", both.getStyle(1).getString("color"));
        assertEquals("navy", both.getStyle(2).getString("color"));
        assertEquals("lime", both.getStyle(3).getString("color"));
        assertEquals("teal", both.getStyle(4).getString("color"));
        assertEquals("gray", both.getStyle(5).getString("color"));
        // The :before rule is kept apart as the before style, quotes and all.
        assertEquals("\"* \"", both.getBeforeStyle().getString("content"));
        assertEquals("page.css", both.getSelector());
        // merging copies: the sheet's own rule is unchanged
        assertEquals("red", source.getRoot().getObject(".a").getString("color"));

        // a view's style: the base, then enabled or disabled, then active over them
        View view = new View(RuntimeEnvironment.getApplication());
        // With false no active style applies, so the enabled view shows teal over the merged base
        // blue.
        assertEquals("teal", both.getStyle(view, false).getString("color"));
        view.setEnabled(false);
        assertEquals("gray", both.getStyle(view, false).getString("color"));
        // Pressed, active white wins over disabled gray, and keys found only in the base, such as
        // width, remain.
        JsonMap pressed = both.getStyle(view, true);
        assertEquals("white", pressed.getString("color"));
        assertEquals("1px", pressed.getString("width"));
        // The merged map carries the sheet path as its name.
        assertEquals("page.css", pressed.getName());
    }

    @Test
    public void inlineTextBecomesCamelCaseDeclarations() {
        // Only fontSize and color survive: the empty piece, the background url and the bare word
        // bad yield no entries.
        JsonMap style = StyleResolver.parseInline(" font-size : 12px; color:#fff;; background: url(http://x/y.png); bad ");
        assertEquals("12px", style.getString("fontSize"));
        assertEquals("#fff", style.getString("color"));
        assertEquals(2, style.size());
        // Text with no declaration gives null, not an empty map.
        assertNull(StyleResolver.parseInline("no declarations here"));
    }
}
