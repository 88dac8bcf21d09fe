/*
 * Reuses SmoothParticle's shared texture, tint and batching, but draws a band width wide from one
 * point to another instead of a centred square. It passes white and size 0 to the parent
 * constructor.
 */
package com.fs.graphics.particle;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * A particle drawn as a soft band of a width from one point to another, batched like a
 * SmoothParticle.
 */
public class TexturedLine extends SmoothParticle {
	private float width;
	private float fromX, fromY, toX, toY;

	public TexturedLine() {
		super(Color.WHITE, 0);
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setFrom(float x, float y) {
		fromX = x;
		fromY = y;
	}

	public void setTo(float x, float y) {
		toX = x;
		toY = y;
	}

	/**
	 * The texture's middle column runs along the band, so its falloff lies across it.
	 */
	public void render() {
		bindColor();
		// from and to must differ, because a length of 0 makes the normal NaN. For example, from
		// (0,0) to (10,0) with width 4 gives length 10 and normal (0,2), so the band spans y from
		// -2 to 2.
		float length = (float) Math.hypot(toX - fromX, toY - fromY);
		// half the width, at right angles to the line
		float nx = -(toY - fromY) / length * width / 2f;
		float ny = (toX - fromX) / length * width / 2f;
		GL11.glTexCoord2f(0.5f, 0);
		GL11.glVertex2f(fromX - nx, fromY - ny);
		GL11.glTexCoord2f(0.5f, 0);
		GL11.glVertex2f(toX - nx, toY - ny);
		GL11.glTexCoord2f(0.5f, 1);
		GL11.glVertex2f(toX + nx, toY + ny);
		GL11.glTexCoord2f(0.5f, 1);
		GL11.glVertex2f(fromX + nx, fromY + ny);
	}
}
