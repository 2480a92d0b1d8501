package framework.business;

import framework.jdbc.ConnectionPool;
import framework.utils.Debug;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base for data-access beans; holds the shared connection pool.
 */
public class BaseDBAccessBean {

    private ConnectionPool connectionPool;

    public BaseDBAccessBean() {
        // A pool that cannot be built fails the bean with its cause, rather than leaving the pool
        // null.
        try {
            this.connectionPool = ConnectionPool.getInstance();
        } catch (SQLException sqlex) {
            throw new IllegalStateException(sqlex);
        } catch (ClassNotFoundException cnfx) {
            throw new IllegalStateException(cnfx);
        } catch (InstantiationException inx) {
            throw new IllegalStateException(inx);
        } catch (IllegalAccessException iax) {
            throw new IllegalStateException(iax);
        }
    }

    /**
     * Retrieves a connection from the <code>ConnectionPool</code>.
     * @return a <code>Connection</code>.
     * @throws SQLException If the connection cannot be retrieved.
     */
    public Connection getConnection() throws SQLException {
        // Returns null when the pool fails with a reflection or class-loading error; only an
        // SQLException is raised to the caller.
        Connection result = null;
        try {
            result = this.connectionPool.getConnection();
        } catch (ClassNotFoundException cnfx) {
            cnfx.printStackTrace();
        } catch (IllegalAccessException iax) {
            iax.printStackTrace();
        } catch (InstantiationException inx) {
            inx.printStackTrace();
        }
        return result;
    }

    /**
     * @param conn
     * @throws SQLException
     */
    public void closeConnection(Connection conn) throws SQLException {
        // The connection goes back to the pool rather than being closed.
        try {
            this.connectionPool.freeConnection(conn);
        } catch (IllegalAccessException iax) {
            iax.printStackTrace();
        } catch (InstantiationException inx) {
            inx.printStackTrace();
        } catch (ClassNotFoundException cnfx) {
            cnfx.printStackTrace();
        }
    }

    /**
     * This method basically executes any SQL Statement.
     * @param conn
     * @param sql
     * @throws SQLException
     */
    public boolean execute(Connection conn, String sql) throws SQLException {
        boolean result = false;
        // The statement is always closed, even when execution throws.
        Statement stmt = conn.createStatement();
        try {
            result = executeStatement(stmt, sql);
        } finally {
            closeSQLStatement(stmt);
        }
        return result;
    }

    /**
     * This method executes the SQL query.
     * @param pstmt
     * @throws SQLException
     */
    public ResultSet executeQuery(PreparedStatement pstmt) throws SQLException {
        // The caller owns the returned ResultSet and its statement and must close them.
        return pstmt.executeQuery();
    }

    /**
     * This method executes the SQL query.
     * @param stmt
     * @param sql
     * @throws SQLException
     */
    public ResultSet executeQuery(Statement stmt, String sql)
            throws SQLException {
        Debug.log(sql);
        // The statement must stay open while the returned ResultSet is in use, so the caller
        // closes it.
        return stmt.executeQuery(sql);
    }

    /**
     * Executes the statement.
     * @param stmt An executable <code>Statement</code>.
     * @param sql Atring representation of an executable SQL statement.
     * @return True if the <code>ResultSet</code> value is a result set. This method returns
     * false if it's an update count or if there is no result at all.
     * @throws SQLException If the result Set value cannot be retrieved.
     */
    public boolean executeStatement(Statement stmt, String sql) throws SQLException {
        Debug.log(sql);
        // True means a result set was produced; false means an update count or no result.
        return stmt.execute(sql);
    }

    /**
     * This method executes the SQL Update.
     * @param conn
     * @param sql
     * @throws SQLException
     */
    public int executeUpdate(Connection conn, String sql) throws SQLException {
        // A fresh statement is used for each update and closed afterwards, even on failure.
        Statement stmt = conn.createStatement();
        int result;
        try {
            result = executeUpdate(stmt, sql);
        } finally {
            closeSQLStatement(stmt);
        }
        return result;
    }

    /**
     * This method executes the SQL Update.
     * @param pstmt
     * @throws SQLException
     */
    public int executeUpdate(PreparedStatement pstmt) throws SQLException {
        return pstmt.executeUpdate();
    }

    /**
     * This method executes the SQL Update.
     * @param stmt
     * @param sql
     * @throws SQLException
     */
    public int executeUpdate(Statement stmt, String sql) throws SQLException {
        Debug.log(sql);
        return stmt.executeUpdate(sql);
    }

    /**
     * This is an utility method to convert Blob into String.
     * @param b BLOB value to convert.
     * @return String representation of the BLOB value.
     * @throws SQLException If blob value cannot be retrieved.
     */
    public String blobToString(Blob b) throws SQLException {
        // JDBC blob positions start at 1; the length is cut to an int, and the bytes are decoded
        // with the platform charset.
        return new String(b.getBytes(1, (int)b.length()));
    }

    /**
     * Rolls back the statement's connection and closes the statement after an SQLException.
     * @param stmt A <code>Statement</code> representing the executable SQL Statement generated.
     */
    public void cleanUpAfterException(Statement stmt) {
        try {
            // Rolls back the whole connection, not just this statement, and closes the statement
            // even if the rollback fails.
            stmt.getConnection().rollback();
        } catch (SQLException sqlex) {
            sqlex.printStackTrace();
        } finally {
            closeSQLStatement(stmt);
        }
    }

    /**
     * Closes the statement
     * @param stmt A <code>Statement</code> representing the executable SQL Statement generated.
     */
    public void closeSQLStatement(Statement stmt) {
        try {
            // A null statement is ignored, so this is safe to call from a finally block whether or
            // not creation succeeded.
            if (stmt != null) {
                stmt.close();
            }
        } catch (Throwable t) {
            // failures while closing are ignored
        }
    }

}
