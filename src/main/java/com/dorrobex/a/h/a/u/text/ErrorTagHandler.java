/*
 * Reports each opening tag it receives, except html and body, to the scene state as a script
 * error; RichTextBuilder uses it as the tag handler when it parses rich text.
 */
package com.dorrobex.a.h.a.u.text;

import android.text.Editable;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.script.ErrorFactory;

import org.xml.sax.XMLReader;

class ErrorTagHandler implements HtmlParser.TagHandler {
    
    private ModuleContext context;
    
    ErrorTagHandler(ModuleContext context) {
        this.context = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Closing tags are skipped, so an unsupported element is reported once and not twice.
        if (!tag.equals("html") && !tag.equals("body") && opening) {
        	context.getSceneState().onScriptError(ErrorFactory.create("Unsupported tag with rich-text: " + tag));
        }
    }
}
