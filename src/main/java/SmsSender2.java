import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender2 implements Runnable
{
    private final Activation activation;

    SmsSender2(final Activation activation)
    {
        this.activation = activation;
    }

    public final void run()
    {
        try
        {
            String shortCode = "sms://55501";
            // Shown before the send is tried; the catch below replaces it if anything fails.
            activation.instructionItem.setText("Code has been sent please check your sms inbox.\nNote: It may take up to 5 minutes before you receive it.");

            // Matching is by exact label. United Kingdom keeps the default address, Australia
            // switches it, and Other Nation shows a web fallback and returns without opening a
            // connection.
            final int selectedCountry = activation.countryChoice.getSelectedIndex();

            // determine short code to send sms to //
            if (activation.countries[selectedCountry].compareTo("United Kingdom") == 0)
            {
                shortCode = "sms://55501";
            }

            if (activation.countries[selectedCountry].compareTo("Australia") == 0)
            {
                shortCode = "sms://55502";
            }

            if (activation.countries[selectedCountry].compareTo("Other Nation") == 0)
            {
                activation.instructionItem.setText("Please visit http://mobileapps.example/actcode.php to get an activation code.");
                return;
            }

            final MessageConnection smsConnection = (MessageConnection) Connector.open(shortCode);
            final TextMessage msg = (TextMessage) smsConnection.newMessage(MessageConnection.TEXT_MESSAGE);

            // The payload is the prefix followed by keyText, for example "QSTUFF 4789".
            msg.setPayloadText("QSTUFF " + activation.keyText);
            System.out.println("QSTUFF " + activation.keyText);
            smsConnection.send(msg);
        }
        catch (Exception e)
        {
            // Any failure, including a null countryChoice or a refused send, ends here and points
            // the user to the web instead.
            System.out.println("Activation Error 5");
            System.out.println(e);
            activation.instructionItem.setText("Could not send text message please go to http://mobileapps.example to obtain activation code.");
        }

    }
}
