package com.dorrobex.a.h.a.u.text;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.XMLReader;

/**
 * Turns HTML into styled text through the platform's Html converter, which asks the image getter
 * for img sources and passes the tags it does not know to the tag handler.
 */
class HtmlTagParser {

    private final String source;
    private final Html.ImageGetter imageGetter;
    private final Html.TagHandler tagHandler;
    private final int flags;

    /**
     * @param reader not read: the platform converter parses with its own TagSoup reader
     * @param flags Html.FROM_HTML_* flags, used from Android N on
     */
    HtmlTagParser(String source, Html.ImageGetter imageGetter, Html.TagHandler tagHandler,
            XMLReader reader, int flags) {
        // The reader parameter is not kept; only the source, getter, handler and flags are used by
        // parse.
        this.source = source;
        this.imageGetter = imageGetter;
        this.tagHandler = tagHandler;
        this.flags = flags;
    }

    Spanned parse() {
        // The overload that takes flags only exists from Android N.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, flags, imageGetter, tagHandler);
        }
        // Before Android N there is no flags parameter, so the flags given to the constructor are
        // dropped here.
        return Html.fromHtml(source, imageGetter, tagHandler);
    }
}
