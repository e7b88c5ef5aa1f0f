/*
 * Shows today's horoscope for the sign kept in the record store. refresh reads the sign index,
 * loads the arrow and sign images, builds the day and zero-padded month, and reads the matching
 * text resource. paint wraps that text with TextPaginator onto an offscreen image twice the screen
 * height and draws it at scrollY under fixed arrow images. keyPressed and keyReleased change
 * scrollY and the pressed flags that paint reads. month and highscores are package-visible, and
 * HighscoreFetcher reads the first and fills the second.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

public final class HoroscopeCanvas extends Canvas
  implements Runnable, PlayerListener
{
  boolean active = true;
  private Image upImage;
  private Image downImage;
  private Image upPressedImage;
  private Image downPressedImage;
  /**
   * Vertical offset at which paint draws the offscreen image; each UP press adds 4 and each DOWN
   * press subtracts 4, with no bound either way.
   */
  private int scrollY = 0;
  /**
   * With originY, the top-left of a 176-pixel square centered on the screen, set in refresh; a
   * width of 240 gives 120 - 88 = 32, and a width under 176 makes it negative.
   */
  private int originX;
  private int originY;
  private boolean upPressed = false;
  private boolean downPressed = false;
  private int spare = 0;
  private Player player = null;

  private InputStream stream;
  /**
   * Two-digit month string, used both in the resource path and by HighscoreFetcher in its request.
   */
  String month;
  String day;
  /**
   * Running y position for text lines; paint resets it and leaves it just below the last wrapped
   * line, where the closing divider and footer are then placed.
   */
  int textTop = 50;
  int textLeft = 5;
  int readChar;
  Image signImage;

  /**
   * Index into signNames; stays 1 when the stored record cannot be read.
   */
  int signIndex = 1;
  String signName = "gemini";
  String[] signNames = new String[12];
  String horoscopeText;
  /**
   * Filled by HighscoreFetcher from the HTTP body; paint here does not draw it.
   */
  StringBuffer highscores;

  /**
   * All loading goes through refresh, so the origin uses whatever size the canvas reports at
   * construction.
   */
  public HoroscopeCanvas()
  {
    refresh();
  }

  /**
   * Reads the stored sign from record 6 and loads its image and today's text, then repaints.
   */
  public final void refresh()
  {
    try
    {
      // Opens the store, creating it if absent; getRecord(6) then needs record 6 to exist,
      // otherwise it throws into the catch below.
      RecordStore store = RecordStore.openRecordStore("Q-Horoscope", true);

      // record 6 holds the selected sign index
      byte[] record = store.getRecord(6);
      // The stored byte must be -1 or 0 to 11 for the signNames lookup after this try to succeed;
      // -1 is rewritten as 0 and saved back.
      this.signIndex = record[0];

      if (this.signIndex == -1)
      {
        record = new byte[] { 0 };

        store.setRecord(6, record, 0, record.length);
        this.signIndex = 0;
      }

      this.upImage = Image.createImage("/up.png");

      this.downImage = Image.createImage("/down.png");

      this.upPressedImage = Image.createImage("/upP.png");

      this.downPressedImage = Image.createImage("/downP.png");
    }
    catch (Exception e)
    {
      // If the store or an image fails to load, the error is printed and loading goes on with the
      // sign it had, at first the default 1.
      System.out.println(e);
    }

    this.signNames[0] = "Capricon";

    this.signNames[1] = "Aquarius";

    this.signNames[2] = "Pisces";

    this.signNames[3] = "Aries";

    this.signNames[4] = "Taurus";

    this.signNames[5] = "Gemini";

    this.signNames[6] = "Cancer";

    this.signNames[7] = "Leo";

    this.signNames[8] = "Virgo";

    this.signNames[9] = "Libra";

    this.signNames[10] = "Scorpio";

    this.signNames[11] = "Sagittarius";

    // signName selects both the image file and the resource folder below, so its exact spelling
    // and capitals must match those resource paths.
    this.signName = this.signNames[this.signIndex];

    // A worked case: a 240 by 320 screen gives originX 32 and originY 160 - 88 = 72.
    this.originX = (getWidth() / 2 - 88);
    this.originY = (getHeight() / 2 - 88);

    Calendar calendar = Calendar.getInstance();

    this.month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
    // The day is not padded, so the 5th gives "5" and a file name such as 5-03.txt.
    this.day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

    // Calendar months are zero-based, so 1 is added: January to September (1 to 9) become "01" to
    // "09". October to December stay "10" to "12".
    if (Integer.parseInt(this.month) < 10) {
      this.month = "0" + this.month;
    }
    try
    {
      this.signImage = Image.createImage("/" + this.signName + ".png");

      // For Leo on 14 March this reads /horoscope/Leo/14-03.txt.
      InputStream resourceStream = getClass().getResourceAsStream("/horoscope/" + this.signName + "/" + this.day + "-" + this.month + ".txt");

      // Uses the default encoding; a missing resource gives null here and the reader constructor
      // throws into the catch.
      InputStreamReader reader = new InputStreamReader(resourceStream);

      StringBuffer buffer = new StringBuffer();

      // the text runs up to the first '-'
      while ((this.readChar = reader.read()) != '-')
        buffer.append((char)this.readChar);

      // The '-' that ended the loop is not kept; a period is appended in its place.
      buffer.append(".");

      this.horoscopeText = buffer.toString();
    }
    catch (Exception e)
    {
      // If the resource is missing, the error is printed and horoscopeText keeps what it had, at
      // first null.
      System.out.println(e);
    }

    repaint();
  }

  public final void run()
  {
    Thread.currentThread();
  }

  /**
   * UP shifts the image 4 pixels down to show content above it.
   * Any key clears the pressed state of the arrow it does not match.
   */
  protected final void keyPressed(int keyCode)
  {
    if (getGameAction(keyCode) == UP)
    {
      this.scrollY += 4;

      this.upPressed = true;

      repaint();
    } else {
      this.upPressed = false;

      repaint();
    }

    if (getGameAction(keyCode) == DOWN)
    {
      this.scrollY -= 4;

      this.downPressed = true;

      repaint();
    } else {
      this.downPressed = false;

      repaint();
    }
  }

  /**
   * Clears only the flag of the released arrow; scrollY stays where keyPressed left it.
   */
  protected final void keyReleased(int keyCode)
  {
    if (getGameAction(keyCode) == UP)
    {
      this.upPressed = false;

      repaint();
    }

    if (getGameAction(keyCode) == DOWN)
    {
      this.downPressed = false;

      repaint();
    }
  }

  public final void paint(Graphics graphics)
  {
    // The page is rebuilt on every repaint into a new image twice the screen height, so text
    // longer than one screen can be scrolled into view.
    Image image = Image.createImage(getWidth(), getHeight() << 1);
    Graphics imageGraphics = image.getGraphics();

    // textTop restarts on each paint so repeated repaints do not push the text further down.
    this.textTop = (this.originY + 50);
    this.textLeft = 5;

    imageGraphics.setColor(16777215);
    imageGraphics.fillRect(0, 0, getWidth(), getHeight());

    imageGraphics.setColor(8454301);
    imageGraphics.drawRect(0, 0, getWidth(), getHeight() << 1);

    imageGraphics.setColor(0);

    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);

    // Lines are wrapped to the screen width minus 45; horoscopeText must be non-null, since the
    // paginator calls length() on it.
    TextPaginator paginator = new TextPaginator(font, this.horoscopeText, getWidth() - 45);

    // Lines start at originY + 50, just under the divider drawn at originY + 45, and step down by
    // one font height.
    while (paginator.hasMoreElements())
    {
      String line = paginator.nextElement().toString();

      imageGraphics.drawString(line, this.textLeft, this.textTop, Graphics.TOP | Graphics.LEFT);

      this.textTop += font.getHeight();
    }
    imageGraphics.setColor(8454301);

    imageGraphics.drawLine(this.originX + 7, this.originY + 45, this.originX + 176 - 5, this.originY + 45);

    imageGraphics.setColor(0);

    int x = this.originX + 5;
    int y = this.originY + 50;
    int lineStep = font.getHeight() + 1;

    while (paginator.hasMoreElements())
    {
      String line = String.valueOf(paginator.nextElement());

      imageGraphics.drawString(line, x, y, Graphics.TOP | Graphics.LEFT);

      y += lineStep;
    }
    // Drawn after the text, so the sign image covers any text it overlaps.
    imageGraphics.drawImage(this.signImage, this.originX + 1, this.originY + 1, 0);

    imageGraphics.setColor(8454301);

    // The closing divider and footer are positioned from textTop, so they move with the length of
    // the wrapped text.
    imageGraphics.drawLine(this.originX + 7, this.originY + this.textTop + 7, this.originX + 176 - 5, this.originY + this.textTop + 7);

    imageGraphics.setColor(16711680);

    imageGraphics.drawString("http://apps-portal.example", this.originX + 35, this.originY + this.textTop + 10, 0);

    // The screen is cleared first, so any strip the shifted offscreen image no longer covers shows
    // the fill color.
    graphics.setColor(16777215);
    graphics.fillRect(0, 0, getWidth(), getHeight());

    graphics.drawImage(image, 0, this.scrollY, 0);

    // The arrows are drawn straight on the screen rather than on the offscreen image, so they stay
    // fixed while the text scrolls.
    if (!this.upPressed)
      graphics.drawImage(this.upImage, getWidth() - 13, 1, 0);
    else {
      graphics.drawImage(this.upPressedImage, getWidth() - 13, 1, 0);
    }
    if (!this.downPressed)
      graphics.drawImage(this.downImage, getWidth() - 13, getHeight() - 13, 0);
    else
      graphics.drawImage(this.downPressedImage, getWidth() - 13, getHeight() - 13, 0);
  }

  /**
   * At END_OF_MEDIA the player reference is dropped and the stream closed; any exception from
   * closing, including when no stream is set, is swallowed.
   */
  public final void playerUpdate(Player source, String event, Object eventData)
  {
    if (event == END_OF_MEDIA)
    {
      this.player = null;

      try
      {
        this.stream.close();

        this.stream = null;
      }
      catch (Exception e)
      {
      }

      try
      {
        this.player = null;

        this.stream.close();

        this.stream = null;
      }
      catch (Exception e)
      {
      }
    }
  }
}
