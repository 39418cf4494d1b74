package com.dorrobex.core.style;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.TextView;

import com.dorrobex.core.style.unit.FontSize;
import com.dorrobex.core.style.span.TagHandler;
import com.dorrobex.core.style.span.TextTag;
import com.evdavex.util.StringUtils;
import com.taltanex.yijiatong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that style TextViews; per-view colour and span size live in a TextTag stored as a
 * view tag under R.color.pickerview_timebtn_pre, so every method reading or writing that tag must
 * use the same key.
 */
public class TextStyles {

    /**
     * Generic family names accepted by resolveFamily; any name not listed here falls back to
     * "sans-serif".
     */
    static final List<String> fontFamilies = new ArrayList<>();
    static {
        fontFamilies.add("casual");
        fontFamilies.add("cursive");
        fontFamilies.add("serif");
        fontFamilies.add("monospace");
        fontFamilies.add("sans");
        fontFamilies.add("sans-serif");
        fontFamilies.add("sans-serif-condensed");
        fontFamilies.add("sans-serif-smallcaps");
        fontFamilies.add("sans-serif-monospace");
        fontFamilies.add("serif-monospace");
    }

    /**
     * Builds Typeface style flags: bold sets 1, italic sets 2, so bold italic gives 3, matching
     * Typeface.BOLD_ITALIC.
     */
    private static int styleFlags(FontSize textStyle) {
        int k = 0;
        if (textStyle.isBold()) {
            k |= 1;
        }
        if (textStyle.isItalic()) {
            k |= 2;
        }
        return k;
    }

    /**
     * Returns the first token found in fontFamilies, so "foo, serif, monospace" yields "serif"; a
     * null split or no match yields "sans-serif".
     */
    private static String resolveFamily(String fontFamily) {
        String[] arr = NumberParser.splitValues(fontFamily);
        if (arr == null) {
            return "sans-serif";
        }

        for (String s : arr) {
            if (fontFamilies.contains(s)) {
                return s;
            }
        }
        return "sans-serif";
    }

    /**
     * Resets the given text view's style to default.
     *
     * @param tv The text view to reset.
     * @see #applyTextStyle(TextView, FontSize)
     */
    public static void resetTextStyle(TextView tv) {
        // Unlike applyTextStyle with null, this keeps the current typeface and only resets colour
        // and size to 16dip.
        tv.setTextColor(FontSize.defaultColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    }

    /**
     * Sets the text color of a TextView through its Text Tag, creating the tag if needed.
     *
     * @param tv The text view to change color.
     * @param color An integer value indicates the new text color.
     * @see TextTag
     */
    public static void setColor(TextView tv, int color) {
        // With no tag yet, the text is re-spanned so a tag exists; span size -1 is the value
        // passed when no size has been chosen.
        TextTag tag = (TextTag) tv.getTag(R.color.pickerview_timebtn_pre);
        if (tag == null) {
            TextStyles.setSpannedText(tv, tv.getText(), color, -1);
        } else {
            // Only the existing tag changes; the text is not re-set, so the new colour shows only
            // once the view redraws its span.
            tag.setColor(color, 0);
        }
    }

    /**
     * Sets color for a TextView's enabled and disabled states.
     *
     * @param tv The TextView to change.
     * @param enabledColor The enable color value.
     * @param disabledColor The disable color value.
     * @see TextView#setTextColor(ColorStateList)
     */
    public static void setStateColors(TextView tv, int enabledColor, int disabledColor) {
        // The result always has two entries: the disabled state first, then the empty state set as
        // the catch-all, since ColorStateList uses the first matching entry.
        ColorStateList stateList = tv.getTextColors();
        if (stateList != null) {
            int[] disableState = {-android.R.attr.state_enabled};
            int current = stateList.getColorForState(disableState, stateList.getDefaultColor());
            // Whichever branch runs, dc ends up equal to disabledColor; the old disabled colour is
            // read but never kept.
            int dc = current;
            if (current != disabledColor) {
                dc = disabledColor;
            }
            stateList = new ColorStateList(new int[][] {disableState, new int[0]}, new int[] {
                    dc, enabledColor});
            tv.setTextColor(stateList);
        } else {
            int[] disableState = {-android.R.attr.state_enabled};
            stateList = new ColorStateList(new int[][] {disableState, new int[0]}, new int[] {
                    disabledColor, enabledColor});
            tv.setTextColor(stateList);
        }
    }

    /**
     * Applies a specified text style to a TextView.
     *
     * @param tv The TextView to change style.
     * @param textStyle The text style to apply.
     * @see TextView#setTypeface(Typeface)
     * @see TextView#setTextSize(int, float)
     * @see #styleFlags(FontSize)
     */
    public static void applyTextStyle(TextView tv, FontSize textStyle) {
        // A null style resets to the default typeface at 16dip, but the colour is left unchanged.
        if (textStyle == null) {
            tv.setTypeface(Typeface.DEFAULT);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            return;
        }
        int flags = styleFlags(textStyle);
        // defaultFamily always returns "sans-serif", so the FontSize family plays no part in the
        // typeface chosen here.
        Typeface tf = Typeface.create(defaultFamily(textStyle), flags);
        tv.setTypeface(tf);

        // A null size keeps the current text size; a fractional size is cut to an int, so 14.5
        // becomes 14dip.
        if (textStyle.getSize() != null) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textStyle.getSize().intValue());
        }
    }

    private static String defaultFamily(FontSize textStyle) {
        return "sans-serif";
    }

    /**
     * Updates a TextView's text size to a specified value.
     *
     * @param tv The TextView whose text size would change.
     * @param textSize The new text size value.
     * @see TextView#setTextSize(int, float)
     */
    public static void setTextSizeFrom(TextView tv, NumberValue textSize) {
        // A null size means 16dip, the same default used by resetTextStyle and applyTextStyle.
        float sizeF = textSize == null ? 16f : textSize.floatValue();
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeF);
    }

    /**
     * Sets a processed text to a TextView.
     *
     * @param tv The TextView to change text.
     * @param text The text to set.
     * @see TextStyles#setSpannedText(TextView, CharSequence, int, int)
     */
    public static void setStyledText(TextView tv, CharSequence text) {
        // Keeps any colour and span size already stored on the view, so new text keeps the earlier
        // styling.
        TextTag tag = (TextTag) tv.getTag(R.color.pickerview_timebtn_pre);
        if (tag == null) {
            TextStyles.setSpannedText(tv, text, 0, -1);
        } else {
            TextStyles.setSpannedText(tv, text, tag.getColor(), tag.getSpanSize());
        }
    }

    /**
     * Sets color, span size and text to a TextView.
     *
     * @param tv The TextView to change style.
     * @param text The text to set.
     * @param textColor Text color value.
     * @param spanSfz Font span size value.
     * @see TextTag
     * @see TextView#setText(CharSequence)
     * @see TextView#setIncludeFontPadding(boolean)
     */
    public static void setSpannedText(TextView tv, CharSequence text, int textColor,
            int spanSfz) {
        // The whole text is wrapped in one span, the view's own TextTag, so every setSpannedText
        // call reuses a single tag object per view.
        SpannableString justifyText = new SpannableString(text);
        TextTag tag = (TextTag) tv.getTag(R.color.pickerview_timebtn_pre);
        if (tag == null) {
            tag = new TextTag();
            tv.setTag(R.color.pickerview_timebtn_pre, tag);
        }
        tag.setColor(textColor, 0);
        // Font padding is turned off only when the span size actually changes; it is never turned
        // back on here.
        if (spanSfz != tag.getSpanSize()) {
            tag.setSpanSize(spanSfz);
            tv.setIncludeFontPadding(false);
        }
        // SPAN_INCLUSIVE_INCLUSIVE makes characters inserted at either end pick up the tag too.
        justifyText.setSpan(tag, 0, justifyText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(justifyText);
    }

    /**
     * Optionally parses the text as HTML string before applying to a TextView.
     *
     * @param tv The TextView to change text.
     * @param text The text to set, parsed as HTML when asHtml is true.
     * @param asLink Adds link movement method to TextView if required.
     * @param asHtml Parses the text as HTML if true.
     * @see #enableLinks(TextView)
     */
    public static void setHtmlText(TextView tv, CharSequence text, boolean asHtml, boolean asLink) {
        // Links are enabled only for HTML input; plain text with asLink true gets no movement
        // method.
        if (asHtml) {
            if (asLink) {
                TextStyles.enableLinks(tv);
            }
            // Parsing replaces text, so the HTML spans sit inside the outer TextTag span that
            // setStyledText adds.
            text = Html.fromHtml(text.toString(), null, new TagHandler());
        }
        TextStyles.setStyledText(tv, text);
    }

    private static void enableLinks(TextView tv) {
        // Any movement method already set is kept rather than replaced.
        if (tv.getMovementMethod() == null) {
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Sets font weight parameter to a TextView.
     *
     * @param tv The TextView to change.
     * @param fontWeight New font weight string. It could be a numeric weight, "normal" or "bold".
     */
    public static void setFontWeight(TextView tv, String fontWeight) {
        // Numeric weights need the API 28 Typeface.create(Typeface, int, boolean); on older
        // versions a numeric weight is ignored and the typeface stays as it is.
        if (StringUtils.isNumeric(fontWeight)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Typeface typeface = tv.getTypeface();
                int style = typeface != null ? typeface.getStyle() : Typeface.NORMAL;
                // Italic is kept while the weight changes, so "700" on an italic face stays
                // italic.
                boolean italic = style == Typeface.ITALIC || style == Typeface.BOLD_ITALIC;
                typeface = Typeface.create(typeface, Integer.parseInt(fontWeight), italic);
                tv.setTypeface(typeface);
            }
        } else if ("bold".equals(fontWeight)) {
            // A null typeface with BOLD makes TextView pick the default family in bold, dropping
            // any family set earlier.
            tv.setTypeface(null, Typeface.BOLD);
        } else {
            // Normal typeface as default.
            tv.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Gets the text of a TextView, or its stored value when the view is flagged.
     *
     * @param tv The TextView which to get text.
     * @return The stored tag value, or the text as a string.
     */
    public static <T extends TextView> Object getStyledText(T tv) {
        CharSequence t = tv.getText();
        // Flagged views return the stored tag object, which may be of any type and may be null,
        // instead of the displayed text.
        if (isFlagged(tv)) {
            return tv.getTag(R.color.notification_action_color_filter);
        }
        return t != null ? t.toString() : "";
    }

    /**
     * Sets font family parameter for one TextView.
     *
     * @param tv The TextView to change.
     * @param fontFamily The requested font family parameter.
     * @see TextStyles#resolveFamily(String)
     * @see TextView#setTypeface(Typeface, int)
     * @see TextView#getTypeface()
     * @see Typeface#create(String, int)
     */
    public static void setFontFamily(TextView tv, String fontFamily) {
        // Asset fonts go through FileCopier; other names are reduced to a known generic family.
        if (FileCopier.isAssetFont(fontFamily)) {
            FileCopier.applyAssetFont(tv, fontFamily);
        } else {
            String ff = resolveFamily(fontFamily);
            // The current style (bold or italic) is reapplied to the new family, so changing the
            // family keeps the weight and slant.
            tv.setTypeface(Typeface.create(ff, 0),
                    tv.getTypeface() != null ? tv.getTypeface().getStyle() : 0);
        }
    }

    /**
     * Sets the font style of a TextView.
     *
     * @param tv The TextView to change.
     * @param fontstyle Font style; "italic" selects italic, anything else the default typeface.
     * @see TextView#setTypeface(Typeface)
     * @see TextView#setTypeface(Typeface, int)
     */
    public static void setFontStyle(TextView tv, String fontstyle) {
        if ("italic".equals(fontstyle)) {
            // Setting italic this way replaces the typeface with the default family, so an earlier
            // family or bold setting is lost.
            tv.setTypeface(null, Typeface.ITALIC);
        } else {
            tv.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Tells whether a TextView is flagged by its boolean tag.
     *
     * @param tv The view being queried.
     * @return True if the flag tag is set to true.
     */
    public static <T extends TextView> boolean isFlagged(T tv) {
        // A missing tag counts as false; a tag under this key that is not a Boolean would throw
        // ClassCastException.
        Boolean flag = (Boolean) tv.getTag(R.color.notification_icon_bg_color);
        return flag == null ? false : flag;
    }

    /**
     * Changes span size of a text.
     *
     * @param tv The TextView to change.
     * @param spanSfz Span size for the TextView.
     */
    public static void setSpanSize(TextView tv, int spanSfz) {
        // With no tag yet, the span is created with colour 0 from the current text.
        TextTag tag = (TextTag) tv.getTag(R.color.pickerview_timebtn_pre);
        if (tag == null) {
            TextStyles.setSpannedText(tv, tv.getText(), 0, spanSfz);
            return;
        }

        // An unchanged size returns early so font padding is not touched again.
        if (tag.getSpanSize() == spanSfz) {
            return;
        }
        tag.setSpanSize(spanSfz);
        tv.setIncludeFontPadding(false);
        TextStyles.setSpannedText(tv, tv.getText(), tag.getColor(), tag.getSpanSize());
    }

    /**
     * Indents the first line of each paragraph through the view's Text Tag, creating the tag if
     * needed; the text is set again so the new margin is laid out.
     *
     * @param tv The TextView to change.
     * @param indent First-line indent in pixels.
     */
    public static void setTextIndent(TextView tv, int indent) {
        TextTag tag = (TextTag) tv.getTag(R.color.pickerview_timebtn_pre);
        if (tag == null) {
            TextStyles.setSpannedText(tv, tv.getText(), 0, -1);
            tag = (TextTag) tv.getTag(R.color.pickerview_timebtn_pre);
        }
        tag.setIndent(indent);
        TextStyles.setSpannedText(tv, tv.getText(), tag.getColor(), tag.getSpanSize());
    }

    /**
     * Restores the given text view's text size and text color to default.
     *
     * @param tv The text view which to change.
     * @see TextView#setTextSize(int, float)
     */
    public static void resetSmallTextStyle(TextView tv) {
        tv.setTextColor(FontSize.defaultColor);
        // 13.333dip is the small variant of the 16dip default.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.333f);
    }
}
