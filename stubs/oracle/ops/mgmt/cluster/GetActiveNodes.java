/* Stand-in for the cluster management layer, which commands the cluster's machines: kept in memory in one JVM, with the nodes of system property cluster.nodes. */
package oracle.ops.mgmt.cluster;

import java.util.Arrays;

public class GetActiveNodes
{
  private final String[] m_nodes;

  private GetActiveNodes(String[] nodes)
  {
    m_nodes = nodes;
  }

  /** Reads the nodes from cluster.nodes; the first one is the local node. */
  public static GetActiveNodes create()
  {
    String nodes = System.getProperty("cluster.nodes", "").trim();
    return new GetActiveNodes(nodes.isEmpty() ? new String[0] : nodes.split("\\s*,\\s*"));
  }

  public boolean isCluster()
  {
    return m_nodes.length > 0;
  }

  public String[] getNodeList()
  {
    return m_nodes.clone();
  }

  public String getNodeName()
  {
    return m_nodes[0];
  }

  public boolean hasNode(String node)
  {
    return Arrays.asList(m_nodes).contains(node);
  }

  /** The daemon runs on every node of the cluster. */
  public boolean isDaemonRunning(String node) throws ClusterException
  {
    if (!hasNode(node))
      throw new ClusterException("Node " + node + " is not in the cluster.");
    return true;
  }
}
