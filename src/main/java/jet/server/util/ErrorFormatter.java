/*
 * Builds error text of the form "prefix source: message" and prints it to standard error with the
 * platform line separator. For example, print("Alarm", "late") prints "JRServer Alarm: late".
 * format reuses one static buffer, which is why it is synchronized. When both prefix and source
 * are null, only the message is returned.
 */
package jet.server.util;

import java.io.PrintStream;

class ErrorFormatter
{
  private static StringBuffer buffer = new StringBuffer();
  private static String lineSeparator = System.getProperty("line.separator");
  protected static String messagePrefix = "JRServer";
  protected static PrintStream err = System.err;
  
  static synchronized String format(String prefix, String source, String message)
  {
    buffer.setLength(0);
    if (prefix != null)
    {
      buffer.append(prefix);
      if (source != null) {
        buffer.append(" ");
      }
    }
    if (source != null) {
      buffer.append(source);
    }
    if ((prefix != null) || (source != null)) {
      buffer.append(": ");
    }
    buffer.append(message);
    return buffer.toString();
  }
  
  static void print(String source, String message)
  {
    err.print(format(messagePrefix, source, message) + lineSeparator);
  }
}
