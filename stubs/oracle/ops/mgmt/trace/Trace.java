/* Stand-in for the cluster management layer, which commands the cluster's machines: kept in memory in one JVM, with the nodes of system property cluster.nodes. */
package oracle.ops.mgmt.trace;

public class Trace
{
  /** Prints an exception or a message to standard error. */
  public static void out(Object o)
  {
    System.err.println(o);
  }
}
