/*
 * Claims terminal insert events for terminals that belong to a group led by a primary terminal,
 * when the group manager is enabled. isMyTokenType lets only inserts through, and only when the
 * terminal and primary ids are known. A primary is only flagged in the caller's attributes; any
 * other terminal gets a TerminalGroupClient, kept in clients under its local name and registered
 * as a secondary. If the primary is served elsewhere, the client is either orphaned or redirected
 * there with a redirect message. fini closes the stored clients.
 */
package auth.module.TerminalGroup;

import auth.sdk.AccessControl;
import auth.sdk.Authentication;
import auth.sdk.AuthenticationClient;
import auth.sdk.Log;
import auth.utauthd.GroupManager;

import java.util.Enumeration;
import java.util.Hashtable;

public class TerminalGroup implements Authentication
{

  private String instanceName;

  /**
   * The version string is compared with a literal placeholder in getVersion and may be overwritten
   * there.
   */
  private static String version = new String ("@(#) TerminalGroup.java 1.3" +
                                              "@(#)");

  private static String name = new String ("TerminalGroup");

  // clients keyed by local name
  private Hashtable clients = new Hashtable (4);

  public TerminalGroup()
  {
  }

  public TerminalGroup(String instanceName, String options)
  {
    this.instanceName = instanceName;
  }

  public void fini()
  {
    // Each stored client is closed and dropped from the table, which leaves the module holding no
    // clients.
    Enumeration ks = clients.keys();
    while (ks.hasMoreElements()) {
      String lname = (String)ks.nextElement();
      TerminalGroupClient c = (TerminalGroupClient)clients.get(lname);
      c.close();
      clients.remove(lname);
    }
  }

  public static Authentication getAuthenticationObject(String instanceName, String argument)
  {
    return new TerminalGroup (instanceName, argument);
  }

  public String getName()
  {
    return new String (instanceName);
  }

  public String getVersion()
  {
    // A version equal to "%A%" is replaced with "Development", and the static field keeps that
    // value for later calls.
    if (version.equals("%A%"))
      version = "Development";
    return version;
  }

  /**
   * A null result means this module does not take the token; a client is returned only for a
   * secondary terminal.
   */
  public AuthenticationClient isMyTokenType(Hashtable attrib, AccessControl access)
  {
    if (!access.isGroupManagerEnabled())
      return null;

    Hashtable message = new Hashtable ();

    String event = (String)attrib.get("event");
    String cause = (String)attrib.get("cause");
    String ipa = (String)attrib.get("terminalIPA");
    String type = (String)attrib.get("type");
    // Defaulting the type keeps realType in the redirect message from being null.
    if (type == null)
      type = "noType";
    String tid = (String)attrib.get("id");

    Log.debug("TerminalGroup: isMyTokenType: tid="+tid);
    String id = access.getTerminalId();
    if (id == null)
      return null;
    Log.debug("TerminalGroup: isMyTokenType: id="+id);
    // Every event other than "insert" is declined, so removals and other events never create
    // clients.
    if (!event.equals("insert"))
      return null;

    String primary = access.getPrimaryId();
    if (primary == null)
      return null;

    // special case: we are the primary; only mark it
    if (primary.equals(id)) {
      // The flag is written into the caller's attribute table, so later handling of the same event
      // can see it.
      attrib.put("isTerminalGroupPrimary", "true");
      return null;
    }

    TerminalGroupClient client = new TerminalGroupClient(access, this, id, primary);
    if (client == null) {
      Log.notice("TerminalGroup: could not instantiate client");
      return null;
    }
    clients.put(client.getLocalName(), client);

    Log.debug(instanceName+": accept "+id);

    // register as secondary; false means the primary is not local
    boolean islocal = access.addSecondary(primary, id);
    if (!islocal) {

      // locate the authenticator serving the primary
      String where = GroupManager.findPrimary(primary, ipa);
      Log.notice("findTerminal "+id+": "+where);
      // Both null and an empty answer from the group manager leave the client orphaned, so it will
      // wait for its primary.
      if ((where == null) ||  // couldn't find primary!
          (where.length() == 0)) {
        client.markOrphaned();
      } else {
        // mark redirected so later messages are ignored here
        client.markRedirected();

        // The message sends the target authenticator's address and port and the terminal's
        // original type and id. Cleanup runs before the send.
        message.put("authipa", where);
        message.put("authport", access.getAuthPort().toString());
        message.put("realType", type);
        message.put("realId", tid);
        access.cleanUpOnRedirect();
        access.send("redirectInf", message);
      }
    }

    clients.put(client.getLocalName(), client);
    Log.debug(instanceName+": accept "+type+"."+id);
    return client;
  }

  private static void usage(String str)
  {
    System.exit(1);
  }
}
