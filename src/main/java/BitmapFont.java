import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's bitmap font. A .font resource, read through ImageStream, holds
 * the strip image of the glyphs, the characters it holds (UTF), one advance
 * width per character (a byte each) and the line height (a byte). The glyphs
 * stand side by side in the strip, in the order of the characters.
 */
public class BitmapFont
{
    public int height;      // pixel height of the glyphs
    public int lineHeight;  // pixel height of a line of text

    private Image strip;
    private String chars;
    private int[] offsets;  // x of each glyph in the strip
    private byte[] widths;  // advance width of each glyph

    public BitmapFont(String path)
    {
        ImageStream is = ImageStream.open(path);
        try
        {
            strip = is.readImage();
            chars = is.readUTF();
            widths = new byte[chars.length()];
            is.readFully(widths);
            lineHeight = is.readByte();
            is.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        height = strip.getHeight();
        offsets = new int[widths.length];
        for (int i = 1; i < widths.length; ++i)
        {
            offsets[i] = offsets[i-1] + widths[i-1];
        }
    }

    // the width in pixels of a string (characters the font lacks take none)
    public int width(String text)
    {
        int w = 0;
        for (int i = 0; i != text.length(); ++i)
        {
            int idx = chars.indexOf(text.charAt(i));
            if (idx >= 0) w += widths[idx];
        }
        return w;
    }

    // draws a string at an anchor point (LEFT, HCENTER or RIGHT with TOP or BOTTOM)
    public void drawText(Graphics g, String text, int x, int y, int anchor)
    {
        if ((anchor & Graphics.HCENTER) != 0) x -= width(text) >> 1;
        else
        if ((anchor & Graphics.RIGHT) != 0) x -= width(text);
        if ((anchor & Graphics.BOTTOM) != 0) y -= height;

        for (int i = 0; i != text.length(); ++i)
        {
            int idx = chars.indexOf(text.charAt(i));
            if (idx < 0) continue;
            g.drawRegion(strip, offsets[idx], 0, widths[idx], height, 0, x, y, Graphics.TOP | Graphics.LEFT);
            x += widths[idx];
        }
    }

    /**
     * Splits a body of text into lines no wider than the given width: a
     * break at each \N and before a word that would pass the width. The
     * paginator's commands (\p, \c, \l, \r, \iNN) stand on lines of their own.
     */
    public String[] wrapText(String body, int maxWidth)
    {
        Vector result = new Vector();
        int start = 0;
        while (start <= body.length())
        {
            int end = body.indexOf("\\N", start);
            if (end < 0) end = body.length();
            String part = body.substring(start, end);
            start = end + 2;

            StringBuffer line = new StringBuffer();
            int pos = 0;
            boolean words = false;
            while (pos < part.length())
            {
                int next = part.indexOf(' ', pos);
                if (next < 0) next = part.length();
                String word = part.substring(pos, next);
                pos = next + 1;
                if (word.length() == 0) continue;
                words = true;

                if (word.charAt(0) == '\\')
                {
                    if (line.length() > 0) result.addElement(line.toString());
                    result.addElement(word);
                    line.setLength(0);
                }
                else
                if (line.length() == 0)
                {
                    line.append(word);
                }
                else
                if (width(line.toString() + " " + word) > maxWidth)
                {
                    result.addElement(line.toString());
                    line.setLength(0);
                    line.append(word);
                }
                else
                {
                    line.append(' ').append(word);
                }
            }
            if (line.length() > 0) result.addElement(line.toString());
            else
            if (!words) result.addElement(part);
        }

        String[] lines = new String[result.size()];
        result.copyInto(lines);
        return lines;
    }
}
