/*
 * Turns a style node into registered style sheets and fonts. createStyleResolver loads a sheet
 * from the file named by href or, when there is no href, from inline textContent. It wraps the
 * sheet in a StyleSource with a base path and registers that source on the context's gesture
 * state. A sheet that holds an @font-face entry also has its font registered through FileCopier.
 * Inline sheets are cached by the hash of their content. The object returned is whatever
 * context.getGestureState() gives, whether or not a sheet loaded.
 */
package com.dorrobex.a.h.b.style;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.OperatorAdapter;
import com.dorrobex.core.style.NumberParser;
import com.dorrobex.core.style.StyleResolver;
import com.dorrobex.core.style.StyleSource;
import com.dorrobex.core.style.FileCopier;
import com.dorrobex.textstyle.parse.Keywords;
import com.evdavex.log.Logger;

public class StyleOperator extends OperatorAdapter {

    private ModuleContext context;

    public StyleOperator(ModuleContext context) {
        this.context = context;
    }

    private void loadInlineStyle(JsonMap options) {
        Object content = options.get("textContent");
        if (content != null) {
            // Identical text hashes to the same key, so repeated inline styles reuse the parsed
            // sheet instead of parsing it again.
            String key = "page-style" + content.hashCode();
            JsonMap sheet = StyleResolver.getCachedStyle(key);
            if (sheet == null) {
                // String content is parsed as style text; any other non-null value is cast to
                // JsonMap, so it must already be a parsed sheet or the cast throws.
                sheet = content instanceof String ? StyleResolver.loadStyle(content.toString()) : (JsonMap) content;
                if (sheet == null) return; // text with no rule
                // Grouped keys are expanded before caching, so a cache hit needs no further
                // expansion.
                StyleResolver.expandGroupedKeys(sheet);
                StyleResolver.putCache(key, sheet);
            }
            if (sheet != null) {
                // Inline sheets are registered under the node's scopeId, while sheets loaded from
                // href are registered with a null scope.
                String scopeId = options.getString("scopeId");
                StyleSource source = new StyleSource(sheet);
                // For inline sheets the configured base URL is the base path, and it is also the
                // path that font URLs are resolved against.
                String baseName = context.getConfig().getBaseUrl();
                source.setBasePath(baseName);
                context.getGestureState().registerSheet(scopeId, source);
                if (sheet.containsKey("@font-face")) {
                    loadFontFace(sheet, baseName);
                }
            }
        }
    }

    /**
     * 加载字体
     */
    private void loadFontFace(JsonMap fontFace, String styleFile) {
        // Only the one map under @font-face is read. From src, just the first item returned by
        // Keywords.split is kept, and it is passed through Keywords.unwrapUrl.
        JsonMap face = (JsonMap) fontFace.get("@font-face");
        String family = face.getString("fontFamily");
        String src = face.getString("src");
        if (NumberParser.isEmptyText((CharSequence) src)) return;
        String fontFaceUrl = Keywords.split(src)[0];
        fontFaceUrl = Keywords.unwrapUrl(fontFaceUrl);
        String fontTypeFace = NumberParser.unquote(family);
        // The font URL is joined onto styleFile, which is the base URL for inline sheets and the
        // resolved href path for linked ones.
        String fontFaceFile = context.getConfig().joinPath(styleFile, fontFaceUrl);
        // No font is registered when either the joined path or the unquoted family name is empty.
        if (NumberParser.isEmptyText((CharSequence) fontFaceFile) || NumberParser.isEmptyText((CharSequence) fontTypeFace)) return;
        FileCopier.registerFont(fontFaceFile, fontTypeFace);
    }

    /**
     * 加载样式
     */
    private void loadStyleHref(JsonMap options) {
        // An href value that is not a String makes this cast throw ClassCastException.
        String href = (String) options.get("href");
        if (!NumberParser.isEmptyText((CharSequence) href)) {
            String styleFile = context.getConfig().resolvePath(href);
            JsonMap fontFace = StyleResolver.loadStyle(context, styleFile);
            // When loading returns null, no sheet is registered and no font is loaded.
            if (fontFace != null) {
                StyleSource source = new StyleSource(fontFace);
                source.setBasePath(styleFile);
                context.getGestureState().registerSheet(null, source);
                if (fontFace.containsKey("@font-face")) {
                    loadFontFace(fontFace, styleFile);
                }
            }
        }
    }


    @Override
    public Object createObject(String nodeId, JsonMap options) {
        return createStyleResolver(nodeId, options);
    }

    @Override
    public String getType() {
        return "style";
    }


    public void applyOptions(StyleResolver target, JsonMap options) {
        // This method only logs how many options arrived under the "acw" tag; it does not read
        // them or touch the target.
        Logger.logWithTag("acw", "StyleOperator set size: " + options.size());
    }

    @Override
    public void applyOptions(Object target, JsonMap options) {
        applyOptions((StyleResolver) target, options);
    }

    public StyleResolver createStyleResolver(String nodeId, JsonMap options) {
        Logger.logWithTag("acw", "StyleOperator create size: " + options.size());
        // href is checked first, so textContent is ignored when both keys are present.
        if (options.containsKey("href")) {
            loadStyleHref(options);
        } else if (options.containsKey("textContent")) {
            loadInlineStyle(options);
        }
        return context.getGestureState();
    }
}
