/*
 * Shows today's horoscope for the stored sign on a scrollable canvas. The constructor does all the
 * loading once: the sign index from record 6, the arrow and sign images, the day and zero-padded
 * month, and the matching text resource. paint wraps the text with WrappingTextEnumeration onto an
 * offscreen image drawn at scrollY, and key presses move scrollY by 4 and swap the arrows between
 * normal and pressed images. All state is private and nothing reloads it after construction, so a
 * changed sign or date needs a new instance.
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

public final class HoroscopeDisplay extends Canvas
  implements Runnable, PlayerListener
{
  private Image upImage;
  private Image downImage;
  private Image upPressedImage;
  private Image downPressedImage;
  /**
   * Offset of the offscreen image on screen; UP adds 4 and DOWN subtracts 4, unbounded.
   */
  private int scrollY = 0;
  /**
   * With originY, the corner of a 176-pixel square centered on the screen; a 176-pixel-wide screen
   * gives originX 0.
   */
  private int originX;
  private int originY;
  private boolean upPressed = false;
  private boolean downPressed = false;
  private int spare = 0;
  private Player player = null;

  private InputStream stream;
  /**
   * Two-digit month, from "01" to "12", used in the resource path.
   */
  private String month;
  private String day;
  private int textTop = 50;
  private int textLeft = 5;
  private int readChar;
  private Image signImage;

  /**
   * Stays 1 if the record store step fails before the index is read.
   */
  private int signIndex = 1;
  private String signName = "gemini";
  private String[] signNames = new String[12];
  private String horoscopeText;

  /**
   * Loads everything once; an error in either try is printed and leaves the affected fields at
   * their defaults or null.
   */
  public HoroscopeDisplay()
  {
    try
    {
      // Creates the store if absent; getRecord(6) throws if record 6 does not exist, skipping the
      // image loads.
      RecordStore store = RecordStore.openRecordStore("Q-Horoscope", true);

      // record 6 holds the selected sign index
      byte[] record = store.getRecord(6);
      // Only -1 or 0 to 11 let the signNames lookup below succeed; -1 is replaced by 0 and written
      // back.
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

    // The chosen name is used verbatim in the image and text paths, so its spelling must match the
    // resources.
    this.signName = this.signNames[this.signIndex];

    // On a 128 by 160 screen this gives originX 64 - 88 = -24 and originY 80 - 88 = -8, so part of
    // the layout starts off screen.
    this.originX = (getWidth() / 2 - 88);
    this.originY = (getHeight() / 2 - 88);

    Calendar calendar = Calendar.getInstance();

    this.month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
    // The day keeps one digit for 1 to 9, so 3 November becomes "3" and "11".
    this.day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

    // MONTH is zero-based, so 1 is added; months 1 to 9 get a leading zero and "10" to "12" pass
    // through.
    if (Integer.parseInt(this.month) < 10) {
      this.month = "0" + this.month;
    }
    try
    {
      this.signImage = Image.createImage("/" + this.signName + ".png");

      // For Aries on 3 November the path is /horoscope/Aries/3-11.txt.
      InputStream resourceStream = getClass().getResourceAsStream("/horoscope/" + this.signName + "/" + this.day + "-" + this.month + ".txt");

      // A missing resource returns null, which makes this constructor throw into the catch below.
      InputStreamReader reader = new InputStreamReader(resourceStream);

      StringBuffer buffer = new StringBuffer();

      // the text runs up to the first '-'
      while ((this.readChar = reader.read()) != '-')
        buffer.append((char)this.readChar);

      // The terminating '-' is dropped and a period closes the text instead.
      buffer.append(".");

      this.horoscopeText = buffer.toString();
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
  }

  public final void run()
  {
    Thread.currentThread();
  }

  /**
   * UP adds 4 to scrollY and DOWN subtracts 4. Pressing one key marks the
   * other arrow as not pressed.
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
   * Releasing a key only clears that arrow's pressed flag; the scroll offset is kept.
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
    // A new image twice the screen height is made on every repaint, so text taller than the screen
    // can scroll into view.
    Image image = Image.createImage(getWidth(), getHeight() << 1);
    Graphics imageGraphics = image.getGraphics();

    // Reset each paint so text starts at originY + 50 every time instead of drifting down.
    this.textTop = (this.originY + 50);
    this.textLeft = 5;

    imageGraphics.setColor(16777215);
    imageGraphics.fillRect(0, 0, getWidth(), getHeight());

    imageGraphics.setColor(8454301);
    imageGraphics.drawRect(0, 0, getWidth(), getHeight() << 1);

    imageGraphics.setColor(0);

    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);

    // Wraps to the width minus 45 pixels; horoscopeText must be non-null, because the enumeration
    // calls length() on it.
    WrappingTextEnumeration lines = new WrappingTextEnumeration(font, this.horoscopeText, getWidth() - 45);

    // Each line is drawn one font height below the previous one, starting under the divider at
    // originY + 45.
    while (lines.hasMoreElements())
    {
      String line = lines.nextElement().toString();

      imageGraphics.drawString(line, this.textLeft, this.textTop, Graphics.TOP | Graphics.LEFT);

      this.textTop += font.getHeight();
    }
    imageGraphics.setColor(8454301);

    imageGraphics.drawLine(this.originX + 7, this.originY + 45, this.originX + 176 - 5, this.originY + 45);

    imageGraphics.setColor(0);

    int x = this.originX + 5;
    int y = this.originY + 50;
    int lineStep = font.getHeight() + 1;

    while (lines.hasMoreElements())
    {
      String line = String.valueOf(lines.nextElement());

      imageGraphics.drawString(line, x, y, Graphics.TOP | Graphics.LEFT);

      y += lineStep;
    }
    // The sign image goes on after the text, so it hides any text beneath it.
    imageGraphics.drawImage(this.signImage, this.originX + 1, this.originY + 1, 0);

    imageGraphics.setColor(8454301);

    // The divider and footer follow textTop, which the loop left below the last line.
    imageGraphics.drawLine(this.originX + 7, this.originY + this.textTop + 7, this.originX + 176 - 5, this.originY + this.textTop + 7);

    imageGraphics.setColor(16711680);

    imageGraphics.drawString("http://apps-portal.example", this.originX + 35, this.originY + this.textTop + 10, 0);

    // Clearing first means areas the shifted image does not reach show the fill color.
    graphics.setColor(16777215);
    graphics.fillRect(0, 0, getWidth(), getHeight());

    graphics.drawImage(image, 0, this.scrollY, 0);

    // The arrows are drawn on the screen itself, so they do not move with scrollY.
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
   * On END_OF_MEDIA the player is forgotten and the stream closed; close errors, including a
   * missing stream, are ignored.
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
