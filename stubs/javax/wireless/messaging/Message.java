/*
 * Stand-in for the phone's JSR-120 Wireless Messaging API, which no registry serves:
 * only the members this app calls.
 */
package javax.wireless.messaging;

/**
 * A message that a MessageConnection sends.
 */
public interface Message
{
}
