/*
 * Draws into a FrameBuffer, renders its sprite to the screen and reads pixels back to see what
 * landed. It then checks that a second begin and end frees the first texture, and that
 * deleteFramebuffer removes the GL framebuffer.
 */
package com.fs.graphics;

import static org.junit.Assert.*;

import org.junit.Test;
import org.lwjgl.opengl.EXTFramebufferObject;
import org.lwjgl.opengl.GL11;

public class FrameBufferTest {

    @Test
    public void drawingLandsInTheSpritesTextureAndReplacedTexturesAreFreed() {
        GLTestSupport.open();
        FrameBuffer fb = new FrameBuffer();
        assertTrue(fb.begin(0, 0, 16, 16, false));
        // The framebuffer and texture bound during begin are recorded so their deletion can be
        // checked later.
        int fbo = GL11.glGetInteger(EXTFramebufferObject.GL_FRAMEBUFFER_BINDING_EXT);
        int first = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        // Texturing is off so the rectangle takes glColor alone: red over the left 8 of the 16
        // columns.
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glColor3f(1, 0, 0);
        GL11.glRectf(0, 0, 8, 16);
        fb.end();

        GL11.glClearColor(1, 1, 0, 1);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
        fb.getSprite().render(20, 20);
        // The sprite at 20,20 covers x 20 to 35: x=24 falls in the red half, x=32 in the undrawn
        // half, and x=40 lands outside on the yellow clear colour.
        assertEquals(0xFF0000, GLTestSupport.screen(24, 28));
        assertEquals("undrawn part is opaque black", 0, GLTestSupport.screen(32, 28));
        assertEquals(0xFFFF00, GLTestSupport.screen(40, 28));

        fb.begin(0, 0, 16, 16, false);
        fb.end();
        assertFalse(GL11.glIsTexture(first));
        assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());

        fb.deleteFramebuffer();
        assertFalse(EXTFramebufferObject.glIsFramebufferEXT(fbo));
    }
}
