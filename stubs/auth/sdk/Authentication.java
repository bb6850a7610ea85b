// Stand-in for the authentication daemon's module interface (the daemon is not in this repo).
package auth.sdk;

import java.util.Hashtable;

public interface Authentication
{
  void fini();
  String getName();
  String getVersion();
  AuthenticationClient isMyTokenType(Hashtable attrib, AccessControl access);
}
