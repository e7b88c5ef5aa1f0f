/*
 * Holds one mutable lcdui Command reference in a public field.
 */
import javax.microedition.lcdui.Command;

public final class CommandHolder
{
  public Command command;
}
