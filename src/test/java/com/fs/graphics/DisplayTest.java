/*
 * Checks display set-up through the shared test display: its size, the matrix mode left current,
 * and that a second initialize throws. It also checks that listed modes are sorted by width and
 * that DisplayManager records the widest width and tallest height.
 */
package com.fs.graphics;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

public class DisplayTest {

    @Test
    public void initializeOpensTheDisplayOnceAtTheSizeSetWithModelviewCurrent() {
        GLTestSupport.open();
        assertEquals(GLTestSupport.SIZE, Display.getDisplayMode().getWidth());
        assertEquals(GLTestSupport.SIZE, Display.getDisplayMode().getHeight());
        // Read straight after the first initialize inside GLTestSupport.open, before open sets the
        // viewport itself.
        assertEquals(GL11.GL_MODELVIEW, GLTestSupport.matrixModeAfterInit);
        try {
            GLTestSupport.INITIALIZER.initialize(false, 0, 0);
            fail("a second initialize must throw");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void availableModesComeOrderedByWidthWithTheLargestSizeRecorded() {
        List<DisplayMode> modes = DisplayManager.getInstance().getAvailableDisplayModes();
        assertFalse(modes.isEmpty());
        int maxHeight = 0;
        for (int i = 0; i < modes.size(); i++) {
            if (i > 0) {
                assertTrue(modes.get(i - 1).getWidth() <= modes.get(i).getWidth());
            }
            maxHeight = Math.max(maxHeight, modes.get(i).getHeight());
        }
        // The list is sorted by width, so the last entry has the largest width; the height is a
        // max over all modes because the widest need not be the tallest.
        assertEquals(modes.get(modes.size() - 1).getWidth(), DisplayManager.maxWidth);
        assertEquals(maxHeight, DisplayManager.maxHeight);
    }
}
