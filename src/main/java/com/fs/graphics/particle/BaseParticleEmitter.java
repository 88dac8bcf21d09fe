/*
 * Drives bursts from advance. While not done, everyFrame runs on every tick and emit fires once
 * the time since the last burst reaches the interval. getInterval then picks the next gap.
 */
package com.fs.graphics.particle;

import com.fs.graphics.anim.Animation;

/**
 * Emits bursts of particles at intervals that its subclass chooses, until it is done.
 */
public abstract class BaseParticleEmitter implements Animation {
	private float sinceLastBurst = 0;
	/**
	 * Starts at 0, so the first advance that is not done emits at once.
	 */
	private float interval = 0;

	public abstract boolean isDone();

	/**
	 * Called on each advance while not done.
	 */
	public abstract void everyFrame(float dt);

	/**
	 * Emits one burst.
	 */
	public abstract void emit(float dt);

	/**
	 * @return the time until the next burst
	 */
	public abstract float getInterval();

	public void advance(float dt) {
		if (isDone()) {
			return;
		}
		everyFrame(dt);
		sinceLastBurst += dt;
		if (sinceLastBurst >= interval) {
			emit(dt);
			// Any time beyond the interval is dropped here and not carried into the next wait.
			sinceLastBurst = 0;
			interval = getInterval();
		}
	}
}
