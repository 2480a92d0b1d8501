package framework.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Class representing a single conection in the connection pool 
 */
public class PooledConnection {    
    private Connection conn;
    private boolean free;
    /**
     * Epoch milliseconds of the last useConnection call, or 0 if the connection has never been
     * used.
     */
    private long start;
    
    /**
     * Returns as a <CODE>long</CODE> the time elapsed
     * since the connection was taken
     */
    public synchronized long usedTime(){
        // For example, if start is 1000 and now is 1250, the result is 250 ms.
        return new java.util.Date().getTime() - start;
    }
    
    /**
     * Returns true if the connection is free, otherwise
     * returns false
     */
    public synchronized boolean isFree(){
        return free;
    }
    
    /**
     * Returns a <CODE>java.sql.Connection</CODE> 
     * belonging to this <CODE>PooledConnection</CODE>
     */
    public synchronized Connection getConnection(){
        return conn;
    }
    
    /**
     * Sets this connection used
     */
    public synchronized Connection useConnection(){
        free = false;
        // The timestamp is reset on each checkout, and freeConnections measures usage time from
        // it.
        start = new java.util.Date().getTime();
        return conn;
    }
    
    /**
     * Sets this connection free
     */
    public synchronized void freeConnection(){
        free = true;
    }
    
    /**
     * Returns an instance of <CODE>PooledConnection</CODE>
     */
    public PooledConnection(Connection conn){
        this.conn = conn;
        // A new wrapper starts free, so it can be handed out at once.
        free = true;
    }
    
    public boolean isClosed() throws SQLException{
        // Delegates to the wrapped connection, so a connection closed outside the pool is seen as
        // closed here.
        return conn.isClosed();
    }
    
    /**
     * Method representing this <CODE>PooledConnection</CODE> as String.
     */
    public String toString(){
        return "(conn="+conn+", free="+free+")";
    }
    
}
