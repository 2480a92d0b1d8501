package framework.jdbc;

import framework.DescriptorManager;
import framework.parser.ConnectionTag;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * Connections Pool. Usage:<br>
 * ConnectionPool connPool = ConnectionPool.getInstance();<br>
 * try{<br>
 * &nbsp;&nbsp;Connection conn = connPool.getConnection();<br>
 * &nbsp;&nbsp;// do something with that connection<br>
 * }finally{<br>
 * &nbsp;&nbsp;connPool.freeConnection(conn);<br>
 * }
 */
public final class ConnectionPool {
    
    /**
     * Defaults used until the constructor overwrites these statics with the values from the
     * descriptor's connection tag.
     */
    private static int POOL_SIZE = 2;
    /**
     * Compared in freeConnections against PooledConnection.usedTime(), which counts milliseconds.
     */
    private static long MAX_USED_TIME = 100;
    /**
     * Milliseconds that getConnection waits before rechecking the pool.
     */
    private static long WAIT_TIME = 500; 
    private static String JDBC_CONNECTION_STRING = "";
    private static Hashtable parameters = new Hashtable();
    
    private static ConnectionPool instance;
    
    /**
     * Elements are PooledConnection objects, and each one wraps exactly one real
     * java.sql.Connection.
     */
    private Vector connections; // Vector of PooledConnection
    
    /**
     * Retrieves a real connection from the backend.
     */
    protected synchronized Connection createRealConnection() throws SQLException{
        // The descriptor's parameters, such as user and password, go to the driver as properties.
        Properties info = new Properties();
        info.putAll(parameters);
        Connection conn = DriverManager.getConnection(JDBC_CONNECTION_STRING, info);
        // Pooled connections are handed out in auto-commit mode, so a borrower that changes this
        // leaves the change on the shared connection.
        conn.setAutoCommit(true);
        return conn;
    }
    
    /**
     * Replaces the closed connections of the pool with
     * new ones.
     */
    protected synchronized void rebuildConnections() throws SQLException{
        if(instance != null) {
            // Replacing an element with set() does not change the Vector's structure, so the
            // iterator stays valid.
            for(Iterator i = instance.connections.iterator(); i.hasNext();) {
                PooledConnection pc = (PooledConnection)i.next();
                if(pc.isClosed()) {
                    // PooledConnection does not override equals, so indexOf finds this same object
                    // by identity.
                    int index = instance.connections.indexOf(pc);
                    instance.connections.set(index, new PooledConnection(createRealConnection()));
                }
            }
        }
    }
    
    
    /**
     * Private constructor, notice POOL_SIZE spaces should be
     * reserved in memory.
     */
    private ConnectionPool() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException{
        // All pool settings come from the descriptor and replace the static defaults before any
        // connection is opened.
        ConnectionTag connTag = DescriptorManager.getConnectionTag();
        POOL_SIZE = connTag.getPoolSize();
        MAX_USED_TIME = connTag.getMaxUsedTime();
        WAIT_TIME = connTag.getWaitTime();
        JDBC_CONNECTION_STRING = connTag.getJDBCConnString();
        parameters = connTag.getParameters();
                
        // Loading and instantiating the driver class must come before createRealConnection so
        // DriverManager can resolve the connection string.
        Class.forName(connTag.getDriverClass()).newInstance();
        
        connections = new Vector(POOL_SIZE);
        
        // Every connection is opened up front. If POOL_SIZE is zero or less, the pool is empty,
        // and any SQLException aborts construction.
        for(int i=0; i<POOL_SIZE; i++) {
            PooledConnection pc = new PooledConnection(createRealConnection());
            connections.add(pc);
        }
    }
    
    /**
     * Returns a unique instance of <CODE>ConnectionPool</CODE> class.
     */
    public synchronized static ConnectionPool getInstance() throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException{
        // The class-level lock from static synchronized keeps two threads from building two pools.
        if(instance == null) {
            instance = new ConnectionPool();
        }
        return instance;
    }
    
    /**
     * @inheritDoc
     */
    protected synchronized void finalize(){
        // Only the live pool clears the instance; an old, already cleared pool leaves its
        // successor open.
        if(instance == this) {
            clearInstance();
        }
    }
    
    /**
     * Clears <CODE>ConnectionPool</CODE>'s instance.
     */
    public synchronized static void clearInstance(){
        try {
            if(instance != null) {
                // When instance is non-null, getInstance() only returns it and never builds a new
                // pool here.
                for(Iterator i=getInstance().connections.iterator(); i.hasNext();) {
                    PooledConnection pc = (PooledConnection)i.next();
                    pc.getConnection().close();
                }
                // The pool is dropped only after every real connection has been closed. If any
                // close throws, the exception is printed and instance stays set.
                getInstance().connections = null;
                instance = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Retuns an usable connection or waits till one connection
     * is available.
     */
    public synchronized Connection getConnection() throws ClassNotFoundException, IllegalAccessException, InstantiationException, SQLException{
        Connection res = null;
        // Scans in Vector order, so lower indexes are handed out first.
        for(Iterator i=getInstance().connections.iterator(); i.hasNext();) {
            PooledConnection pc = (PooledConnection)i.next();
            if(pc.isFree() && !pc.isClosed()) {
                res = pc.useConnection();
                break;
            }
        }
        
        if(res == null) {
            try{
                // wait() releases this pool's monitor, so freeConnection and reCheckConnections
                // from other threads can run meanwhile.
                wait(WAIT_TIME);
                reCheckConnections();
                // Retries recursively after each recheck, so a caller blocks in steps of WAIT_TIME
                // until a connection is free.
                res = getConnection();
            }catch (InterruptedException iex){
                // If the wait is interrupted, the interrupt is kept and no connection is returned.
                Thread.currentThread().interrupt();
                throw new SQLException("Interrupted while waiting for a connection", iex);
            }
        }
        return res;
    }
    
    /**
     * Sets this <CODE>java.sql.Connection</CODE> free.
     */
    public synchronized void freeConnection(Connection conn) throws IllegalAccessException, InstantiationException, ClassNotFoundException, SQLException{
        for(Iterator i=getInstance().connections.iterator(); i.hasNext();) {
            PooledConnection pc = (PooledConnection)i.next();
            // The match is by reference, so only the exact Connection object returned by
            // getConnection is released. Any other object is ignored.
            if(conn == pc.getConnection()) {
                pc.freeConnection();
            }
        }
    }
    
    /**
     * Checks for long time used connections and closes
     * them, so that rebuildConnections replaces them.
     */
    protected synchronized void freeConnections() throws IllegalAccessException, InstantiationException, ClassNotFoundException, SQLException{
        for(Iterator i=getInstance().connections.iterator(); i.hasNext();) {
            PooledConnection pc = (PooledConnection)i.next();
            // A connection still held is closed rather than marked free, so it is never handed to
            // a second caller while its holder uses it.
            if(!pc.isFree() && pc.usedTime() > MAX_USED_TIME) {
                pc.getConnection().close();
            }
        }
    }
    
    /**
     * Rebuilds connection pools, closes long time used
     * connections and notify waiting threads.
     */
    protected synchronized void reCheckConnections() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        try{
            // Rebuild, verifying if they are open and usable
            rebuildConnections();
            
            // Check long term conn to close it
            freeConnections();
        }catch (SQLException sqlex){
            sqlex.printStackTrace();
        }
        
        // Notify waiting threads
        notify();
    }
    
}
