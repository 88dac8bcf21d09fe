/*
 * Checks that RgbaColor's scale methods read the byte channels as 0 to 255 rather than as signed
 * values.
 */
package com.fs.graphics;

import static org.junit.Assert.*;

import org.junit.Test;

public class RgbaColorTest {

    @Test
    public void scalingReadsChannelsUnsigned() {
        RgbaColor c = new RgbaColor();
        // 200 as a byte is -56, so halving it as a signed value would not give 100.
        c.red = (byte) 200;
        c.alpha = (byte) 200;
        c.scale(0.5f);
        assertEquals(100, c.red & 0xFF);
        assertEquals(100, c.alpha & 0xFF);

        c.alpha = (byte) 200;
        c.scaleAlpha(0.5f);
        assertEquals(100, c.alpha & 0xFF);

        c.green = (byte) 150;
        c.blue = (byte) 100;
        // Doubling 100, 150 and 100 gives 200, then 300 clamped to 255, then 200.
        c.scaleClamped(2);
        assertEquals(200, c.red & 0xFF);
        assertEquals(255, c.green & 0xFF);
        assertEquals(200, c.blue & 0xFF);
    }
}
