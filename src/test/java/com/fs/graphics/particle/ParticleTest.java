/*
 * Checks particles on the live display: an emitter and a DynamicParticleGroup driven by the shared
 * AnimationManager, NebulaParticle growth and fading, subtractive drawing by negative particles,
 * and drawing of a deserialized nebula. Times are in seconds, and pixel checks use screen on the
 * shared 256-pixel square display.
 */
package com.fs.graphics.particle;

import static com.fs.graphics.GLTestSupport.screen;
import static org.junit.Assert.*;

import com.fs.graphics.GLTestSupport;
import com.fs.graphics.TextureCache;
import com.fs.graphics.anim.AnimationManager;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.lwjgl.opengl.GL11;

public class ParticleTest {
    /**
     * Loaded with its own path as the key, and the same string is handed to NebulaParticle.
     */
    private static final String FX = "graphics/fx/particlealpha64linear.png";

    @Test
    public void emittedBurstsMoveFadeInAndOutAndLeaveTheGroupAtTheirMaxAge() {
        GLTestSupport.open();
        final List<SmoothParticle> emitted = new ArrayList<SmoothParticle>();
        final DynamicParticleGroup group = new DynamicParticleGroup();
        BaseParticleEmitter emitter = new BaseParticleEmitter() {
            public boolean isDone() {
                return false;
            }

            public void everyFrame(float dt) {
            }

            public void emit(float dt) {
                SmoothParticle p = new SmoothParticle(Color.WHITE, 8);
                p.setX(100);
                p.setY(100);
                p.setDx(40);
                p.setMaxAge(1);
                p.setRampUpPeriod(0.25f);
                group.add(p);
                emitted.add(p);
            }

            public float getInterval() {
                return 0.5f;
            }
        };
        AnimationManager.getInstance().addAnimation(emitter);
        AnimationManager.getInstance().addAnimation(group);
        float[] brightness = new float[6];
        for (int i = 0; i < 6; i++) {
            // The first step is 0.125 and each later one 0.25, 1.375 seconds in all; three bursts
            // are emitted in that time.
            AnimationManager.getInstance().advanceAll(i == 0 ? 0.125f : 0.25f);
            brightness[i] = emitted.get(0).getBrightness();
        }
        assertEquals(3, emitted.size());
        // With a 0.25 ramp-up and a max age of 1, the first particle starts at half brightness, is
        // full in the middle, falls back to half and then to 0 once its age passes the end.
        assertArrayEquals(new float[] {0.5f, 1, 1, 0.5f, 0, 0}, brightness, 1e-6f);
        SmoothParticle first = emitted.get(0);
        assertEquals(1.125f, first.getAge(), 0);
        // At dx 40 per second: 100 + 40 * 1.125 = 145.
        assertEquals(145f, first.getX(), 1e-4f);

        // only the last burst's particle is left, moved to 120
        group.render(0, 0);
        assertEquals(0xFFFFFF, screen(120, 100));
        // x=145 stays black although the first particle sits there, because it has left the group
        // at its max age.
        assertEquals(0, screen(145, 100));
    }

    private NebulaParticle nebula(float fullBrightnessFraction, boolean negative, boolean sqrt) throws Exception {
        TextureCache.loadTexture(FX, FX);
        NebulaParticle p = new NebulaParticle(FX, Color.WHITE, 10, 50, fullBrightnessFraction, negative, sqrt);
        p.setMaxAge(8);
        p.setX(64);
        p.setY(64);
        return p;
    }

    private static void draw(BaseParticle p) {
        // A lone particle still needs the set-up and tear-down calls around render.
        p.preBatch();
        p.render();
        p.postBatch();
    }

    @Test
    public void nebulaGrowsLinearlyOrAsTheSquareRootAndFadesAfterFullBrightness() throws Exception {
        GLTestSupport.open();
        NebulaParticle linear = nebula(0.5f, false, false);
        NebulaParticle sqrt = nebula(0.5f, false, true);
        linear.advance(2);
        sqrt.advance(2);
        // The offset is minus half the size. Linear: 10 + 40 * 2/8 = 20 gives -10. Square root: 10
        // + 40 * sqrt(0.25) = 30 gives -15.
        assertEquals(-10f, linear.getOffsetX(), 1e-4f);
        assertEquals(-15f, sqrt.getOffsetX(), 1e-4f);

        linear.advance(4);
        draw(linear);
        // At age 6 of 8, with full brightness at half the age, the fade from age 4 to 8 is
        // halfway, giving red 127.
        assertEquals(127, screen(64, 64) >> 16);
        linear.advance(2);
        sqrt.advance(6);
        // At age 8 both reach the end size of 50, so both offsets are -25.
        assertEquals(-25f, linear.getOffsetX(), 1e-4f);
        assertEquals(-25f, sqrt.getOffsetX(), 1e-4f);
    }

    @Test
    public void negativeNebulaSubtractsAndSurvivesSerializationWithItsTexture() throws Exception {
        GLTestSupport.open();
        NebulaParticle p = nebula(0, true, false);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Round trip through Java serialization; the copy must still find its texture when it is
        // drawn.
        new ObjectOutputStream(bytes).writeObject(p);
        NebulaParticle copy = (NebulaParticle) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        copy.setX(150);
        copy.advance(1);
        p.advance(1);

        // A white background, so subtractive drawing shows up as black.
        GL11.glClearColor(1, 1, 1, 1);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
        draw(p);
        draw(copy);
        assertEquals(0, screen(64, 64));
        assertEquals(0, screen(150, 64));
        // x=110 lies between the two particles and stays white.
        assertEquals(0xFFFFFF, screen(110, 64));
    }

    @Test
    public void negativeParticlesDrawThroughAGroupWithoutAGlError() {
        GLTestSupport.open();
        // Clears any error left by earlier drawing so the final check sees only this test's calls.
        GL11.glGetError();
        DynamicParticleGroup group = new DynamicParticleGroup();
        NegativeParticle p = new NegativeParticle(Color.WHITE, 10);
        p.setX(30);
        p.setY(30);
        p.setMaxAge(2);
        group.add(p);
        // A second particle left at its default position and age.
        group.add(new NegativeParticle(Color.WHITE, 10));
        group.advance(1);
        group.render(0, 0);
        assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
    }
}
