/*
 * Shared helpers for the GL tests. open creates one display for the whole run and resets the
 * projection and screen on every call, so each test starts from a black 256-pixel square with one
 * unit per pixel. screen and texels read pixels back as packed ints. codePage and readText work as
 * a pair: codePage caches a font page whose glyph cells carry their character code in red, and
 * readText decodes a drawn row back into text from that colour.
 */
package com.fs.graphics;

import com.fs.graphics.util.Renderer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/**
 * The one display that the GL tests share, and ways to read back what they draw.
 */
public class GLTestSupport {
    /**
     * Static so that the display stays open across tests; a second initialize is expected to
     * throw, which is why open checks Display.isCreated first.
     */
    public static final DisplayInitializer INITIALIZER = new DisplayInitializer();
    public static final int SIZE = 256;
    /** The matrix mode that initialize left current */
    public static int matrixModeAfterInit;

    /** Opens the display, once, with one unit a pixel, y growing upward */
    public static void open() {
        if (!Display.isCreated()) {
            INITIALIZER.setMouseGrabbed(false);
            INITIALIZER.setWidth(SIZE);
            INITIALIZER.setHeight(SIZE);
            INITIALIZER.initialize(false, 0, 0);
            // Captured only on the first call, since later calls skip initialize.
            matrixModeAfterInit = GL11.glGetInteger(GL11.GL_MATRIX_MODE);
        }
        // Run on every call so that a test which changed the viewport, projection or screen does
        // not affect the next one.
        Renderer.setViewport(SIZE, SIZE, 1000);
        GL11.glClearColor(0, 0, 0, 1);
        Renderer.clear();
    }

    /** @return the RGB of a pixel drawn on the display */
    public static int screen(int x, int y) {
        ByteBuffer b = BufferUtils.createByteBuffer(4);
        GL11.glReadPixels(x, y, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, b);
        // The alpha byte is dropped, so comparisons are on RGB only; 0xFF0000 means red at any
        // opacity.
        return (b.get(0) & 0xFF) << 16 | (b.get(1) & 0xFF) << 8 | (b.get(2) & 0xFF);
    }

    /** @return the texture's ARGB pixels, row 0 first */
    public static int[] texels(Texture t) {
        // Reads the whole padded texture, not only the image area, so rows are texture-width
        // apart; e.g. a 3-wide image in a 4-wide texture has its row 1 starting at index 4.
        ByteBuffer b = BufferUtils.createByteBuffer(t.getTextureWidth() * t.getTextureHeight() * 4);
        t.bind();
        GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, b);
        int[] argb = new int[b.capacity() / 4];
        for (int i = 0; i < argb.length; i++) {
            // GL returns bytes as R, G, B, A; they are rearranged into ARGB so results compare
            // directly with BufferedImage.getRGB values.
            argb[i] = (b.get(i * 4 + 3) & 0xFF) << 24 | (b.get(i * 4) & 0xFF) << 16
                    | (b.get(i * 4 + 1) & 0xFF) << 8 | (b.get(i * 4 + 2) & 0xFF);
        }
        return argb;
    }

    /** @return an image of the given rows, top first */
    public static BufferedImage image(int[][] rows) {
        // Width comes from the first row, so every row must have that same length, or setRGB runs
        // past the image.
        BufferedImage image = new BufferedImage(rows[0].length, rows.length, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < rows.length; y++) {
            image.setRGB(0, y, rows[y].length, 1, rows[y], 0, rows[y].length);
        }
        return image;
    }

    /**
     * Replaces the shipped font's blank page with one whose glyph cells are coloured by their
     * character: red is its code, green is 128.
     */
    public static void codePage() throws IOException {
        String path = "com/fs/graphics/test/res/arial20bold_0.png";
        int[][] rows = new int[256][256];
        // Printable characters 33 to 126 only; a space gets no cell, so readText sees it only as a
        // gap.
        for (int c = 33; c < 127; c++) {
            // Cells count from 32, sixteen to a row on a 16 by 24 pixel grid; e.g. 'A' (65) is
            // index 33, in row 2 and column 1, so its cell starts at x=16, y=48 and fills 10 by 20
            // pixels.
            int i = c - 32;
            for (int y = 0; y < 20; y++) {
                for (int x = 0; x < 10; x++) {
                    // Green 0x80 marks a glyph pixel and red carries the code; e.g. 'A' gives
                    // 0xFF418000.
                    rows[i / 16 * 24 + y][i % 16 * 16 + x] = 0xFF008000 | c << 16;
                }
            }
        }
        TextureCache.removeTexture(path);
        TextureCache.cacheImage(path, image(rows));
    }

    /** @return the text that the coded page drew along row y, a gap wider than 4 a space */
    public static String readText(int y) {
        StringBuilder text = new StringBuilder();
        // Starts at 1 so the first marked pixel begins a character; while gap is 0 the scan is
        // inside a glyph, so each glyph is read once, at its leftmost column.
        int gap = 1;
        for (int x = 0; x < SIZE; x++) {
            int rgb = screen(x, y);
            // Only an exact green of 0x80 counts as glyph, so blended edges and other colours
            // count as background.
            if ((rgb & 0xFF00) != 0x8000) {
                gap++;
            } else if (gap > 0) {
                // A run of more than 4 background pixels before a glyph becomes one space, never
                // before the first character; e.g. a gap of 2 between neighbouring glyphs adds
                // nothing, while a gap of 8 adds a space.
                text.append(gap > 4 && text.length() > 0 ? " " : "").append((char) (rgb >> 16));
                gap = 0;
            }
        }
        return text.toString();
    }
}
