package com.dorrobex.runtime.ui.shape.radius;

import com.dorrobex.shape.radius.StateValues;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Int values per index, such as colors.
 */
public class IntValues extends StateValues<Integer> {
    /**
     * Marks a nine-patch region that has no single color.
     */
    private static final int NO_COLOR = 0x00000001;

    @Override
    protected boolean valuesEqual(Integer v1, Integer v2) {
        // Compares by value, so two equal colors in different Integer boxes count as unchanged.
        return v1 == null ? v2 == null : v1.equals(v2);
    }

    /**
     * Builds a serialized nine-patch chunk (Res_png_9patch) with one stretchable band per axis:
     * columns from left to right and rows from top to bottom stretch, everything outside keeps
     * its size. Arguments come in CSS order; right and bottom are where the band ends.
     */
    public static byte[] toChunk(int top, int right, int bottom, int left) {
        // 84 bytes: 4 count bytes, 7 header ints (28), 4 div ints (16) and 9 color ints (36).
        ByteBuffer buffer = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
        // wasDeserialized, numXDivs, numYDivs, numColors
        buffer.put((byte) 1);
        buffer.put((byte) 2);
        buffer.put((byte) 2);
        // Two divs per axis cut the image into 3 x 3 regions, hence 9 colors.
        buffer.put((byte) 9);
        // xDivs and yDivs offsets, unused
        buffer.putInt(0);
        buffer.putInt(0);
        // padding left, right, top, bottom
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        // colors offset, unused
        buffer.putInt(0);
        // The xDivs, left then right, come before the yDivs, top then bottom, whatever order the
        // arguments use.
        buffer.putInt(left);
        buffer.putInt(right);
        buffer.putInt(top);
        buffer.putInt(bottom);
        for (int i = 0; i < 9; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
