/*
 * Both shifts flip the sign bit through wraparound, so toSigned(0) gives MIN_VALUE and
 * toUnsigned(MIN_VALUE) gives 0.
 */
package com.dorrobex.list.cell;

public class IntBiasUtils {
    public static int toSigned(int number) {
        return number + Integer.MIN_VALUE;
    }

    public static int toUnsigned(int number) {
        return number - Integer.MIN_VALUE;
    }

    public static boolean isNegative(int number) {
        return number < 0;
    }
}
