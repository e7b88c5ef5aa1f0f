import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet as MicroEmulator runs it and drives it through its own command handler.
 * The display changes screens on its own thread, so each step waits for the next screen.
 */
final class Phone
{
    // a new emulator with a new memory record store; gives the MIDlet once its first screen shows //
    static horoscope start() throws Exception
    {
        final MIDlet before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "horoscope" });
        assertTrue("the MIDlet did not start", eventually(() -> MIDletBridge.getCurrentMIDlet() != before && MIDletBridge.getCurrentMIDlet() instanceof horoscope && current(MIDletBridge.getCurrentMIDlet()) != null));
        return (horoscope) MIDletBridge.getCurrentMIDlet();
    }

    // begins behind the activation check: record 2 = {1} as Submit Code stores it, then the host's startApp() //
    static horoscope startActivated() throws Exception
    {
        horoscope midlet = start();
        Displayable locked = current(midlet);
        store("Q-Horoscope").setRecord(2, new byte[] { 1 }, 0, 1);
        midlet.startApp();
        next(midlet, locked);
        return midlet;
    }

    // from the first-run sign list: picks the sign, then today's horoscope from the menu //
    static HoroscopeCanvas openToday(horoscope midlet, int sign) throws InterruptedException
    {
        return (HoroscopeCanvas) select(midlet, (List) select(midlet, (List) current(midlet), sign), 0);
    }

    static RecordStore store(String name) throws Exception
    {
        return RecordStore.openRecordStore(name, true);
    }

    // the key as its digits stand in record 5 //
    static String key(String storeName) throws Exception
    {
        byte[] digits = store(storeName).getRecord(5);
        StringBuffer key = new StringBuffer();
        for (int i = 0; i < digits.length; i++)
        {
            key.append(digits[i]);
        }
        return key.toString();
    }

    static Displayable current(MIDlet midlet)
    {
        return Display.getDisplay(midlet).getCurrent();
    }

    // waits up to three seconds for the condition //
    static boolean eventually(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    // waits for the display to leave this screen; gives what it shows then //
    static Displayable next(MIDlet midlet, Displayable screen) throws InterruptedException
    {
        eventually(() -> current(midlet) != screen);
        return current(midlet);
    }

    // a command labelled as the app's screens label it //
    static Displayable command(horoscope midlet, String label, Displayable screen) throws InterruptedException
    {
        midlet.commandAction(new Command(label, Command.ITEM, 1), screen);
        return next(midlet, screen);
    }

    static Displayable select(horoscope midlet, List list, int item) throws InterruptedException
    {
        list.setSelectedIndex(item, true);
        midlet.commandAction(List.SELECT_COMMAND, list);
        return next(midlet, list);
    }

    static boolean ended(MIDlet midlet) throws InterruptedException
    {
        return eventually(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    // the first row, at mid-width, that is not white: where a canvas's scrolled content begins //
    static int topEdge(Image screen)
    {
        int[] pixel = new int[1];
        for (int y = 0; y < screen.getHeight(); y++)
        {
            screen.getRGB(pixel, 0, 1, screen.getWidth() / 2, y, 1, 1);
            if ((pixel[0] & 0xFFFFFF) != 0xFFFFFF)
            {
                return y;
            }
        }
        return -1;
    }
}
