/*
 * Checks the black-transparency filter on images with and without alpha, and checks that the
 * pixel-logging filter prints each pixel and returns its input unchanged.
 */
package com.fs.graphics;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class FiltersTest {

    @Test
    public void blackTransparencyClearsBlackAndMakesEveryOtherPixelOpaque() {
        BufferedImage rgb = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        // Pixel 0,0 keeps its zero default, which is black, in a type with no alpha channel.
        rgb.setRGB(1, 0, 0x123456);
        BufferedImage out = new BlackTransparencyFilter().filter(rgb);
        assertEquals(0, out.getRGB(0, 0));
        assertEquals(0xFF123456, out.getRGB(1, 0));

        // Quarter-alpha pixels: the expectations show alpha is ignored when testing for black and
        // is replaced by 0xFF on the others.
        BufferedImage argb = GLTestSupport.image(new int[][] {{0x40000000, 0x40ABCDEF}});
        out = new BlackTransparencyFilter().filter(argb);
        assertEquals(0, out.getRGB(0, 0));
        assertEquals(0xFFABCDEF, out.getRGB(1, 0));
    }

    @Test
    public void pixelLoggingPrintsEachPixelRowByRowAndKeepsTheImage() {
        BufferedImage image = GLTestSupport.image(new int[][] {{0xFFFF0000, 0x80000000}, {0, 0xFF0000FF}});
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // System.out is swapped for a buffer so the printed text can be compared, and it is
        // restored in finally so a failure cannot leave later output captured.
        System.setOut(new PrintStream(printed, true));
        try {
            assertSame(image, new PixelLoggingFilter().filter(image));
        } finally {
            System.setOut(out);
        }
        // Each line is x,y and then red, green, blue, alpha as 0 to 255, row by row; e.g.
        // 0x80000000 prints [0,0,0,128]. Separators are normalised so the check holds on any
        // platform.
        assertEquals("0,0: [255,0,0,255]\n1,0: [0,0,0,128]\n0,1: [0,0,0,0]\n1,1: [0,0,255,255]\n",
                printed.toString().replace(System.lineSeparator(), "\n"));
        assertEquals(0x80000000, image.getRGB(1, 0));
    }
}
