/*
 * Tracks a particle's position, velocity, angle and age for subclasses that draw it. advance moves
 * the particle by velocity times elapsed time. getBrightness fades it in and out based on how near
 * its age is to either end of its life. Subclasses supply render and the preBatch and postBatch
 * pair that surround a batch.
 */
package com.fs.graphics.particle;

import java.io.Serializable;

/**
 * A particle that moves by its velocity and ages. Its brightness rises from 0 to 1 over the
 * ramp-up period and falls back to 0 over the same period before its maximum age.
 */
public abstract class BaseParticle implements Serializable {
	private float x, y;
	private float dx, dy;
	private float angle;
	private float age = 0;
	private float maxAge;
	private float rampUpPeriod = 0;

	public void advance(float elapsed) {
		age += elapsed;
		x += dx * elapsed;
		y += dy * elapsed;
	}

	public float getBrightness() {
		if (age >= maxAge) {
			return 0;
		}
		// edge is the time to the nearer end of life. For example, with maxAge 10 and ramp 2, age
		// 1 gives 0.5, age 5 gives 1 and age 9.5 gives 0.25. A ramp of 0 always gives 1 with no
		// division.
		float edge = Math.min(age, maxAge - age);
		return edge >= rampUpPeriod ? 1 : edge / rampUpPeriod;
	}

	/**
	 * Draws the particle, between preBatch and postBatch.
	 */
	public abstract void render();

	/**
	 * Sets up the GL state for a batch of particles of this kind.
	 */
	public abstract void preBatch();

	public abstract void postBatch();

	public void preBatch(int numPoints) {
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setDx(float dx) {
		this.dx = dx;
	}

	public void setDy(float dy) {
		this.dy = dy;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getAge() {
		return age;
	}

	public float getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(float maxAge) {
		this.maxAge = maxAge;
	}

	public void setRampUpPeriod(float rampUpPeriod) {
		this.rampUpPeriod = rampUpPeriod;
	}
}
