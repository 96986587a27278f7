/* Stand-in for the cluster management layer, which commands the cluster's machines: kept in memory in one JVM, with the nodes of system property cluster.nodes. */
package oracle.ops.mgmt.database;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import oracle.ops.mgmt.cluster.GetActiveNodes;

public class ParallelServer
{
  private final String m_name;
  private final Map<String, ParallelServer> m_registry;
  private final Map<String, String> m_nodes = new LinkedHashMap<>();
  private final Set<String> m_running = new HashSet<>();
  private final Set<String> m_listeners = new HashSet<>();
  private String m_user, m_password;
  private int m_role;
  private boolean m_deleted;

  /** A database registered under name in registry, which delete() leaves. */
  public ParallelServer(String name, Map<String, ParallelServer> registry)
  {
    m_name = name;
    m_registry = registry;
  }

  public ParallelServerConfig getConfiguration() throws ConfigurationException
  {
    if (m_deleted)
      throw new ConfigurationException("Database " + m_name + " is deleted.");
    return new ParallelServerConfig(new LinkedHashMap<>(m_nodes));
  }

  public void addInstance(String inst, String node) throws ConfigurationException
  {
    if (!GetActiveNodes.create().hasNode(node))
      throw new ConfigurationException("Node " + node + " is not in the cluster.");
    if (m_nodes.containsKey(inst))
      throw new ConfigurationException("Instance " + inst + " is already in database " + m_name + ".");
    m_nodes.put(inst, node);
  }

  public void removeInstance(String inst) throws InstanceException
  {
    check(inst);
    m_nodes.remove(inst);
    m_running.remove(inst);
  }

  /** role: 1 for SYSDBA, 0 for a normal user. */
  public void setCredentials(String user, String password, int role)
  {
    m_user = user;
    m_password = password;
    m_role = role;
  }

  public boolean startInstance(String inst) throws InstanceException
  {
    check(inst);
    m_running.add(inst);
    return true;
  }

  public boolean stopInstance(String inst, String how) throws InstanceException
  {
    check(inst);
    m_running.remove(inst);
    return true;
  }

  public boolean start()
  {
    m_running.addAll(m_nodes.keySet());
    return !m_nodes.isEmpty();
  }

  public boolean stop(String how)
  {
    m_running.clear();
    return true;
  }

  public boolean isRunning()
  {
    return !m_running.isEmpty();
  }

  public boolean isRunning(String inst)
  {
    return m_running.contains(inst);
  }

  public boolean startListener() throws ConfigurationException
  {
    m_listeners.addAll(listenerNodes(null));
    return true;
  }

  public boolean startListener(String inst) throws ConfigurationException
  {
    m_listeners.addAll(listenerNodes(inst));
    return true;
  }

  public boolean reloadListener() throws ConfigurationException
  {
    return m_listeners.containsAll(listenerNodes(null));
  }

  public boolean reloadListener(String inst) throws ConfigurationException
  {
    return m_listeners.containsAll(listenerNodes(inst));
  }

  public void delete() throws ConfigurationException
  {
    if (isRunning())
      throw new ConfigurationException("Database " + m_name + " is running: stop it first.");
    m_deleted = true;
    m_registry.remove(m_name);
  }

  /** The nodes of every instance, or of inst. */
  private Collection<String> listenerNodes(String inst) throws ConfigurationException
  {
    Collection<String> nodes = inst == null ? m_nodes.values() : Collections.singleton(m_nodes.get(inst));
    if (nodes.isEmpty() || nodes.contains(null))
      throw new ConfigurationException("Database " + m_name + " has no node for a listener.");
    return nodes;
  }

  private void check(String inst) throws InstanceException
  {
    if (!m_nodes.containsKey(inst))
      throw new InstanceException("Instance " + inst + " is not in database " + m_name + ".");
  }
}
