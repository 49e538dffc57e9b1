/*
 * Draws localized text and numbers with a bitmap font. Each text is loaded from a per-language
 * resource as an array of glyph indices. Each index selects a source rectangle from the three
 * static tables, and the draw methods copy that 14-pixel-high region of the font sheet (or the
 * highlight sheet, read with the same tables) onto the shared Graphics, advancing x by the glyph's
 * width. Glyph 0 marks the points where the wrapping methods call fitsOnLine, and in drawPageInBox
 * and measureTextHeight glyph 4 forces a new line. The constructor loads the texts and images and
 * captures GameState.graphics, so it must run before any draw call; loadLanguage can be called
 * later to replace the texts.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SevenSegmentFont
{
		/**
		 * Glyph i is the rectangle (glyphX[i], glyphY[i], glyphWidth[i], 14) in the sheet being
		 * drawn from, so the three tables must stay index-aligned. For example, glyph 16 sits at
		 * (75, 30) and is 7 pixels wide.
		 */
		private static final int[] glyphX = new int[] { 0,25,50,75,100,125,150,175,200,225,250,275,300,0,25,50,75,100,125,150,175,200,225,250,275,300,0,25,50,75,100,125,150,175,200,225,250,275,300,0,25,50,75,100,125,150,175,200,225,250,275,300,0,25,50,75,100,125,150,175,200,225,250,275,300,0,25,50,75,100,125,150,175,200,225,250,275,300,0,25,50,75,100,125,150,175,200,225,250,275,300,0,25,50,75,100,125,150,175,200,225,250,275,300,0,25,50,75,100,125,150,175,200,225,250,275,300,0,25,50,75,100,125,150,175,200,225,250,275,300,0,25,50,75,100,125,150,175,200,225,250,275,300,0 };
    private static final int[] glyphY = new int[] { 0,0,0,0,0,0,0,0,0,0,0,0,0,30,30,30,30,30,30,30,30,30,30,30,30,30,60,60,60,60,60,60,60,60,60,60,60,60,60,90,90,90,90,90,90,90,90,90,90,90,90,90,120,120,120,120,120,120,120,120,120,120,120,120,120,150,150,150,150,150,150,150,150,150,150,150,150,150,180,180,180,180,180,180,180,180,180,180,180,180,180,210,210,210,210,210,210,210,210,210,210,210,210,210,240,240,240,240,240,240,240,240,240,240,240,240,240,270,270,270,270,270,270,270,270,270,270,270,270,270,300,300,300,300,300,300,300,300,300,300,300,300,300,330 };
    private static final int[] glyphWidth = new int[] { 3,3,5,7,7,11,8,3,5,5,7,7,4,5,3,6,7,5,7,7,7,7,7,7,7,7,3,4,7,7,7,6,10,10,7,8,8,7,7,8,8,5,6,7,7,9,8,9,7,9,7,7,9,8,10,9,9,7,7,4,6,4,8,4,6,6,6,6,6,6,6,6,3,5,6,3,9,6,6,6,6,5,6,6,6,8,7,8,8,5,7,3,7,10,10,6,10,10,10,10,8,7,7,7,7,5,5,5,7,8,9,9,9,9,8,8,8,8,7,6,6,6,6,6,6,6,6,6,6,4,4,5,5,6,6,6,6,6,6,6,6,6,8,3 };
    private final Graphics graphics;
    private Image fontImage = null;
    /**
     * Read with the same coordinate tables as fontImage, so its glyphs must sit at the same
     * positions in the sheet.
     */
    private Image highlightImage = null;
    /**
     * Digit sheet used only by drawTime, which reads it through this static field rather than
     * through an instance.
     */
    public static Image timeFontImage;
    /**
     * One glyph-index array per text ID, filled by loadLanguage; textID arguments index this array
     * directly.
     */
    private short[][] texts;
    /**
     * Written by every text-drawing loop as it goes, so after an exception it still holds the
     * glyph being drawn, which the catch blocks print.
     */
    private short currentGlyph = 0;

    /**
     * Builds a screenWidth by 30 RGB image where only the first two rows get colours. The
     * remaining rows stay 0, which draws as opaque black because processAlpha is false.
     */
    private static Image createGradientImage() {
        int[] pixelData = new int[GameState.screenWidth * 30];
        for (int i = 0; i < GameState.screenWidth; i++) {
            pixelData[i] = 9011588;
            pixelData[GameState.screenWidth + i] = 8354173;
        }
        return Image.createRGBImage(pixelData, GameState.screenWidth, 30, false);
    }
    
    public SevenSegmentFont() {
        
        // Sized for 105 texts; loadLanguage reads exactly this many entries from the stream.
        this.texts = new short[105][];
        this.loadLanguage(0);
        this.graphics = GameState.graphics;

        
       this.fontImage = null;
       SevenSegmentFont.timeFontImage = null;
       // All three images load in one try, so if an earlier load fails, the later fields stay
       // null.
       try {
			this.fontImage = Image.createImage("/Images/7s_Font.png");
			this.highlightImage = Image.createImage("/Images/3.png");
			SevenSegmentFont.timeFontImage = Image.createImage("/Images/7s_TimeFont.png");
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		this.createGradientImage();
		
		
    }
    
	/**
	 * The resource is a run of big-endian shorts, one text after another, each ended by -1. Any ID
	 * outside 0 to 5 leaves inStream null, so the first readShort throws. That exception and any
	 * other read failure are caught, and the texts loaded before it are kept.
	 */
	public final void loadLanguage(final int languageID) {
        InputStream inStream = null;
        try {
            switch (languageID) {
                case 0: {
                    inStream = this.getClass().getResourceAsStream("/7s_En.dat");
                    break;
                }
                case 1: {
                    inStream = this.getClass().getResourceAsStream("/7s_Du.dat");
                    break;
                }
                case 2: {
                    inStream = this.getClass().getResourceAsStream("/7s_Fr.dat");
                    break;
                }
                case 3: {
                    inStream = this.getClass().getResourceAsStream("/7s_Ge.dat");
                    break;
                }
                case 4: {
                    inStream = this.getClass().getResourceAsStream("/7s_It.dat");
                    break;
                }
                case 5: {
                    inStream = this.getClass().getResourceAsStream("/7s_Sp.dat");
                    break;
                }
            }
            final DataInputStream dis = new DataInputStream(inStream);
            // One text may hold at most 800 glyphs. A longer one overflows the buffer, which ends
            // loading through the catch block.
            final short[] buffer = new short[800];
            for (int i = 0; i < texts.length; ++i) {
                short s = 0;
                int j = 0;
                while ((s = dis.readShort()) != -1) {
                    buffer[j] = s;
                    ++j;
                }
                this.texts[i] = new short[j];
                System.arraycopy(buffer, 0, this.texts[i], 0, j);
            }
            dis.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
	
    /**
     * Draws a text on one line, with x as the left edge of the first glyph and no wrapping.
     */
    public final void drawText(final int textID, int x, final int y) {
        for (int i = 0; i < this.texts[textID].length; ++i) {
            this.graphics.drawRegion(this.fontImage, SevenSegmentFont.glyphX[this.currentGlyph = this.texts[textID][i]], SevenSegmentFont.glyphY[this.currentGlyph], SevenSegmentFont.glyphWidth[this.currentGlyph], 14, 0, x, y, 0);
            x += SevenSegmentFont.glyphWidth[this.currentGlyph];
        }
    }
	
	public final void drawHighlightText(final int textID, int x, final int y) {
        for (int i = 0; i < this.texts[textID].length; ++i) {
            this.graphics.drawRegion(this.highlightImage, SevenSegmentFont.glyphX[this.currentGlyph = this.texts[textID][i]], SevenSegmentFont.glyphY[this.currentGlyph], SevenSegmentFont.glyphWidth[this.currentGlyph], 14, 0, x, y, 0);
            x += SevenSegmentFont.glyphWidth[this.currentGlyph];
        }
    }
	/**
	 * Draws like drawWrappedText but from the highlight sheet, and each wrap moves down 14 pixels
	 * instead of 20.
	 */
	public final void drawWrappedHighlight(final int textID, int x, int y) {
        final int length = this.texts[textID].length;
        try {
            for (int i = 0; i < length; ++i) {
                this.graphics.drawRegion(this.highlightImage, SevenSegmentFont.glyphX[this.currentGlyph = this.texts[textID][i]], SevenSegmentFont.glyphY[this.currentGlyph], SevenSegmentFont.glyphWidth[this.currentGlyph], 14, 0, x, y, 0);
                x += SevenSegmentFont.glyphWidth[this.currentGlyph];
                if ((this.currentGlyph == 0) && (!this.fitsOnLine(textID, i + 1, x))) {
                    x = 10;
                    y += 14;
                }
            }
        }
        catch (Exception ex) {
            System.out.println(this.texts[textID].length+"      "+this.currentGlyph+"             "+SevenSegmentFont.glyphX.length);
        }
    }

    /**
     * After each glyph 0, fitsOnLine checks whether the following word still fits. If it doesn't,
     * drawing resumes at x = 10, whatever the starting x was, 20 pixels lower. Example:
     * screenWidth 240, x 200 after a space, next word 3 glyphs of width 7 gives 221, which is not
     * below 220, so it wraps.
     */
    public final void drawWrappedText(final int textID, int x, int y) {
        final int length = this.texts[textID].length;
        try {
            for (int i = 0; i < length; ++i) {
                this.graphics.drawRegion(this.fontImage, SevenSegmentFont.glyphX[this.currentGlyph = this.texts[textID][i]], SevenSegmentFont.glyphY[this.currentGlyph], SevenSegmentFont.glyphWidth[this.currentGlyph], 14, 0, x, y, 0);
                x += SevenSegmentFont.glyphWidth[this.currentGlyph];
                if ((this.currentGlyph == 0) && (!this.fitsOnLine(textID, i + 1, x))) {
                    x = 10;
                    y += 20;
                }
            }
        }
        catch (Exception ex) {
            System.out.println(this.texts[textID].length+"      "+this.currentGlyph+"             "+SevenSegmentFont.glyphX.length);
        }
    }
    
    /**
     * Adds the widths from beginIndex up to the next glyph 0 or the end of the text, then compares
     * the result with screenWidth - 20. The line width comes from the screen, not from any box the
     * caller uses.
     */
    private final boolean fitsOnLine(final int textID, final int beginIndex, int x) {
        for (int endIndex = this.texts[textID].length, i = beginIndex; i < endIndex && this.texts[textID][i] != 0; ++i) {
            x += SevenSegmentFont.glyphWidth[this.texts[textID][i]];
        }
        if (x < GameState.screenWidth - 20) {
            return true;
        }
        return false;
    }
    
    /**
     * Total width of a text if drawn on one line. The summing order doesn't matter. Example:
     * glyphs 18, 16 and 21 give 7 + 7 + 7 = 21.
     */
    public final int measureText(final int textID) {
        int width = 0;
        for (int i = this.texts[textID].length - 1; i >= 0; --i) {
            width += SevenSegmentFont.glyphWidth[this.texts[textID][i]];
        }
        return width;
    }
    
    /**
     * Same sum as measureText, over only the first glyphsLength entries of a caller's array.
     */
    public static int measureGlyphs(final short[] glyphs, final int glyphsLength) {
        int width = 0;
        for (int i = glyphsLength - 1; i >= 0; --i) {
            width += SevenSegmentFont.glyphWidth[glyphs[i]];
        }
        return width;
    }
    
    /**
     * Byte values above 127 are negative in Java, so only glyphs 0 to 127 can be given this way.
     */
    public static int measureBytes(final byte[] glyphs, final int glyphsLength) {
        int width = 0;
        for (int i = glyphsLength - 1; i >= 0; --i) {
            width += SevenSegmentFont.glyphWidth[glyphs[i]];
        }
        return width;
    }
    
    /**
     * Draws caller-supplied glyph indices left to right from the font sheet, like drawText.
     */
    public final void drawGlyphs(final short[] glyphs, int x, final int y, final int glyphsLength) {
        for (int i = 0; i < glyphsLength; ++i) {
            final int glyph = glyphs[i];
            this.graphics.drawRegion(this.fontImage, SevenSegmentFont.glyphX[glyph], SevenSegmentFont.glyphY[glyph], SevenSegmentFont.glyphWidth[glyph], 14, 0, x, y, 0);
            x += SevenSegmentFont.glyphWidth[glyph];
        }
    }
	public final void drawGlyphsHighlight(final short[] glyphs, int x, final int y, final int glyphsLength) {
        try {
            for (int i = 0; i < glyphsLength; ++i) {
                final int glyph = glyphs[i];
                this.graphics.drawRegion(this.highlightImage, SevenSegmentFont.glyphX[glyph], SevenSegmentFont.glyphY[glyph], SevenSegmentFont.glyphWidth[glyph], 14, 0, x, y, 0);
                x += SevenSegmentFont.glyphWidth[glyph];
            }
        }
        catch (Exception ex) {
            System.out.println("Exception in drawString:" + ex);
            ex.printStackTrace();
        }
    }
    
    public final void drawBytes(final byte[] glyphs, int x, final int y, final int glyphsLength) {
        for (int i = 0; i < glyphsLength; ++i) {
            final int glyph = glyphs[i];
            this.graphics.drawRegion(this.fontImage, SevenSegmentFont.glyphX[glyph], SevenSegmentFont.glyphY[glyph], SevenSegmentFont.glyphWidth[glyph], 14, 0, x, y, 0);
            x += SevenSegmentFont.glyphWidth[glyph];
        }
    }
    
    /**
     * Draws a text inside a box, skipping scrollY lines first. It returns false as soon as a line
     * would start below the limit, and true if the rest of the text fit. pageHeight is compared
     * with the absolute drawY, so it acts as the bottom y coordinate, not a height.
     */
    public final boolean drawPageInBox(final int textID, final int pageX, final int pageY, final int pageHeight, int scrollY) {
        final int textLength = this.texts[textID].length;
        int scrollingIndex = 0;
        int lineX = pageX;
        // Skip the first scrollY lines before drawing.
        if (scrollY > 0) {
            for (; scrollingIndex < textLength; ++scrollingIndex) {
                final int currentGlyph = this.texts[textID][scrollingIndex];
                if (currentGlyph == 4) {
                    lineX = pageX;
                    if (--scrollY <= 0) {
                        ++scrollingIndex;
                        break;
                    }
                }
                else {
                    // Glyph 301 takes up no width while skipping, and while drawing it only moves
                    // x back to pageX.
                    if (currentGlyph == 301) {
                        continue;
                    }
                    lineX += SevenSegmentFont.glyphWidth[currentGlyph];
                    if (currentGlyph != 0 || this.fitsOnLine(textID, scrollingIndex + 1, lineX)) {
                        continue;
                    }
                    lineX = pageX;
                    if (--scrollY <= 0) {
                        ++scrollingIndex;
                        break;
                    }
                }
            }
        }
        int drawX = pageX;
        int drawY = pageY;
        int j = scrollingIndex;
        while (j < textLength) {
            final int currentGlyph2 = this.texts[textID][j];
            if (currentGlyph2 == 4) {
                drawX = pageX;
                drawY += 14;
                // After an explicit break the limit is pageHeight - 10, but after a word wrap it
                // is pageHeight itself.
                if (pageHeight - 10 < drawY) {
                    return false;
                }
            }
            else if (currentGlyph2 == 301) {
                drawX = pageX;
            }
            else {
                this.graphics.drawRegion(this.fontImage, SevenSegmentFont.glyphX[currentGlyph2], SevenSegmentFont.glyphY[currentGlyph2], SevenSegmentFont.glyphWidth[currentGlyph2], 14, 0, drawX, drawY, 0);
                drawX += SevenSegmentFont.glyphWidth[currentGlyph2];
                if (currentGlyph2 == 0 && !this.fitsOnLine(textID, j + 1, drawX)) {
                    drawX = pageX;
                    drawY += 14;
                    if (pageHeight < drawY) {
                        return false;
                    }
                }
            }
            ++j;
        }
        return true;
    }
    
    /**
     * Starts at 14 pixels for the first line and adds 14 for each glyph 4 and each wrap, using the
     * same rule as drawPageInBox. Example: one break and one wrap give 42.
     */
    public final int measureTextHeight(final int textID, final int pageX) {
        int lineX = pageX;
        int textTotalHeight = 14;
        for (int i = 0; i < this.texts[textID].length; ++i) {
            final int currentGlyph = this.texts[textID][i];
            if (currentGlyph == 4) {
                lineX = pageX;
                textTotalHeight += 14;
            }
            else {
                if (currentGlyph == 301) {
                    continue;
                }
                lineX += SevenSegmentFont.glyphWidth[currentGlyph];
                if (currentGlyph != 0 || this.fitsOnLine(textID, i + 1, lineX)) {
                    continue;
                }
                lineX = pageX;
                textTotalHeight += 14;
            }
        }
        return textTotalHeight;
    }
    
    /**
     * Draws one glyph with x as its left edge and returns no advance.
     */
    public final void drawGlyph(final byte glyph, final int x, final int y) {
        this.graphics.drawRegion(this.fontImage, SevenSegmentFont.glyphX[glyph], SevenSegmentFont.glyphY[glyph], SevenSegmentFont.glyphWidth[glyph], 14, 0, x, y, 0);
    }
    
    /**
     * Right-aligns the number, with drawX as its right edge, drawing the lowest digit first and
     * moving left. For 205 at drawX 100, the digits land at 93, 86 and 79. The do-while draws a
     * single 0 when number is 0.
     */
    public final void drawNumber(int number, int drawX, final int drawY) {
        do {
            final int digit = 16 + number % 10;
            number /= 10;
            drawX -= SevenSegmentFont.glyphWidth[digit];
            this.graphics.drawRegion(this.fontImage, SevenSegmentFont.glyphX[digit], SevenSegmentFont.glyphY[digit], SevenSegmentFont.glyphWidth[digit], 14, 0, drawX, drawY, 0);
        } while (number > 0);
    }
    
    /**
     * Left-aligns the number, with drawX as its left edge. For 205 at drawX 100, the digits land
     * at 100, 107 and 114.
     */
    public final void drawValue(final int number, int drawX, final int drawY) {
        final String digits = String.valueOf(number);
        for (int i = 0; i < digits.length(); ++i) {
            // Digit glyphs start at index 16; '-' falls on glyph 13, the minus sign.
            final int digit = 16 + digits.charAt(i) - '0';
            this.graphics.drawRegion(this.fontImage, SevenSegmentFont.glyphX[digit], SevenSegmentFont.glyphY[digit], SevenSegmentFont.glyphWidth[digit], 14, 0, drawX, drawY, 0);
            drawX += SevenSegmentFont.glyphWidth[digit];
        }
    }
    
    /**
     * Right-aligns the digits from the time sheet, with each 11 by 13 cell at source x = digit
     * times 11. The pen moves left 10 pixels before each draw, so neighbouring cells overlap by
     * one pixel. The leading space at index 0 is excluded by i > 0, so only the number's own
     * characters are drawn. Example: 42 at drawX 100 puts 2 at 90 (source x 22) and 4 at 80
     * (source x 44).
     */
    public final void drawTime(final int number, int drawX, final int drawY) {
        
        final String timeString = " " + number;
        for (int i = timeString.length() - 1; i > 0; --i) {
            this.graphics.drawRegion(SevenSegmentFont.timeFontImage, (timeString.charAt(i) - '0') * 11, 0, 11, 13, 0, drawX -= 10, drawY, 0);
        }
    }
}
