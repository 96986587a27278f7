/*
 * Drives ClusterUtils and ClusterDatabaseUtils as on a two-node cluster: a static block sets
 * cluster.nodes to node1,node2 before any test object is built. Databases registered by one test
 * remain for the others, so each test registers names of its own through created. The helper
 * message returns an expected exception's text for exact comparison.
 */
package oracle.sysman.assistants.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;

import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.ListenerException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/** The cluster jobs on a cluster of two nodes; each test class runs in a JVM of its own. */
class ClusterTest
{
  static
  {
    System.setProperty("cluster.nodes", "node1,node2");
  }

  private final ClusterUtils m_cluster = new ClusterUtils();

  @Test
  void nodes() throws Exception
  {
    assertTrue(m_cluster.isCluster());
    assertArrayEquals(new String[] {"node1", "node2"}, m_cluster.getNodes());
    // The local node is expected to be the first node listed.
    assertEquals("node1", m_cluster.getLocalNode());
  }

  @Test
  void gsdRunsOnTheClusterNodesOnly() throws Exception
  {
    assertTrue(m_cluster.isGsdRunning("node2"));
    // A node outside the list is expected to give false, not an exception.
    assertFalse(m_cluster.isGsdRunning("node3"));
  }

  @Test
  void sharedDirectory(@TempDir File dir)
  {
    // Expected true only when every named node is in the cluster and the directory exists; an
    // unknown node, an empty array and null all give false.
    assertTrue(m_cluster.isShared(dir.getPath(), new String[] {"node1", "node2"}));
    assertFalse(m_cluster.isShared(dir.getPath(), new String[] {"node3"}));
    assertFalse(m_cluster.isShared(dir.getPath(), new String[0]));
    assertFalse(m_cluster.isShared(dir.getPath(), null));
  }

  @Test
  void rawDeviceIsCheckedByTheCluster(@TempDir File dir)
  {
    // /dev/null is a device file, so it reads as neither a regular file nor a directory; a
    // directory gives false, and so does a missing path, whose read failure is not expected to
    // escape.
    assertTrue(m_cluster.isRaw("/dev/null"));
    assertFalse(m_cluster.isRaw(dir.getPath()));
    assertFalse(m_cluster.isRaw(dir.getPath() + "/missing"));
  }

  @Test
  void listsDatabases() throws Exception
  {
    created("listed.example.com");
    assertTrue(Arrays.asList(m_cluster.getDatabases()).contains("listed.example.com"));
  }

  @Test
  void createLoadAndDelete() throws Exception
  {
    new ClusterDatabaseUtils("plain").create("/u01/app/oracle");
    new ClusterDatabaseUtils("spfile").create("/u01/app/oracle", "/dev/raw/raw1");
    ClusterDatabaseUtils db = new ClusterDatabaseUtils("db1.example.com");
    assertFalse(db.isExists());
    db.create("/u01/app/oracle", null);
    assertTrue(db.isExists() && new ClusterDatabaseUtils("plain").isExists());
    assertThrows(ConfigurationException.class, () -> db.create("/u01/app/oracle", null));
    // A second object for the same name loads and deletes it; db, created earlier, then reports it
    // gone, and loading the deleted name fails.
    ClusterDatabaseUtils loaded = new ClusterDatabaseUtils("db1.example.com");
    loaded.load();
    loaded.delete();
    assertFalse(db.isExists());
    assertThrows(ConfigurationException.class, loaded::load);
  }

  @Test
  void instancesAndTheirNodesCachedOrReloaded() throws Exception
  {
    ClusterDatabaseUtils db = created("read");
    db.addInstance("inst1", "node1");
    db.addInstance("inst2", "node2");
    assertArrayEquals(new String[] {"inst1", "inst2"}, db.getInstances());
    assertArrayEquals(new String[] {"node1", "node2"}, db.getNodes());
    assertEquals("node2", db.getNode("inst2"));
    // Lookup ignores case: INST1 finds inst1 and returns the stored spelling.
    assertEquals("inst1", db.getInstance("INST1"));
    assertTrue(db.isExists("inst1"));
    // Another object adds inst3; db still answers from its two cached names until
    // getInstances(true) reloads and finds three.
    new ClusterDatabaseUtils("read").addInstance("inst3", "node1");
    assertEquals(2, db.getInstances().length);
    assertEquals(3, db.getInstances(true).length);
  }

  @Test
  void addAndDeleteInstances() throws Exception
  {
    ClusterDatabaseUtils db = created("adddel");
    db.addInstance("a1", "node1");
    assertEquals("The instance a1 already exists in the database adddel.",
                 message(() -> db.addInstance("a1", "node2")));
    db.deleteInstance("a1");
    assertFalse(db.isExists("a1"));
    assertEquals("The instance a1 does not exist in the database adddel.", message(() -> db.deleteInstance("a1")));
  }

  @Test
  void credentialsTakeSysdbaOrNoRole() throws Exception
  {
    ClusterDatabaseUtils db = created("cred");
    // Lowercase sysdba is accepted although the message names SYSDBA, and null stands for no role.
    db.setCredentials("sys", "secret", "sysdba");
    db.setCredentials("scott", "tiger", null);
    assertEquals("The role SYSOPER of the user sys is not valid: use SYSDBA or no role.",
                 message(() -> db.setCredentials("sys", "secret", "SYSOPER")));
  }

  @Test
  void listeners() throws Exception
  {
    ClusterDatabaseUtils db = created("lsnr");
    // With no instances there is no node for a listener, and the failure is expected as a
    // ListenerException.
    assertThrows(ListenerException.class, db::startListener);
    db.addInstance("l1", "node1");
    db.addInstance("l2", "node2");
    assertTrue(db.startListener("l1"));
    assertTrue(db.reloadListener("l1"));
    // Only node1 has a listener so far; reloading all of them needs node2 too, so it gives false
    // until startListener() starts both.
    assertFalse(db.reloadListener());
    assertTrue(db.startListener());
    assertTrue(db.reloadListener());
    assertEquals("The instance l9 does not exist in the database lsnr.", message(() -> db.startListener("l9")));
  }

  @Test
  void startStopAndCheck() throws Exception
  {
    ClusterDatabaseUtils db = created("run");
    db.addInstance("r1", "node1");
    db.addInstance("r2", "node2");
    // A new database runs nothing; the database counts as running while any instance runs, so
    // stopping r2 alone leaves it running on r1.
    assertFalse(db.isRunning());
    assertTrue(db.start());
    assertTrue(db.stopInstance("r2"));
    assertFalse(db.isRunning("r2"));
    assertTrue(db.isRunning("r1") && db.isRunning());
    assertTrue(db.stop());
    assertFalse(db.isRunning());
    assertTrue(db.start("r2") && db.isRunning("r2"));
    assertEquals("The instance r9 does not exist in the database run.", message(() -> db.stopInstance("r9")));
  }

  @Test
  void mainCreatesTheDatabase()
  {
    ClusterDatabaseUtils.main(new String[] {"cli.example.com", "/u01/app/oracle", "/dev/raw/raw1"});
    assertTrue(new ClusterDatabaseUtils("cli.example.com").isExists());
  }

  private static ClusterDatabaseUtils created(String name) throws ConfigurationException
  {
    ClusterDatabaseUtils db = new ClusterDatabaseUtils(name);
    db.create("/u01/app/oracle");
    return db;
  }

  /**
   * Fails the test unless call throws some Exception, then yields that exception's message.
   */
  private static String message(Executable call)
  {
    return assertThrows(Exception.class, call).getMessage();
  }
}
