/*
 * Checks animations. Copies of a loaded SpriteAnimation show the frame for their own progress. The
 * shared AnimationManager wraps looping animations and stops the others at their end. A separately
 * built manager advances its own animations and runs its start and end tasks.
 */
package com.fs.graphics.anim;

import static com.fs.graphics.GLTestSupport.screen;
import static org.junit.Assert.*;

import com.fs.graphics.GLTestSupport;
import com.fs.graphics.TextureCache;
import com.fs.graphics.util.GenericTask;

import org.junit.Test;

public class AnimationTest {

    @Test
    public void loadedAnimationsHandOutCopiesShowingTheFrameForTheirProgress() throws Exception {
        GLTestSupport.open();
        int[] colors = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00};
        // The shipped frames are blank: coloured ones are cached under their names first
        for (int i = 0; i < colors.length; i++) {
            TextureCache.cacheImage("SAS_com/fs/graphics/test/res/frame00" + i + ".png",
                    GLTestSupport.image(new int[][] {{0xFF000000 | colors[i]}}));
        }
        AnimationLoader.load("walk", "com/fs/graphics/test/res", "anim.properties");
        assertNull(AnimationLoader.get("never loaded"));

        SpriteAnimation a = AnimationLoader.get("walk");
        SpriteAnimation b = AnimationLoader.get("walk");
        // The expected frames are frame 2 after 0.6 and frame 0 after 1.1 in total, so the walk
        // wraps; b, taken by a separate get, still shows frame 0 and is untouched by a's advance.
        a.advance(0.6f);
        a.render(0, 0);
        b.render(100, 0);
        assertEquals(colors[2], screen(0, 0));
        assertEquals(colors[0], screen(100, 0));
        a.advance(0.5f);
        a.render(0, 0);
        assertEquals(colors[0], screen(0, 0));
    }

    @Test
    public void managedAnimationsWrapWhenLoopingAndStopAtTheEndOtherwise() {
        BaseAnimation looping = new BaseAnimation();
        looping.setDuration(2);
        looping.setLooping(true);
        BaseAnimation once = new BaseAnimation();
        once.setDuration(2);
        once.setNumFrames(4);
        AnimationManager.getInstance().addAnimation(looping);
        AnimationManager.getInstance().addAnimation(once);
        AnimationManager.getInstance().advanceAll(1f);
        // Half of the 2-second duration with 4 frames lands on frame 2.
        assertEquals(2, once.getCurrFrame());
        AnimationManager.getInstance().advanceAll(1.5f);
        // The looping animation wraps 2.5 of 2 seconds to 0.5, progress 0.25. The other stops at
        // progress 1 on its last frame, 3 and not 4.
        assertEquals(0.25f, looping.getProgress(), 1e-6);
        assertEquals(1f, once.getProgress(), 0);
        assertEquals(3, once.getCurrFrame());
    }

    @Test
    public void aManagerOfItsOwnAdvancesItsAnimationsAndRunsTheTasksHandedToIt() {
        final StringBuilder ran = new StringBuilder();
        AnimationManager manager = new AnimationManager(new GenericTask() {
            public void perform() {
                ran.append("start ");
            }
        }, new GenericTask() {
            public void perform() {
                ran.append("end");
            }
        });
        assertTrue(manager.isEmpty());
        BaseAnimation a = new BaseAnimation();
        a.setDuration(4);
        manager.add(a);
        assertFalse(manager.isEmpty());
        // The tasks given to the constructor run only through these calls; advancing 1 second of a
        // 4-second duration gives progress 0.25.
        manager.runStartTask();
        manager.advance(1);
        manager.runEndTask();
        assertEquals(0.25f, a.getProgress(), 0);
        assertEquals("start end", ran.toString());
        // A manager built with null tasks must accept runEndTask without throwing.
        new AnimationManager(null, null).runEndTask();
    }
}
