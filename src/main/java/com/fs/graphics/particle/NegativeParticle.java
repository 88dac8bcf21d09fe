/*
 * Draws dark particles by subtracting colour from the framebuffer: preBatch sets the
 * reverse-subtract equation and postBatch restores addition. Which of two paths runs depends on
 * whether the static colors buffer is set. In the batched path, render appends each quad to shared
 * client-side arrays that postBatch draws at once and then clears. In the immediate path, preBatch
 * opens glBegin, render emits four vertices per particle and postBatch closes with glEnd. The
 * default texture is static and loaded on first construction; setTexture gives a particle its own
 * override.
 */
package com.fs.graphics.particle;

import com.fs.graphics.TextureCache;
import com.fs.graphics.Texture;
import com.fs.graphics.util.GraphicsUtils;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

public class NegativeParticle extends BaseParticle implements DoNotObfuscate{
	private static final String TEXTURE_ID = "graphics/fx/particlealpha64linear.png";
	private static final String TEXTURE_FILE = "graphics/fx/particlealpha64linear.png";
	/**
	 * Shared by every instance; null until the first constructor call loads it.
	 */
	private static Texture texture = null;
	
	private Texture override = null;
	
	
	private static ByteBuffer colors;
	private static FloatBuffer vertices;
	private static FloatBuffer texCoords;
	private static int numPoints = 0;
	
	public NegativeParticle(Color color, float size) {
		this.color = color;
		setSize(size);
		
		
		// Only the first construction reaches this block; a failed load is rethrown unchecked, as
		// is a texture still missing from the cache afterwards.
		if (texture == null) {
			texture = TextureCache.getTexture(TEXTURE_ID);

			try {
				TextureCache.loadTexture(TEXTURE_ID, TEXTURE_FILE);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}

			texture = TextureCache.getTexture(TEXTURE_ID);
			if (texture == null) {
				throw new RuntimeException("Error loading negative particle texture");
			}
		}
	}
	
	  public void preBatch() {
		GL14.glBlendEquation(GL14.GL_FUNC_REVERSE_SUBTRACT);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		// Blend state is set before glBegin because OpenGL does not accept state changes between
		// glBegin and glEnd; with GL_ONE as destination factor, the source colour times its alpha
		// is subtracted from what is already drawn.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		if (override != null) {
			override.bind();
		} else {
			texture.bind();
		}
		GL11.glBegin(GL11.GL_QUADS);
	  }
	  
	  public void preBatch(int numPoints) {
	}
	
	  public void postBatch() {
		    if (colors != null) {
			        GL11.glEnableClientState( GL11.GL_VERTEX_ARRAY );
			        GL11.glEnableClientState( GL11.GL_COLOR_ARRAY );
			        GL11.glEnableClientState( GL11.GL_TEXTURE_COORD_ARRAY);
			        
			        GL11.glEnable(GL11.GL_TEXTURE_2D);
			        GL11.glEnable(GL11.GL_BLEND);
			        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
					if (override != null) {
						override.bind();
					} else {
						texture.bind();
					}
			        // flip switches each buffer from writing to reading, so the pointers cover
			        // exactly what render appended.
			        colors.flip();
			        vertices.flip();
			        texCoords.flip();
			        GL11.glColorPointer( 4, true, 0, colors );
			        GL11.glVertexPointer( 2, 0, vertices );
			        GL11.glTexCoordPointer(2, 0, texCoords);
			        GL11.glDrawArrays( GL11.GL_QUADS, 0, numPoints );
			        
			        GL11.glDisable(GL11.GL_TEXTURE_2D);
			        
			        GL11.glDisableClientState( GL11.GL_VERTEX_ARRAY );
			        GL11.glDisableClientState( GL11.GL_COLOR_ARRAY );
			        GL11.glDisableClientState( GL11.GL_TEXTURE_COORD_ARRAY);
		    	
		    	
		    	// Clearing the buffers sends the next batch down the immediate-mode path unless
		    	// they are set again.
		    	colors = null;
		    	vertices = null;
		    	
		    	texCoords = null;
			        
			        numPoints = 0;
		    } else { //do immediate mode
		    	GL11.glEnd();
				GL11.glDisable(GL11.GL_TEXTURE_2D);
		    }
			
			GL14.glBlendEquation(GL14.GL_FUNC_ADD);
	  }

	
	public void render() {
		
		if (colors != null) {
			// batched mode: fill the client-side arrays
			Color c = GraphicsUtils.withBrightness(color, getBrightness());
			for (int i = 0; i < 4; i++) {
				colors.put((byte) c.getRed()).put((byte) c.getGreen()).put((byte) c.getBlue()).put((byte) c.getAlpha());
			}
			float loc_x = getX();
			float loc_y = getY();

			// Corners go in the same order as the immediate path: a particle of size 16 at (100,
			// 50) covers 92 to 108 horizontally and 42 to 58 vertically.
			texCoords.put(0.0f).put(0.0f);
			vertices.put(loc_x + offsetX).put(loc_y + offsetY);

			texCoords.put(0.0f).put(1.0f);
			vertices.put(loc_x + offsetX).put(loc_y + offsetY + size);

			texCoords.put(1.0f).put(1.0f);
			vertices.put(loc_x + offsetX + size).put(loc_y + offsetY + size);

			texCoords.put(1.0f).put(0.0f);
			vertices.put(loc_x + offsetX + size).put(loc_y + offsetY);

		} else {
			GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * getBrightness()));

			float loc_x = getX();
			float loc_y = getY();
			
						GL11.glTexCoord2f (0.0f, 0.0f);
						GL11.glVertex2f (loc_x + offsetX, loc_y + offsetY);
						
						GL11.glTexCoord2f (0.0f, 1.0f);
						GL11.glVertex2f (loc_x + offsetX, loc_y + offsetY + size);
						
						GL11.glTexCoord2f (1.0f, 1.0f);
						GL11.glVertex2f (loc_x + offsetX + size, loc_y + offsetY + size);
						
						GL11.glTexCoord2f (1.0f, 0.0f);
						GL11.glVertex2f (loc_x + offsetX + size, loc_y + offsetY);
		}
		

	}

	private Color color;

	private float offsetX, offsetY;
	
	
	private float size;

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
		this.offsetX = -size / 2f;
		this.offsetY = -size / 2f;
	}
	
	public void setTexture(Texture tex) {
		override = tex;
	}
	
	public float getOffsetX() {
		return offsetX;
	}
	
	public float getOffsetY() {
		return offsetY;
	}
	
	
	public Color getColor() {
		return color;
	}
}
