package com.dorrobex.core.style.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineHeightSpan;
import android.text.style.UpdateAppearance;

/**
 * The span TextStyles lays over a TextView's whole text, one per view: it draws the text colour
 * (0 keeps the paint's own), sets each line's height to the span size in pixels (negative: the
 * font's own height) and indents the first line of each paragraph.
 */
public class TextTag extends CharacterStyle implements UpdateAppearance, LineHeightSpan,
        LeadingMarginSpan {
    private int color;
    private int backgroundColor;
    private int spanSize = -1;
    private int indent;

    /**
     * Sets the text colour and the background colour behind the text; 0 leaves either unchanged.
     */
    public void setColor(int color, int backgroundColor) {
        this.color = color;
        this.backgroundColor = backgroundColor;
    }

    public int getColor() {
        return color;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        if (color != 0) {
            tp.setColor(color);
        }
        if (backgroundColor != 0) {
            tp.bgColor = backgroundColor;
        }
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight,
            Paint.FontMetricsInt fm) {
        int fontHeight = fm.descent - fm.ascent;
        if (spanSize < 0 || fontHeight <= 0) {
            return;
        }
        // The descent is scaled with the line, so the glyphs keep their place between the lines.
        fm.descent = Math.round(fm.descent * (spanSize / (float) fontHeight));
        fm.ascent = fm.descent - spanSize;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return first ? indent : 0;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
            int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
    }
}
