/*
 * Draws a particle as a textured square of side size, centred on its position and tinted by color.
 * The texture is loaded once into a static field on first construction and shared by all
 * instances, including subclasses. preBatch opens one GL_QUADS batch, each render adds four
 * vertices to it, and postBatch closes it.
 */
package com.fs.graphics.particle;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureCache;

import java.awt.Color;
import java.io.IOException;

import org.lwjgl.opengl.GL11;

/**
 * A soft round particle, blended normally, its alpha scaled by brightness.
 */
public class SmoothParticle extends BaseParticle {
	private static final String TEXTURE_FILE = "graphics/fx/particlealpha64linear.png";
	/** Shared by every SmoothParticle, loaded on the first construction */
	private static Texture texture = null;

	protected Color color;
	private float size;

	public SmoothParticle(Color color, float size) {
		this.color = color;
		this.size = size;
		// Only the first construction loads anything. A read failure comes out of that constructor
		// as a RuntimeException.
		if (texture == null) {
			try {
				TextureCache.loadTexture(TEXTURE_FILE, TEXTURE_FILE);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			texture = TextureCache.getTexture(TEXTURE_FILE);
		}
	}

	/**
	 * Opens glBegin(GL_QUADS), which postBatch closes.
	 */
	public void preBatch() {
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		texture.bind();
		GL11.glBegin(GL11.GL_QUADS);
	}

	public void postBatch() {
		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}

	/**
	 * Sets the color with its alpha scaled by brightness.
	 */
	protected void bindColor() {
		// For example, alpha 200 at brightness 0.5 gives 100. The float product is truncated by
		// the byte cast and read back as unsigned.
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * getBrightness()));
	}

	public void render() {
		bindColor();
		// Moving back by half the size centres the square on the particle's position.
		float x = getX() - size / 2f;
		float y = getY() - size / 2f;
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex2f(x, y);
		GL11.glTexCoord2f(0, 1);
		GL11.glVertex2f(x, y + size);
		GL11.glTexCoord2f(1, 1);
		GL11.glVertex2f(x + size, y + size);
		GL11.glTexCoord2f(1, 0);
		GL11.glVertex2f(x + size, y);
	}
}
