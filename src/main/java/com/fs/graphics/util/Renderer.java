/*
 * Static helpers that prepare a frame on the current GL context: a millisecond clock, a
 * colour-buffer clear, an orthographic projection, a viewport that matches it, and a flush.
 * setViewport calls setOrtho, which leaves GL_MODELVIEW current so that later matrix calls move
 * the drawing and not the projection.
 */
package com.fs.graphics.util;

import org.lwjgl.opengl.GL11;

/**
 * Frame set-up calls for the GL context that is current.
 */
public class Renderer {

    /**
     * @return a millisecond clock
     */
    public static long getTimeMillis() {
        // Built on the monotonic nanosecond timer, so only differences between readings mean
        // anything; integer division drops the fraction, e.g. 2,500,999,999 ns gives 2500 ms.
        return System.nanoTime() / 1000000L;
    }

    public static void clear() {
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Loads an orthographic projection, near and far at -depth and depth, and leaves GL_MODELVIEW
     * current.
     */
    public static void setOrtho(float left, float right, float bottom, float top, float depth) {
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GL11.glOrtho(left, right, bottom, top, -depth, depth);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
    }

    /**
     * Sets the viewport and a projection from 0,0 to width,height, y growing upward.
     */
    public static void setViewport(float width, float height, float depth) {
        // The casts truncate fractional sizes (255.9 becomes 255) while the projection keeps the
        // exact float, so one unit is one pixel only for whole sizes.
        GL11.glViewport(0, 0, (int) width, (int) height);
        setOrtho(0, width, 0, height, depth);
    }

    /**
     * Hands the queued GL commands on.
     */
    public static void flush() {
        GL11.glFlush();
    }
}
