/*
 * Turns pictures into GL textures registered under a name, both in this loader's map and in
 * TextureCache. A picture can come from a resource path or be handed in directly. Each new load
 * makes a GL name, runs the optional ImageFilter, and packs the pixels into a power-of-two RGBA
 * buffer flipped so that texture row 0 is the picture's bottom row. Each texture remembers its
 * source, so reloadTexture can upload it again into the same GL name, for example after
 * setImageFilter. A GL context has to be current for any call that uploads or deletes.
 */
package com.fs.graphics;

import com.fs.util.ResourceLocator;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * Uploads pictures into GL textures and hands them to the TextureCache
 */
public class TextureLoader {
    /** The textures this loader made, keyed by the name they were loaded under */
    private Map<String, Texture> loadedTextures = new HashMap<String, Texture>();
    /** The filter applied to each picture before upload, or null for none */
    private ImageFilter imageFilter = null;

    /**
     * Reads a picture and loads it as a texture; a name already loaded is kept as it is
     * @param name the name to load the texture under
     * @param path the classpath resource or file to read
     * @throws IOException if the picture cannot be read
     */
    public void loadTexture(String name, String path) throws IOException {
        // A duplicate name returns before anything is read, so a different path given under a name
        // already in use is ignored.
        if (loadedTextures.containsKey(name)) {
            return;
        }
        // readImage runs before createTexture, so a failed read throws before any GL name is
        // generated and nothing is recorded.
        Texture texture = createTexture(readImage(path));
        texture.sourcePath = path;
        record(name, texture);
    }

    /**
     * Loads a picture as a texture; a name already loaded is kept as it is
     * @param path the name to load the texture under
     * @param image the picture
     */
    public void loadImage(String path, BufferedImage image) {
        if (loadedTextures.containsKey(path)) {
            return;
        }
        Texture texture = createTexture(image);
        // Keeps a reference to the image so that a later reload can upload it again.
        texture.sourceImage = image;
        record(path, texture);
    }

    /**
     * Uploads the texture's source again into the same GL texture, through the filter now set
     * @param texture the texture to reload
     * @throws IOException if the picture cannot be read
     */
    public void reloadTexture(Texture texture) throws IOException {
        // A texture loaded from a path is read again from its resource, and one loaded from an
        // image reuses the kept image. The GL name and both maps stay the same; only the texels
        // and sizes are replaced.
        upload(texture, texture.sourcePath != null ? readImage(texture.sourcePath) : texture.sourceImage);
    }

    /**
     * Deletes the GL texture loaded under a name and forgets it
     * @param path the name the texture was loaded under
     */
    public void removeTexture(String path) {
        // Removes the texture from this loader's map only. The TextureCache entry that record
        // added is not touched here.
        Texture texture = loadedTextures.remove(path);
        if (texture != null) {
            GL11.glDeleteTextures(texture.getTextureId());
        }
    }

    /**
     * @return the textures this loader made, keyed by name
     */
    public Map<String, Texture> getLoadedTextures() {
        // Returns the live field and not a copy, so changes the caller makes also change the
        // duplicate checks in loadTexture and loadImage.
        return loadedTextures;
    }

    /**
     * Affects only later loads and reloads. Textures already uploaded keep the pixels they were
     * given.
     */
    public void setImageFilter(ImageFilter imageFilter) {
        this.imageFilter = imageFilter;
    }

    private void record(String name, Texture texture) {
        loadedTextures.put(name, texture);
        TextureCache.addTexture(name, texture);
    }

    private BufferedImage readImage(String path) throws IOException {
        // The stream is closed in the finally block even when ImageIO.read throws.
        InputStream stream = ResourceLocator.getInstance().openStream(path);
        try {
            return ImageIO.read(stream);
        } finally {
            stream.close();
        }
    }

    private Texture createTexture(BufferedImage image) {
        Texture texture = new Texture(GL11.GL_TEXTURE_2D, GL11.glGenTextures());
        upload(texture, image);
        return texture;
    }

    /**
     * Filters the picture and uploads it, padded to powers of two, with texture row 0 holding the
     * picture's bottom row
     */
    private void upload(Texture texture, BufferedImage image) {
        if (imageFilter != null) {
            image = imageFilter.filter(image);
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int textureWidth = FrameBuffer.nextPowerOfTwo(width);
        int textureHeight = FrameBuffer.nextPowerOfTwo(height);
        // Allocates 4 bytes per texel for the whole padded size, not just the picture.
        ByteBuffer pixels = BufferUtils.createByteBuffer(textureWidth * textureHeight * 4);
        for (int y = 0; y < height; y++) {
            // Source row y goes to texture row height - 1 - y, each row textureWidth * 4 bytes
            // long. For example, with height 60, row 0 lands in row 59. Positioning at the start
            // of each row skips the padding columns left at the end of the row before.
            pixels.position((height - 1 - y) * textureWidth * 4);
            for (int x = 0; x < width; x++) {
                int argb = image.getRGB(x, y);
                // getRGB returns packed ARGB. The bytes are written as R, G, B, A to match GL_RGBA
                // with GL_UNSIGNED_BYTE, and each byte cast keeps the low 8 bits of its shift.
                pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >> 24));
            }
        }
        // glTexImage2D reads from the buffer's position, which the loop left after the last texel
        // it wrote.
        pixels.rewind();
        texture.setTextureWidth(textureWidth);
        texture.setTextureHeight(textureHeight);
        texture.setImageWidth(width);
        texture.setImageHeight(height);
        // Binding has to come first, because glTexParameteri and glTexImage2D act on whatever
        // texture is bound to GL_TEXTURE_2D.
        texture.bind();
        // Nearest texels, so that a picture drawn at its own size keeps its exact pixels
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        // Uploads the full padded size. On a reload this replaces the texture's storage with the
        // new sizes.
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, textureWidth, textureHeight, 0, GL11.GL_RGBA,
                GL11.GL_UNSIGNED_BYTE, pixels);
    }
}
