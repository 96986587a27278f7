/* Stand-in for the cluster management layer, which commands the cluster's machines: kept in memory in one JVM, with the nodes of system property cluster.nodes. */
package oracle.ops.mgmt.cluster;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.ParallelServer;
import oracle.ops.mgmt.rawdevice.RawDeviceException;

public class Cluster
{
  /** The registered databases, by name or name.domain. */
  private static final Map<String, ParallelServer> s_servers = new LinkedHashMap<>();

  public static boolean isCluster()
  {
    return GetActiveNodes.create().isCluster();
  }

  /** Every node shares this machine's file system. */
  public static boolean isShared(String dir, String[] nodes) throws SharedDeviceException
  {
    GetActiveNodes cluster = GetActiveNodes.create();
    for (String node : nodes)
      if (!cluster.hasNode(node))
        throw new SharedDeviceException("Node " + node + " is not in the cluster.");
    return new File(dir).isDirectory();
  }

  public static boolean validateRawDevice(String path) throws RawDeviceException
  {
    try
    {
      return Files.readAttributes(Paths.get(path), BasicFileAttributes.class).isOther();
    }
    catch (IOException e)
    {
      throw new RawDeviceException(path + ": " + e.getMessage());
    }
  }

  public static ParallelServer createParallelServer(String name, String home) throws ConfigurationException
  {
    return createParallelServer(name, null, home, null);
  }

  public static ParallelServer createParallelServer(String name, String home, String spfile)
    throws ConfigurationException
  {
    return createParallelServer(name, null, home, spfile);
  }

  public static ParallelServer createParallelServer(String name, String domain, String home,
                                                                 String spfile) throws ConfigurationException
  {
    checkCluster();
    String key = key(name, domain);
    if (s_servers.containsKey(key))
      throw new ConfigurationException("Database " + key + " is already configured.");
    ParallelServer server = new ParallelServer(key, s_servers);
    s_servers.put(key, server);
    return server;
  }

  public static ParallelServer getParallelServer(String name) throws ConfigurationException
  {
    return getParallelServer(name, null);
  }

  public static ParallelServer getParallelServer(String name, String domain)
    throws ConfigurationException
  {
    ParallelServer server = s_servers.get(key(name, domain));
    if (server == null)
      throw new ConfigurationException("Database " + key(name, domain) + " is not configured.");
    return server;
  }

  public static boolean isParallelServerConfigured(String name)
  {
    return isParallelServerConfigured(name, null);
  }

  public static boolean isParallelServerConfigured(String name, String domain)
  {
    return s_servers.containsKey(key(name, domain));
  }

  public static String[] listParallelServers() throws ConfigurationException
  {
    checkCluster();
    return s_servers.keySet().toArray(new String[0]);
  }

  private static void checkCluster() throws ConfigurationException
  {
    if (!isCluster())
      throw new ConfigurationException("This machine is not part of a cluster: cluster.nodes is not set.");
  }

  private static String key(String name, String domain)
  {
    return domain == null ? name : name + "." + domain;
  }
}
