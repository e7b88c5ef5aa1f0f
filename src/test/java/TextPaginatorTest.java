/*
 * Checks that TextPaginator and WrappingTextEnumeration split the same text at the same pixel
 * width into identical lines. Each width is the measured width of a sample string, so the expected
 * breaks hold for whatever metrics the font has.
 */
import static org.junit.Assert.assertEquals;

import java.util.Enumeration;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/**
 * The rule the horoscope views draw their text by, in TextPaginator and its twin.
 */
public class TextPaginatorTest
{
    /**
     * The font is set inside the test, after Phone.start has the emulator running for
     * Font.getFont.
     */
    private static Font font;

    // the lines both twins give, joined by '|' //
    private static String lines(String text, String widthOf)
    {
        int width = font.stringWidth(widthOf);
        Enumeration[] twins = { new TextPaginator(font, text, width), new WrappingTextEnumeration(font, text, width) };
        String[] joined = { "", "" };
        for (int i = 0; i < twins.length; i++)
        {
            while (twins[i].hasMoreElements())
            {
                joined[i] += (joined[i].length() > 0 ? "|" : "") + twins[i].nextElement();
            }
        }
        // The two must agree line for line before either result is checked.
        assertEquals(joined[0], joined[1]);
        return joined[0];
    }

    @Test
    public void linesFitTheWidthBreakAtSpacesAndNewlinesAndLoseNoText() throws Exception
    {
        Phone.start();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);
        // The width of "Share your idea" fits "Share your" but not "Share your ideas", so the
        // break falls at the last space.
        assertEquals("Share your|ideas", lines("Share your ideas", "Share your idea"));
        // With no space to break at, the word is cut at the widest prefix that fits.
        assertEquals("Patienc|e", lines("Patience", "Patienc"));
        // The newline forces a break even though the whole text would fit in one line.
        assertEquals("Rest|and recharge", lines("Rest\nand recharge", "Rest and recharge"));
        assertEquals("A", lines("A", "A"));
    }
}
