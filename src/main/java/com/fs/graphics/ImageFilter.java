package com.fs.graphics;

import java.awt.image.BufferedImage;

/**
 * A filter that the texture loader applies to each image before it is uploaded
 */
public interface ImageFilter {
    /**
     * @param source the image to filter
     * @return the filtered image
     */
    BufferedImage filter(BufferedImage source);
}
