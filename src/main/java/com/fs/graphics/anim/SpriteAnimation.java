/*
 * Holds one texture per frame and draws the frame chosen by BaseAnimation's timing through a
 * single Sprite, swapping the texture before each render while keeping the sprite's size.
 */
package com.fs.graphics.anim;

import com.fs.graphics.Sprite;
import com.fs.graphics.Texture;

public class SpriteAnimation extends BaseAnimation implements Cloneable {
    private Texture[] textures;
    private Sprite sprite = new Sprite();

    @Override
    public SpriteAnimation clone() {
        try {
            SpriteAnimation copy = (SpriteAnimation) super.clone();
            // super.clone copies fields, so the textures array stays shared; only the sprite is
            // duplicated, which gives each copy its own drawable.
            copy.sprite = sprite.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // this should never happen; catch and return null
            return null;
        }
    }

    public SpriteAnimation(int numFrames, float duration, boolean looping) {
        setNumFrames(numFrames);
        setDuration(duration);
        setLooping(looping);

        textures = new Texture[numFrames];
    }

    public void addFrame(Texture texture, int idx) {
        textures[idx] = texture;
        if (idx == 0) {
            sprite.setTexture(texture);
            setTexture(idx);
        }
        // When playing in reverse the sprite starts on the last frame, so adding that frame points
        // the sprite at it.
        if (isReverse() && idx == getNumFrames() - 1) {
            sprite.setTexture(texture);
            setTexture(idx);            
        }
    }

    private void setTexture(int idx) {
        // Width and height are read before the swap and written back after it, so a size set on
        // the sprite survives frame changes.
        float width = sprite.getWidth();
        float height = sprite.getHeight();

        sprite.setTexture(textures[idx]);

        sprite.setWidth(width);
        sprite.setHeight(height);        
    }

    public void render(float x, float y) {
        setTexture(getCurrFrame());
        sprite.render(x, y);
    }

    public Sprite getSprite() {
        return sprite;
    }

}
