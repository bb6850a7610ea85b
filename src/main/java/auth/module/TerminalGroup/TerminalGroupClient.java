/*
 * Session handle for one secondary terminal in a group. TerminalGroup may set one of two flags
 * after construction, and they steer connReq, getServiceInitCommand and message. An orphan
 * connects with a waiting status and starts a wait-for-primary service command. A redirected
 * client reports a connect without calling connect, and message returns false for every command.
 * Otherwise it joins the group, disconnects on discReq or discRsp and ignores the rest.
 */
package auth.module.TerminalGroup;

import auth.sdk.AccessControl;
import auth.sdk.Authentication;
import auth.sdk.AuthenticationClient;
import auth.sdk.Log;

import java.util.Hashtable;

public final class TerminalGroupClient implements AuthenticationClient
{
  private AccessControl access;
  private String myTokenType = null;
  private String myTokenId = null;
  private String localName;
  private String globalName;
  private Authentication module;
  private boolean orphaned;
  private boolean redirected;

  private String primaryId;
  private String myId;

  TerminalGroupClient(AccessControl access, Authentication module, String lname, String primaryId)
  {
    this.access = access;
    this.module = module;
    this.localName = lname;
    // The global name is always derived from the local name through access; setLocalName
    // recomputes it so the two stay in step.
    globalName = access.mapModuleToGlobalName(localName);
    this.primaryId = primaryId;
    // myId keeps the initial local name and is not changed by setLocalName.
    this.myId = lname;
    this.orphaned = false;
    this.redirected = false;
  }

  public void close()
  {
    Log.notice("TerminalGroupClient.close");
  }

  public boolean connReq(Hashtable attrib)
  {
    // The orphan check comes first; an orphan still connects, but with a waiting status.
    if (orphaned)
      return access.connect("waiting for primary");
    if (redirected)
      return true;
    return access.connect("joining group");
  }

  public String getGlobalName()
  {
    return globalName;
  }

  public String getLocalName()
  {
    return localName;
  }

  public String getModuleName()
  {
    return module.getName();
  }

  // an orphan has to wait for its primary
  public String getServiceInitCommand()
  {
    if (orphaned) {
      String command = access.getServiceStartCommand("waitforprimary");
      // If the start command is "S" and the primary id is "P1", the result is "S -- P1".
      command = command + " -- " + primaryId;
      return command;
    }
    return null;
  }

  public String getSessionManagerId()
  {
    // Built from access defaults, e.g. host "h" and port 7010 give "h:7010".
    return access.getDefaultSessionHost() + ":" + access.getDefaultSessionPort();
  }

  public void markOrphaned()
  {
    this.orphaned = true;
  }

  public void markRedirected()
  {
    this.redirected = true;
  }

  public boolean message(String command, Hashtable attrib)
  {

    if (redirected)
      return false; // temporary lie
    // will be redirected to some other target
    // will be disconnected there, not here

    if (command.equals("discReq")) {
      // The disconnect text covers both a disconnect request and a terminal that has already
      // ended.
      access.disconnect("discReq-or-terminated");
      return false;
      // we disconnected; we're already terminated;
      // calling terminate here would be wrong
    }

    if (command.equals("discRsp")) {
      access.disconnect("discRsp");
      return false;
    }

    return true; // and *ignore* all other messages

  }

  // for renaming only
  public void setLocalName(String toName)
  {
    localName = toName;
    // Without this the global name would still map the old local name.
    globalName = access.mapModuleToGlobalName(localName);
  }

}
