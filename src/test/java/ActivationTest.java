import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
        String key = Phone.key("Q-Horoscope");
        assertEquals(4, key.length());
        assertEquals(key, ((StringItem) form.get(1)).getText());

        String[] wrongCodes = { "1", "" };
        for (int i = 0; i < wrongCodes.length; i++)
        {
            ((TextField) form.get(2)).setString(wrongCodes[i]);
            assertSame(form, Phone.command(midlet, "Submit Code", form));
            assertEquals(0, Phone.store("Q-Horoscope").getRecord(2)[0]);
        }

        midlet.commandAction(new Command("Exit", Command.ITEM, 2), form);
        assertTrue(Phone.ended(midlet));
    }
}
