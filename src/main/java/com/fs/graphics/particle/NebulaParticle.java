/*
 * Draws one rotated, textured quad per particle, sampling a randomly chosen tile of a sheet
 * texture and growing from origSize to endSize over the particle's life. advance updates the size,
 * and render derives alpha and emits the quad. preBatch and postBatch bracket a batch by binding
 * the texture and, when negative is set, switching the blend equation to reverse subtraction and
 * back. All instances draw tiles and angles from one static Random, seeded from an atomic counter
 * mixed with System.nanoTime.
 */
package com.fs.graphics.particle;

import com.fs.graphics.TextureCache;
import com.fs.graphics.Texture;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

public class NebulaParticle extends BaseParticle implements DoNotObfuscate{
	/**
	 * Each seedUniquifier call multiplies this value by a constant and stores it with
	 * compare-and-set, so successive seeds differ even within one nanoTime tick.
	 */
	private static final AtomicLong seedUniquifier = new AtomicLong(8682522807148012L);

	/**
	 * Transient, so it is not serialized; readResolve looks it up again from textureId.
	 */
	private transient Texture texture = null;
	private Color color;
	private float origSize;
	private float endSize;
	private float fullBrightnessFraction;
	private float tw;
	private float th;
	private int tileX;
	private int tileY;
	private int src = GL11.GL_SRC_ALPHA;
	private int dst = GL11.GL_ONE_MINUS_SRC_ALPHA;
	private String textureId;
	private static Random random = new Random(genRandomSeed());
	private boolean negative;
	private boolean expandAsSqrt;

	private int tileColumns = 4;
	public NebulaParticle(String textureId, Color color, float origSize, float endSize, float fullBrightnessFraction, boolean negative, boolean expandAsSqrt) {
		this.negative = negative;
		this.expandAsSqrt = expandAsSqrt;
		this.textureId = textureId;
		texture = TextureCache.getTexture(textureId);
		this.color = color;
		this.origSize = origSize;
		this.endSize = endSize;
		this.fullBrightnessFraction = fullBrightnessFraction;

		setSize(origSize, origSize);
		tw = texture.getWidth();
		th = texture.getHeight();
		
		
				
		// Picks a tile in a 4x4 grid; rerollTile can pick again within other dimensions.
		tileX = random.nextInt(4);
		tileY = random.nextInt(4);
		
		setAngle(random.nextFloat() * 360f);
	}
	
	public void rerollTile(int tileColumns, int tileRows) {
		// Only the column count is kept; render uses half-size tiles when it is 2 and quarter-size
		// tiles for any other value.
		this.tileColumns = tileColumns;
		tileX = random.nextInt(tileColumns);
		tileY = random.nextInt(tileRows);
	}
	
	
	Object readResolve() {
		if (textureId != null) {
			this.texture = TextureCache.getTexture(textureId);
		}
		return this;
	}

	@Override
	public void advance(float elapsed) {
		super.advance(elapsed);
		
		if (expandAsSqrt) {
			// The factor is the square root of age / maxAge. Age 2 of maxAge 8 gives 0.5 of the
			// way to endSize.
			setCurrSize((float) (origSize + (endSize - origSize) * Math.sqrt(getAge() / getMaxAge())));
		} else {
			// Linear growth: origSize 10, endSize 30, age 2 of maxAge 8 gives 10 + 20 * 0.25 = 15.
			setCurrSize(origSize + (endSize - origSize) * getAge() / getMaxAge());
		}
	}
	
	  public void preBatch() {
		    if (negative) {
		    	GL14.glBlendEquation(GL14.GL_FUNC_REVERSE_SUBTRACT);
		    }
			GL11.glEnable(GL11.GL_TEXTURE_2D);
			GL11.glEnable(GL11.GL_BLEND);
			texture.bind();
	  }
	
	  public void setBlendFunc(int src, int dst) {
		  this.src = src;
		  this.dst = dst;
	  }
	  
	  public void postBatch() {
			GL11.glDisable(GL11.GL_TEXTURE_2D);
			if (negative) {
				
				GL14.glBlendEquation(GL14.GL_FUNC_ADD);
			}
	  }
	
		/**
		 * Latches true the first time brightness reaches 1 and is never reset, so the brightness
		 * curve applies only before that moment.
		 */
		boolean fullyFadedIn = false;
	public void render() {
		float alpha = getBrightness();
		if (alpha >= 1) {
			fullyFadedIn = true;
		}
		
		// Once fully bright, alpha follows age instead: with fullBrightnessFraction 0.6 it stays 1
		// until t = 0.6, is 1 - 0.2 / 0.4 = 0.5 at t = 0.8, and reaches 0 at t = 1.
		if (fullyFadedIn && fullBrightnessFraction > 0) {
			float t = getAge() / getMaxAge();
			if (t <= fullBrightnessFraction) {
				alpha = 1;
			} else {
				alpha = 1 - (t - fullBrightnessFraction) / (1 - fullBrightnessFraction);
			}
		}
		
		// Applied per particle rather than in preBatch, so each particle's setBlendFunc values
		// take effect.
		GL11.glBlendFunc(src, dst);
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * alpha));

		float loc_x = getX();
		float loc_y = getY();
		GL11.glPushMatrix();
		float angle = getAngle();
		GL11.glTranslatef(loc_x, loc_y, 0);
		GL11.glRotatef(angle, 0, 0, 1);
		// size of one tile in texture coordinates
		float tx_size = .25f;
		if (tileColumns == 2) {
			tx_size = .5f;
		}
		GL11.glBegin(GL11.GL_QUADS);
			
			// Texture coordinates span one tile: tileX 2, tileY 1 with tx_size 0.25 map u from 0.5
			// to 0.75 and v from 0.25 to 0.5, while the negative half-size offsets centre the
			// vertices on the translated origin.
			GL11.glTexCoord2f (tileX * tx_size, tileY * tx_size);
			GL11.glVertex2f (offsetX, offsetY);
				
			GL11.glTexCoord2f (tileX * tx_size, tileY * tx_size + tx_size);
			GL11.glVertex2f (offsetX, offsetY + height);
				
			GL11.glTexCoord2f (tileX * tx_size + tx_size, tileY * tx_size + tx_size);
			GL11.glVertex2f (offsetX + width, offsetY + height);
				
			GL11.glTexCoord2f (tileX * tx_size + tx_size, tileY * tx_size);
			GL11.glVertex2f (offsetX + width, offsetY);
			
		GL11.glEnd();
		GL11.glPopMatrix();
	}

	private float offsetX;
	private float offsetY;

	private float width;

	private float height;	
	
	public void setColor(Color color) {
		this.color = color;
	}
	
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
		this.offsetX = -width / 2f;
		this.offsetY = -height / 2f;
	}
	
	private void setCurrSize(float size) {
		width = size;
		height = size;
		offsetX = -size / 2f;
		offsetY = -size / 2f;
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

	@Override
	public void preBatch(int numPoints) {
		preBatch();
	}
	
    public static long genRandomSeed() {
        return seedUniquifier() ^ System.nanoTime();
    }

    public static long seedUniquifier() {
        for (;;) {
            long current = seedUniquifier.get();
            long next = current * 181783497276652981L;
            if (seedUniquifier.compareAndSet(current, next))
                return next;
        }
    }

}
