// Stand-in for the authentication daemon's client interface (the daemon is not in this repo).
package auth.sdk;

import java.util.Hashtable;

public interface AuthenticationClient
{
  void close();
  boolean connReq(Hashtable attrib);
  String getGlobalName();
  String getLocalName();
  String getModuleName();
  String getServiceInitCommand();
  String getSessionManagerId();
  boolean message(String command, Hashtable attrib);
  void setLocalName(String toName);
}
