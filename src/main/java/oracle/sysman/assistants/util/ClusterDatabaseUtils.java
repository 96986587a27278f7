package oracle.sysman.assistants.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.DatabaseException;
import oracle.ops.mgmt.database.InstanceException;
import oracle.ops.mgmt.database.ListenerException;
import oracle.ops.mgmt.database.ParallelServer;
import oracle.ops.mgmt.database.ParallelServerConfig;
import oracle.ops.mgmt.trace.Trace;

/**
 * Utils that manage cluster databases.
 */
public class ClusterDatabaseUtils
{
  public static final String SHUTDOWN_IMMEDIATE = "immediate";
  public static final String SHUTDOWN_ABORT = "abort";
  
  /**
   * Create an instance of Database.
   * @param dbname
   */
  public ClusterDatabaseUtils(String dbname)
  {
    // Splits at the first dot: "db1.dom.a" gives name "db1" and domain "dom.a". With no dot the
    // domain stays null, and every later lookup uses the name alone. A null dbname throws
    // NullPointerException here.
    int pos = dbname.indexOf(".");
    if( pos == -1){
      // domain name not found in dbname.
      m_dbName = dbname;
      m_dbDomain = null;
    } else {
      // domain name found.
      m_dbName = dbname.substring(0, pos);
      m_dbDomain = dbname.substring(pos+1);
    }
    m_parallelServer = null;
    m_psConfig = null;
    m_bLoaded = false;
    // Bundle used for every error message this class formats.
    m_msgBundle = UtilResource.getUtilResource().getMessageResource();
  }

  /**
   * Create Parallel Server ins Cluster.
   * @param oraHome String the ORACLE_HOME
   * @throws ConfigurationException
   */
  public void create(String oraHome) throws ConfigurationException
  {
    create(oraHome, null);
  }
  
  /**
   * Create Parallel Server ins Cluster. Specify where will the spfile to be created.
   * @param oraHome String the ORACLE_HOME
   * @param spfile String the spfile location
   * @throws ConfigurationException
   */
  public void create(String oraHome, String spfile) throws ConfigurationException
  {
    // Without a domain, the two- or three-argument overload is chosen by whether spfile is null.
    // With a domain, the four-argument form always receives spfile, even when it is null.
    if( m_dbDomain == null ){
      if( spfile == null ){
        m_parallelServer = Cluster.createParallelServer(m_dbName, oraHome);
      } else {
        m_parallelServer = Cluster.createParallelServer(m_dbName, oraHome, spfile);
      }
    } else {
      m_parallelServer = Cluster.createParallelServer(m_dbName, m_dbDomain, oraHome, spfile);
    }
    // Caches a configuration snapshot. Getters read this snapshot until a reload is asked for, or
    // until addInstance or deleteInstance refresh it.
    m_psConfig = m_parallelServer.getConfiguration();
    // Marks the handle as loaded, so later calls skip load() and use the server object just
    // created.
    m_bLoaded = true;
  }

  /**
   * Load a Parallel Server.
   * @throws ConfigurationException
   */
  public void load() throws ConfigurationException
  {
    if( m_dbDomain == null ){
      m_parallelServer = Cluster.getParallelServer(m_dbName);
    } else {
      m_parallelServer = Cluster.getParallelServer(m_dbName, m_dbDomain);
    }
    m_psConfig = m_parallelServer.getConfiguration();
    m_bLoaded = true;
  }
  
  /**
   * Return the array of nodes that the Parallel Server resides. 
   * It simply reterns the cached array. To reload nodes use the overloaded method getNodes(true).
   * @return String[] array of nodes that the Parallel Server resides.
   * @throws ConfigurationException
   */
  public String[] getNodes() throws ConfigurationException
  {
    return getNodes(false);
  }

  /**
   * Return the array of nodes that the Parallel Server resides.
   * @param bReload boolean want to reload the list of nodes?
   * @return String array of nodes that the Parallel Server resides.
   * @throws ConfigurationException
   */
  public String[] getNodes(boolean bReload) throws ConfigurationException
  {
    // Lazy load on first use. Every public operation except isExists() starts with this check.
    if( m_bLoaded == false ){
      this.load();
    }
    if( m_parallelServer == null ){
      // "null" fills the single placeholder of the INVALID_CLUSTDB_HANDLE message.
      Object[] msgArgs = {"null"};
      throw new ConfigurationException(MessageFormat.format(
              m_msgBundle.getString("INVALID_CLUSTDB_HANDLE"), msgArgs));
    }
    // Without a reload, the nodes come from the snapshot taken at the last load, create, add or
    // delete.
    if(bReload)
      m_psConfig = m_parallelServer.getConfiguration();
    return m_psConfig.enumerateNodes();
  }
  
  /**
   * Return the cached array of instances in Parallel Server.
   * To reload the list of instances use overloaded method getInstances(true).
   * @return String array of instances.
   * @throws ConfigurationException
   */
  public String[] getInstances() throws ConfigurationException
  {
    return getInstances(false);
  }

  /**
   * Return the instance name that the configuration holds for the given name.
   * @param _instName Instance name.
   * @return the instance name from the configuration.
   * @throws ConfigurationException
   */
  public String getInstance(String _instName) throws ConfigurationException
  {
    if( m_bLoaded == false ){
      this.load();
    }
    if( m_parallelServer == null ){
      Object msgArgs[] = {"null"};
      throw new ConfigurationException(MessageFormat.format(
              m_msgBundle.getString("INVALID_CLUSTDB_HANDLE"), msgArgs));
    }

    // Reads the cached snapshot only. There is no reload option here.
    return m_psConfig.getInstanceName(_instName);
  }

  /**
   * Return the array of instances in Parallel Server.
   * @param bReload boolean want to reload the list of instances?
   * @return String array of instances in Parallel Server.
   * @throws ConfigurationException
   */
  public String[] getInstances(boolean bReload) throws ConfigurationException
  {
    if( m_bLoaded == false ){
      this.load();
    }
    if( m_parallelServer == null ){
      Object[] msgArgs = {"null"};
      throw new ConfigurationException(MessageFormat.format(
              m_msgBundle.getString("INVALID_CLUSTDB_HANDLE"), msgArgs));
    }
    if(bReload){
      m_psConfig = m_parallelServer.getConfiguration();
    }
    return m_psConfig.enumerateInstances();
  }
  
  /**
   * Return the node that instance resides.
   *
   * @param _instName Instance name.
   * 
   * @return the node that instance resides.
   * @throws ConfigurationException
   */
  public String getNode(String _instName) throws ConfigurationException
  {
    if( m_bLoaded == false ){
      this.load();
    }
    if( m_parallelServer == null && m_psConfig == null ){
      Object[] msgArgs = {"null"};
      throw new ConfigurationException(MessageFormat.format(
              m_msgBundle.getString("INVALID_CLUSTDB_HANDLE"), msgArgs));
    }
    return m_psConfig.getNode(_instName);
  }
  
  /**
   * Check if the Parallel Server is already defined.
   * @return true if the Parallel Server is already defined.
   */
  public boolean isExists()
  {
    // Asks the cluster directly, without loading or caching anything.
    if( m_dbDomain==null ){
      return Cluster.isParallelServerConfigured(m_dbName);
    } else {
      return Cluster.isParallelServerConfigured(m_dbName, m_dbDomain);
    }
  }
  
  /**
   * Determine if the instance exists.
   * @param _instName name of instance
   * @return true if the instance exists.
   * @throws DatabaseException
   */
  public boolean isExists(String _instName) throws DatabaseException
  {
    // Load failure is rethrown as DatabaseException so this method declares one exception type.
    // Only the message is kept, not the cause.
    if(m_bLoaded == false){
      try {
        this.load();
      } catch (ConfigurationException e) {
        throw new DatabaseException(e.getMessage());
      }
    }
    // A negative index means the name is not in the cached snapshot. Instances added elsewhere
    // since the last refresh are not seen.
    if( m_psConfig.getIndexOf(_instName) < 0 ){
      return false;
    }
    return true;
  }
  
  /**
   * Add new instance.
   * @param _instName Name of the new instance.
   * @param _node The node where the new instance will reside.
   * @throws ConfigurationException
   * @throws DatabaseException
   */
  public void addInstance(String _instName, String _node) throws ConfigurationException, DatabaseException
  {
    if( m_bLoaded == false ){
      this.load();
    }
    if( m_parallelServer == null ){
      Object[] msgArgs = {"null"};
      throw new ConfigurationException(MessageFormat.format(
            m_msgBundle.getString("INVALID_CLUSTDB_HANDLE"), msgArgs));
    }
    // Duplicate check runs against the cached snapshot before the server is changed, so an
    // existing name is reported as INSTANCE_EXISTS.
    if( this.isExists(_instName) ){
      Object[] msgArgs = {_instName, m_dbName};
      throw new DatabaseException(MessageFormat.format(
                      m_msgBundle.getString("INSTANCE_EXISTS"), msgArgs));
    }
    m_parallelServer.addInstance(_instName, _node);
    // Refresh so that isExists and getInstances see the new instance.
    m_psConfig = m_parallelServer.getConfiguration();
  }

  
  /**
   * Delete instance from this Parallel Server.
   * @param _instName name of instance to be deleted
   * @throws ConfigurationException
   * @throws DatabaseException
   */
  public void deleteInstance(String _instName) throws ConfigurationException, DatabaseException
  {
    if( m_bLoaded == false ){
      this.load();
    }
    if( m_parallelServer == null ){
      Object[] msgArgs = {"null"};
      throw new ConfigurationException(MessageFormat.format(
              m_msgBundle.getString("INVALID_CLUSTDB_HANDLE"), msgArgs));
    }
    if( !this.isExists(_instName) ){
        Object[] msgArgs = {_instName, m_dbName};
        throw new DatabaseException(MessageFormat.format(
                      m_msgBundle.getString("INSTANCE_NOT_EXISTS"), msgArgs));
    }
    try {
      m_parallelServer.removeInstance(_instName);
    } catch (InstanceException e) {
      // Traced before rethrowing, because the DatabaseException carries only the message.
      Trace.out(e);
      throw new DatabaseException(e.getMessage());
    }
    
    // Refresh so the removed instance no longer passes isExists.
    m_psConfig = m_parallelServer.getConfiguration();
  }
  
  
  /**
   * Set credentials for clustered database creation
   * @param user
   * @param password
   * @param role
   * @throws DatabaseException
   */
  public void setCredentials(String user, String password, String role)
    throws DatabaseException
  {
    if(m_bLoaded == false){
      try{
        this.load();
      }
      catch(ConfigurationException e)
      {
        throw new DatabaseException(e.getMessage());
      }
    }
    
    if( m_parallelServer == null ){
      Object[] msgArgs = {"null"};
      throw new DatabaseException(MessageFormat.format(
                    m_msgBundle.getString("INVALID_CLUSTDB_HANDLE"), msgArgs));
    }
    
    // 1 connects as SYSDBA, 0 as a normal user
    int roleCode = 0;
    // Role "SYSDBA" in any letter case maps to 1. A null role maps to 0. Any other value,
    // including an empty string, is rejected. equalsIgnoreCase(null) is false, so a null role
    // reaches the next branch.
    if("SYSDBA".equalsIgnoreCase(role))
    {
      roleCode = 1;
    }
    else if (role == null)
    {
      roleCode = 0;
    }
    else
    {
      Object[] msgArgs = {role, user};
      throw new DatabaseException(MessageFormat.format(
                      m_msgBundle.getString("INVALID_ROLE"), msgArgs));
    }
    m_parallelServer.setCredentials(user, password, roleCode);
  }
  
  
  /**
   * Start listener.
   * @throws DatabaseException
   * @throws ListenerException
   */
  public boolean startListener() throws DatabaseException, ListenerException
  {
    if( m_bLoaded == false ){
      try {
        this.load();
      } catch (ConfigurationException e) {
        throw new DatabaseException(e.getMessage());
      }
    }
    if( m_parallelServer == null ){
      Object[] msgArgs = {"null"};
      throw new DatabaseException(MessageFormat.format(
                    m_msgBundle.getString("INVALID_CLUSTDB_HANDLE"), msgArgs));
    }
    try{
      return m_parallelServer.startListener();
    } catch(ConfigurationException ce){
      // Load problems surface as DatabaseException and listener configuration problems as
      // ListenerException, so callers can tell them apart.
      throw new ListenerException(ce.getMessage());
    }
  }

  /**
   * Start listener for an instance.
   * @param _instName name of instance
   * @throws DatabaseException
   * @throws ListenerException
   */
  public boolean startListener(String _instName) throws DatabaseException, ListenerException
  {
    if( m_bLoaded == false ){
      try {
        this.load();
      } catch (ConfigurationException e) {
        throw new DatabaseException(e.getMessage());
      }
    }
    if( m_parallelServer == null ){
      Object[] msgArgs = {"null"};
      throw new DatabaseException(MessageFormat.format(
                    m_msgBundle.getString("INVALID_CLUSTDB_HANDLE"), msgArgs));
    }
    
    if( this.isExists(_instName) == false ){
      Object[] msgArgs = {_instName, m_dbName};
      throw new DatabaseException(MessageFormat.format(
                        m_msgBundle.getString("INSTANCE_NOT_EXISTS"), msgArgs));
    }
    try{
      return m_parallelServer.startListener(_instName);
    } catch(ConfigurationException ce){
      // Same split as startListener(): configuration failures of the listener become
      // ListenerException.
      throw new ListenerException(ce.getMessage());
    }
  }

  /**
   * Reload listener.
   * @throws DatabaseException
   * @throws ListenerException
   */
  public boolean reloadListener() throws DatabaseException, ListenerException
  {
    if( m_bLoaded == false ){
      try {
        this.load();
      } catch (ConfigurationException e) {
        throw new DatabaseException(e.getMessage());
      }
    }
    if( m_parallelServer == null ){
      Object[] msgArgs = {"null"};
      throw new DatabaseException(MessageFormat.format(
                     m_msgBundle.getString("INVALID_CLUSTDB_HANDLE"), msgArgs));
    }
    try{
      return m_parallelServer.reloadListener();
    } catch(ConfigurationException ce){
      throw new ListenerException(ce.getMessage());
    }
  }

  /**
   * Reload listener for an instance.
   * @throws DatabaseException
   * @throws ListenerException
   */
  public boolean reloadListener(String _instName) throws DatabaseException, ListenerException
  {
    if( m_bLoaded == false ){
      try {
        this.load();
      } catch (ConfigurationException e) {
        throw new DatabaseException(e.getMessage());
      }
    }
    if( m_parallelServer == null ){
      Object[] msgArgs = {"null"};
      throw new DatabaseException(MessageFormat.format(
                    m_msgBundle.getString("INVALID_CLUSTDB_HANDLE"), msgArgs));
    }
    
    if( this.isExists(_instName) == false ){
      Object[] msgArgs = {_instName, m_dbName};
      throw new DatabaseException(MessageFormat.format(
                        m_msgBundle.getString("INSTANCE_NOT_EXISTS"), msgArgs));
    }
    try{
      return m_parallelServer.reloadListener(_instName);
    } catch(ConfigurationException ce){
      throw new ListenerException(ce.getMessage());
    }
  }
  
  /**
   * Start Parallel Server
   * @return true if started.
   * @throws DatabaseException
   */
  public boolean start() throws DatabaseException
  {
    if( m_bLoaded == false ){
      try {
        this.load();
      } catch (ConfigurationException e) {
        throw new DatabaseException(e.getMessage());
      }
    }
    if( m_parallelServer == null ){
      Object[] msgArgs = {"null"};
      throw new DatabaseException(MessageFormat.format(
              m_msgBundle.getString("INVALID_CLUSTDB_HANDLE"), msgArgs));
    }
    return m_parallelServer.start();
  }

  /**
   * Start an instance.
   * @param _instName
   * @return true if started.
   * @throws DatabaseException
   */
  public boolean start(String _instName) throws DatabaseException
  {
    if( m_bLoaded == false ){
      try {
        this.load();
      } catch (ConfigurationException e) {
        throw new DatabaseException(e.getMessage());
      }
    }
    if( m_parallelServer == null ){
      Object[] msgArgs = {"null"};
      throw new DatabaseException(MessageFormat.format(
              m_msgBundle.getString("INVALID_CLUSTDB_HANDLE"), msgArgs));
    }
    
    // Instance names are checked against the cached snapshot first, so an unknown name fails with
    // INSTANCE_NOT_EXISTS before the server is asked.
    if( this.isExists(_instName) == false ){
      Object[] msgArgs = {_instName, m_dbName};
      throw new DatabaseException(MessageFormat.format(
                        m_msgBundle.getString("INSTANCE_NOT_EXISTS"), msgArgs));
    }
    try {
      return m_parallelServer.startInstance(_instName);
    } catch (InstanceException e) {
      throw new DatabaseException(e.getMessage());
    }
  }

  /**
   * Return the status of database.
   * @return true if the Parallel Server is running.
   * @throws DatabaseException
   */
  public boolean isRunning() throws DatabaseException
  {
    if( m_bLoaded == false ){
      try {
        this.load();
      } catch (ConfigurationException e) {
        throw new DatabaseException(e.getMessage());
      }
    }
    if( m_parallelServer == null ){
      Object[] msgArgs = {"null"};
      throw new DatabaseException(MessageFormat.format(
              m_msgBundle.getString("INVALID_CLUSTDB_HANDLE"), msgArgs));
    }
    return m_parallelServer.isRunning();
  }

  /**
   * Return the status of an instance in database.
   * @param _instName name of instance.
   * @return true if the Parallel Server is running.
   * @throws DatabaseException
   */
  public boolean isRunning(String _instName) throws DatabaseException
  {
    if( m_bLoaded == false ){
      try {
        this.load();
      } catch (ConfigurationException e) {
        throw new DatabaseException(e.getMessage());
      }
    }
    if( m_parallelServer == null ){
      Object[] msgArgs = {"null"};
      throw new DatabaseException(MessageFormat.format(
              m_msgBundle.getString("INVALID_CLUSTDB_HANDLE"), msgArgs));
    }
    return m_parallelServer.isRunning(_instName);
  }

  /**
   * Stop the Parallel Server with shutdown abort.
   * @throws DatabaseException
   */
  public boolean stop() throws DatabaseException
  {
    // The whole database stops with abort by default, while stopInstance() defaults to immediate.
    return stop(SHUTDOWN_ABORT);
  }

  /**
   * Stop the Parallel Server.
   * @param _how shutdown mode.
   * @throws DatabaseException
   */
  public boolean stop(String _how) throws DatabaseException
  {
    if( m_bLoaded == false ){
      try {
        this.load();
      } catch (ConfigurationException e) {
        throw new DatabaseException(e.getMessage());
      }
    }
    if( m_parallelServer == null ){
      Object[] msgArgs = {"null"};
      throw new DatabaseException(MessageFormat.format(
              m_msgBundle.getString("INVALID_CLUSTDB_HANDLE"), msgArgs));
    }
    return m_parallelServer.stop(_how);
  }
  
  /**
   * Stop an instance in database.
   * @param _instName name of instance.
   * @throws DatabaseException
   */
  public boolean stopInstance(String _instName) throws DatabaseException
  {
    // A single instance stops with immediate by default.
    return stopInstance(_instName, SHUTDOWN_IMMEDIATE);
  }

  /**
   * Stop an instance in database.
   * @param _instName name of instance.
   * @param _how shutdown mode.
   * @throws DatabaseException
   */
  public boolean stopInstance(String _instName, String _how) throws DatabaseException
  {
    if( m_bLoaded == false ){
      try {
        this.load();
      } catch (ConfigurationException e) {
        throw new DatabaseException(e.getMessage());
      }
    }
    if( m_parallelServer == null ){
      Object[] msgArgs = {"null"};
      throw new DatabaseException(MessageFormat.format(
              m_msgBundle.getString("INVALID_CLUSTDB_HANDLE"), msgArgs));
    }
    if( this.isExists(_instName) == false ){
      Object[] msgArgs = {_instName, m_dbName};
      throw new DatabaseException(MessageFormat.format(
                        m_msgBundle.getString("INSTANCE_NOT_EXISTS"), msgArgs));
    }
    try {
      return m_parallelServer.stopInstance(_instName, _how);
    } catch (InstanceException e) {
      throw new DatabaseException(e.getMessage());
    }
  }

  /**
   * Delete this Parallel Server from cluster.
   * @throws ConfigurationException
   */
  public void delete() throws ConfigurationException
  {
    if(m_bLoaded == false){
      this.load();
    }
    if( m_parallelServer == null ){
      Object[] msgArgs = {"null"};
      throw new ConfigurationException(MessageFormat.format(
            m_msgBundle.getString("INVALID_CLUSTDB_HANDLE"), msgArgs));
    }
    // After deletion all state is cleared. The next call on this object goes through load() again
    // and looks the server up by name.
    m_parallelServer.delete();
    m_parallelServer = null;
    m_psConfig = null;
    m_bLoaded = false;
  }
  
  public static void main(String[] args)
  {
    String dbName, oraHome, spfile;
    // Exactly three arguments give name, home and spfile. Any other count uses the fixed values
    // below. A failure is only traced.
    if( args.length == 3 ){
      // database name, oracle home and spfile specified.
      dbName = args[0];
      oraHome = args[1];
      spfile = args[2];
    } else {
      // use the default values.
      dbName = "my_rac";
      oraHome = "/ora/oracle/ora9i";
      spfile = "/dev/vx/rdsk/spfile";
    }
    ClusterDatabaseUtils cdb = new ClusterDatabaseUtils(dbName);
    try {
      cdb.create(oraHome, spfile);
    } catch (ConfigurationException e) {
      Trace.out(e);
    }
  }
  
  // end of public methods
  
  private String m_dbName;
  private String m_dbDomain;
  private ParallelServer m_parallelServer;
  private ParallelServerConfig m_psConfig;
    private ResourceBundle m_msgBundle;
    private boolean m_bLoaded;  // true if have loaded the parallel server object.
}
