/*
 * Tests that start past activation and check how sign choice, the menu, today's reading,
 * scrolling, credits and exit behave. Expected readings come from the same resource files the
 * views load. The chosen sign's index lives in the first byte of record 6, and the menu uses items
 * 0 to 3 in the order Today's Horoscope, Change Star Sign, Credits, Exit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Scanner;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Test;

/**
 * What lies behind activation; each test begins there by writing the activated state itself.
 */
public class HoroscopeTest
{
    // today's reading for a sign, as its file holds it: up to the '-', with a full stop //
    private static String reading(String sign) throws Exception
    {
        // Calendar months are zero-based, hence the +1. The day is not padded but the month is, so
        // 5 March gives "5-03.txt".
        Calendar today = Calendar.getInstance();
        int month = today.get(Calendar.MONTH) + 1;
        InputStream in = HoroscopeTest.class.getResourceAsStream("/horoscope/" + sign + "/" + today.get(Calendar.DAY_OF_MONTH) + "-" + (month < 10 ? "0" : "") + month + ".txt");
        // The expected reading is everything before the first '-', with a full stop added. A
        // missing resource leaves in as null, which the Scanner constructor rejects with a
        // NullPointerException.
        return new Scanner(in, "UTF-8").useDelimiter("-").next() + ".";
    }

    @Test
    public void activatedStartAsksForTheSignOnceThenShowsTheMenu() throws Exception
    {
        horoscope midlet = Phone.startActivated();
        List signs = (List) Phone.current(midlet);
        assertEquals(12, signs.size());
        assertEquals("Leo", signs.getString(7));

        List menu = (List) Phone.select(midlet, signs, 7);
        // Selecting Leo at index 7 stores 7 as the first byte of record 6.
        assertEquals(7, Phone.store("Q-Horoscope").getRecord(6)[0]);
        assertEquals(4, menu.size());
        assertEquals("Today's Horoscope", menu.getString(0));
        assertEquals("Change Star Sign", menu.getString(1));
        assertEquals("Credits", menu.getString(2));
        assertEquals("Exit", menu.getString(3));

        // Calling startApp again, now that a sign is stored, is expected to show the menu rather
        // than the sign list.
        midlet.startApp();
        assertEquals("Today's Horoscope", ((List) Phone.next(midlet, menu)).getString(0));
    }

    @Test
    public void todaysHoroscopeShowsTheSignsReadingAndScrolls() throws Exception
    {
        horoscope midlet = Phone.startActivated();
        // Sign index 3 is Aries, and index 0 below is "Capricon", spelled as its resource folder
        // is.
        HoroscopeCanvas view = Phone.openToday(midlet, 3);
        assertEquals(reading("Aries"), view.horoscopeText);

        Image screen = Image.createImage(view.getWidth(), view.getHeight());
        view.paint(screen.getGraphics());
        // Phone.topEdge finds the first non-white row at mid-width. UP moves the content 4 pixels
        // down, from row 0 to row 4, and DOWN brings it back to 0.
        assertEquals(0, Phone.topEdge(screen));
        view.keyPressed(view.getKeyCode(Canvas.UP));
        view.paint(screen.getGraphics());
        assertEquals(4, Phone.topEdge(screen));
        view.keyPressed(view.getKeyCode(Canvas.DOWN));
        view.paint(screen.getGraphics());
        assertEquals(0, Phone.topEdge(screen));
    }

    @Test
    public void aChangedSignShowsWhenTheViewOpensAgain() throws Exception
    {
        horoscope midlet = Phone.startActivated();
        HoroscopeCanvas view = Phone.openToday(midlet, 0);
        assertEquals(reading("Capricon"), view.horoscopeText);

        List menu = (List) Phone.command(midlet, "Back", view);
        menu = (List) Phone.select(midlet, (List) Phone.select(midlet, menu, 1), 11);
        assertEquals(11, Phone.store("Q-Horoscope").getRecord(6)[0]);
        // Reopening gives the same canvas object, yet its text now follows the sign that was just
        // changed.
        assertSame(view, Phone.select(midlet, menu, 0));
        assertEquals(reading("Sagittarius"), view.horoscopeText);
    }

    @Test
    public void creditsGoBackToTheMenuAndExitEndsTheMidlet() throws Exception
    {
        horoscope midlet = Phone.startActivated();
        List menu = (List) Phone.select(midlet, (List) Phone.current(midlet), 0);
        Displayable credits = Phone.select(midlet, menu, 2);
        assertEquals("Q-Horoscope Version 1.0", credits.getTitle());

        menu = (List) Phone.command(midlet, "Back", credits);
        assertEquals("Credits", menu.getString(2));
        menu.setSelectedIndex(3, true);
        // This goes through commandAction directly, not Phone.select, because Exit brings no next
        // screen to wait for.
        midlet.commandAction(List.SELECT_COMMAND, menu);
        assertTrue(Phone.ended(midlet));
    }

    @Test
    public void horoscopeDisplayDrawsTheStoredSignsReadingAndScrolls() throws Exception
    {
        Phone.startActivated();
        // The constructor reads the sign, so record 6 must hold 4 (Taurus) before the view is
        // made. horoscopeText is private, hence the reflection.
        Phone.store("Q-Horoscope").setRecord(6, new byte[] { 4 }, 0, 1);
        HoroscopeDisplay view = new HoroscopeDisplay();
        Field text = HoroscopeDisplay.class.getDeclaredField("horoscopeText");
        text.setAccessible(true);
        assertEquals(reading("Taurus"), text.get(view));

        Image screen = Image.createImage(view.getWidth(), view.getHeight());
        view.paint(screen.getGraphics());
        view.keyPressed(view.getKeyCode(Canvas.UP));
        view.paint(screen.getGraphics());
        assertEquals(4, Phone.topEdge(screen));
    }
}
