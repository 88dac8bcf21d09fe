/*
 * Checks TextureCache against a live GL context. Loaded files and cached images become padded
 * textures with their bottom row first, reloads write new pixels into the same texture object, and
 * removal deletes the GL texture. Cache keys are shared static state, so each test uses its own
 * key prefix.
 */
package com.fs.graphics;

import static com.fs.graphics.GLTestSupport.image;
import static com.fs.graphics.GLTestSupport.texels;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.lwjgl.opengl.GL11;

public class TextureCacheTest {
    /**
     * Opaque ARGB values, in the form returned by BufferedImage.getRGB and by texels.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, BLACK = 0xFF000000, GREEN = 0xFF00FF00;

    @Before
    public void open() {
        GLTestSupport.open();
    }

    private File png(BufferedImage image) throws Exception {
        File file = File.createTempFile("tex", ".png");
        // Kept until the JVM exits, so a later reload can read the file again.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    public void loadedAndCachedPicturesComeBackPaddedWithTheirBottomRowFirst() throws Exception {
        TextureCache.loadTexture("tc/file", png(image(new int[][] {{RED, RED, RED}, {BLUE, BLUE, BLUE}})).getPath());
        Texture t = TextureCache.getTexture("tc/file");
        assertEquals(3, t.getImageWidth());
        assertEquals(2, t.getImageHeight());
        // Width 3 is padded up to 4 while height 2 is kept; getWidth gives the used fraction, 3 of
        // 4 texels = 0.75.
        assertEquals(4, t.getTextureWidth());
        assertEquals(2, t.getTextureHeight());
        assertEquals(0.75f, t.getWidth(), 0);
        int[] px = texels(t);
        // Texel 0 holds the picture's bottom row (blue); the red top row starts at index 4, after
        // one padded texture row.
        assertEquals(BLUE, px[0]);
        assertEquals(RED, px[4]);

        TextureCache.cacheImage("tc/image", image(new int[][] {{GREEN}, {GREEN}, {BLACK}}));
        Texture c = TextureCache.getTexture("tc/image");
        // Three rows are padded to 4, and texel 0 is black, which is the picture's last row.
        assertEquals(4, c.getTextureHeight());
        assertEquals(BLACK, texels(c)[0]);
    }

    @Test
    public void reloadsUploadAChangedPictureOrANewFilterIntoTheSameTexture() throws Exception {
        File file = png(image(new int[][] {{RED, BLACK}}));
        TextureCache.loadTexture("tr/file", file.getPath());
        TextureCache.cacheImage("tr/image", image(new int[][] {{BLACK, BLUE}}));
        Texture t = TextureCache.getTexture("tr/file");
        int id = t.getTextureId();

        ImageIO.write(image(new int[][] {{GREEN, GREEN}}), "png", file);
        // The argument is only the start of the key, yet tr/file is reloaded from its changed
        // file.
        TextureCache.reloadTextures("tr/f");
        assertSame(t, TextureCache.getTexture("tr/file"));
        // The same object and the same GL id: the reload replaces the pixels, not the texture.
        assertEquals(id, t.getTextureId());
        assertEquals(GREEN, texels(t)[0]);

        Texture image = TextureCache.getTexture("tr/image");
        assertEquals(BLACK, texels(image)[0]);
        // The filter is static cache state, so it is reset in finally to keep later loads
        // unfiltered even if this test fails.
        TextureCache.setImageFilter(new BlackTransparencyFilter());
        try {
            // Marked modified by hand so that reloadModified picks up this texture; the flag is
            // expected to be cleared afterwards.
            image.setModified(true);
            TextureCache.reloadModified();
        } finally {
            TextureCache.setImageFilter(null);
        }
        assertFalse(image.isModified());
        int[] px = texels(image);
        // The black texel becomes fully transparent, so only its alpha is checked; blue keeps full
        // opacity.
        assertEquals(0, px[0] >>> 24);
        assertEquals(BLUE, px[1]);
    }

    @Test
    public void removeAndClearAllForgetTextures() throws Exception {
        TextureCache.cacheImage("rm/a", image(new int[][] {{RED}}));
        TextureCache.cacheImage("rm/b", image(new int[][] {{RED}}));
        int id = TextureCache.getTexture("rm/a").getTextureId();
        TextureCache.removeTexture("rm/a");
        assertNull(TextureCache.getTexture("rm/a"));
        // Removal deletes the GL texture as well as the cache entry, and leaves other keys in
        // place.
        assertFalse(GL11.glIsTexture(id));
        assertNotNull(TextureCache.getTexture("rm/b"));

        TextureCache.clearAll();
        assertTrue(TextureCache.getTextures().isEmpty());
        assertTrue(TextureCache.getTextureLoader().getLoadedTextures().isEmpty());
    }
}
