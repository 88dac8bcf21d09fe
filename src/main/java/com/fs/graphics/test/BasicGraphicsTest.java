/*
 * Opens a 1024x768 window and runs a render loop showing a particle field, a looping sprite
 * animation, a wrapped text label and two emitters of particles and textured lines. Every animated
 * object is registered with the shared AnimationManager, and each frame renders everything, checks
 * for exit, updates the display, sleeps, then advances all animations by the measured frame time.
 * The font must be loaded before the label is built, because getFont returns null for unloaded
 * names.
 */
package com.fs.graphics.test;

import com.fs.graphics.DisplayInitializer;
import com.fs.graphics.anim.AnimationLoader;
import com.fs.graphics.anim.AnimationManager;
import com.fs.graphics.anim.BaseAnimation;
import com.fs.graphics.anim.SpriteAnimation;
import com.fs.graphics.font.FontLoader;
import com.fs.graphics.font.TextLabel;
import com.fs.graphics.particle.BaseParticleEmitter;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.ParticleSpawner;
import com.fs.graphics.particle.SmoothParticle;
import com.fs.graphics.particle.TexturedLine;
import com.fs.graphics.util.FPSDisplay;
import com.fs.graphics.util.Renderer;

import java.awt.Color;
import java.io.IOException;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;

public class BasicGraphicsTest {

    public static void main(String[] args) throws IOException {
        DisplayInitializer di = new DisplayInitializer();
        di.setFullscreen(false);
        di.setMouseGrabbed(false);
        di.setWidth(1024);
        di.setHeight(768);
        di.setVsync(false);
        // Window settings must all be set before initialize, which creates the display the later
        // rendering depends on.
        di.initialize(false, 0, 0);

        ParticleSpawner spawner = new ParticleSpawner(ParticleSpawner.Shape.SQUARE);

        for (int x = 0; x < 400; x++) {
            // Squaring the random value pulls x toward 0: 0.5 becomes 100, so about half the
            // particles fall in the first quarter of the 400 range.
            spawner.add((float) Math.pow(Math.random(), 2) * 400, (float) Math.random() * 400,
                    new Color(20, 20, 60, 255), 60);
        }

        // Serves only as a 5-second looping timer whose progress drives the spawner's x position
        // in the loop.
        BaseAnimation ba = new BaseAnimation();
        ba.setDuration(5);
        ba.setLooping(true);
        AnimationManager.getInstance().addAnimation(ba);

        String animKey = "testanim1";
        // The animation is stored under the key and then fetched back by it before being
        // registered.
        AnimationLoader.load(animKey, "com/fs/graphics/test/res", "anim.properties");
        SpriteAnimation sa = AnimationLoader.get(animKey);
        AnimationManager.getInstance().addAnimation(sa);
        
       String fontName = "arial20bold";
       FontLoader.loadFont(fontName,"com/fs/graphics/test/res/arial20bold.fnt");        
       TextLabel label = new TextLabel("FONT TEST:\nThis font was created using BMFont and then photoshopped using \"Bevel\" and \"Pattern Overlay\" effects.", FontLoader.getFont(fontName));
       label.setPosition(600, 568);
       label.setMaxSize(400, 1000);

        final DynamicParticleGroup dpg = new DynamicParticleGroup();
        // Never reports done, so it emits forever; each emission adds 30 particles starting within
        // 600-620 by 400-420.
        BaseParticleEmitter bpe = new BaseParticleEmitter() {
            @Override
            public boolean isDone() {
                return false;
            }

            @Override
            public void everyFrame(float dt) {
            }

            @Override
            public void emit(float dt) {
                for (int x = 0; x < 30; x++) {
                    SmoothParticle smp = new SmoothParticle(new Color(200, 130, 30, 255), 30);
                    smp.setX((float) Math.random() * 20 + 600);
                    smp.setY((float) Math.random() * 20 + 400);
                    smp.setDx((float) Math.random() * 150);
                    // Negative dy makes particles move upward while dx pushes them right.
                    smp.setDy((float) Math.random() * 150 * -1);
                    smp.setMaxAge(3);
                    smp.setRampUpPeriod(0.2f);
                    dpg.add(smp);
                }
            }

            @Override
            public float getInterval() {
                // A random interval between 0 and 0.25 seconds makes emissions irregular.
                return (float) (Math.random() * 0.25);
            }
        };
        AnimationManager.getInstance().addAnimation(bpe);
        // The emitter and its particle group are both registered so that advanceAll ages particles
        // as well as triggering emission.
        AnimationManager.getInstance().addAnimation(dpg);

        final DynamicParticleGroup lines = new DynamicParticleGroup();
        BaseParticleEmitter bpe2 = new BaseParticleEmitter() {
            @Override
            public boolean isDone() {
                return false;
            }

            @Override
            public void everyFrame(float dt) {
            }

            @Override
            public void emit(float dt) {
                for (int x = 0; x < 10; x++) {
                    // Each line spans from x 100-110 to x 600-610 at random heights between 100
                    // and 200.
                    TexturedLine line = new TexturedLine();
                    line.setWidth(10);
                    line.setColor(new Color(30, 100, 30, 95));
                    line.setFrom((float) Math.random() * 10 + 100, (float) Math.random() * 100 + 100);
                    line.setTo((float) Math.random() * 10 + 600, (float) Math.random() * 100 + 100);
                    line.setMaxAge(3);
                    line.setRampUpPeriod(0.2f);
                    lines.add(line);
                }
            }

            @Override
            public float getInterval() {
                return (float) (Math.random() * 0.25);
            }
        };
        AnimationManager.getInstance().addAnimation(bpe2);
        AnimationManager.getInstance().addAnimation(lines);

        FPSDisplay fps = new FPSDisplay();

        // Runs until the window close button or Escape breaks out.
        while (true) {
            long frameStart = Renderer.getTimeMillis();
            Renderer.clear();

            float cx = 0f;
            // With zero offsets the projection stays fixed at the origin.
            float cy = 0f;

            Renderer.setOrtho(0 + cx, 2560 + cx, 1920 + cy, 0 + cy, 1000);
            Renderer.flush();

            Renderer.setViewport(1024f, 768f, 1000f);
            // Progress 0 gives x 150 and progress 0.5 gives x 100, so the field sways between
            // those points over each 5-second loop.
            spawner.render(100 + (100 * Math.abs(ba.getProgress() - 0.5f)), 248);
            dpg.render(0, 0);
            sa.render(600, 604);
            label.render();
            lines.render(0, 0);
            fps.render(10, 30);
            Renderer.flush();

            // Exit is checked before Display.update, so the last frame is not presented after a
            // close request.
            if (Display.isCloseRequested()) {
                break;
            }
            if (Keyboard.isKeyDown(Keyboard.KEY_ESCAPE)) {
                break;
            }
            Display.update();

            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            // The elapsed time includes rendering, the display update and the 10 ms sleep, so each
            // step is at least about 0.01 seconds.
            float dt = (Renderer.getTimeMillis() - frameStart) / 1000.0f;
            AnimationManager.getInstance().advanceAll(dt);
            fps.update(0);
        }
    }

}
