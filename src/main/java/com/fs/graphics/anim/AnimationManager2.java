package com.fs.graphics.anim;

import com.fs.graphics.util.GenericTask;

import java.util.ArrayList;
import java.util.List;

public class AnimationManager2 {
    private List<Animation> animations = new ArrayList<Animation>();
    private GenericTask startTask, endTask;

    /**
     * Either task may be null.
     */
    public AnimationManager2(GenericTask startTask, GenericTask endTask) {
        this.startTask = startTask;
        this.endTask = endTask;
    }

    /**
     * Every animation gets the same amount, in the order it was added.
     */
    public void advance(float amount) {
        for (Animation a : animations) {
            a.advance(amount);
        }
    }

    public boolean isEmpty() {
        return animations.isEmpty();
    }

    public void add(Animation a) {
        animations.add(a);
    }

    /**
     * Does nothing while endTask is null; runStartTask behaves the same for startTask.
     */
    public void runEndTask() {
        if (endTask != null) endTask.perform();
    }

    public void runStartTask() {
        if (startTask != null) startTask.perform();
    }

}
