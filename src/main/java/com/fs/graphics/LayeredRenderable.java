/*
 * Lets a renderer draw one object once for each layer in its active set, passing that layer and a
 * render profile.
 */
package com.fs.graphics;

import java.util.EnumSet;

/**
 * Something drawn by a LayeredRenderer on each of its active layers.
 */
public interface LayeredRenderable<T extends Enum<T>, V>
{
	void render(T layer, V renderProfile);

	EnumSet<T> getActiveLayers();
}
