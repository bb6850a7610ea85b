// Stand-in for the authentication daemon's view of one terminal: plain settings, and a record of
// what a module asks of the daemon.
package auth.sdk;

import java.util.Hashtable;
import java.util.Vector;

public class AccessControl
{
  public String terminalId;
  public String primaryId;
  public boolean groupManagerEnabled = true;
  // ids of the terminals attached to this daemon
  public Vector local = new Vector ();
  public Integer authPort = 7000;
  public String sessionHost = "localhost";
  public int sessionPort = 7001;
  public String serviceDir = "services";
  // one line a request, in order
  public Vector record = new Vector ();

  public boolean isGroupManagerEnabled()
  {
    return groupManagerEnabled;
  }

  public String getTerminalId()
  {
    return terminalId;
  }

  public String getPrimaryId()
  {
    return primaryId;
  }

  public Object getAuthPort()
  {
    return authPort;
  }

  public String getDefaultSessionHost()
  {
    return sessionHost;
  }

  public int getDefaultSessionPort()
  {
    return sessionPort;
  }

  public String getServiceStartCommand(String service)
  {
    return serviceDir + "/" + service;
  }

  public String mapModuleToGlobalName(String name)
  {
    return "authd:" + name;
  }

  public boolean addSecondary(String primary, String id)
  {
    record.add("addSecondary " + primary + " " + id);
    return local.contains(primary);
  }

  public boolean connect(String reason)
  {
    record.add("connect " + reason);
    return true;
  }

  public void disconnect(String reason)
  {
    record.add("disconnect " + reason);
  }

  public void cleanUpOnRedirect()
  {
    record.add("cleanUpOnRedirect");
  }

  public void send(String command, Hashtable message)
  {
    record.add("send " + command + " " + message);
  }

}
