/*
 * Keeps a list of animations and advances each one by the same time, in the order they were added.
 * It also holds optional start and end tasks that callers run when they choose. getInstance makes
 * one shared manager with no tasks on first use. The public constructor makes separate managers
 * that have tasks.
 */
package com.fs.graphics.anim;

import com.fs.graphics.util.GenericTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's animations, advanced together once a frame.
 */
public class AnimationManager {
    private static AnimationManager instance;

    private List<Animation> animations = new ArrayList<Animation>();
    private GenericTask startTask, endTask;

    public static AnimationManager getInstance() {
        // Created on the first call and kept from then on.
        if (instance == null) {
            instance = new AnimationManager();
        }
        return instance;
    }

    private AnimationManager() {
        this(null, null);
    }

    /**
     * Either task may be null.
     */
    public AnimationManager(GenericTask startTask, GenericTask endTask) {
        this.startTask = startTask;
        this.endTask = endTask;
    }

    /**
     * Delegates to add, so both names fill the same list; advanceAll works the same way with
     * advance.
     */
    public void addAnimation(Animation a) {
        add(a);
    }

    public void advanceAll(float amount) {
        advance(amount);
    }

    /**
     * Every animation gets the same amount, in the order it was added.
     */
    public void advance(float amount) {
        // Nothing is ever removed from the list. Adding an animation from inside an advance call
        // makes the ArrayList iterator throw ConcurrentModificationException.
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
