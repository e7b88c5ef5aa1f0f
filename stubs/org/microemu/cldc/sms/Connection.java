/*
 * Stand-in for the phone's SMS sending and for the paid activation-code service behind the
 * short codes. MicroEmulator's Connector.open("sms://...") loads this class. A message is
 * delivered by printing its address and payload on standard output. The code service is
 * billing: it answers unpaid, so no activation code ever comes back.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection
{
    private String address;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException
    {
        address = name;
        return this;
    }

    // the only type the app asks for is TEXT_MESSAGE //
    public Message newMessage(String type)
    {
        return new Text();
    }

    public void send(Message msg) throws IOException
    {
        System.out.println("SMS to " + address + ": " + ((Text) msg).payload);
    }

    public void close()
    {
    }

    private static class Text implements TextMessage
    {
        private String payload;

        public void setPayloadText(String data)
        {
            payload = data;
        }
    }
}
