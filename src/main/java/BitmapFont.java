/*
 * Draws text in two bitmap fonts. For each character it clips the graphics context to one glyph
 * cell and draws the whole font sheet shifted so only that glyph shows through. The constructor
 * loads three sheets and two glyph tables into static fields, so it must run before any measuring
 * or drawing. Menu text uses one of two colored sheets with 11-pixel-high glyphs, and help text
 * uses its own sheet with per-glyph heights. Text is upper-cased first, and a character outside
 * the charset moves the pen 5 pixels without drawing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

    public static Image yellowFontImage;
    public static Image blueFontImage;
    public static Image helpFontImage;

    public static String menuCharset = "ABCDEFGHIJKLMNOPQRSTUVWXYZ2?";
    public static String helpCharset = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789$!*&@\"#:;=()?][_/\\|,-.'\ufffd%+{}";

    /**
     * One row per character, indexed by its position in menuCharset: the glyph's x in the sheet,
     * then its width.
     */
    public static short[][] menuGlyphs;
    /**
     * One row per character, indexed by its position in helpCharset: sheet x, sheet y, width and
     * height.
     */
    public static short[][] helpGlyphs;

    public static int lineHeight;

    public BitmapFont() {
        lineHeight = 15;
        try {
            yellowFontImage = Image.createImage("/menuyellowfont.png");
            blueFontImage = Image.createImage("/menubluefont.png");
            helpFontImage = Image.createImage("/helpfonts.png");

            menuGlyphs = AnimationData.loadShortTable("/menubluefont.cpl");
            helpGlyphs = AnimationData.loadShortTable("/whitefont.cpl");
        } catch (Exception e) {
        }
    }

    /**
     * Only HCENTER|TOP changes x: a 40-pixel-wide menu string at x=88 starts at 68. Any other
     * anchor returns x unchanged.
     */
    public static int shiftForAlign(String text, int x, int align) {
        if (align == (Graphics.HCENTER | Graphics.TOP)) {
            return x - (measureMenuWidth(text) / 2);
        }
        return x;
    }

    /**
     * The reverse of shiftForAlign: the same 40-pixel string at 88 gives 108, the right edge of
     * the centered text.
     */
    public static int shiftForAlignInverse(String text, int x, int align) {
        if (align == (Graphics.HCENTER | Graphics.TOP)) {
            return x + (measureMenuWidth(text) / 2);
        }
        return x;
    }

    private static int measureMenuWidth(String text) {
        int totalWidth = 0;
        final String upper = text.toUpperCase();
        final int len = upper.length();
        for (int i = 0; i < len; i++) {
            final int idx = menuCharset.indexOf(upper.charAt(i));
            if (idx != -1) {
                totalWidth += menuGlyphs[idx][1];
            } else {
                totalWidth += 5;
            }
        }
        return totalWidth;
    }

    private static int measureHelpWidth(String text) {
        int totalWidth = 0;
        final String upper = text.toUpperCase();
        final int len = upper.length();
        for (int i = 0; i < len; i++) {
            final int idx = helpCharset.indexOf(upper.charAt(i));
            if (idx != -1) {
                // Help glyphs get one extra pixel of spacing, matching the pen advance in
                // drawHelpText.
                totalWidth += helpGlyphs[idx][2] + 1;
            } else {
                totalWidth += 5;
            }
        }
        return totalWidth;
    }

    public static void drawMenuText(Graphics g, String text, int x, int y,
            int align, boolean yellowMode) {
        final Image fontImg = yellowMode ? yellowFontImage : blueFontImage;
        int curX = x;

        if (align == (Graphics.HCENTER | Graphics.TOP)) {
            curX -= measureMenuWidth(text) / 2;
        }

        // Right alignment is handled here but not by shiftForAlign, so the pen starts one full
        // text width left of x.
        if (align == (Graphics.RIGHT | Graphics.TOP)) {
            curX -= measureMenuWidth(text);
        }

        final String upper = text.toUpperCase();
        final int len = upper.length();

        for (int i = 0; i < len; i++) {
            final char ch = upper.charAt(i);
            final int idx = menuCharset.indexOf(ch);
            if (idx != -1) {
                // The clip exposes only this glyph's cell, and the sheet is drawn left by the
                // glyph's sheet x so that cell lands at curX.
                g.setClip(curX, y, menuGlyphs[idx][1], 11);
                g.drawImage(fontImg, curX - menuGlyphs[idx][0], y, Graphics.LEFT | Graphics.TOP);
                curX += menuGlyphs[idx][1];
            } else {
                curX += 5;
            }
        }

        // Resets the clip to a 176 by 208 rectangle at the origin so later drawing is not confined
        // to the last glyph.
        g.setClip(0, 0, 176, 208);
    }

    public static void drawHelpText(Graphics g, String text, int x, int y, int align) {
        if (align == (Graphics.HCENTER | Graphics.TOP)) {
            x = x - measureHelpWidth(text) / 2;
        } else if (align == (Graphics.RIGHT | Graphics.TOP)) {
            x = x - measureHelpWidth(text);
        }
        final String upper = text.toUpperCase();
        final int len = upper.length();
        for (int i = 0; i < len; i++) {
            final char ch = upper.charAt(i);
            final int idx = helpCharset.indexOf(ch);
            if (idx != -1) {
                g.setClip(x, y, helpGlyphs[idx][2], helpGlyphs[idx][3]);
                g.drawImage(helpFontImage, x - helpGlyphs[idx][0], y - helpGlyphs[idx][1], Graphics.LEFT | Graphics.TOP);
                x = x + helpGlyphs[idx][2] + 1;
            } else {
                x += 5;
            }
        }
        g.setClip(0, 0, 176, 208);
    }
}
