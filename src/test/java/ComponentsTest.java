/*
 * Tests that build app parts directly instead of through the MIDlet: an Activation on its own
 * store, a HighscoreFetcher run against a local HTTP server that is reached as a proxy, and
 * SoundSettings. The fetcher's server sorts each game's "name score" lines by score, highest
 * first, and serves the top ten. A game with no file gets 404.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * The components that a caller makes: the app itself creates none of them yet.
 */
public class ComponentsTest
{
    /**
     * Each test gets a fresh folder, which is removed afterwards; score tables in it are named
     * "<month>.txt".
     */
    @Rule
    public TemporaryFolder scores = new TemporaryFolder();

    @Test
    public void activationStaysLockedAndTextsTheKeyPerCountry() throws Exception
    {
        Phone.start();
        // The store name "Activation-test" keeps this key and its records apart from the app's
        // "Q-Horoscope" store.
        Activation activation = new Activation("Activation-test");
        activation.initialize();
        assertFalse(activation.isActivated());
        Form form = activation.createActivationForm();
        String key = Phone.key("Activation-test");
        assertEquals(key, ((StringItem) form.get(1)).getText());
        // The test reaches codeField and the other fields directly, without the form's UI.
        activation.codeField.setString("1");
        assertFalse(activation.verifyCode());
        assertFalse(activation.isActivated());

        activation.createCountryForm();
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try
        {
            activation.countryChoice.setSelectedIndex(0, true);
            activation.sendCodeAsync();
            assertTrue(Phone.eventually(() -> out.toString().contains("sms://55501: QSTUFF " + key)));

            activation.countryChoice.setSelectedIndex(2, true);
            activation.sendCodeAsync();
            // For country index 2, the test expects no message but instructions that mention
            // actcode.php.
            assertTrue(Phone.eventually(() -> activation.instructionItem.getText().contains("actcode.php")));
        }
        finally
        {
            System.setOut(console);
        }
        // indexOf equals lastIndexOf only when "SMS to" occurs at most once; together with the
        // match above, exactly one message was sent, from the country 0 attempt.
        assertEquals(out.toString().indexOf("SMS to"), out.toString().lastIndexOf("SMS to"));
    }

    @Test
    public void highscoreFetcherLeavesTheTenBestOfTheCanvasMonthsGame() throws Exception
    {
        HoroscopeCanvas view = Phone.openToday(Phone.startActivated(), 0);
        File folder = scores.getRoot();
        FileWriter table = new FileWriter(new File(folder, view.month + ".txt"));
        // There are twelve rows, so cutting to the top ten drops the two lowest, fay 10 and hal 5.
        table.write("ann 50\nbob 120\ncid 30\ndee 200\neve 75\nfay 10\ngus 300\nhal 5\nivy 90\njon 150\nkim 60\nlee 20\n");
        table.close();

        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        HttpServer server = HighscoreServer.start(folder, 0);
        // These proxy properties route the fetcher's HTTP request to the local server, whatever
        // host its URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try
        {
            // run() executes on the test thread, so view.highscores is filled by the time it
            // returns.
            new HighscoreFetcher(view).run();
            assertEquals("gus 300\ndee 200\njon 150\nbob 120\nivy 90\neve 75\nkim 60\nann 50\ncid 30\nlee 20\n", view.highscores.toString());

            // There is no "unknown.txt", so the server answers 404, and the fetcher is expected to
            // leave an empty table.
            view.month = "unknown";
            new HighscoreFetcher(view).run();
            assertEquals("", view.highscores.toString());
        }
        finally
        {
            // Clearing the properties keeps later tests from routing through a stopped proxy.
            server.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void savedSoundIsTheOneANewSoundFormShows() throws Exception
    {
        Phone.start();
        // A second, fresh SoundSettings must read back index 1, which shows that saveSound
        // persists the choice in the store rather than in the object.
        new SoundSettings("Q-Horoscope").saveSound(1);
        assertEquals(1, new SoundSettings("Q-Horoscope").soundChoice.getSelectedIndex());
    }
}
