/*
 * Tests that drive the locked app through Phone. The first test checks that the activation form
 * shows the key stored in record 5 of the "Q-Horoscope" store, that wrong codes keep the form and
 * leave activation unset, and that Exit ends the MIDlet. The second opens the country form with
 * Get Code, checks that Back returns, then picks Australia and watches standard output for the
 * text message that carries the key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/**
 * The app while it is locked: no test here computes an activation code.
 */
public class ActivationTest
{
    @Test
    public void firstStartShowsTheStoredKeyRefusesAWrongCodeAndExits() throws Exception
    {
        horoscope midlet = Phone.start();
        Form form = (Form) Phone.current(midlet);
        assertEquals("Activation Required", form.getTitle());
        // Phone.key joins record 5's bytes as decimal numbers, so a length of 4 holds only when
        // each byte is a single digit: {3,0,7,1} gives "3071".
        String key = Phone.key("Q-Horoscope");
        assertEquals(4, key.length());
        assertEquals(key, ((StringItem) form.get(1)).getText());

        // The empty entry checks that a blank code is refused the same way as a wrong one.
        String[] wrongCodes = { "1", "" };
        for (int i = 0; i < wrongCodes.length; i++)
        {
            ((TextField) form.get(2)).setString(wrongCodes[i]);
            // Phone.command waits up to three seconds for a new screen and returns whatever is
            // showing then, so getting the same form back means the submit did not move on.
            assertSame(form, Phone.command(midlet, "Submit Code", form));
            // A first byte of 0 in record 2 is the locked state; Phone.startActivated writes {1}
            // there to get past the lock.
            assertEquals(0, Phone.store("Q-Horoscope").getRecord(2)[0]);
        }

        // This is called directly rather than through Phone.command, so the test does not wait for
        // a new screen; Phone.ended polls until another MIDlet is current.
        midlet.commandAction(new Command("Exit", Command.ITEM, 2), form);
        assertTrue(Phone.ended(midlet));
    }

    @Test
    public void getCodeTextsTheKeyToTheChosenCountrysShortCode() throws Exception
    {
        horoscope midlet = Phone.start();
        Form form = (Form) Phone.current(midlet);
        // Back leaves the country form with nothing sent, and Get Code opens it again //
        Form countryForm = (Form) Phone.command(midlet, "Get Code", form);
        assertSame(form, Phone.command(midlet, "Back", countryForm));
        countryForm = (Form) Phone.command(midlet, "Get Code", form);
        ChoiceGroup countries = (ChoiceGroup) countryForm.get(0);
        assertEquals(2, countries.size());
        assertEquals("United Kingdom", countries.getString(0));
        assertEquals("Australia", countries.getString(1));
        countries.setSelectedIndex(1, true);

        // Sending prints "SMS to <address>: <payload>", so the expected text matches that line
        // from its address onward.
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush sends each println into the buffer at once, where the polling below can see
        // it.
        System.setOut(new PrintStream(out, true));
        try
        {
            assertSame(form, Phone.command(midlet, "Get Code", countryForm));
            String sent = "sms://55557: QSTUFF " + Phone.key("Q-Horoscope");
            // The test polls because the message goes out after the command has already returned
            // the form.
            assertTrue(Phone.eventually(() -> out.toString().contains(sent)));
        }
        finally
        {
            // Restoring in finally keeps a failed assertion from leaving System.out captured for
            // later tests.
            System.setOut(console);
        }
        assertEquals("Code has been sent please check your sms inbox.", ((StringItem) form.get(0)).getText());
    }
}
