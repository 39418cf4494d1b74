/*
 * Renders an HTML string into a TextView: render parses it through HtmlParser with an
 * ImageGetterImpl tied to the view and loader and with an ErrorTagHandler. It then replaces image
 * and link spans with clickable spans that report to the link listener. When HtmlParser reports
 * that HTML is not enabled, img, image and input tags are first rewritten as self-closing.
 * Instances come from of and are set up with the chained setters before render.
 */
package com.dorrobex.a.h.a.u.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.a.h.a.u.text.span.ListClickableSpan;
import com.dorrobex.a.h.a.u.text.span.TextClickableSpan;
import com.evdavex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextBuilder {
    
	/**
	 * Receives the finished span text and returns the text that is shown in its place.
	 */
	public interface BuildCallback {
		
		CharSequence build(SpannableStringBuilder text);
	}
    
    /**
     * Tags that selfCloseTags rewrites, handled in this order.
     */
    private static final String[] SELF_CLOSING_TAGS = { "img", "image", "input" };
    
    private String html;
    private ClickListener linkListener;
    private DrawableLoader loader;
    private BuildCallback buildCallback;
    
    private RichTextBuilder(String html) {
        this.html = html;
    }
    
    private Spanned parseHtml(String html, HtmlParser.ImageGetter imageGetter, HtmlParser.TagHandler tagHandler) {
        // In that case a tag such as <img src=a> is closed as <img src=a/> before parsing.
        if (!HtmlParser.isHtmlEnabled())
            html = selfCloseTags(html);

        // 63: the flags of Html.FROM_HTML_MODE_COMPACT
        return HtmlParser.parse(html, 63, imageGetter, tagHandler);
    }
    
    /**
     * True when a matched tag already ends with "/>" or with its own closing tag; "<img src=a/>"
     * gives true and "<img src=a>" gives false.
     */
    private static boolean isClosingTag(String tag, String html) {
        String stag = "</" + tag + ">";
        return html.endsWith(">") && (html.endsWith("/>") || html.endsWith(stag));
    }
    
    // Rewrites unclosed img/image/input tags as self-closing ones
    private static String selfCloseTags(String html) {
        if (StringUtils.isEmpty(html)) {
            return "";
        }
        
        for (String element : SELF_CLOSING_TAGS) {
            // The lazy match runs from "<" plus the element name up to the first ">", so each
            // match is one opening tag with its attributes.
            Pattern pattern = Pattern.compile("<" + element + "([\\s\\S]*?).*?>", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(html);
            StringBuffer sb = new StringBuffer();

            while (matcher.find()) {
                String group = matcher.group();
                if (!isClosingTag(element, group)) {
                    StringBuilder builder = new StringBuilder();
                    // Drops the final ">" and appends "/>", so "<img src=a>" becomes "<img
                    // src=a/>".
                    builder.append(group.substring(0, group.length() - 1));
                    builder.append("/>");
                    String repl = builder.toString();
                    if (repl == null) {
                        repl = "";
                    }
                    // quoteReplacement keeps any "$" or backslash inside the tag as literal text.
                    matcher.appendReplacement(sb, Matcher.quoteReplacement(repl));
                }
            }
            
            // Copies the text after the last match; the result is the input for the next element's
            // pass.
            matcher.appendTail(sb);
            html = sb.toString();
        }
        return html;
    }
    
    public static RichTextBuilder of(String html) {
        return new RichTextBuilder(html);
    }
    
    public RichTextBuilder setLoader(DrawableLoader loader) {
        this.loader = loader;
        return this;
    }

    public RichTextBuilder setLinkListener(ClickListener linkListener) {
        this.linkListener = linkListener;
        return this;
    }
    
    public void render(TextView view, ModuleContext context) {
        // Empty or null HTML clears the view without parsing.
        if (TextUtils.isEmpty(html)) {
            view.setText("");
            return;
        }
        
        HtmlParser.ImageGetter imageGetter = new ImageGetterImpl();
        ((ImageGetterImpl) imageGetter).setView(view);
        ((ImageGetterImpl) imageGetter).setLoader(loader);

        HtmlParser.TagHandler tagHandler = new ErrorTagHandler(context);
        
        Spanned source = parseHtml(html, imageGetter, tagHandler);
        SpannableStringBuilder text;
        // The parser's result is reused when it is already a SpannableStringBuilder, otherwise it
        // is copied, so its spans can be edited.
        if (source instanceof SpannableStringBuilder) {
        	text = (SpannableStringBuilder) source;
        } else {
        	text = new SpannableStringBuilder(source);
        }
        
        List<String> imageList = new ArrayList<>();
        
        final ImageSpan[] imageSpans = text.getSpans(0, text.length(), ImageSpan.class);
        // Each image becomes a ListClickableSpan holding its index; the same imageList goes to
        // every span and keeps growing during the loop.
        for (int i = 0; i < imageSpans.length; ++i) {
            ImageSpan span = imageSpans[i];
            String source2 = span.getSource();
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            
            imageList.add(source2);
            
            ListClickableSpan imageSpan = new ListClickableSpan(view.getContext(), imageList, i);
            imageSpan.setListener(linkListener);
            
            // Clickable spans that overlap the image, such as a link around it, are removed so
            // that only the image span handles the tap.
            ClickableSpan[] clickSpans = text.getSpans(start, end, ClickableSpan.class);
            if (clickSpans != null) {
	            for (ClickableSpan s : clickSpans) {
	            	text.removeSpan(s);
	            }
            }
            text.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        // Each remaining URL span is replaced by a TextClickableSpan over the same range that
        // carries its URL.
        URLSpan[] urlSpans = text.getSpans(0, text.length(), URLSpan.class);
        if (urlSpans != null) {
            for (URLSpan span : urlSpans) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                text.removeSpan(span);
                
                TextClickableSpan clickSpan = new TextClickableSpan(view.getContext(), span.getURL());
                clickSpan.setListener(linkListener);
                
                // EXCLUSIVE_INCLUSIVE lets text inserted at the end of the link become part of the
                // link.
                text.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        
        // When a build callback is present, the text it returns is shown instead of the built
        // text.
        if (buildCallback != null) {
        	view.setText(buildCallback.build(text));
        } else {
        	view.setText(text);
        }
    }
}
