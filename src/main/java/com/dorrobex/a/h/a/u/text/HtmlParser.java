/*
 * Turns HTML into a Spanned: parse creates an XML reader through XmlUtils and hands it, with the
 * string, image getter, tag handler and width limit, to HtmlTagParser. toPixels converts size
 * strings to pixels and returns -1 for negative or unparseable input.
 */
package com.dorrobex.a.h.a.u.text;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import com.dorrobex.page.ScreenUtil;
import com.dorrobex.core.style.NumberParser;
import com.dorrobex.core.style.NumberValue;
import com.evdavex.util.XmlUtils;

import org.xml.sax.XMLReader;

public class HtmlParser {

    public interface ImageGetter extends Html.ImageGetter {
        
        Drawable loadDrawable(String source, int width, int height);
    }
    
    public interface TagHandler extends Html.TagHandler {
        
        @Override
        void handleTag(final boolean opening, final String tag, final Editable output, final XMLReader xmlReader);
    }
    
    /**
     * A value whose NumberValue has unit 1 goes through dpToPx as a float; otherwise "px" is
     * stripped and the integer goes through dpToPxRounded, so "20px" and "20" give the same
     * result, and "abc" or "-5" give -1.
     */
    public static int toPixels(String value) {
    	int number;
    	try {
			NumberValue pixel = NumberParser.parseValue(value);
			if (pixel != null && 1 == pixel.getUnit()) {
				return ScreenUtil.dpToPx(pixel.floatValue());
			}
    		number = Integer.parseInt(value.replace("px", ""));
    		if (number < 0) {
    			return -1;
    		}
		} catch (Exception e) {
			return -1;
		}
    	return ScreenUtil.dpToPxRounded(number);
    }
    
    public static Spanned parse(String string, final int imageMaxWidth, final HtmlParser.ImageGetter imageGetter, final HtmlParser.TagHandler tagHandler) {
        final XMLReader reader = XmlUtils.createXmlReader();
        return new HtmlTagParser(string, imageGetter, tagHandler, reader, imageMaxWidth).parse();
    }
    
    public static boolean isHtmlEnabled() {
    	return XmlUtils.isTagSoupAvailable();
    }
}
