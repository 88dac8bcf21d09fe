/*
 * Stores points with their position, color and size, and on every render call draws them as flat
 * colored squares in one GL_QUADS batch. shape is only stored, and SQUARE is its only value.
 */
package com.fs.graphics.particle;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

/**
 * A fixed field of plain shapes, each of its own color and size.
 */
public class ParticleSpawner {
	public enum Shape {
		SQUARE
	}

	private static class Point {
		float x, y, size;
		Color color;
	}

	private Shape shape;
	private List<Point> points = new ArrayList<Point>();

	public ParticleSpawner(Shape shape) {
		this.shape = shape;
	}

	public void add(float x, float y, Color color, float size) {
		Point p = new Point();
		p.x = x;
		p.y = y;
		p.color = color;
		p.size = size;
		points.add(p);
	}

	/**
	 * Draws each point as a square centred on it, offset by x, y.
	 */
	public void render(float x, float y) {
		// With texturing off, each square is filled by its vertex color alone. Blending is left as
		// the caller set it.
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glBegin(GL11.GL_QUADS);
		for (Point p : points) {
			// size is the full side length. For example, size 4 centred at 10 spans 8 to 12.
			float half = p.size / 2f;
			float cx = p.x + x, cy = p.y + y;
			// Color channels run from 0 to 255. Casting to byte wraps values over 127 to negative
			// numbers, but glColor4ub reads them back as unsigned.
			GL11.glColor4ub((byte) p.color.getRed(), (byte) p.color.getGreen(), (byte) p.color.getBlue(), (byte) p.color.getAlpha());
			GL11.glVertex2f(cx - half, cy - half);
			GL11.glVertex2f(cx + half, cy - half);
			GL11.glVertex2f(cx + half, cy + half);
			GL11.glVertex2f(cx - half, cy + half);
		}
		GL11.glEnd();
	}
}
