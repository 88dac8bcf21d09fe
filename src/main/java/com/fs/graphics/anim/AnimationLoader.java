/*
 * Builds sprite animations from a classpath properties file plus one PNG per frame, and keeps them
 * in a static map by key. load must run for a key before get can return anything other than null.
 * get hands out a clone, so each caller advances its own frame state while all clones share the
 * frame textures registered in TextureCache.
 */
package com.fs.graphics.anim;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureCache;
import com.fs.graphics.util.GraphicsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AnimationLoader {
    /**
     * Prepended to each frame path to form that frame's TextureCache key.
     */
    private static final String CACHE_PREFIX = "SAS_";

    private static Map<String, SpriteAnimation> animationCache = new HashMap<String, SpriteAnimation>();

    public static void load(String key, String folder, String propFile) throws IOException {

        Properties props = new Properties();
        // A missing resource yields a null stream, which Properties.load rejects with a
        // NullPointerException.
        try (InputStream in = AnimationLoader.class.getClassLoader().getResourceAsStream(folder + "/" + propFile)) {
            props.load(in);
        }

        String prefix = props.getProperty("prefix");
        // An absent "frames" or "duration" key makes these parse calls throw; an absent "looping"
        // parses as false.
        int numFrames = Integer.parseInt(props.getProperty("frames"));
        float duration = Float.parseFloat(props.getProperty("duration"));
        boolean looping = Boolean.parseBoolean(props.getProperty("looping"));

        SpriteAnimation anim = new SpriteAnimation(numFrames, duration, looping);

        for (int i = 0; i < numFrames; i++) {
            String idxStr = GraphicsUtils.padLeft("" + i, 3, "0");
            String path = folder + "/" + prefix + idxStr + ".png";
            String texKey = CACHE_PREFIX + path;

            TextureCache.loadTexture(texKey, path);
            Texture texture = TextureCache.getTexture(texKey);

            anim.addFrame(texture, i);
        }

        // Loading the same key twice replaces the earlier animation.
        animationCache.put(key, anim);
    }

    public static SpriteAnimation get(String key) {
        SpriteAnimation anim = animationCache.get(key);
        if (anim != null) {
            // return a clone of the animation so each
            // holder of the animation can maintain its
            // own animation progress state; but note
            // that this is a shallow clone -- all
            // underlying textures point to the same
            // cached ones
            anim = anim.clone();
        }
        return anim;
    }
}
