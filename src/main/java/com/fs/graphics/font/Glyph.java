/*
 * Holds one character's metrics as parsed by FontLoader, plus texture coordinates that the loader
 * leaves unset.
 */
package com.fs.graphics.font;

public class Glyph {
	private int id;

	private int x;

	/**
	 * FontLoader stores the flipped bottom edge here (texture height minus y minus height), not
	 * the descriptor's raw yoffset.
	 */
	private int yOffset;

	private int width;

	private int height;

	/**
	 * Copied unchanged from the descriptor's xoffset.
	 */
	private int xOffset;

	/**
	 * Horizontal distance from this glyph to the next, copied from xadvance.
	 */
	private int xAdvance;

	/**
	 * FontLoader never sets this, so loaded glyphs keep 0.
	 */
	private int padding;

	/**
	 * Page id read from the descriptor, matched against FontPage page index values.
	 */
	private int page;

	/**
	 * Channel value copied as parsed from the descriptor.
	 */
	private int channel;

	/**
	 * The U texture coordinate of this character
	 */
	private float u;
	
	/**
	 * The V texture coordinate of this character
	 */
	private float v;
	
	/**
	 * The U2 texture coordinate of this character
	 * */
	private float u2;
	
	/**
	 * The V2 texture coordinate of this character
	 * */
	private float v2;
	
	public int getPadding() {
		return padding;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getXOffset() {
		return xOffset;
	}

	public void setXOffset(int xOffset) {
		this.xOffset = xOffset;
	}

	public int getYOffset() {
		return yOffset;
	}

	public void setYOffset(int yOffset) {
		this.yOffset = yOffset;
	}

	public int getXAdvance() {
		return xAdvance;
	}

	public void setXAdvance(int xAdvance) {
		this.xAdvance = xAdvance;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public float getU() {
		return u;
	}

	public void setU(float u) {
		this.u = u;
	}

	public float getV() {
		return v;
	}

	public void setV(float v) {
		this.v = v;
	}

	public float getU2() {
		return u2;
	}
	public void setU2(float u2) {
		this.u2 = u2;
	}

	public float getV2() {
		return v2;
	}
	
	public void setV2(float v2) {
		this.v2 = v2;
	}
	
}
