/*
 * Reads and writes text styling on a TextView from JSON style maps. applyStyles passes each key in
 * the map to applyProperty, which dispatches it to an apply method that reads its own value from
 * the map; unknown keys are ignored. readProperty maps a few names to getters and passes the rest
 * to ViewComponent. Values that later properties need are kept in view tags: a HintTag for
 * placeholder text and style, the raw rich text string, the line-height string and the markup
 * flag. This lets fontSize, markupEnabled and the placeholder properties reapply earlier settings.
 */
package com.dorrobex.text;

import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.component.view.ViewComponent;
import com.dorrobex.core.style.ColorUtil;
import com.dorrobex.core.style.NumberParser;
import com.dorrobex.core.style.NumberValue;
import com.dorrobex.core.style.ParseException;
import com.dorrobex.core.style.StateStyle;
import com.dorrobex.core.style.StyleResolver;
import com.dorrobex.core.style.TextStyles;
import com.dorrobex.core.style.hint.HintTag;
import com.dorrobex.core.style.unit.FontSize;
import com.dorrobex.core.style.value.UserSelect;
import com.dorrobex.page.ScreenUtil;
import com.dorrobex.textstyle.parse.ColorParser;
import com.evdavex.util.StringUtils;
import com.taltanex.yijiatong.R;

public class TextStyleHandler<T extends TextView> extends ViewComponent {

    public TextStyleHandler(ModuleContext context) {
        super(context);
    }

    /**
     * A null map changes nothing. If the view has no HintTag yet, one with empty text is created,
     * and color and fontSize are set only when present and parseable. The hint is then reset from
     * the tag so the new style shows.
     */
    private void applyPlaceholderTagStyle(T textView, JsonMap placeholder) {
        if (placeholder == null) return;
        // The resource id serves only as the tag key, shared with applyPlaceholder.
        HintTag tag = (HintTag) textView.getTag(R.color.pickerview_topbar_title);
        if (tag == null) {
            tag = new HintTag("");
            textView.setTag(R.color.pickerview_topbar_title, tag);
        }
        Integer color = ColorUtil.parseColorOrNull(placeholder.getString("color"));
        if (color != null) {
            tag.setColor(color);
        }
        String fontSize = placeholder.getString("fontSize");
        if (fontSize != null) {
            tag.setFontSize(NumberParser.parseTypedValue(fontSize).intValue());
        }
        textView.setHint(tag.getText());
    }

    private Object getText(T text) {
        return TextStyles.getStyledText(text);
    }

    private Object getTextColor(T text) {
        return text.getCurrentTextColor();
    }

    /**
     * The raw string is stored in a tag so applyMarkupEnabled can render it again later; a null
     * value leaves both the text and the tag unchanged.
     */
    public static void setRichText(TextView text, String value) {
        if(value != null) {
            text.setTag(R.color.notification_action_color_filter, value);
            TextStyles.setHtmlText(text, value, TextStyles.isFlagged(text), false);
        }

    }

    /**
     * A view with no hint returns null rather than an empty string.
     */
    private Object getHint(T textView) {
        CharSequence hint = textView.getHint();
        if (hint != null) {
            return hint.toString();
        }
        return null;
    }

    // A plain number is a multiple of the text size; unit 1 is converted from dp, unit 3 scales the text size.
    private void applyLineHeightValue(T text, String value) {
        int height;
        if(StringUtils.isNumeric(value)) {
            // Example: with a 32 px text size, "2" gives 32 * 2 = 64 px.
            height = (int) (text.getTextSize() * Float.parseFloat(value));
        } else {
            final NumberValue numberValue = NumberParser.parseTypedValue(value);
            if(numberValue.getUnit() == 1) {
                height = ScreenUtil.dpToPx(numberValue.floatValue());
            } else if(numberValue.getUnit() == 3) {
                height = (int) (text.getTextSize() * (numberValue.floatValue()));
            } else {
                // Any other unit yields -1, so the value is ignored and the stored tag keeps its
                // earlier string.
                height = -1;
            }
        }
        if(height < 0) return;
        TextStyles.setSpanSize(text, height);
        // The original string, not the pixel result, is kept so applyFontSize can recompute it
        // against a new text size.
        text.setTag(R.color.pickerview_wheelview_textcolor_center, value);
    }

    /**
     * Gravity.LEFT is checked first, so START-based gravity also reads as "left". For CENTER, the
     * bits match neither LEFT nor RIGHT but do match CENTER_HORIZONTAL, giving "center". Vertical
     * bits are ignored.
     */
    private Object getAlign(T textView) {
        final int gravity = textView.getGravity();
        String result;
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            result = "left";
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            result = "right";
        } else if ((gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
            result = "center";
        } else {
            result = "left";
        }
        return result;
    }

    private void applyTextDecoration(T text, JsonMap styles) {
        String textDecoration = styles.getString("textDecoration");
        // Only the two decoration flags change, so the other paint flags stay; underline and
        // line-through never combine, and "none" clears both. "overline" has no effect. A null
        // value throws NullPointerException at the switch; the script bridge leaves nulls out.
        int flags = text.getPaintFlags() & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        switch (textDecoration) {
            case "underline":
                text.setPaintFlags(flags | Paint.UNDERLINE_TEXT_FLAG);
                text.getPaint().setAntiAlias(true);
                break;
            case "overline":
                break;
            case "line-through":
                text.setPaintFlags(flags | Paint.STRIKE_THRU_TEXT_FLAG);
                text.getPaint().setAntiAlias(true);
                break;
            case "none":
                text.setPaintFlags(flags);
                break;
        }
    }

    private Object getMaxLines(T text) {
        int maxLines = text.getMaxLines();
        // Integer.MAX_VALUE is what applyMaxLines sets for "no limit", so it reads back as null.
        if (maxLines == Integer.MAX_VALUE) {
            return null;
        }
        return maxLines;
    }

    private void applyDirection(T text, JsonMap styles) {
        String direction = styles.getString("direction");
        // Values other than the three listed leave the text direction as it was.
        switch (direction) {
            case "inherit":
                text.setTextDirection(View.TEXT_DIRECTION_INHERIT);
                break;
            case "ltr":
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
                break;
            case "rtl":
                text.setTextDirection(View.TEXT_DIRECTION_RTL);
                break;
        }
    }

    private Object getLineHeight(T text) {
        // Returns the actual line height in pixels as a float, not the string that was given to
        // lineHeight.
        return (float) text.getLineHeight();
    }

    private void applyFontFamily(T text, JsonMap styles) {
        String fontFamily = styles.getString("fontFamily");
        TextStyles.setFontFamily(text, NumberParser.parseFontFamily(fontFamily));
    }

    private void applyFontVariant(T text, JsonMap styles) {
        String fontVariant = styles.getString("fontVariant");
        // Both variants need API 21 for font feature settings, and on older platforms nothing
        // changes; other values are ignored.
        switch (fontVariant) {
            case "small-caps": {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    text.setFontFeatureSettings("smcp");
                }
            } break;
            case "normal": {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    text.setFontFeatureSettings("normal");
                }
            } break;
        }
    }

    private void applyLetterSpacing(T text, JsonMap styles) {
        int letterSpacing = parseIntAttr(styles, "letterSpacing");
        // setLetterSpacing takes ems, so the integer value is divided by the text size in pixels:
        // 4 at a 16 px text size gives 0.25.
        float letterSpacingFloat = (float) letterSpacing / text.getTextSize();
        text.setLetterSpacing(letterSpacingFloat);
    }

    private void applyTextIndent(T text, JsonMap styles) {
        String textIndent = styles.getString("textIndent");
        final NumberValue numberValue = NumberParser.parseTypedValue(textIndent);
        // A zero indent returns before setTextIndent, so any indent set earlier stays in place.
        if(numberValue.floatValue() == 0) return;
        int indent = 0;
        if(numberValue.getUnit() == 1) {
            indent = ScreenUtil.dpToPx(numberValue.floatValue());
        } else if(numberValue.getUnit() == 3) {
            // A unit-3 indent is a fraction of the view width in pixels, so a width of 0 before
            // layout gives 0.
            indent = (int) (text.getWidth() * (numberValue.floatValue()));
        }
        // Units other than 1 and 3 reach here with an indent of 0.
        TextStyles.setTextIndent(text, indent);
    }

    private void applyLineHeight(T text, JsonMap styles) {
        String lineHeight = styles.getString("lineHeight");
        applyLineHeightValue(text, lineHeight);
    }

    private void applyTextOverflow(T text, JsonMap styles) {
        String textOverflow = styles.getString("textOverflow");
        // Only "ellipsis" changes the view; "clip" and "string" leave any earlier ellipsize
        // setting as it is.
        switch (textOverflow) {
            case "string": {
            } break;
            case "clip": {
            } break;
            case "ellipsis": {
                text.setEllipsize(TextUtils.TruncateAt.END);
            } break;
        }
    }

    private void applyUnicodeBidi(T text, JsonMap styles) {
    }

    private void applyWordBreak(T text, JsonMap styles) {
        String wordBreak = styles.getString("wordBreak");
        // From API 23, "break-all" selects the high-quality break strategy and "keep-all" the
        // balanced one; "normal" and older platforms leave it unchanged.
        switch (wordBreak) {
            case "normal": {
            } break;
            case "break-all": {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    text.setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
                }
            } break;
            case "keep-all": {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    text.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);
                }
            } break;
        }
    }

    private void applyWhiteSpace(T text, JsonMap styles) {
        String whiteSpace = styles.getString("whiteSpace");
        if(whiteSpace == null) return;
        // Any value containing "nowrap" makes the view single-line, and any other value turns
        // single-line off, which in AutoLineTextView triggers a line fit.
        boolean isSingleLine = whiteSpace.contains("nowrap");
        text.setSingleLine(isSingleLine);
    }

    private void applyPlaceholder(T text, JsonMap styles) {
        String placeholder = styles.getString("placeholder");
        HintTag tag = (HintTag) text.getTag(R.color.pickerview_topbar_title);
        // A new tag starts with the placeholder text; an existing tag keeps its color and font
        // size and only its text is replaced.
        if (tag == null) {
            tag = new HintTag(placeholder);
            text.setTag(R.color.pickerview_topbar_title, tag);
        }
        tag.setText(placeholder);
        text.setHint(tag.getText());
    }

    private void applyPlaceholderStyle(T text, JsonMap styles) {
        String value = styles.getString("placeholder-style");
        // The inline style string is parsed into a map and applied like a class style.
        JsonMap inlineStyle = StyleResolver.parseInline(value);
        applyPlaceholderTagStyle(text, inlineStyle);
    }

    private void applyPlaceholderClass(T text, JsonMap styles) {
        String placeholderClass = styles.getString("placeholder-class");
        String elementType = ViewBuilder.getViewType(text);
        // The class style is looked up by the view's element type and class name; if there is no
        // match, the placeholder map is null and nothing changes.
        StateStyle classStyles = getPageContext().getGestureState().getClassStyle(elementType, placeholderClass);
        JsonMap placeholder = classStyles != null ? classStyles.getDefaultStyle() : null;
        applyPlaceholderTagStyle(text, placeholder);
    }

    private void applyFontWeight(T text, JsonMap styles) {
        String fontWeight = styles.getString("fontWeight");
        // Font weight and style go to TextStyles unparsed as the raw strings.
        TextStyles.setFontWeight(text, fontWeight);
    }

    private void applyFontStyle(T text, JsonMap styles) {
        String fontStyle = styles.getString("fontStyle");
        TextStyles.setFontStyle(text, fontStyle);
    }

    private void applyTextShadow(T text, JsonMap styles) {
        String textShadow = styles.getString("textShadow");
        final String[] splitValues = NumberParser.splitValues(textShadow);
        // Fewer than two parts leave the shadow unchanged. Exactly two parts are the offsets, with
        // a radius of 1 and a black shadow.
        if(splitValues.length < 2) return;
        int offsetX = 0, offsetY = 0, radius = 1, color = ColorUtil.BLACK;
        // Parts beyond the fourth are ignored. With three parts, the third is a color if it parses
        // as one and otherwise the radius.
        if(splitValues.length > 3) {
            offsetX = parseDimension(splitValues[0]);
            offsetY = parseDimension(splitValues[1]);
            radius = parseDimension(splitValues[2]);
            String colorString = splitValues[3];
            color = ColorUtil.parseColorOr(colorString, color);
        } else if(splitValues.length > 2) {
            offsetX = parseDimension(splitValues[0]);
            offsetY = parseDimension(splitValues[1]);
            String lastStr = splitValues[2];
            if(ColorUtil.isColor(lastStr)) {
                color = ColorUtil.parseColorOr(lastStr, color);
            } else {
                radius = parseDimension(lastStr);
            }
        } else {
            offsetX = parseDimension(splitValues[0]);
            offsetY = parseDimension(splitValues[1]);
        }
        // Android removes the shadow layer when the radius is 0.
        text.setShadowLayer(radius, offsetX, offsetY, color);
    }

    private void applyFontSize(T text, JsonMap styles) {
        String fontSize = styles.getString("fontSize");
        final NumberValue numberValue = NumberParser.parseTypedValue(fontSize);
        TextStyles.setTextSizeFrom(text, numberValue);
        // A relative line height depends on the text size, so it is applied again.
        String height = (String) text.getTag(R.color.pickerview_wheelview_textcolor_center);
        if(height != null) {
            applyLineHeightValue(text, height);
        }
    }

    private void applyColor(T text, JsonMap styles) {
        String color = styles.getString("color");
        try {
            int textColor = ColorUtil.parseColor(color);
            // The same color is given for both states, so the text color does not change between
            // them.
            TextStyles.setStateColors(text, textColor, textColor);
        } catch (ParseException e) {
            e.printStackTrace();
            // If the color does not parse, the text color falls back to the one from the theme's
            // textAppearance.
            int contentColor = ColorParser.resolveAttr(getContext(), android.R.attr.textAppearance, android.R.attr.textColor);
            text.setTextColor(getContext().getResources().getColorStateList(contentColor));
        }
    }

    private void applyContent(T text, JsonMap styles) {
        String content = styles.getString("content");
        content = FontSize.resolveContent(content);
        // The resolved content is prepended to the current styled text and stored as new raw text,
        // so a repeated call prepends it again: "A" on "B" gives "AB", then "AAB".
        setRichText(text, content + TextStyles.getStyledText(text));
    }

    private void applyMarkupEnabled(T text, JsonMap styles) {
        Boolean markupEnabled = styles.getBoolean("markupEnabled");
        text.setTag(R.color.notification_icon_bg_color, markupEnabled);
        // The raw text kept by setRichText is shown again, as markup or as plain text.
        String readText = (String) text.getTag(R.color.notification_action_color_filter);
        boolean isRichText = TextStyles.isFlagged(text);
        // An absent or empty raw string leaves the view as it is.
        if(readText != null && readText.length() > 0) {
            TextStyles.setHtmlText(text, readText, isRichText, false);
        }
    }

    private void applyMaxLines(T text, JsonMap styles) {
        // An absent key changes nothing, while a key that is present with a null value removes the
        // limit and the ellipsis.
        if(!styles.containsKey("maxLines")) return;
        Integer maxLines = styles.getInteger("maxLines");
        if(maxLines == null) {
            text.setMaxLines(Integer.MAX_VALUE);
            text.setEllipsize(null);
        } else {
            text.setMaxLines(maxLines);
            // A limit always truncates at the end with an ellipsis.
            text.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    private void applyUserSelect(T text, JsonMap styles) {
        String userSelect = styles.getString("userSelect");
        UserSelect select = UserSelect.parse(userSelect);
        // Only UserSelect.TEXT makes the text selectable; every other value turns selection off.
        text.setTextIsSelectable(select == UserSelect.TEXT);
    }

    @Override
    public Object readProperty(View obj, String name) {
        // The view is cast unchecked to T, so any mismatch surfaces later at a TextView call.
        return getTextProperty((T) obj, name);
    }

    public Object getTextProperty(T obj, String name) {
        switch (name) {
            // "value" and "text" are aliases for the same styled text.
            case "value":
            case "text":
                return getText(obj);
            case "textAlign":
                return getAlign(obj);
            case "maxLines":
                return getMaxLines(obj);
            case "lineHeight":
                return getLineHeight(obj);
            case "color":
                return getTextColor(obj);
            case "placeholder":
                return getHint(obj);
            default:
                return super.readProperty(obj, name);
        }
    }

    @Override
    public void applyOptions(View obj, JsonMap options) {
        applyStyles((T) obj, options);
    }

    protected void applyText(T text, JsonMap styles) {
        // A missing "text" key gives null, which setRichText ignores.
        setRichText(text, styles.getString("text"));
    }


    public void applyProperty(String property, JsonMap styles, T text) {
        switch (property) {
            case "textAlign":
                applyTextAlign(text, styles);
                break;
            case "text":
                applyText(text, styles);
                break;
            case "placeholder":
                applyPlaceholder(text, styles);
                break;
            case "fontStyle":
                applyFontStyle(text, styles);
                break;
            case "fontWeight":
                applyFontWeight(text, styles);
                break;
            case "fontSize":
                applyFontSize(text, styles);
                break;
            case "color":
                applyColor(text, styles);
                break;
            case "lineHeight":
                applyLineHeight(text, styles);
                break;
            case "textDecoration":
                applyTextDecoration(text, styles);
                break;
            case "textIndent":
                applyTextIndent(text, styles);
                break;
            case "textOverflow":
                applyTextOverflow(text, styles);
                break;
            case "wordBreak":
                applyWordBreak(text, styles);
                break;
            case "whiteSpace":
                applyWhiteSpace(text, styles);
                break;
            case "fontFamily":
                applyFontFamily(text, styles);
                break;
            case "direction":
                applyDirection(text, styles);
                break;
            case "unicodeBidi":
                applyUnicodeBidi(text, styles);
                break;
            case "placeholder-class":
                applyPlaceholderClass(text, styles);
                break;
            case "fontVariant":
                applyFontVariant(text, styles);
                break;
            case "content":
                applyContent(text, styles);
                break;
            case "placeholder-style":
                applyPlaceholderStyle(text, styles);
                break;
            case "textShadow":
                applyTextShadow(text, styles);
                break;
            case "maxLines":
                applyMaxLines(text, styles);
                break;
            case "userSelect":
                applyUserSelect(text, styles);
                break;
            case "letterSpacing":
                applyLetterSpacing(text, styles);
                break;
            case "markupEnabled":
                applyMarkupEnabled(text, styles);
                break;
        }
    }

    public void applyStyles(T view, JsonMap styles) {
        // Properties apply in the order the map yields its keys; lineHeight given before fontSize
        // still ends up correct because applyFontSize applies the stored line height again.
        for (String property : styles.keys()) {
            applyProperty(property, styles, view);
        }
    }

    protected void applyTextAlign(T text, JsonMap styles) {
        String textAlign = styles.getString("textAlign");
        // A missing value and unrecognized names both leave gravity unchanged.
        if (textAlign == null) {
            return;
        }
        switch (textAlign) {
            case "left":
                // TextView.setGravity adds TOP when no vertical gravity is given, so the top
                // alignment set by AutoLineTextView remains.
                text.setGravity(Gravity.LEFT);
                break;
            case "center":
                text.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case "right":
                text.setGravity(Gravity.RIGHT);
                break;
            default:
                break;
        }
    }
}
