/*
 * Stand-in for the phone's JSR-120 Wireless Messaging API, which no registry serves:
 * only the members this app calls.
 */
package javax.wireless.messaging;

/**
 * A message whose payload is text.
 */
public interface TextMessage extends Message
{
    public void setPayloadText(String data);
}
