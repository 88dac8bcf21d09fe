/*
 * Writes a two-row picture to a PNG, loads it as a texture, and saves the texture back to PNG with
 * and without a colour filter. It then checks pixel by pixel that each saved file matches the
 * picture with row 0 at the top, although the texture stores its bottom row first.
 */
package com.fs.graphics;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ScreenCaptureTest {

    @Test
    public void savedPngsHoldTheTexturesPixelsTheRightWayUp() throws Exception {
        GLTestSupport.open();
        // The rows differ and the middle pixel is white, so both a vertical flip and a red/blue
        // swap would be visible.
        int r = 0xFFFF0000, b = 0xFF0000FF, w = 0xFFFFFFFF;
        BufferedImage picture = GLTestSupport.image(new int[][] {{r, r, r}, {b, w, b}});
        File in = File.createTempFile("capture", ".png");
        File out = File.createTempFile("capture", ".png");
        File filtered = File.createTempFile("capture", ".png");
        ImageIO.write(picture, "png", in);
        TextureCache.loadTexture("capture", in.getPath());
        Texture texture = TextureCache.getTexture("capture");

        ScreenCapture.saveTexture(texture, out.getPath());
        BufferedImage saved = ImageIO.read(out);
        assertEquals(3, saved.getWidth());
        assertEquals(2, saved.getHeight());
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 3; x++) {
                // Only the 3 by 2 picture is compared, and the saved size is checked above, so
                // texture padding must not reach the file.
                assertEquals(picture.getRGB(x, y), saved.getRGB(x, y));
            }
        }

        ScreenCapture.saveTextureWithFilter(texture, filtered.getPath(), new ColorFilter() {
            public Color filter(Color c) {
                // Swaps red and blue, so the red top row saves as blue and white stays white.
                return new Color(c.getBlue(), c.getGreen(), c.getRed());
            }
        });
        saved = ImageIO.read(filtered);
        assertEquals(b, saved.getRGB(0, 0));
        assertEquals(r, saved.getRGB(0, 1));
        assertEquals(w, saved.getRGB(1, 1));
        in.delete();
        out.delete();
        filtered.delete();
    }
}
