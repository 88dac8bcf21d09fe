package com.fs.graphics;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.nio.FloatBuffer;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * This class provides methods to save textures as image files
 *
 *
 */
public class ScreenCapture {
    /** Used for logging purposes */
    private static Logger logger = Logger.getLogger(ScreenCapture.class);

    /**
     * Saves a texture as a PNG file
     * @param texture the texture to save
     * @param path the path for the file
     */
    public static void saveTexture(Texture texture, String path) {
        saveTextureWithFilter(texture, path, null);
    }
    
    /**
     * Saves a texture as a PNG file, but allows for a filter to be applied in the process 
     * @param texture the texture to save
     * @param path the path for the file
     * @param filter the filter applied to each pixel's color, or null for none
     */
    public static void saveTextureWithFilter(Texture texture, String path, ColorFilter filter) {
        // Render the texture into a framebuffer and read back its pixels
        Sprite s = new Sprite(texture);
        // GL_ONE and GL_ZERO copy the texture's colors and alpha as-is instead of blending them
        // with the cleared background.
        s.setBlendFunc(GL11.GL_ONE,GL11.GL_ZERO);
        FrameBuffer fbo = new FrameBuffer();
        // The float sprite size is truncated to whole pixels here and in every later use.
        fbo.begin(0, 0, (int) s.getWidth(), (int) s.getHeight(), false);
        s.render(0,0);
        // Four float channels of four bytes each per pixel, so 100 by 50 pixels need 80,000 bytes.
        FloatBuffer buf = BufferUtils.createByteBuffer(4 * 4 * ((int) s.getWidth()) * ((int) s.getHeight())).asFloatBuffer();
        GL11.glReadPixels(0, 0, (int) s.getWidth(), (int) s.getHeight(), GL11.GL_RGBA, GL11.GL_FLOAT, buf);
        buf.rewind();

        // Pixels must be read before end(), because end() unbinds the framebuffer.
        fbo.end();
        
        BufferedImage image = createBlankImage((int) s.getWidth(), (int) s.getHeight());
        WritableRaster imgRaster = image.getRaster();
        
        for(int y=0; y<image.getHeight(); y++) {
            for(int x=0; x<image.getWidth(); x++) {
                // The buffer holds red, green, blue, alpha per pixel, with x varying fastest and
                // the bottom row first, so rows are written from the image's bottom up.
                float r = buf.get();
                float g = buf.get();
                float b = buf.get();
                float a = buf.get();
                // Float components must lie between 0 and 1, or the Color constructor throws
                // IllegalArgumentException.
                Color color = new Color(r,g,b,a);
                if(filter != null) {
                    color = filter.filter(color);
                }

                setPixel(imgRaster, x, image.getHeight() - 1 - y, color);
            }
        }
        File file = new File(path);
        try {
            // A write failure is only logged, and the caller is not told.
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            logger.error(e,e);
        }
    }
        
    /**
     * Sets a pixel, given a color object
     * @param imgRaster the raster to set data for
     * @param x the x coordinate
     * @param y the y coordinate
     * @param color the color to set
     */
    public static void setPixel(WritableRaster imgRaster, int x, int y, Color color) {
        // Raster samples for this image type are set in red, green, blue, alpha band order.
        int[] data = new int[4];
        data[0] = color.getRed();
        data[1] = color.getGreen();
        data[2] = color.getBlue();
        data[3] = color.getAlpha();
        
        imgRaster.setPixel(x, y, data);
    }
    
    /**
     * Create a blank (opaque white) buffered image to use as a holder for pixel data
     * @param width image width
     * @param height image height
     * @return new image
     */
    public static BufferedImage createBlankImage(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        WritableRaster imgRaster = image.getRaster();
        
        for(int x=0; x<image.getWidth(); x++) {
            for(int y=0; y<image.getHeight(); y++) {
                setPixel(imgRaster, x, y, new Color(0xFF,0xFF,0xFF,0xFF));
            }
        }
        return image;
    }    
}
