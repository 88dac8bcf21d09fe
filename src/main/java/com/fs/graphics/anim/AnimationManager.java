package com.fs.graphics.anim;

/**
 * The program's animations, advanced together once a frame.
 */
public class AnimationManager extends AnimationManager2 {
    private static AnimationManager instance;

    public static AnimationManager getInstance() {
        if (instance == null) {
            instance = new AnimationManager();
        }
        return instance;
    }

    private AnimationManager() {
        super(null, null);
    }

    public void addAnimation(Animation a) {
        add(a);
    }

    public void advanceAll(float amount) {
        advance(amount);
    }
}
