package com.fs.graphics;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class provides functions that interface with a set map of images
 */
public class TextureCache {
    /** Determines if the cache is enabled */
    private static boolean enabled = false;
    /** Stores textures that are loaded, keyed by their paths */
    protected static Map<String, Texture> textureMap = new HashMap<String, Texture>();
    /** The texture loader used by the cache */
    protected static TextureLoader textureLoader = new TextureLoader();  
    /** Used for debugging purposes */
    private static Logger logger = Logger.getLogger(TextureCache.class);
    
    /**
     * Returns whether texture caching is enabled
     * @return True if enabled, false otherwise
     */
    public static boolean isEnabled() {
        // No method in this class checks this flag; callers decide what it means.
        return enabled;
    }
    
    /**
     * Change the status of the cache. Enabling by setting to true and disabling by setting to false.
     * @param enabled is true if the caching is enabled, false otherwise.
     */
    public static void setEnabled(boolean enabled) {
        TextureCache.enabled = enabled;
    }
    
    /**
     * Retrieve an image from the map if it exists
     * @param path the name of the relative file
     * @return The image corresponding to the path or null if not found
     */
    public static Texture getTexture(String path) {  
        // A path that is absent and a path mapped to null both return null.
        if (!textureMap.containsKey(path)) {
            return null;
        } else {
            return textureMap.get(path);
        }
    }

    /**
     * Add a texture to the internal map
     * @param path is the name of the relative file
     * @param tex is the texture to store in memory
     */
    public static void addTexture(String path, Texture tex) {
        // The first texture stored for a path wins, and later adds are ignored. To replace a
        // texture, call removeTexture first.
        if(!textureMap.containsKey(path)) {
            textureMap.put(path, tex);
        }
    }
    
    /**
     * Removes all textures from the internal map and the loader
     */
    public static void clearAll() {
        // Clears the loader's record as well as this map, so the two stay in step.
        textureLoader.getLoadedTextures().clear();
        textureMap.clear();
    }

    /**
     * Loads a given file based on the path given as an internal texture
     * @param name is an unique identifier for the texture to load under
     * @param path is the name of the relative file
     * @throws IOException occurs if loading fails
     */
    public static void loadTexture(String name, String path) throws IOException {
        // This method only goes through the loader and does not itself touch textureMap.
        textureLoader.loadTexture(name, path);            
    }
    
    /**
     * Cache an image by a given path an a BufferedImage
     * @param path is an unique identifier for the texture to load under
     * @param image is a BufferedImage to load into memory
     * @throws IOException occurs if loading fails
     */
    public static void cacheImage(String path, BufferedImage image) throws IOException {
        // Like loadTexture, this does not itself add anything to textureMap.
        textureLoader.loadImage(path, image);            
    }    

    /**
     * Removes a given texture based on the path it was saved to
     * @param path is the unique name of the relative file
     */
    public static void removeTexture(String path) {
        // Removes the path from both the loader and the map. A path that is not present leaves the
        // map unchanged.
        textureLoader.removeTexture(path);    
        textureMap.remove(path);
    }
    
    /**
     * Retrieves all stored textures in the texture cache
     * @return Map of textures and their paths
     */
    public static Map<String, Texture> getTextures() {
    	// Returns the live map, not a copy, so changes made by callers go straight into the cache.
    	return textureMap;
    }

    /**
     * Forces a reload of textures based on the file path they're loaded from.
     * This must be used if the texture filter is changed in order to see the effect it has
     * @param prefix Only textures whose path starts with this prefix are reloaded
     * @throws IOException Reload failed
     */
    public static void reloadTextures(String prefix) throws IOException {
        // reloadTexture must not add or remove map entries, or the HashMap iterator throws
        // ConcurrentModificationException. An empty prefix matches every path.
        for (Iterator<String> it = textureMap.keySet().iterator(); it.hasNext();) {
            String path = it.next();
            if(path.startsWith(prefix)) {
                Texture texture = textureMap.get(path);
                // An IOException ends the loop, and textures after the failing one are not
                // reloaded.
                textureLoader.reloadTexture(texture);
            }
        }
    }
    
    /**
     * Reload all modified texture files.
     * @throws IOException failure to reload the files
     */
    public static void reloadModified() throws IOException {
        for (Iterator<String> it = textureMap.keySet().iterator(); it.hasNext();) {
            String path = it.next();
            Texture texture = textureMap.get(path);
            // The flag is cleared only after a successful reload. If the reload throws, the
            // texture stays marked and is retried on the next call.
            if(texture.isModified()) {
                textureLoader.reloadTexture(texture);
                texture.setModified(false);
            }
        }        
    }
    
    /**
     * Retrieves the texture loader used by the cache
     * @return the texture loader
     */
    public static TextureLoader getTextureLoader() {
        return textureLoader;
    }
    
    /**
     * Sets the filter applied by the texture loader.
     * Already loaded textures keep their look until reloadTextures() is called.
     * <BR>
     * @param filter the filter to apply to loaded images
     */
    public static void setImageFilter(ImageFilter filter) {
    	// Textures already loaded keep their old pixels until they are reloaded.
    	textureLoader.setImageFilter(filter);
    }    
}
