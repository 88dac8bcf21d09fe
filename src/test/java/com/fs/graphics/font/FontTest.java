/*
 * Checks FontLoader parsing of .fnt text and TextLabel drawing. The shipped font is checked for
 * glyph metrics, line height and kerning, and a generated one-glyph font with no kerning lines
 * shows that missing kerning gives 0. The drawing test swaps in the coded page and decodes screen
 * rows with readText.
 */
package com.fs.graphics.font;

import static com.fs.graphics.GLTestSupport.readText;
import static org.junit.Assert.*;

import com.fs.graphics.GLTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class FontTest {
    private static final String SHIPPED = "com/fs/graphics/test/res/arial20bold.fnt";

    @Test
    public void loadsGlyphsAdvancesAndKerningsWithOrWithoutAKerningBlock() throws Exception {
        FontLoader.loadFont("shipped", SHIPPED);
        Font font = FontLoader.getFont("shipped");
        Glyph a = font.getGlyph('A');
        assertEquals(12, a.getXAdvance());
        assertEquals(10, a.getWidth());
        // The y offset is measured from the page bottom: page height 256 minus the cell top 48
        // minus the glyph height 20.
        assertEquals(256 - 48 - 20, a.getYOffset());
        assertEquals(6, font.getGlyph(' ').getXAdvance());
        assertEquals(24, font.getLineHeight());
        assertEquals(-1, font.getKerning('A', 'V'));
        assertEquals(0, font.getKerning('V', 'V'));

        File file = File.createTempFile("font", ".fnt");
        file.deleteOnExit();
        Files.write(file.toPath(), Arrays.asList(
                "info face=\"Mono Sans\" size=-8 bold=0 italic=0 charset=\"\" unicode=1 stretchH=100 smooth=0 aa=1 padding=0,0,0,0 spacing=0,0 outline=0",
                "common lineHeight=9 base=7 scaleW=64 scaleH=32 pages=1 packed=0",
                "page id=0 file=\"mono.png\"",
                "chars count=1",
                "char id=66 x=5 y=2 width=4 height=6 xoffset=1 yoffset=3 xadvance=7 page=0 chnl=15"));
        FontLoader.loadFont("mono", file.getPath());
        Glyph b = FontLoader.getFont("mono").getGlyph('B');
        assertEquals(7, b.getXAdvance());
        assertEquals(1, b.getXOffset());
        assertEquals(5, b.getX());
        // The same flip applies to the written glyph: scaleH 32 minus y 2 minus height 6 gives 24.
        assertEquals(32 - 2 - 6, b.getYOffset());
        // The file has no kerning lines, so every pair gives 0.
        assertEquals(0, FontLoader.getFont("mono").getKerning('B', 'B'));
    }

    @Test
    public void labelsDrawDownwardFromTheirPositionWrappedWithinTheirSize() throws Exception {
        GLTestSupport.open();
        GLTestSupport.codePage();
        FontLoader.loadFont("coded", SHIPPED);
        TextLabel label = new TextLabel("AB CD E\nAV", FontLoader.getFont("coded"));
        // The position is the label's top; lines step down by the line height of 24, so rows 190,
        // 166 and 142 each fall inside one line.
        label.setPosition(10, 200);
        label.setMaxSize(70, 1000);
        label.render();
        assertEquals("AB CD", readText(190));
        assertEquals("E", readText(166));
        assertEquals("AV", readText(142));
        // the A-V kerning of -1 pulls V one pixel left
        assertEquals(0x568000, GLTestSupport.screen(21, 142));

        // Called again to clear the screen before the second render.
        GLTestSupport.open();
        // A height of 48 holds two 24-pixel lines, so the third line, AV, is not drawn.
        label.setMaxSize(70, 48);
        label.render();
        assertEquals("E", readText(166));
        assertEquals("", readText(142));
    }
}
