package com.fs.graphics;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.apache.log4j.Logger;
import org.lwjgl.LWJGLException;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;

/**
 * Initializer for display. 
 *
 */
public class DisplayInitializer {
    /** Title of the window when open, if the window is not full screen */
    protected String title = "Default";
    /** Determines if the context is in full screen mode or not */
    protected boolean fullscreen = false;
    /** Determines if the mouse is locked inside the display */
    protected boolean mouseGrabbed = true;
    /** Determines if the vertical sync is enabled */
    protected boolean vsync = false;
    /** Stores the width of the display if not full screen */
    public static int width = 1024;
    /** Stores the height of the display if not full screen */
    public static int height = 768;
    /**  The logger used by this class for debugging purposes */
    private Logger logger = Logger.getLogger(getClass());
    /** True until initialize has been called */
    private boolean uninitialized = true;
    /** The depth of the buffer in bits */
    private int colorBits = 32;
    /** The number of samples used for multi sample anti aliasing */
    private int samples = 0;
    /** The refresh rate of the display. */
    private int refreshRate = 60;
    /** The user configurable refresh rate setting */
    private int requestedRefreshRate = 0;
    
    /**
     * Initializes the LWJGL display; may only be called once
     * @param fullscreen Whether to use a full screen display mode or not
     * @param width The width of the full screen display mode
     * @param height The height of the full screen display mode
     */
    public void initialize(boolean fullscreen, int width, int height) {
        if (!uninitialized) {
            throw new RuntimeException("Attempted to call LWJGL2DInitializer twice");
        }
        uninitialized = false;

        try {
            // The result is ignored. A failed mode change is only logged, and display creation
            // still goes ahead.
            setDisplayMode(fullscreen, width, height);
            Display.setTitle(title);
            // Uses the fullscreen field, not the parameter. The parameter only chooses how the
            // mode list is built.
            Display.setFullscreen(this.fullscreen);
            Display.setVSyncEnabled(vsync);
            // Requests colorBits bits per pixel with 8 alpha bits, a 24-bit depth buffer, 8 stencil
            // bits and the configured MSAA samples.
            Display.create(new PixelFormat(colorBits, 8, 24, 8, samples));
            Mouse.setGrabbed(mouseGrabbed);
            // Matrix mode is left at GL_MODELVIEW after this setup.
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glMatrixMode(GL11.GL_PROJECTION);
            GL11.glLoadIdentity();
            GL11.glMatrixMode(GL11.GL_MODELVIEW);

            // Disable writing to the destination alpha    
            GL11.glColorMask(true, true, true, false);
        } catch (LWJGLException e) {
            logger.error("Exiting - exception in LWJGL initialization", e);
            // Rethrown so the program cannot carry on without a display.
            throw new RuntimeException("Exiting - exception in LWJGL initialization", e);
        }
    }
    
    /**
     * Gets the number of samples it will use for Multi Sample Anti Aliasing
     * @return the number of samples
     */
    public int getSamples() {
        return samples;
    }

    /**
     * Sets the number of samples it will use for Multi Sample Anti Aliasing
     * @param samples the number of samples
     */
    public void setSamples(int samples) {
        this.samples = samples;
    }
    
    /**
     * Sets the number of bits per pixel if possible for the 'GL' display when it is created.
     * 
     * @param colorBits The number of bits for the color format.
     */
    public void setColorBits(int colorBits) {
        this.colorBits = colorBits;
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
    
    /**
     * Set the refresh rate of the display if needed.
     * 
     * @param refreshRate The refresh rate requested.
     */
    public void setRefreshRate(int refreshRate) {
        // Overwritten by setDisplayMode whenever a desktop display mode is available.
        this.refreshRate = refreshRate;
    }
    
    /**
     * Set the refresh rate requested by the user.
     * 
     * @param requestedRefreshRate The requested refresh rate
     */
    public void setRequestedRefreshRate(int requestedRefreshRate) {
        this.requestedRefreshRate = requestedRefreshRate;
    }
    
    /**
     * Sets the display mode
     * @return boolean success or failure
     */
    private boolean setDisplayMode(boolean fullscreen, int width, int height) {
        try {   	
            
            DisplayMode[] modes = null;
            
            if (fullscreen) {
                // Build a display mode of the requested size and mark it as full screen
                DisplayMode dm = new DisplayMode(width, height);
                // Sets LWJGL's private "fullscreen" field by reflection so a mode built from a
                // width and height counts as full screen. If the field is missing, the exception
                // is caught below and false is returned.
                Field f = DisplayMode.class.getDeclaredField("fullscreen");
                f.setAccessible(true);
                f.set(dm, true);

                modes = new DisplayMode[]{dm};
            } else {
                // Minimum and maximum are both the configured size, so only modes of exactly that
                // size are listed. -1 leaves depth and frequency unconstrained.
                modes = org.lwjgl.util.Display.getAvailableDisplayModes(DisplayInitializer.width, DisplayInitializer.height,
                        DisplayInitializer.width, DisplayInitializer.height, -1, -1, -1, -1);
            }
            
            // Using the desktop refresh rate as a default
            if (Display.getDesktopDisplayMode() != null) {
                // A positive requested rate overrides the desktop rate, and anything not positive
                // falls back to 60. The log line comes before that fallback, so it can show 0.
                // Without a desktop mode, the field's current value is kept.
                refreshRate = Display.getDesktopDisplayMode().getFrequency();
                
                // Allow the user to set the refresh rate
                if (requestedRefreshRate > 0) {
                    refreshRate = requestedRefreshRate;
                }
                
                logger.info("Using refresh rate:" + refreshRate);
                
                if (refreshRate <= 0) {
                    refreshRate = 60;
                    logger.info("Invalid refresh rate detected, defaulting to 60");
                }                
            }

            // An empty list still gets a mode of the configured windowed size.
            if (modes.length <= 0) {
                // make sure there is a mode set regardless 
                DisplayMode dm = new DisplayMode(DisplayInitializer.width, DisplayInitializer.height);
                modes = new DisplayMode[]{dm};
            }
            
            // The preferences use the static width and height, not this method's arguments, even
            // on the full screen path.
            org.lwjgl.util.Display.setDisplayMode(modes, new String[]{
                "width=" + DisplayInitializer.width,
                "height=" + DisplayInitializer.height,
                "freq=" + refreshRate,
                "bpp=" + Display.getDisplayMode().getBitsPerPixel()
            });
            return true;
        } catch (Exception e) {
            logger.error(e);
        }
        logger.error(String.format("Unable to set display mode [%dx%d, %dbpp, %dHz]", DisplayInitializer.width,
                DisplayInitializer.height, Display.getDisplayMode().getBitsPerPixel(), 60));
        return false;
    }
    
    /**
     * Make the display full screen or not
     * 
     * @param fullscreen True if we should run in full screen mode
     */
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    /**
     * Set the height of the window we should display
     * @param height The height of the window we should display
     */
    public void setHeight(int height) {
        // Static, so the value is shared by every instance. It must be set before initialize() to
        // affect the mode list.
        DisplayInitializer.height = height;
    }
    
    /**
     * Decide if this instance should grab the mouse cursor
     * @param mouseGrabbed If true then grab the mouse cursor
     */
    public void setMouseGrabbed(boolean mouseGrabbed) {
        this.mouseGrabbed = mouseGrabbed;
    }
    
    /**
     * Set the width of the window we should display
     * @param width The width of the window we should display
     */
    public void setWidth(int width) {
        // Static and shared like height, and must also be set before initialize().
        DisplayInitializer.width = width;
    }
    
    /**
     * Sets the display window title.
     * 
     * @param title The title of the display window.
     */
    public void setTitle(String title) {
        this.title = title;
    }
    
    /**
     * Indicates if the instance is displaying in fullscreen mode
     * @return true if full screen
     */
    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * Get the height of the window we should display
     * @return The height of the window we should display
     */
    public int getHeight() {
        return height;
    }

    /**
     * True if this instance is locking the mouse cursor
     * @return True if this instance is locking the mouse cursor
     */
    public boolean isMouseGrabbed() {
        return mouseGrabbed;
    }

    /**
     * Get the width of the window we should display
     * @return The width of the window we should display
     */
    public int getWidth() {
        return width;
    }
    
    /**
     * Gets the display window title.
     * 
     * @return title window title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Indicates whether vsync is requested
     * @return the vsync flag
     */
    public boolean isVsync() {
        return vsync;
    }
    
    /**
     * Sets whether to attempt to enable vsync or not
     * @param vsync will enable vsync if possible on the hardware
     */
    public void setVsync(boolean vsync) {
        this.vsync = vsync;
    }
}
