package com.fs.graphics;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Arrays;

/**
 * This filter logs the rgba values of a buffered image
 * Used for debugging
 * 
 *
 */
public class PixelLoggingFilter implements ImageFilter {
	/**
	 * Takes a BufferedImage and prints the rgba values of each pixel
	 * This is useful for debugging
	 * @param source The image to log the pixel values of
	 * @return The same image that was passed into the method, unchanged.
	 */
	@Override
	public BufferedImage filter(BufferedImage source) {
		WritableRaster sourceRaster = source.getRaster();
		WritableRaster destRaster = new BufferedImage(source.getWidth(), source.getHeight(),
				BufferedImage.TYPE_INT_ARGB).getRaster();
		int[] pixel = new int[4];
		// Rows form the outer loop, so the output is in reading order: row by row, left to right.
		for (int y = 0; y < source.getHeight(); y++) {
            for (int x = 0; x < source.getWidth(); x++) {
	            sourceRaster.getPixel(x, y, pixel);		
				// Writes to stdout, not the logger, one line per pixel, for example "3,0:
				// [255,0,0,255]".
				System.out.println(String.format("%d,%d: [%d,%d,%d,%d]",x,y,pixel[0],pixel[1],pixel[2],pixel[3]));
				destRaster.setPixel(x, y, Arrays.copyOf(pixel, 4));
            }
        }
		// The source is returned untouched, so adding this filter never changes the image.
		return source;
	}
}
