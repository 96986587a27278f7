/* Stand-in for the cluster management layer, which commands the cluster's machines: kept in memory in one JVM, with the nodes of system property cluster.nodes. */
package oracle.ops.mgmt.cluster;

public class SharedDeviceException extends Exception
{
  public SharedDeviceException(String msg)
  {
    super(msg);
  }
}
