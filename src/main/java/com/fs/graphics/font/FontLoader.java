/*
 * Parses a BMFont text descriptor line by line into a Font with one page, its glyphs and optional
 * kernings, and stores it in a static map under a caller-chosen name. Each line goes through
 * tokenizeLine into key=value tokens held in shared static fields, and nextInt/nextString consume
 * those tokens strictly in order. The reader therefore depends on the exact field order of each
 * line type. One line must be fully consumed before the next tokenizeLine call resets the
 * position.
 */
package com.fs.graphics.font;

import com.fs.graphics.TextureLoader;
import com.fs.util.ResourceLocator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Loads BMFont text descriptors (.fnt) and keeps them by name.
 */
public class FontLoader {

    /**
     * Keyed by the name given to loadFont; loading again under the same name replaces the earlier
     * font, and getFont returns null for a name never loaded.
     */
    private static HashMap<String, Font> fonts = new HashMap<String, Font>();
    /**
     * Tokens of the line being read and the index of the next one to consume; both are reset by
     * every tokenizeLine call.
     */
    private static String[] tokens;
    private static int tokenPos = 0;

    public static Font getFont(String name) {
        return fonts.get(name);
    }

    public static void loadFont(String name, String resourcePath) throws IOException {
        TextureLoader.class.getClassLoader().getResource(resourcePath);
        InputStream fs = ResourceLocator.getInstance().openStream(resourcePath);
        BufferedReader br = new BufferedReader(new InputStreamReader(fs, "UTF-8"));
        Font f = new Font(resourcePath);

        // First line holds the info fields: face, size, bold, italic, charset, unicode, stretchH,
        // smooth, aa, padding, spacing, outline.
        String line = br.readLine();
        tokenizeLine(line);
        f.setFace(nextString(true));
        // Math.abs keeps the size positive even when the descriptor stores it negative.
        f.setSize(Math.abs(nextInt()));

        f.setBold(nextInt());

        f.setItalic(nextInt());
        f.setCharset(nextString(true));
        f.setUnicode(nextInt());
        f.setStretchH(nextInt());
        f.setSmooth(nextInt());
        f.setAntiAlias(nextInt());
        // Padding and spacing stay as raw comma-separated text rather than being split into
        // numbers.
        f.setPadding(nextString(false));
        f.setSpacing(nextString(false));
        f.setOutline(nextInt());

        // Second line holds lineHeight, base, scaleW, scaleH, pages and packed in that order;
        // scaleH is needed later to flip glyph y.
        line = br.readLine();
        tokenizeLine(line);

        f.setLineHeight(nextInt());
        f.setBase(nextInt());
        f.setScaleW(nextInt());
        f.setScaleH(nextInt());
        f.setPageCount(nextInt());
        f.setPacked(nextInt());

        // Only this one page line is read, so the page array always has a single entry with pageId
        // 0, whatever pageCount says.
        line = br.readLine();
        tokenizeLine(line);

        int page = nextInt();
        String pageFile = nextString(true);

        FontPage[] pages = new FontPage[1];
        pages[0] = new FontPage();
        pages[0].setPageIndex(page);
        pages[0].setFileName(pageFile);
        pages[0].setPageId(0);
        f.setPages(pages);
        // Keeps the path up to the last '/', e.g. "com/fs/graphics/test/res/arial20bold.fnt" gives
        // "com/fs/graphics/test/res"; a path without '/' makes substring throw.
        f.setDirectory(resourcePath.substring(0, resourcePath.lastIndexOf('/')));

        line = br.readLine();
        tokenizeLine(line);

        // The chars line gives how many glyph lines follow.
        int glyphCount = nextInt();

        for (int i = 0; i < glyphCount; i++) {
            Glyph glyph = new Glyph();

            line = br.readLine();
            tokenizeLine(line);

            glyph.setId(nextInt());
            glyph.setX(nextInt());
            // y is flipped against the texture height
            int yoff = f.getScaleH() - nextInt();
            glyph.setWidth(nextInt());
            glyph.setHeight(nextInt());
            // Example: scaleH 256, y 10, height 20 gives yoff 246 and yOffset 226, the glyph's
            // bottom edge counted from the texture bottom.
            glyph.setYOffset(yoff - glyph.getHeight());
            glyph.setXOffset(nextInt());
            tokenPos++; // yoffset: the glyph is placed by its flipped y above
            glyph.setXAdvance(nextInt());

            glyph.setPage(nextInt());
            glyph.setChannel(nextInt());
            f.addGlyph(glyph);
        }

        // The kerning section is optional: a missing or empty line ends loading with no kernings.
        line = br.readLine();
        if (line == null || "".equals(line)) {
            br.close();
            fonts.put(name, f);
            return;
        }
        tokenizeLine(line);
        int kerningCount = nextInt();
        for (int i = 0; i < kerningCount; i++) {
            Kerning kerning = new Kerning();

            line = br.readLine();
            tokenizeLine(line);

            kerning.setFirst(nextInt());
            kerning.setSecond(nextInt());
            kerning.setAmount(nextInt());

            f.addKerning(kerning);
        }

        br.close();
        fonts.put(name, f);
    }

    // Drops the leading tag of the line and splits the rest into key=value tokens
    private static void tokenizeLine(String line) {
        // If the line has no space, indexOf gives -1 and the whole line is kept as tokens.
        tokenPos = 0;
        // Splits at runs of whitespace outside double quotes, so each token is one key=value pair
        // and a quoted value such as face="Arial Black" keeps its spaces.
        tokens = line.substring(line.indexOf(" ") + 1).split("\\s+(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
    }

    private static int nextInt() {
        // Takes the text after the first '='; a non-integer value throws NumberFormatException and
        // running past the last token throws ArrayIndexOutOfBoundsException.
        return Integer.parseInt(tokens[tokenPos++].split("=")[1]);
    }

    private static String nextString(boolean unquote) {
        String s = tokens[tokenPos++].split("=")[1];
        if (unquote) {
            // Removes every double quote, so face="Arial" yields Arial.
            s = s.replaceAll("\"", "");
        }
        return s;
    }

}
