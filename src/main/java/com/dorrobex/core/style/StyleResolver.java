/*
 * Finds and loads style sheets as JsonMaps. Static helpers load a sheet from a module file,
 * preferring "path.json" and falling back to CSS. They also parse inline "prop: value" text and
 * keep both kinds in shared LRU caches keyed by string hash code. Each instance holds sheets
 * registered by type name plus anonymous ones, and resolve builds a StateStyle from them. A typed
 * lookup searches only that type's sheet with the selector suffixed "[type]", while an untyped one
 * walks the anonymous sheets in registration order.
 */
package com.dorrobex.core.style;

import android.view.View;

import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.json.parser.ParseError;
import com.dorrobex.core.style.parser.ParsedStyle;
import com.dorrobex.core.style.parser.StyleLexer;
import com.dorrobex.core.style.parser.ValueCodec;
import com.evdavex.util.LruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StyleResolver {
    /**
     * Both caches are static, so every resolver shares them; they are built with sizes 15 and 300
     * and keyed by hash code, not by the string.
     */
    private static LruCache<Integer, JsonMap> styleCacheByName = new LruCache(15);
    private static LruCache<Integer, JsonMap> inlineStyleCache = new LruCache(300);
    private Hashtable<String, StyleSource> namedSheets;
    private List<StyleSource> anonymousSheets;

    public StyleResolver() {
        namedSheets = new Hashtable<>();
        anonymousSheets = new ArrayList<>();
    }

    public static JsonMap getCachedStyle(int hashCode) {
        return styleCacheByName.get(hashCode);
    }

    /**
     * Splits keys that list several selectors: {"h1, h2": v} becomes {"h1": v, "h2": v}, with both
     * names sharing the same value object; the map is changed in place and returned.
     */
    public static JsonMap expandGroupedKeys(JsonMap style) {
        Set<String> keys = style.keys();
        List<String> groupedKeys = new ArrayList<>();
        HashMap<String, Object> separatedKeys = new HashMap<>();
        for (String key : keys) {
            String[] split = key.split(",");
            if (split.length > 1) {
                groupedKeys.add(key);
                Object value = style.getValue(key);
                for (String separated : split) {
                    separatedKeys.put(separated.trim(), value);
                }
            }
        }
        // Changes are made only after the scan, so the key set is not altered while it is
        // iterated; a split name that already exists is overwritten.
        if (groupedKeys.size() > 0) {
            for (String key : groupedKeys) {
                style.remove(key);
            }
        }
        if (separatedKeys.size() > 0) {
            Set<Map.Entry<String, Object>> entrys = separatedKeys.entrySet();
            for (Map.Entry<String, Object> entry : entrys) {
                style.put(entry.getKey(), entry.getValue());
            }
        }
        return style;
    }

    public static JsonMap loadStyle(ModuleContext context, String path) {
        JsonMap style = null;
        // In debug mode the cache is skipped on read, so the file is loaded and parsed every time,
        // but the result is still written to the cache.
        if (!context.isDebug()) {
            style = getCachedStyle(path);
        }
        if (style != null) {
            return style;
        }
        String jsonPath = path + ".json";
        String json = context.getFileReader().load(jsonPath);
        // When the ".json" text is empty, path itself is read and parsed as CSS; a null parse
        // result returns null and is not cached.
        if (!NumberParser.isEmptyText(json)) {
            style = parseJson(json);
        } else {
            json = context.getFileReader().load(path);
            style = parseCss(json);
        }
        if (style == null) {
            return null;
        }
        style = expandGroupedKeys(style);
        putCache(path, style);
        return style;
    }

    /**
     * The argument is both the cache key and the CSS text that is parsed, and grouped keys are not
     * expanded here.
     */
    public static JsonMap loadStyle(String path) {
        JsonMap cached = getCachedStyle(path);
        if (cached != null) {
            return cached;
        }

        JsonMap style = parseCss(path);
        if (style == null) {
            return null;
        }

        putCache(path, style);

        return style;
    }

    private static void putInlineCache(int key, JsonMap style) {
        inlineStyleCache.put(key, style);
    }

    public static void putCache(String path, JsonMap style) {
        styleCacheByName.put(path.hashCode(), style);
    }

    private static JsonMap getInlineCache(int hashCode) {
        return inlineStyleCache.get(hashCode);
    }

    public static JsonMap parseInline(String inline) {
        JsonMap style = null;
        if (inline == null) {
            return null;
        }
        int hashCode = inline.hashCode();
        JsonMap cache = getInlineCache(hashCode);
        if (cache != null) {
            return cache;
        }
        style = new JsonMap();
        // For example "color: red; margin: 4" gives two pairs; a piece without ':', or with more
        // than one ':', is skipped.
        String[] props = inline.split(";");
        for (int i = 0; i < props.length; i++) {
            if (!props[i].contains(":")) {
                continue;
            }
            String[] pair = props[i].split(":");
            if (pair.length != 2) {
                continue;
            }
            String prop = pair[0].trim();
            String value = pair[1].trim();
            style.put(ValueCodec.normalize(ValueCodec.parse(prop)),
                    ValueCodec.parse(value));
        }
        // An input with no valid pair returns null and is not cached, so it is parsed again on
        // each call.
        if (style.isEmpty()) {
            style = null;
        }
        if (style != null) {
            putInlineCache(hashCode, style);
        }
        return style;
    }

    public static JsonMap getCachedStyle(String path) {
        return getCachedStyle(path.hashCode());
    }

    private static JsonMap parseJson(String raw) {
        if (NumberParser.isEmptyText(raw)) {
            return null;
        }
        JsonMap style = null;
        try {
            style = JsonMap.parse(raw);
        } catch (ParseError e) {
            e.printStackTrace();
        }
        return style;
    }

    private static JsonMap parseCss(String raw) {
        if (NumberParser.isEmptyText(raw)) {
            return null;
        }
        StyleLexer engine = new StyleLexer(raw);
        ParsedStyle style = engine.parse();
        if (style == null) {
            return null;
        }
        return JsonMap.fromMap(style.getValues());
    }

    public final StateStyle getStyle(View view) {
        // Views without an id pass a null id, which produces selectors such as "null[type]".
        String id = ViewBuilder.getViewId(view);
        String type = ViewBuilder.getViewType(view);
        return resolve(type, id);
    }

    public final StateStyle getClassStyle(String type, String classes) {
        return resolve(type, "." + classes);
    }

    public final StateStyle getClassStyles(String type, String[] classes) {
        if (NumberParser.isEmptyArray(classes)) {
            return null;
        }
        // One class resolves directly and may return null; with several, each class found is
        // merged in order and the last non-null selector is kept, so the result is never null.
        if (1 == classes.length) {
            return getClassStyle(type, classes[0]);
        }
        StateStyle styles = new StateStyle();
        for (String className : classes) {
            StateStyle classStyle = getClassStyle(type, className);
            if (classStyle != null) {
                styles.mergeFrom(classStyle);
                String ref = classStyle.getSelector();
                if (ref != null) {
                    styles.setSelector(ref);
                }
            }
        }
        return styles;
    }

    /**
     * Empty names go to the anonymous list in call order; a named sheet replaces any earlier one
     * of the same name.
     */
    public final void registerSheet(String str, StyleSource sheet) {
        if (NumberParser.isEmptyText(str)) {
            anonymousSheets.add(sheet);
            return;
        }
        namedSheets.put(str, sheet);
    }

    public final StateStyle getIdStyle(String type, String id) {
        return resolve(type, "#" + id);
    }

    public final StateStyle getStyleFor(String type, String selector) {
        return resolve(type, selector);
    }

    public final StateStyle resolve(String type, String selector) {
        // With a type, only that type's sheet is searched, so ("button", ".primary") looks up
        // ".primary[button]"; the StateStyle is returned even when no key matched.
        if (type != null) {
            StyleSource sheet = namedSheets.get(type);
            if (sheet == null) {
                return null;
            }
            String actualSelector = selector + "[" + type + "]";
            return StateStyle.fromSelector(actualSelector, sheet);
        }
        // Untyped lookups return the first anonymous sheet whose root has the exact selector key
        // and yields a non-empty StateStyle.
        for (StyleSource sheet : anonymousSheets) {
            JsonMap root = sheet.getRoot();
            if (!root.containsKey(selector)) {
                continue;
            }
            StateStyle style = StateStyle.fromSelector(selector, sheet);
            if (style.isEmpty()) {
                continue;
            }
            return style;
        }
        return null;
    }

}
