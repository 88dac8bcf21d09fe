/*
 * Counts update calls and, once a second has built up, copies the count into fps. render shows
 * that count through a TextLabel in a font loaded at construction under a fixed name. Time comes
 * either from the caller's amount or from differences between Renderer.getTimeMillis readings.
 */
package com.fs.graphics.util;

import com.fs.graphics.font.FontLoader;
import com.fs.graphics.font.TextLabel;

import java.io.IOException;

/**
 * Counts frames and shows the count of the last second as "FPS: n".
 */
public class FPSDisplay {
    private static final String FONT_NAME = "fps";
    private static final String FONT_PATH = "com/fs/graphics/test/res/arial20bold.fnt";

    private int frames = 0;
    private int fps = 0;
    private float elapsed = 0;
    private long lastTime = Renderer.getTimeMillis();

    public FPSDisplay() throws IOException {
        FontLoader.loadFont(FONT_NAME, FONT_PATH);
    }

    /**
     * Counts a frame; called once a frame.
     * @param amount the seconds since the last frame, or 0 to time it with Renderer.getTimeMillis()
     */
    public void update(float amount) {
        long now = Renderer.getTimeMillis();
        elapsed += amount > 0 ? amount : (now - lastTime) / 1000f;
        // lastTime moves on even when amount is given, so switching to 0 later measures only from
        // the most recent frame.
        lastTime = now;
        frames++;
        if (elapsed >= 1) {
            fps = frames;
            frames = 0;
            // Resetting to 0 drops the overshoot, so each count can cover a little more than a
            // second.
            elapsed = 0;
        }
    }

    /**
     * Draws the figure with its top-left corner at x, y.
     */
    public void render(float x, float y) {
        // A new label is made on every call, so a changed fps shows at once.
        TextLabel label = new TextLabel("FPS: " + fps, FontLoader.getFont(FONT_NAME));
        label.setPosition(x, y);
        label.render();
    }
}
