/*
 * Holds particles of one kind. Each advance ages them and removes those that reach maxAge, and
 * render draws the rest inside one translated matrix.
 */
package com.fs.graphics.particle;

import com.fs.graphics.anim.Animation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.opengl.GL11;

/**
 * Particles of one kind that are advanced and drawn together, and dropped at their maximum age.
 */
public class DynamicParticleGroup implements Animation {
	private List<BaseParticle> particles = new ArrayList<BaseParticle>();

	public void add(BaseParticle particle) {
		particles.add(particle);
	}

	public void advance(float dt) {
		for (Iterator<BaseParticle> it = particles.iterator(); it.hasNext();) {
			BaseParticle p = it.next();
			p.advance(dt);
			if (p.getAge() >= p.getMaxAge()) {
				// Removing through the iterator avoids ConcurrentModificationException during the
				// loop.
				it.remove();
			}
		}
	}

	/**
	 * Draws the particles offset by x, y, in one batch opened by the first particle.
	 */
	public void render(float x, float y) {
		if (particles.isEmpty()) {
			return;
		}
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0);
		// Only the first particle's preBatch and postBatch run, so every particle in the group
		// must share one batch setup.
		particles.get(0).preBatch();
		for (BaseParticle p : particles) {
			p.render();
		}
		particles.get(0).postBatch();
		// Restores the matrix pushed above, so the offset does not leak into later drawing.
		GL11.glPopMatrix();
	}
}
