package oracle.sysman.assistants.util;

import java.io.File;
import java.util.ResourceBundle;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.GetActiveNodes;
import oracle.ops.mgmt.cluster.SharedDeviceException;
import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.trace.Trace;

/**
 * Some utilities that help with Cluster operations. Is a wrapper around the Cluster, GetActiveNodes, etc classes.
 */
public class ClusterUtils
{
  public ClusterUtils()
  {
    // Recomputes the shared static flag from the same handle, so every instance reports the same
    // isCluster().
    if (null != s_activeNodes) 
    {
      s_bCluster = s_activeNodes.isCluster();
    }
    else
    {
      s_bCluster = false;
    }
    m_msgBundle = UtilResource.getUtilResource().getMessageResource();
  }
   
  public boolean isCluster()
  {
    return s_bCluster;
  }
  
  public String[] getNodes() throws ClusterException
  {
    if (null == s_activeNodes)
    {
      throw new ClusterException(m_msgBundle.getString("NOT_CLUSTER"));
    }
    
    return s_activeNodes.getNodeList();
  }

  /**
   * Return the name of local node.
   * @return String local node name.
   * @throws ClusterException
   */
  public String getLocalNode() throws ClusterException
  {
    if (s_activeNodes == null)
    {
      throw new ClusterException(m_msgBundle.getString("NOT_CLUSTER"));
    }
    
    return s_activeNodes.getNodeName();
  }
  
  /**
   * Check the GSD status of a node.
   * @param _nodeName Node to check.
   * @return boolean true if the GSD is running on the node, false otherwise.
   * @throws ClusterException
   */
  public boolean isGsdRunning(String _nodeName) throws ClusterException
  {
    if (null == s_activeNodes)
    {
      throw new ClusterException(m_msgBundle.getString("NOT_CLUSTER"));
    }
    boolean bRunning = false;
    // A failed probe counts as "not running". Only a missing cluster handle throws.
    try {
      bRunning = s_activeNodes.isDaemonRunning(_nodeName);
    } catch (ClusterException ce) {
      Trace.out("ClusterUtils.isGsdRunning():\n" + ce);
      bRunning = false;
    }
    return bRunning;
  }
  
  /**
   * Checks if the specified directory is shared.
   * @param dir The directory the be checked for availability.
   * @param nodeList String[] the list of nodes to check.
   * @return true if the directory is available, false otherwise.
   */
  public boolean isShared(String dir, String nodeList[])
  {
    // An empty or null node list returns false without probing.
    if( nodeList==null || nodeList.length==0){
      return false;
    }
    
    boolean isShared = false;
    
    try
    {
      // The separator is appended so the path is checked as a directory: "/u01" becomes "/u01/" on
      // Unix.
      isShared = Cluster.isShared(dir + File.separator, nodeList);
    }
    catch (SharedDeviceException e)
    {
      Trace.out(e);
    }
    return isShared;
  }
  
  
  /**
   * Checks if the device is raw device.
   * @param _devName the name of device.
   * @return true if the specified path is raw device, false otherwise.
   */
  public boolean isRaw(String _devName)
  {
    boolean bValid = false;
    // Null names and validation errors both yield false, so callers never see an exception.
    if(_devName == null)
      return false;
    try{
      bValid = validateRawDevice(_devName);
    } catch (RawDeviceException e){
      Trace.out(e);
      bValid = false;
    }
    return bValid;
  }
  
  public static boolean validateRawDevice(String devName)
    throws RawDeviceException
  {
    // On a cluster the cluster-wide check is used and its exception is rewrapped in this package's
    // type. Otherwise the local OS check is used.
    if(s_bCluster)
    {
      try{
        return Cluster.validateRawDevice(devName);
      } catch (oracle.ops.mgmt.rawdevice.RawDeviceException re){
        throw new RawDeviceException(re.getMessage());
      }
    }
    else
    {
      return OsUtilsBase.getOsUtils().validateRawDevice(devName);
    }
  }
  
  public String[] getDatabases() throws ClusterException
  {
    if (null == s_activeNodes)
    {
      throw new ClusterException(m_msgBundle.getString("NOT_CLUSTER"));
    }
    try {
      return Cluster.listParallelServers();
    } catch (ConfigurationException e) {
      throw new ClusterException(e.getMessage());
    }
  }
  
  /**
   * Runs once per class load. s_activeNodes stays null when this is not a cluster or when setup
   * fails, and every node query then throws NOT_CLUSTER.
   */
  static
  {
    if (Cluster.isCluster())
    {  
      try
      {          
        // Class.forName throws when the class is absent. That case, like a failure in create(),
        // falls to the catch below.
        if (Class.forName("oracle.ops.mgmt.cluster.GetActiveNodes") != null)
        {
          s_activeNodes = GetActiveNodes.create();
          s_bCluster = ClusterUtils.s_activeNodes.isCluster();
        }
      }
      catch (Exception _ex)
      {
        Trace.out(_ex);
        s_activeNodes = null;
        s_bCluster = false;
      }
    }
    else
    {
      s_activeNodes = null;
      s_bCluster = false;
    }    
  }
    
  private static boolean s_bCluster;  
  private static GetActiveNodes s_activeNodes;
    private ResourceBundle m_msgBundle;
}
