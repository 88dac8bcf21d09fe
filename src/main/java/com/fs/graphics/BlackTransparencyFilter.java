/*
 * Builds a new ARGB image of the source's size in which pixels whose red, green and blue are all
 * zero become fully transparent black, and all others keep their color with alpha forced to 255;
 * the source image is not modified.
 */
package com.fs.graphics;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

/**
 * This class provides an image filter that makes pure black pixels fully transparent
 * and all other pixels fully opaque
 */
public class BlackTransparencyFilter implements ImageFilter {
    /**
     * @see com.fs.graphics.ImageFilter#filter(java.awt.image.BufferedImage)
     */
    @Override
    public BufferedImage filter(BufferedImage source) {
        WritableRaster imgRaster = source.getRaster();
        BufferedImage destination = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
        WritableRaster destRaster = destination.getRaster();
        int[] pixel = new int[4];
        int[] dest = new int[4];
        for(int x=0;x<source.getWidth();x++) {
            for(int y=0;y<source.getHeight();y++) {
                imgRaster.getPixel(x, y, pixel);        
                // Source alpha is ignored: (0,0,0,255) becomes (0,0,0,0), while (1,0,0,0) becomes
                // (1,0,0,255).
                boolean transparent = (pixel[0] == 0 && pixel[1] == 0 && pixel[2] == 0);
                if(transparent) {
                    dest[0] = 0;
                    dest[1] = 0;
                    dest[2] = 0;
                    dest[3] = 0;
                }
                else {
                    dest[0] = pixel[0];
                    dest[1] = pixel[1];
                    dest[2] = pixel[2];
                    dest[3] = 255;
                }
                // Both branches set all four entries of dest, so reusing the array carries nothing
                // over from the previous pixel.
                destRaster.setPixel(x,y,dest);
            }
        }
        return destination;
    }
}
