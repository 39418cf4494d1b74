package com.dorrobex.core.style;

import java.util.Locale;

/**
 * Unit codes that {@link NumberValue#getUnit()} reports for CSS lengths.
 */
public final class CssUnits {
    public static final int PX = 1;
    public static final int DP = 2;
    public static final int EM = 3;
    public static final int REM = 4;
    public static final int PT = 5;
    /** Set by NumberParser for "%" values, which are stored as fractions. */
    public static final int PERCENT = 6;
    public static final int VW = 7;
    public static final int VH = 8;

    /**
     * Maps a unit suffix such as "px" or "em", in any case, to its code.
     *
     * @throws ParseException for an unknown unit.
     */
    public static int parseUnit(String unit) throws ParseException {
        // Locale.ROOT keeps the lower-casing the same on every device locale. There is no "%"
        // case, so PERCENT is never returned here and a "%" suffix throws.
        switch (unit.toLowerCase(Locale.ROOT)) {
            case "px":
                return PX;
            case "dp":
                return DP;
            case "em":
                return EM;
            case "rem":
                return REM;
            case "pt":
                return PT;
            case "vw":
                return VW;
            case "vh":
                return VH;
            default:
                throw new ParseException("unknown css unit: " + unit);
        }
    }
}
