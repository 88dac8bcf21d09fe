/*
 * Tracks elapsed time against a duration and maps it to a frame index. advance either wraps
 * elapsed with % when looping or clamps it at duration. getProgress divides by duration, and
 * getCurrFrame scales that progress by the frame count. Since duration starts at 0, setDuration
 * must set a positive value before use.
 */
package com.fs.graphics.anim;

/**
 * An animation of a number of frames played over a duration, once or looping.
 */
public class BaseAnimation implements Animation {
    private float duration;
    private float elapsed = 0;
    private boolean looping = false;
    private int numFrames = 1;
    /** True if the frames are played from the last to the first */
    protected boolean reverse = false;

    public void advance(float amount) {
        elapsed += amount;
        if (looping) {
            // For example, with duration 2 and elapsed 1.5, an amount of 1 gives 2.5 % 2 = 0.5.
            elapsed %= duration;
        } else if (elapsed > duration) {
            elapsed = duration;
        }
    }

    /**
     * The share of the duration done, 0 to 1. It wraps when looping and stays at 1 when not.
     */
    public float getProgress() {
        return elapsed / duration;
    }

    /**
     * The frame for the progress, 0 to numFrames - 1, counted from the last frame when reverse.
     */
    public int getCurrFrame() {
        // min keeps progress 1 on the last frame. With 4 frames, progress 1 gives 4, which is
        // capped to 3, and progress 0.6 gives 2.
        int frame = Math.min((int) (getProgress() * numFrames), numFrames - 1);
        return reverse ? numFrames - 1 - frame : frame;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public void setNumFrames(int numFrames) {
        this.numFrames = numFrames;
    }

    public boolean isReverse() {
        return reverse;
    }
}
