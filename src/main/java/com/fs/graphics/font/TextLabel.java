/*
 * Draws a string glyph by glyph from its font's page texture. render gets its lines from wrap,
 * which splits on newlines and then packs space-separated words greedily while width stays within
 * maxWidth. width is the sum of glyph advances with kerning. All glyph quads go into a single
 * GL_QUADS batch, and the pen moves by the same advance that width measured. Lines step down by
 * the font's line height until the next one would pass maxHeight.
 */
package com.fs.graphics.font;

import com.fs.graphics.Texture;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

/**
 * Text drawn in a bitmap font, from its top-left corner downward, wrapped between words within a
 * maximum size.
 */
public class TextLabel {
    private String text;
    private Font font;
    private float x, y;
    private float maxWidth = Float.MAX_VALUE;
    private float maxHeight = Float.MAX_VALUE;

    public TextLabel(String text, Font font) {
        this.text = text;
        this.font = font;
    }

    /**
     * Places the top-left corner of the text
     */
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Lines wrap to stay within width, and a line that would pass height is not drawn
     */
    public void setMaxSize(float width, float height) {
        maxWidth = width;
        maxHeight = height;
    }

    public void render() {
        Texture page = font.getPageTexture();
        float tw = page.getTextureWidth();
        float th = page.getTextureHeight();
        int lineHeight = font.getLineHeight();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f(1, 1, 1, 1);
        page.bind();
        GL11.glBegin(GL11.GL_QUADS);
        float top = y;
        for (String line : wrap()) {
            // y - top is the height already used. For example, with lineHeight 20 and maxHeight
            // 50, lines at 20 and 40 are drawn and the third, at 60, ends the loop.
            if (y - top + lineHeight > maxHeight) {
                break;
            }
            float pen = x;
            for (int i = 0; i < line.length(); i++) {
                Glyph g = font.getGlyph(line.charAt(i));
                // A character with no glyph is skipped without moving the pen, which matches how
                // width measures it.
                if (g == null) {
                    continue;
                }
                // The pen moves before drawing, so the next line subtracts xAdvance again. That
                // leaves left at the previous pen plus kerning plus xOffset.
                pen += advance(line, i, g);
                float left = pen - g.getXAdvance() + g.getXOffset();
                // Glyph positions are in page texels, so they are divided by the padded texture
                // size.
                float u = g.getX() / tw, u2 = (g.getX() + g.getWidth()) / tw;
                float v = g.getYOffset() / th, v2 = (g.getYOffset() + g.getHeight()) / th;
                GL11.glTexCoord2f(u, v);
                GL11.glVertex2f(left, top - g.getHeight());
                GL11.glTexCoord2f(u2, v);
                GL11.glVertex2f(left + g.getWidth(), top - g.getHeight());
                GL11.glTexCoord2f(u2, v2);
                GL11.glVertex2f(left + g.getWidth(), top);
                GL11.glTexCoord2f(u, v2);
                GL11.glVertex2f(left, top);
            }
            // Moving top down only after the line is drawn keeps the first line's top edge at y.
            top -= lineHeight;
        }
        GL11.glEnd();
        GL11.glDisable(GL11.GL_TEXTURE_2D);
    }

    /**
     * Breaks the text at each \n, and between words where a line would pass the maximum width
     */
    private List<String> wrap() {
        List<String> lines = new ArrayList<String>();
        // A limit of -1 keeps trailing empty strings, so "a\n" gives the lines "a" and an empty
        // line.
        for (String paragraph : text.split("\n", -1)) {
            String line = null;
            // An empty paragraph splits into one empty word, so it still adds an empty line.
            for (String word : paragraph.split(" ")) {
                if (line == null) {
                    line = word;
                } else if (width(line + " " + word) <= maxWidth) {
                    line += " " + word;
                } else {
                    lines.add(line);
                    line = word;
                }
            }
            lines.add(line);
        }
        return lines;
    }

    /**
     * The pen's advance over a line, kernings included
     */
    private float width(String line) {
        // Uses the same advance as render, so a measured line is exactly as wide as the pen's
        // travel.
        float width = 0;
        for (int i = 0; i < line.length(); i++) {
            Glyph g = font.getGlyph(line.charAt(i));
            if (g != null) {
                width += advance(line, i, g);
            }
        }
        return width;
    }

    /**
     * The kerning with the character before plus the glyph's xAdvance
     */
    private int advance(String line, int i, Glyph g) {
        // Kerning applies only within a line, so the first character of each line gets none.
        return (i > 0 ? font.getKerning(line.charAt(i - 1), line.charAt(i)) : 0) + g.getXAdvance();
    }
}
