// Stand-in for the authentication daemon's log: each line goes to standard error with its level.
package auth.sdk;

public class Log
{
  public static void debug(String s)
  {
    System.err.println("debug: " + s);
  }

  public static void notice(String s)
  {
    System.err.println("notice: " + s);
  }
}
