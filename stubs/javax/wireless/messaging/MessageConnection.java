/*
 * Stand-in for the phone's JSR-120 Wireless Messaging API, which no registry serves:
 * only the members this app calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * A connection, opened with Connector.open("sms://..."), that makes and sends messages.
 */
public interface MessageConnection extends Connection
{
    public static final String TEXT_MESSAGE = "text";

    public Message newMessage(String type);

    public void send(Message msg) throws IOException;
}
