/*
 * Splits a string into lines no wider than maxWidth pixels in the given font and hands them out as
 * an Enumeration of Strings. Each nextElement call scans forward from position, measuring ever
 * longer substrings, and breaks at the last space, at a newline, or mid-word when no space fits.
 * The space or newline at a break is skipped, not returned. position is where the next scan starts
 * and offset where the next returned line starts; the two are equal between calls.
 */
import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.microedition.lcdui.Font;

public final class TextPaginator
  implements Enumeration
{
  private Font font;
  private int length;
  private int position;
  private int maxWidth;
  private String text;
  private int offset = 0;

  public TextPaginator(Font font, String text, int maxWidth)
  {
    this.font = font;
    this.text = text;
    this.maxWidth = maxWidth;
    // text must be non-null, because length() is called on it here.
    this.length = text.length();
  }

  public final boolean hasMoreElements()
  {
    if (this.position < this.length)
      return true;

    return false;
  }

  public final Object nextElement()
  {
    try
    {
      int lastBreak = -1;
      int end = this.position;

      // advance while the line still fits with character end (the first is always taken),
      // remembering the last break point
      for (; (end < this.length) && ((end == this.position) || (this.font.stringWidth(this.text.substring(this.position, end + 1)) <= this.maxWidth)); end++)
      {
        if (this.text.charAt(end) == ' ')
          lastBreak = end;
        else if (this.text.charAt(end) == '\n') {
          lastBreak = end;

          break;
        }
      }

      // With "ab cd" and room for three characters, the scan stops at end 3 with lastBreak 2, so
      // the line is "ab", the space is skipped, and the next call returns "cd".
      if (end == this.length)
        this.position = end;
      else if (lastBreak == this.position)
        this.position += 1;
      else if (lastBreak < this.position)
        this.position = end;
      else {
        this.position = lastBreak;
      }
      String str = this.text.substring(this.offset, this.position);

      this.offset = this.position;

      // Skips one space or newline at the break so the next line does not start with it.
      if ((this.text.length() > this.offset) && ((this.text.charAt(this.offset) == ' ') || (this.text.charAt(this.offset) == '\n')))
      {
        this.position += 1;
        this.offset += 1;
      }
      return str;
    }
    catch (IndexOutOfBoundsException e)
    {
	// Runtime failures are rethrown as NoSuchElementException, the exception Enumeration callers
	// expect.
	throw new NoSuchElementException(e.getMessage()); } catch (Exception e) {
	throw new NoSuchElementException(e.getMessage());
    }
  }
}
