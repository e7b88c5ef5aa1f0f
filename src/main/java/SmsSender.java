/*
 * Sends one SMS carrying the midlet's key text to a short-code address chosen by the selected
 * country, then shows the activation form. On any failure it prints the error and swaps the
 * instruction text for a fallback message.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender
  implements Runnable
{
  private final horoscope midlet;

  SmsSender(horoscope midlet)
  {
    this.midlet = midlet;
  }

  public final void run() {
    try {
      String address = "sms://55555";

      // Set before sending; the catch overwrites it if anything below fails.
      this.midlet.instructionItem.setText("Code has been sent please check your sms inbox.");

      // The choice index must line up with midlet.countries; the default address stays unless the
      // entry matches one of two names exactly.
      int selected = this.midlet.countryChoice.getSelectedIndex();

      if (this.midlet.countries[selected].compareTo("United Kingdom") == 0)
      {
        address = "sms://55556"; }
      if (this.midlet.countries[selected].compareTo("Australia") == 0)
        address = "sms://55557";
      MessageConnection connection = (MessageConnection)Connector.open(address);

      TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);

      message.setPayloadText("QSTUFF " + this.midlet.keyText);

      System.out.println("QSTUFF " + this.midlet.keyText);

      connection.send(message);

      // Reached only after send returns without throwing.
      horoscope.display.setCurrent(this.midlet.activationForm);
    } catch (Exception e) {
      System.out.println(e);

      this.midlet.instructionItem.setText("Could not send text message please go to http://apps-portal.example to obtain activation code.");
    }
  }
}
