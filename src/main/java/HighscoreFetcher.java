/*
 * Downloads a highscore list over HTTP for the canvas's month string and appends each byte of the
 * body to the canvas's highscores buffer, then repaints the canvas. Any error, including a non-OK
 * status, is printed, and the canvas is repainted anyway.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HighscoreFetcher
  implements Runnable
{
  private final HoroscopeCanvas canvas;

  HighscoreFetcher(HoroscopeCanvas canvas)
  {
    this.canvas = canvas;
  }

  public final void run()
  {
    try
    {
      // A fresh buffer replaces the old one before connecting, so a failed fetch leaves it empty
      // or partly filled.
      this.canvas.highscores = new StringBuffer();
      HttpConnection connection = (HttpConnection)Connector.open("http://apps-portal.example/highscores/top10.php?game=" + this.canvas.month);
      connection.setRequestProperty("User-Agent", "Mozilla/4.0");

      connection.setRequestProperty("Q-Stuff", ".com");

      InputStream stream = connection.openInputStream();

      // Reads to the end of the body: available() may report 0 before it arrives. Each byte becomes
      // one char with no charset decoding.
      int b;
      while ((b = stream.read()) != -1)
        this.canvas.highscores.append((char)b);
      // The status is read only after the whole body has been consumed, so a non-OK code jumps to
      // the catch with the bytes already appended.
      int responseCode = connection.getResponseCode();
      if (responseCode != HttpConnection.HTTP_OK) {
        throw new IOException("HTTP response code: " + responseCode);
      }

      stream.close();
      connection.close();

      this.canvas.repaint();
    }
    catch (Exception e) {
      System.out.println(e); }
    // Runs on both paths, so the canvas redraws whatever the buffer holds after success or
    // failure.
    this.canvas.repaint();
  }
}
