package com.fs.graphics;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

/**
 * This class provides information and operations on the 'GL' display.
 * 
 */

public class DisplayManager {
    /** The singleton instance of this class */
    private static DisplayManager instance;
    /** The logger for this class */
    private Logger logger = Logger.getLogger(getClass());
    /** The width of the largest display mode */
    public static int maxWidth = -1;
    /** The height of the largest display mode */
    public static int maxHeight = -1;

    /**
     * Retrieve the singleton instance of this class
     * 
     * @return The instance providing functions relating to the display.
     */
    public static DisplayManager getInstance() {
        if (instance == null) {
            instance = new DisplayManager();
        }

        return instance;
    }

    /**
     * Private constructor
     */
    private DisplayManager() {
    }

    /**
     * Get a list of available display modes for the current graphics card
     * 
     * @return The available display modes
     */
    public List<DisplayMode> getAvailableDisplayModes() {
        List<DisplayMode> list = Collections.emptyList();
        try {
            list = Arrays.asList(Display.getAvailableDisplayModes());

            // Record the largest width and height among the available display modes
            for (DisplayMode mode : list) {
                // Tokens 0 and 2 of the mode's text are read as width and height, so the text must
                // start "width x height". For example "1024 x 768 ..." gives 1024 and 768.
                int width = Integer.valueOf(mode.toString().split(" ")[0]);
                int height = Integer.valueOf(mode.toString().split(" ")[2]);

                // maxWidth and maxHeight start at -1 and only grow, so they keep the largest size
                // seen across all calls. Nothing here resets them.
                if (width > 0) {
                    maxWidth = Math.max(width, maxWidth);
                }

                if (height > 0) {
                    maxHeight = Math.max(height, maxHeight);
                }
            }
        } catch (LWJGLException e) {
            logger.error(e, e);
        }

        // Modes are ordered by width only. Collections.sort is stable, so modes of equal width
        // keep the order the display reported.
        Collections.sort(list, new Comparator<DisplayMode>() {
            public int compare(DisplayMode o1, DisplayMode o2) {
                if (Integer.valueOf(o1.toString().split(" ")[0]).equals(Integer.valueOf(o2.toString().split(" ")[0]))) {
                    // equal
                    return 0;
                } else if (Integer.valueOf(o1.toString().split(" ")[0]) < Integer.valueOf(o2.toString().split(" ")[0])) {
                    // less than
                    return -1;
                } else {
                    // greater than
                    return 1;
                }
            }
        });
        return list;
    }

    /**
     * Utility to log the stencil bit depth.
     */
    private void logStencilInfo() {
        // This leaves GL_STENCIL_TEST enabled after logging.
        GL11.glEnable(GL11.GL_STENCIL_TEST);
        boolean stencilTest = GL11.glIsEnabled(GL11.GL_STENCIL_TEST);
        ByteBuffer bytes = ByteBuffer.allocateDirect(128);
        IntBuffer buf = bytes.asIntBuffer();
        logger.debug("Stencil test enabled: " + stencilTest);
        GL11.glGetInteger(GL11.GL_STENCIL_BITS, buf);
        logger.debug("Stencil bits: " + bytes.get());
    }

}
