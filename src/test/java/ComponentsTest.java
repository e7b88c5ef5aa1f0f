import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/**
 * The components that a caller makes: the app itself creates none of them yet.
 */
public class ComponentsTest
{
    @Test
    public void activationStaysLockedAndTextsTheKeyPerCountry() throws Exception
    {
        Phone.start();
        Activation activation = new Activation("Activation-test");
        activation.initialize();
        assertFalse(activation.isActivated());
        Form form = activation.createActivationForm();
        String key = Phone.key("Activation-test");
        assertEquals(key, ((StringItem) form.get(1)).getText());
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
            assertTrue(Phone.eventually(() -> activation.instructionItem.getText().contains("actcode.php")));
        }
        finally
        {
            System.setOut(console);
        }
        assertEquals(out.toString().indexOf("SMS to"), out.toString().lastIndexOf("SMS to"));
    }
}
