package com.dorrobex.core.style.hint;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * A placeholder kept as a view tag: its text together with its own colour and font size, so either
 * can change without losing the other.
 */
public class HintTag {
    private String text;
    private Integer color;
    private int fontSize = -1;

    public HintTag(String text) {
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * @param fontSize Size in dip; zero or less keeps the view's text size.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * The text with its colour and size as spans, ready for setHint; null when there is no text.
     */
    public CharSequence getText() {
        if (text == null) {
            return null;
        }
        SpannableString hint = new SpannableString(text);
        if (color != null) {
            hint.setSpan(new ForegroundColorSpan(color), 0, hint.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (fontSize > 0) {
            hint.setSpan(new AbsoluteSizeSpan(fontSize, true), 0, hint.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return hint;
    }
}
