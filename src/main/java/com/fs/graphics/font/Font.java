/*
 * Stores a bitmap font's info and common settings, its page file names, glyphs keyed by id and
 * kerning amounts keyed by character pair. Lookups by char build the same int keys that addGlyph
 * and addKerning store. getPageTexture joins directory and the first page's file name and loads
 * that page through TextureCache. Most settings are only stored; lineHeight and scaleH are the
 * ones read back.
 */
package com.fs.graphics.font;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureCache;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A bitmap font as FontLoader reads it from a BMFont descriptor: its settings, glyphs, kernings
 * and page.
 */
public class Font {

    private String resourcePath;
    private String face;
    private int size;
    private int bold;
    private int italic;
    private String charset;
    private int unicode;
    private int stretchH;
    private int smooth;
    private int antiAlias;
    private String padding;
    private String spacing;
    private int outline;
    private int lineHeight;
    private int base;
    private int scaleW;
    private int scaleH;
    private int pageCount;
    private int packed;
    /**
     * Only pages[0] is ever drawn from.
     */
    private FontPage[] pages;
    /**
     * Joined to page file names with a "/" that getPageTexture adds, so it should not end in one.
     */
    private String directory;
    /** Glyphs keyed by id */
    private Map<Integer, Glyph> glyphs = new HashMap<Integer, Glyph>();
    /** Kerning amounts keyed by the pair's ids, first in the high 16 bits */
    private Map<Integer, Integer> kernings = new HashMap<Integer, Integer>();

    public Font(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public void addGlyph(Glyph glyph) {
        // A glyph whose id was already added replaces the earlier one.
        glyphs.put(glyph.getId(), glyph);
    }

    /**
     * @return the glyph of a character, or null if the font has none
     */
    public Glyph getGlyph(char c) {
        // The char widens to its UTF-16 code unit, so only glyph ids up to 0xFFFF can be found
        // this way.
        return glyphs.get((int) c);
    }

    public void addKerning(Kerning kerning) {
        // The key packs first into bits 16 to 31 and second into bits 0 to 15, so both ids must
        // fit in 16 bits for keys to stay distinct. For example, 'A' (65) followed by 'V' (86)
        // gives 65 * 65536 + 86 = 4259926. A repeated pair keeps the last amount.
        kernings.put((kerning.getFirst() << 16) | kerning.getSecond(), kerning.getAmount());
    }

    /**
     * @return the kerning amount when first is followed by second, 0 if there is none
     */
    public int getKerning(char first, char second) {
        // The char operands widen to int, which builds the same key that addKerning stored.
        Integer amount = kernings.get((first << 16) | second);
        return amount == null ? 0 : amount;
    }

    /**
     * The page texture, loaded through TextureCache from the font's directory on first use
     */
    public Texture getPageTexture() {
        // setPages and setDirectory must both have been called before this, or it fails here.
        String path = directory + "/" + pages[0].getFileName();
        try {
            // Runs on every call, with the path used both as the cache name and as the resource to
            // read.
            TextureCache.loadTexture(path, path);
        } catch (IOException e) {
            // Turns the read failure into an unchecked exception, so callers such as
            // TextLabel.render need no throws clause.
            throw new RuntimeException(e);
        }
        return TextureCache.getTexture(path);
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setBold(int bold) {
        this.bold = bold;
    }

    public void setItalic(int italic) {
        this.italic = italic;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setUnicode(int unicode) {
        this.unicode = unicode;
    }

    public void setStretchH(int stretchH) {
        this.stretchH = stretchH;
    }

    public void setSmooth(int smooth) {
        this.smooth = smooth;
    }

    public void setAntiAlias(int antiAlias) {
        this.antiAlias = antiAlias;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    public void setSpacing(String spacing) {
        this.spacing = spacing;
    }

    public void setOutline(int outline) {
        this.outline = outline;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setBase(int base) {
        this.base = base;
    }

    public void setScaleW(int scaleW) {
        this.scaleW = scaleW;
    }

    public int getScaleH() {
        return scaleH;
    }

    public void setScaleH(int scaleH) {
        this.scaleH = scaleH;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPacked(int packed) {
        this.packed = packed;
    }

    public void setPages(FontPage[] pages) {
        this.pages = pages;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }
}
