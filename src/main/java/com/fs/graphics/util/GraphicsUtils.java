/*
 * Static helpers that pad strings and dim colors.
 */
package com.fs.graphics.util;

import java.awt.Color;

public class GraphicsUtils {

    /**
     * Pads a string on the left to a length: ("7", 3, "0") gives "007".
     */
    public static String padLeft(String s, int length, String pad) {
        // A pad of more than one character can overshoot the length. For example, ("7", 4, "ab")
        // gives "abab7".
        while (s.length() < length) {
            s = pad + s;
        }
        return s;
    }

    /**
     * The color with its red, green and blue scaled by a brightness of 0 to 1; alpha is kept.
     */
    public static Color withBrightness(Color color, float brightness) {
        // brightness must stay between 0 and 1, because Color rejects channels over 255. For
        // example, red 200 at brightness 0.5 gives 100.
        return new Color((int) (color.getRed() * brightness), (int) (color.getGreen() * brightness),
                (int) (color.getBlue() * brightness), color.getAlpha());
    }
}
