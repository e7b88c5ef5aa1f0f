/*
 * Breaks text into lines that fit maxWidth pixels in a given font and returns them one at a time
 * through the Enumeration interface. nextElement measures growing substrings from position,
 * remembering the last space, stopping at a newline, and cutting a word in two only when it has no
 * space to break at. The break character is consumed without being returned. offset marks where
 * the next returned line begins and matches position after every call.
 */
import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.microedition.lcdui.Font;

public final class WrappingTextEnumeration
  implements Enumeration
{
  private Font font;
  private int length;
  private int position;
  private int maxWidth;
  private String text;
  private int offset = 0;

  public WrappingTextEnumeration(Font font, String text, int maxWidth)
  {
    this.font = font;
    this.text = text;
    this.maxWidth = maxWidth;
    // Calling length() here means a null text fails at construction.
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

      // A trace of "hi there" with room for five characters: the scan stops at end 5 with
      // lastBreak 2, giving "hi"; the space is skipped and the next call returns "there".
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

      // Drops a single space or newline at the break so it neither starts the next line nor ends
      // this one.
      if ((this.text.length() > this.offset) && ((this.text.charAt(this.offset) == ' ') || (this.text.charAt(this.offset) == '\n')))
      {
        this.position += 1;
        this.offset += 1;
      }
      return str;
    }
    catch (IndexOutOfBoundsException e)
    {
	// Any exception from scanning is rethrown as NoSuchElementException to match the Enumeration
	// contract.
	throw new NoSuchElementException(e.getMessage()); } catch (Exception e) {
	throw new NoSuchElementException(e.getMessage());
    }
  }
}
