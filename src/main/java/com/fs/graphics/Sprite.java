/*
 * Draws a texture as a quad at a chosen size. setTexture copies the picture's pixel size into
 * width and height, which setWidth and setHeight may then change. render sets the blend factors,
 * binds the texture and maps only the picture's share of the padded texture onto the quad. A clone
 * copies the size and blend factors but shares the texture.
 */
package com.fs.graphics;

import org.lwjgl.opengl.GL11;

/**
 * Draws a texture's picture as a quad
 */
public class Sprite implements Cloneable {
    /** The texture drawn, or null for none */
    private Texture texture = null;
    /** The width the sprite is drawn at */
    private float width;
    /** The height the sprite is drawn at */
    private float height;
    /** The source blend factor */
    private int blendSrc = GL11.GL_SRC_ALPHA;
    /** The destination blend factor */
    private int blendDst = GL11.GL_ONE_MINUS_SRC_ALPHA;

    /**
     * Leaves texture null, so setTexture must be called before render.
     */
    public Sprite() {
    }

    /**
     * @param texture the texture to draw
     */
    public Sprite(Texture texture) {
        // Goes through setTexture so that the size starts at the picture's own size.
        setTexture(texture);
    }

    /**
     * Sets the texture and takes its picture's size as the sprite's size
     * @param texture the texture to draw
     */
    public void setTexture(Texture texture) {
        this.texture = texture;
        // Replaces any size set earlier, so setWidth and setHeight have to be called after
        // setTexture.
        width = texture.getImageWidth();
        height = texture.getImageHeight();
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Sets the blend function the sprite is drawn with
     * @param src the source factor
     * @param dst the destination factor
     */
    public void setBlendFunc(int src, int dst) {
        blendSrc = src;
        blendDst = dst;
    }

    /**
     * Draws the sprite with its bottom-left corner at x, y
     */
    public void render(float x, float y) {
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(blendSrc, blendDst);
        // Uses white at full alpha so that the default modulate texture environment draws the
        // texels unchanged.
        GL11.glColor4f(1, 1, 1, 1);
        texture.bind();
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glTexCoord2f(0, 0);
        GL11.glVertex2f(x, y);
        // texture.getWidth() is the picture's share of the padded texture, so the padding is not
        // drawn. For example, 100 of 128 texels gives 0.78125.
        GL11.glTexCoord2f(texture.getWidth(), 0);
        GL11.glVertex2f(x + width, y);
        GL11.glTexCoord2f(texture.getWidth(), texture.getHeight());
        GL11.glVertex2f(x + width, y + height);
        GL11.glTexCoord2f(0, texture.getHeight());
        GL11.glVertex2f(x, y + height);
        GL11.glEnd();
        // Only texturing is turned off; blending stays enabled for whatever is drawn next.
        GL11.glDisable(GL11.GL_TEXTURE_2D);
    }

    @Override
    public Sprite clone() {
        try {
            // Object.clone copies fields shallowly, so the copy draws the same Texture object.
            return (Sprite) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
