package com.fs.graphics;

import java.awt.Color;

/**
 * A filter applied to each pixel's color
 */
public interface ColorFilter {
    /**
     * @param color the color to filter
     * @return the filtered color
     */
    Color filter(Color color);
}
