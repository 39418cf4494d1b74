/*
 * Translates flexbox style properties into setter calls on the view's StyleData and passes on the
 * entries it does not handle. transform hands each non-null entry to applyProperty. A handled key
 * updates the style and asks the view for a new layout, and any other key goes into the returned
 * map for later handlers. Keyword values become int codes through the parse helpers. Numbers go
 * through NumberParser and the applyFlex* helpers, and the flex shorthand is split into grow,
 * shrink and basis first.
 */
package com.dorrobex.flexstyle;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.style.NumberParser;
import com.dorrobex.core.style.NumberValue;
import com.dorrobex.layout.style.StyleData;

import java.util.Set;

class FlexLayoutHandler extends StyleHandler{


    public FlexLayoutHandler(ModuleContext moduleContext) {
        super(moduleContext);
    }

    /**
     * Maps a direction keyword to a code; any value not listed, "row" included, gives 0.
     */
    private static int parseFlexDirection(String flexDirection){
        switch (flexDirection){
            case "column":
                return 2;
            case "row-reverse":
                return 1;
            case "column-reverse":
                return 3;
            default:
                return 0;
        }
    }


    /**
     * Grow and shrink ignore the view and only store the number; they share the signature of
     * applyFlexBasis, so applyFlex and applyProperty call all three the same way.
     */
    private static void applyFlexGrow(View view,float number,StyleData styleData){
        styleData.setFlexGrow(number);
    }

    private static void applyFlexShrink(View view,float number,StyleData styleData){
        styleData.setFlexShrink(number);
    }

    /**
     * The number picks one of three modes: above 1 it is a length converted by dpToPx, below 0 it
     * means auto, and from 0 to 1 it is a fraction turned into a percent. So 24 gives dpToPx(24),
     * 0.5 gives 50 percent, exactly 1 gives 100 percent, and the -2 default of applyFlex gives
     * auto.
     */
    private static void applyFlexBasis(View view,float number,StyleData styleData){
        if(number > 1)
            styleData.setFlexBasis(dpToPx(number));
        else if(number < 0)
            styleData.setFlexBasisAuto();
        else
            styleData.setFlexBasisPercent(number * 100);
    }

    /**
     * Expands the flex shorthand according to how many parts were parsed, starting from shrink 1
     * and grow 0, then writes all three values; a value that does not parse leaves the style
     * untouched.
     */
    private static void applyFlex(View view,String value,StyleData styleData){

        NumberValue numberValue = NumberParser.parseValue(value);

        if(numberValue == null)
            return;

        float shrink = 1.0f;
        float grow = 0;
        // stays negative unless a basis is given or implied
        float basis = -2;

        if(numberValue.getChildren().length == 1){
            NumberValue numValue0 = numberValue.getChildren()[0];
            // A single number sets grow with basis 0, so "2" gives grow 2, shrink 1, basis 0
            // percent; a length or percentage ("100px") is the basis of grow 1.
            if(1 ==numValue0.getType() && numValue0.getUnit() < 0){
                grow = numValue0.floatValue();
                basis = 0;
            }else if(3 == numValue0.getType() || 1 == numValue0.getType()){
                grow = 1;
                basis = numValue0.floatValue();
            }else if(2 == numValue0.getType()){
                // A single part of type 2 changes only one of grow or shrink and keeps the basis
                // at auto: intValue -12 sets shrink to 0, and anything else sets grow to 1.
                if(-12 == numValue0.intValue())
                    shrink = 0;
                else
                    grow = 1;
            }else{
                // Any other single part gives grow 0, shrink 1 and basis 0.
                basis = 0;
            }
        }else if(numberValue.getChildren().length == 2){
            // With two parts the first is always grow. A second part of type 1 with a negative
            // unit is the shrink and sets basis 0, so a value of 3 there gives shrink 3 and basis
            // 0; any other second part is the basis.
            grow = numberValue.getChildren()[0].floatValue();
            if(1 == numberValue.getChildren()[1].getType() && numberValue.getChildren()[1].getUnit() < 0){
                shrink = numberValue.getChildren()[1].floatValue();
                basis = 0;
            }else
                basis = numberValue.getChildren()[1].floatValue();
        }else if(numberValue.getChildren().length >= 3){
            // Three or more parts are read as grow, shrink and basis in that order; extra parts
            // are ignored.
            grow = numberValue.getChildren()[0].floatValue();
            shrink = numberValue.getChildren()[1].floatValue();
            basis = numberValue.getChildren()[2].floatValue();
        }else{
            // No parts at all keep grow 0 and shrink 1 with basis 0.
            basis = 0;
        }

        applyFlexGrow(view,grow,styleData);
        applyFlexShrink(view,shrink,styleData);
        applyFlexBasis(view,basis,styleData);

    }

    /**
     * Unknown values, "nowrap" included, give 0.
     */
    private static int parseFlexWrap(String flexWrap){
        switch (flexWrap){
            case "wrap":
                return 1;
            case "wrap-reverse":
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Unknown keywords fall back to 0, the same code as flex-start.
     */
    private static int parseJustifyContent(String justifyContent){
        switch (justifyContent){
            case "flex-start":
                return 0;
            case "flex-end":
                return 1;
            case "center":
                return 2;
            case "space-between":
                return 3;
            case "space-around":
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Unlike justifyContent, an unknown keyword such as stretch gets its own code 5 instead of the
     * flex-start code.
     */
    private static int parseAlignContent(String alignContent){
        switch (alignContent){
            case "flex-start":
                return 0;
            case "flex-end":
                return 1;
            case "center":
                return 2;
            case "space-between":
                return 3;
            case "space-around":
                return 4;
            default:
                return 5;
        }
    }

    /**
     * Any keyword not listed, stretch included, maps to 4.
     */
    private static int parseAlignItems(String alignItems){
        switch (alignItems){
            case "flex-start":
                return 0;
            case "flex-end":
                return 1;
            case "center":
                return 2;
            case "baseline":
                return 3;
            default:
                return 4;
        }
    }

    /**
     * auto and every unknown keyword both give -1, which is apart from the codes 0 to 4.
     */
    private static int parseAlignSelf(String alignSelf){
        switch (alignSelf){
            case "flex-start":
                return 0;
            case "flex-end":
                return 1;
            case "center":
                return 2;
            case "baseline":
                return 3;
            case "stretch":
                return 4;
            case "auto":
                return -1;
            default:
                return -1;
        }
    }


    /**
     * Returns true whenever the property name belongs to this handler, even if its value fails to
     * parse and nothing is set; the caller treats true as handled and requests a layout.
     */
    private boolean applyProperty(View view, String property, String value){
        StyleData styleData = getViewStyle(view);
        switch(property){
            case "flexDirection":
                styleData.setFlexDirection(parseFlexDirection(value));
                return true;
            case "flexWrap":
                styleData.setFlexWrap(parseFlexWrap(value));
                return true;
            case "flexFlow":
                // flexFlow calls this method again: the first token is the direction and the
                // second is the wrap. Further tokens are ignored, and an empty split still counts
                // as handled.
                String[] values = NumberParser.splitValues(value);
                if(null != values && values.length != 0){
                    applyProperty(view, "flexDirection", values[0]);
                    if(values.length > 1){
                        applyProperty(view, "flexWrap", values[1]);
                    }
                }
                return true;
            case "justifyContent":
                styleData.setJustifyContent(parseJustifyContent(value));
                return true;
            case "alignContent":
                styleData.setAlignContent(parseAlignContent(value));
                return true;
            case "alignItems":
                styleData.setAlignItems(parseAlignItems(value));
                return true;
            case "alignSelf":
                styleData.setAlignSelf(parseAlignSelf(value));
                return true;
            case "order":
                // order is parsed by the inherited parseNumber, not NumberParser.parseValue, and
                // is stored as its intValue.
                NumberValue order = parseNumber(value);
                if(null != order){
                    styleData.setOrder(order.intValue());
                }
                return true;
            case "flexGrow":
                NumberValue grow = NumberParser.parseValue(value);
                if(null != grow){
                    applyFlexGrow(view,grow.floatValue(),styleData);
                }
                return true;
            case "flexShrink":
                NumberValue shrink = NumberParser.parseValue(value);
                if(null != shrink){
                    applyFlexShrink(view,shrink.floatValue(),styleData);
                }
                return true;
            case "flexBasis":
                NumberValue basis = NumberParser.parseValue(value);
                if(null != basis){
                    applyFlexBasis(view,basis.floatValue(),styleData);
                }
                return true;
            case "flex":
                applyFlex(view,value,styleData);
                return true;
            default:
                return false;
        }
    }

    /**
     * transform cannot be overridden; all the work is in the protected filterStyles.
     */
    @Override
    public final JsonMap transform(View view, JsonMap style){
        return filterStyles(view,style);
    }

    /**
     * Walks every key of style, and entries with null values are skipped without any layout
     * request. A key that applyProperty rejects is put into result, which starts from
     * style.copy(), so later handlers can see it.
     */
    protected JsonMap filterStyles(View view, JsonMap style) {
        JsonMap result = style.copy();
        JsonMap filter = (JsonMap) style;
        Set<String> ks = filter.keys();
        for (String k : ks) {
            Object v = filter.get(k);
            if (null != v && !applyProperty(view, k, v.toString())) {
                result.put(k, v);
            } else if (null != v) {
                // the setters change the layout node only; the view asks to be laid out again
                view.requestLayout();
            }
        }
        return result;
    }
}
