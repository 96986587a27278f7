/* Stand-in for the cluster management layer, which commands the cluster's machines: kept in memory in one JVM, with the nodes of system property cluster.nodes. */
package oracle.ops.mgmt.cluster;

public class ClusterException extends Exception
{
  public ClusterException(String msg)
  {
    super(msg);
  }
}
