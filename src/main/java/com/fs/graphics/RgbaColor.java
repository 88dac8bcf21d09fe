/*
 * Holds an RGBA color as four bytes read as unsigned 0–255 values, sends it to OpenGL with
 * glColor4ub, and scales its channels in place by a float factor.
 */
package com.fs.graphics;

import org.lwjgl.opengl.GL11;

public class RgbaColor 
{
	public byte red, green, blue, alpha;
	
	public void bind()
	{
		GL11.glColor4ub(red, green, blue, alpha);
	}
	
	/**
	 * There is no clamping, so values above 255 wrap: 200 * 1.5 = 300 is stored as 44.
	 */
	public void scale(float value)
	{
		int scaledRed = (int) ((red & 0xFF) * value);
		int scaledGreen = (int) ((green & 0xFF) * value);
		int scaledBlue = (int) ((blue & 0xFF) * value);
		int scaledAlpha = (int) ((alpha & 0xFF) * value);
		
		this.red = (byte) scaledRed;
		this.green = (byte) scaledGreen;
		this.blue = (byte) scaledBlue;
		this.alpha = (byte) scaledAlpha;
	}
	
	/**
	 * Only alpha changes, and it is capped at 255.
	 */
	public void scaleAlpha(float value)
	{
		int scaledAlpha = (int) ((alpha & 0xFF) * value);
		if(scaledAlpha > 255) scaledAlpha = 255;
		this.alpha = (byte) scaledAlpha;
	}
	
	/**
	 * Results are truncated toward zero and capped at 255: 200 * 1.5 gives 255, and 255 * 0.5
	 * gives 127.
	 */
	public void scaleClamped(float value)
	{
		int scaledRed = (int) ((red & 0xFF) * value);
		int scaledGreen = (int) ((green & 0xFF) * value);
		int scaledBlue = (int) ((blue & 0xFF) * value);
		int scaledAlpha = (int) ((alpha & 0xFF) * value);
		
		if(scaledRed > 255) scaledRed = 255;
		if(scaledGreen > 255) scaledGreen = 255;
		if(scaledBlue > 255) scaledBlue = 255;
		if(scaledAlpha > 255) scaledAlpha = 255;
		
		this.red = (byte) scaledRed;
		this.green = (byte) scaledGreen;
		this.blue = (byte) scaledBlue;
		this.alpha = (byte) scaledAlpha;
	}
}
