/* Stand-in for the cluster management layer, which commands the cluster's machines: kept in memory in one JVM, with the nodes of system property cluster.nodes. */
package oracle.ops.mgmt.database;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;

/** A snapshot of a database's instances, each with its node, in order. */
public class ParallelServerConfig
{
  private final Map<String, String> m_nodes;

  public ParallelServerConfig(Map<String, String> nodesByInstance)
  {
    m_nodes = nodesByInstance;
  }

  public String[] enumerateInstances()
  {
    return m_nodes.keySet().toArray(new String[0]);
  }

  public String[] enumerateNodes()
  {
    return new LinkedHashSet<>(m_nodes.values()).toArray(new String[0]);
  }

  public String getNode(String inst)
  {
    return m_nodes.get(inst);
  }

  public int getIndexOf(String inst)
  {
    return new ArrayList<>(m_nodes.keySet()).indexOf(inst);
  }

  public String getInstanceName(String name)
  {
    for (String inst : m_nodes.keySet())
      if (inst.equalsIgnoreCase(name))
        return inst;
    return null;
  }
}
