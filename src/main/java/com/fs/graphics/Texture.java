/*
 * Holds a GL texture name and target together with two sizes: the power-of-two texture and the
 * picture stored in its corner. TextureLoader sets the sizes when it uploads. getWidth and
 * getHeight turn those sizes into the far texture coordinates that Sprite draws up to. sourcePath
 * or sourceImage keeps what reloadTexture uploads again. The modified flag is only stored and
 * returned for callers.
 */
package com.fs.graphics;

import java.awt.image.BufferedImage;

import org.lwjgl.opengl.GL11;

/**
 * A GL texture holding a picture in its bottom-left corner. The texture's size is the picture's,
 * padded to powers of two.
 */
public class Texture {
    /** The GL target the texture is bound to */
    private int target;
    /** The GL texture name */
    private int textureId;
    /** The width of the texture in texels */
    private int textureWidth;
    /** The height of the texture in texels */
    private int textureHeight;
    /** The width of the picture in pixels */
    private int imageWidth;
    /** The height of the picture in pixels */
    private int imageHeight;
    /** True if the picture changed and the texture waits for a reload */
    private boolean modified = false;
    /** The path the picture was read from, or null if it was handed in as an image */
    String sourcePath;
    /** The picture that was handed in, or null if it was read from sourcePath */
    BufferedImage sourceImage;

    /**
     * @param target the GL target, such as GL_TEXTURE_2D
     * @param textureId the GL texture name
     */
    public Texture(int target, int textureId) {
        // Uploads nothing. All four sizes stay 0 until a loader sets them.
        this.target = target;
        this.textureId = textureId;
    }

    /**
     * Binds this texture to its target
     */
    public void bind() {
        bindTexture(target, textureId);
    }

    /**
     * Binds a texture name to a target
     * @param target the GL target
     * @param textureId the GL texture name, or 0 to unbind
     */
    public static void bindTexture(int target, int textureId) {
        // Static so that callers can bind any name, including 0, without holding a Texture.
        GL11.glBindTexture(target, textureId);
    }

    public int getTextureId() {
        return textureId;
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public void setTextureWidth(int textureWidth) {
        this.textureWidth = textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    public void setTextureHeight(int textureHeight) {
        this.textureHeight = textureHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * @return the share of the texture's width that the picture covers, its far texture coordinate
     */
    public float getWidth() {
        // The sizes must be set first, because float division by a textureWidth of 0 gives
        // infinity or NaN and not an exception. For example, 300 of 512 gives 0.5859375.
        return (float) imageWidth / textureWidth;
    }

    /**
     * @return the share of the texture's height that the picture covers, its far texture coordinate
     */
    public float getHeight() {
        // Works the same way as getWidth, using the heights.
        return (float) imageHeight / textureHeight;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
