/*
 * Unit tests that drive TerminalGroup's isMyTokenType with an AccessControl and check what comes
 * back: the client, the attribute table, and the ordered daemon requests in AccessControl.record.
 * Every access object comes from the access helper, which also writes an insert event and an id
 * into the shared attribute table. GroupManager.primaries is static, so an entry put by one test
 * stays for later tests in the same JVM.
 */
package auth.module.TerminalGroup;

import static org.junit.Assert.*;

import auth.sdk.AccessControl;
import auth.sdk.Authentication;
import auth.sdk.AuthenticationClient;
import auth.utauthd.GroupManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Hashtable;
import org.junit.Test;

public class TerminalGroupTest
{
  private Authentication module = TerminalGroup.getAuthenticationObject("TerminalGroup", null);
  private Hashtable attrib = new Hashtable ();

  /**
   * Also puts event=insert and id=pseudo.<id> into attrib, overwriting earlier values, so a null
   * id yields "pseudo.null".
   */
  private AccessControl access(String id, String primary, String... local)
  {
    AccessControl a = new AccessControl ();
    a.terminalId = id;
    a.primaryId = primary;
    a.local.addAll(Arrays.asList(local));
    attrib.put("event", "insert");
    attrib.put("id", "pseudo." + id);
    return a;
  }

  @Test
  public void declines()
  {
    // Four declined cases follow: group manager off, no terminal id, no primary id, and a remove
    // event.
    AccessControl off = access("T2", "P1");
    off.groupManagerEnabled = false;
    assertNull(module.isMyTokenType(attrib, off));
    assertNull(module.isMyTokenType(attrib, access(null, "P1")));
    assertNull(module.isMyTokenType(attrib, access("T2", null)));
    AccessControl a = access("T2", "P1");
    // Must follow the access call, because that helper resets event to insert.
    attrib.put("event", "remove");
    assertNull(module.isMyTokenType(attrib, a));
  }

  @Test
  public void marksPrimary()
  {
    // A terminal that is its own primary gets no client, but its attribute table is still marked.
    assertNull(module.isMyTokenType(attrib, access("P1", "P1")));
    assertEquals("true", attrib.get("isTerminalGroupPrimary"));
  }

  @Test
  public void joinsLocalPrimary()
  {
    // Listing P1 as local makes addSecondary return true, the case expected to join the group
    // directly with no init command.
    AccessControl a = access("T2", "P1", "P1");
    AuthenticationClient c = module.isMyTokenType(attrib, a);
    assertTrue(c.connReq(attrib));
    assertNull(c.getServiceInitCommand());
    assertEquals(Arrays.asList("addSecondary P1 T2", "connect joining group"), a.record);
  }

  @Test
  public void redirects()
  {
    // P9 is not local but has an address in the table, so a redirect is expected: authipa from
    // that table, authport 7000 from AccessControl.authPort, and realId from the id attribute.
    GroupManager.primaries.put("P9", "localhost");
    AccessControl a = access("T2", "P9");
    AuthenticationClient c = module.isMyTokenType(attrib, a);
    Hashtable m = new Hashtable ();
    m.put("authipa", "localhost");
    m.put("authport", "7000");
    m.put("realType", "noType");
    m.put("realId", "pseudo.T2");
    assertTrue(c.connReq(attrib));
    assertFalse(c.message("anything", attrib));
    assertEquals(Arrays.asList("addSecondary P9 T2", "cleanUpOnRedirect", "send redirectInf " + m), a.record);
  }

  @Test
  public void waitsForPrimary()
  {
    // P1 is neither local nor in the table, so the client waits, and its init command is
    // "services/waitforprimary -- P1".
    AccessControl a = access("T2", "P1");
    AuthenticationClient c = module.isMyTokenType(attrib, a);
    assertTrue(c.connReq(attrib));
    assertEquals("connect waiting for primary", a.record.lastElement());
    assertEquals(a.getServiceStartCommand("waitforprimary") + " -- P1", c.getServiceInitCommand());
  }

  @Test
  public void handlesMessages()
  {
    AccessControl a = access("T2", "P1", "P1");
    AuthenticationClient c = module.isMyTokenType(attrib, a);
    // Expected: an unknown command returns true with no request, while discReq and discRsp each
    // record a disconnect and return false.
    assertTrue(c.message("other", attrib));
    assertFalse(c.message("discReq", attrib));
    assertFalse(c.message("discRsp", attrib));
    assertEquals(Arrays.asList("addSecondary P1 T2", "disconnect discReq-or-terminated", "disconnect discRsp"), a.record);
  }

  @Test
  public void renames()
  {
    AccessControl a = access("T2", "P1", "P1");
    AuthenticationClient c = module.isMyTokenType(attrib, a);
    c.setLocalName("X");
    assertEquals("X", c.getLocalName());
    assertEquals(a.mapModuleToGlobalName("X"), c.getGlobalName());
    // Built from the AccessControl defaults sessionHost and sessionPort.
    assertEquals("localhost:7001", c.getSessionManagerId());
  }

  @Test
  public void finiClosesAll()
  {
    for (String id : new String[] {"T2", "T3", "T4"})
      module.isMyTokenType(attrib, access(id, "P1", "P1"));
    // Log writes to System.err, so stderr is captured to count the "TerminalGroupClient.close"
    // lines; the split count minus one gives the occurrences, three for the three clients.
    ByteArrayOutputStream err = new ByteArrayOutputStream ();
    PrintStream old = System.err;
    System.setErr(new PrintStream (err));
    module.fini();
    System.setErr(old);
    assertEquals(3, err.toString().split("TerminalGroupClient.close").length - 1);
  }
}
