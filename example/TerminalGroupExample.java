// Does the authentication daemon's part for one token event; see the README for its command line.
import auth.module.TerminalGroup.TerminalGroup;
import auth.sdk.AccessControl;
import auth.sdk.Authentication;
import auth.sdk.AuthenticationClient;
import auth.utauthd.GroupManager;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class TerminalGroupExample
{
  /**
   * Lets "-" on the command line stand for a null id.
   */
  private static String id(String arg)
  {
    return arg.equals("-") ? null : arg;
  }

  /**
   * args[0] is the terminal id and args[1] the primary id; later arguments are key=value
   * attributes or else message commands; with fewer than two arguments the array access throws.
   */
  public static void main(String[] args)
  {
    Authentication module = TerminalGroup.getAuthenticationObject("TerminalGroup", null);
    System.out.println(module.getName() + " " + module.getVersion());

    AccessControl access = new AccessControl ();
    access.terminalId = id(args[0]);
    access.primaryId = id(args[1]);
    // Any value other than "off", or no property at all, keeps the group manager enabled.
    access.groupManagerEnabled = !"off".equals(System.getProperty("groupmanager"));
    String local = System.getProperty("local");
    // These ids are what addSecondary checks the primary against.
    if (local != null)
      access.local.addAll(Arrays.asList(local.split(",")));
    String found = System.getProperty("found");
    // Keyed by the raw args[1], so with "-" the entry sits under "-" while primaryId is null.
    if (found != null)
      GroupManager.primaries.put(args[1], found);

    Hashtable attrib = new Hashtable ();
    Vector commands = new Vector ();
    for (int i = 2; i < args.length; i++) {
      // Splits at the first '=': "a=b=c" gives key a and value b=c.
      int eq = args[i].indexOf('=');
      if (eq < 0)
        commands.add(args[i]);
      else
        attrib.put(args[i].substring(0, eq), args[i].substring(eq + 1));
    }

    AuthenticationClient client = module.isMyTokenType(attrib, access);
    // Printed after the call so any attributes the module added also show.
    System.out.println("attributes: " + attrib);
    if (client == null) {
      System.out.println("declined");
    } else {
      System.out.println("local: " + client.getLocalName());
      System.out.println("global: " + client.getGlobalName());
      System.out.println("module: " + client.getModuleName());
      System.out.println("connReq: " + client.connReq(attrib));
      System.out.println("init: " + client.getServiceInitCommand());
      System.out.println("session manager: " + client.getSessionManagerId());
      // Commands run in command-line order against the same attribute table.
      for (int i = 0; i < commands.size(); i++) {
        String command = (String)commands.get(i);
        System.out.println(command + ": " + client.message(command, attrib));
      }
      String rename = System.getProperty("rename");
      if (rename != null) {
        client.setLocalName(rename);
        System.out.println("renamed local: " + client.getLocalName());
        System.out.println("renamed global: " + client.getGlobalName());
      }
    }
    // Lists every daemon request in order, including those made before a decline.
    for (int i = 0; i < access.record.size(); i++)
      System.out.println("daemon: " + access.record.get(i));
    // Reached whether the token was declined or not.
    module.fini();
  }
}
