/*
 * Runs the cluster utilities with cluster.nodes cleared, so no node is known. Every cluster query
 * must fail with one fixed message, the raw-device check must still answer from the local file
 * system, and main must report its failure on standard error instead of throwing.
 */
package oracle.sysman.assistants.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import oracle.ops.mgmt.cluster.ClusterException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/** The cluster jobs off a cluster; each test class runs in a JVM of its own. */
class NotClusterTest
{
  static
  {
    // Cleared in a static block so that the property is absent before the field builds m_cluster.
    System.clearProperty("cluster.nodes");
  }

  private final ClusterUtils m_cluster = new ClusterUtils();

  @Test
  void clusterQueriesFailWithNotCluster()
  {
    assertFalse(m_cluster.isCluster());
    for (Executable query : new Executable[] {m_cluster::getNodes, m_cluster::getLocalNode, m_cluster::getDatabases})
      assertEquals("This machine is not part of a cluster.", assertThrows(ClusterException.class, query).getMessage());
  }

  @Test
  void rawDeviceIsCheckedLocally(@TempDir Path dir) throws Exception
  {
    assertTrue(m_cluster.isRaw("/dev/null"));
    assertFalse(m_cluster.isRaw(Files.createFile(dir.resolve("file")).toString()));
    assertFalse(m_cluster.isRaw(dir.resolve("missing").toString()));
    // A null path is expected to give false, not an exception.
    assertFalse(m_cluster.isRaw(null));
  }

  @Test
  void mainTracesTheFailure()
  {
    PrintStream err = System.err;
    ByteArrayOutputStream traced = new ByteArrayOutputStream();
    System.setErr(new PrintStream(traced, true));
    try
    {
      ClusterDatabaseUtils.main(new String[] {"db1.example.com", "/u01/app/oracle", "/dev/raw/raw1"});
    }
    finally
    {
      System.setErr(err);
    }
    // Passing the captured text as the failure message shows what main printed whenever the
    // assertion fails.
    assertTrue(traced.toString().contains("not part of a cluster"), traced.toString());
  }
}
