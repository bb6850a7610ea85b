// Stand-in for the authentication daemon's group manager: the daemon's side fills the table.
package auth.utauthd;

import java.util.Hashtable;

public class GroupManager
{
  // primary id to the address of the authenticator that serves it
  public static Hashtable primaries = new Hashtable ();

  public static String findPrimary(String primaryId, String terminalIPA)
  {
    return (String)primaries.get(primaryId);
  }
}
