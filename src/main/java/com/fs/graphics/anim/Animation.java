package com.fs.graphics.anim;

/**
 * Anything that moves on with time.
 */
public interface Animation {
    /**
     * @param amount the time passed, in seconds
     */
    void advance(float amount);
}
