/*
 * Tests the BaseDBAccessBean helpers against a pooled connection from pool.cfg. Each test creates
 * a NOTE table and drops it afterwards, then clears the pool singleton. The Debug log is captured
 * to check that statements run from SQL text are logged with a tab prefix. The helpers cover
 * updates, queries, prepared statements, BLOB decoding and rollback after an exception.
 */
package framework.business;

import static org.junit.Assert.*;

import framework.DescriptorManager;
import framework.jdbc.ConnectionPool;
import framework.utils.Debug;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BaseDBAccessBeanTest {
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private BaseDBAccessBean bean;
    private Connection conn;

    @Before
    public void takeConnection() throws Exception {
        // Loads the connection settings that ConnectionPool reads when the bean asks for a
        // connection.
        DescriptorManager.init("/pool.cfg");
        Debug.setLogOutput(new PrintStream(log, true));
        // The empty anonymous subclass gives access to the inherited helpers.
        bean = new BaseDBAccessBean() {};
        conn = bean.getConnection();
        bean.execute(conn, "CREATE TABLE NOTE (ID INT, DATA BLOB)");
    }

    @After
    public void giveBackConnection() throws Exception {
        bean.execute(conn, "DROP TABLE NOTE");
        bean.closeConnection(conn);
        Debug.setLogOutput(System.out);
        // Clears the pool singleton so the next test starts from a freshly built pool.
        ConnectionPool.clearInstance();
    }

    @Test
    public void runsStatementsAndPreparedStatements() throws Exception {
        // Returns the update count, 1 for one inserted row.
        assertEquals(1, bean.executeUpdate(conn, "INSERT INTO NOTE (ID) VALUES (1)"));
        PreparedStatement pstmt = conn.prepareStatement("UPDATE NOTE SET DATA = ? WHERE ID = ?");
        pstmt.setBytes(1, "abc".getBytes());
        pstmt.setInt(2, 1);
        assertEquals(1, bean.executeUpdate(pstmt));
        bean.closeSQLStatement(pstmt);
        Statement stmt = conn.createStatement();
        assertEquals(1, bean.executeUpdate(stmt, "INSERT INTO NOTE (ID) VALUES (2)"));
        ResultSet rs = bean.executeQuery(stmt, "SELECT DATA FROM NOTE WHERE ID = 1");
        assertTrue(rs.next());
        // The three bytes written with setBytes come back through blobToString as "abc".
        assertEquals("abc", bean.blobToString(rs.getBlob(1)));
        bean.closeSQLStatement(stmt);
        assertTrue(stmt.isClosed());
        pstmt = conn.prepareStatement("SELECT COUNT(*) FROM NOTE WHERE ID > ?");
        pstmt.setInt(1, 0);
        rs = bean.executeQuery(pstmt);
        assertTrue(rs.next());
        assertEquals(2, rs.getInt(1));
        bean.closeSQLStatement(pstmt);
        // Logging is only checked for calls given the SQL text; the prepared statements are not
        // expected in the log.
        assertTrue(log.toString().contains("\tINSERT INTO NOTE (ID) VALUES (2)"));
        assertTrue(log.toString().contains("\tSELECT DATA FROM NOTE WHERE ID = 1"));
    }

    @Test
    public void cleanUpAfterExceptionRollsBackAndCloses() throws Exception {
        // With autocommit off, the insert stays uncommitted, so the rollback in
        // cleanUpAfterException can undo it.
        conn.setAutoCommit(false);
        Statement stmt = conn.createStatement();
        bean.executeUpdate(stmt, "INSERT INTO NOTE (ID) VALUES (1)");
        bean.cleanUpAfterException(stmt);
        assertTrue(stmt.isClosed());
        // Autocommit goes back on so the count and the DROP in @After run normally.
        conn.setAutoCommit(true);
        stmt = conn.createStatement();
        ResultSet rs = bean.executeQuery(stmt, "SELECT COUNT(*) FROM NOTE");
        assertTrue(rs.next());
        // A count of 0 shows that the insert was rolled back.
        assertEquals(0, rs.getInt(1));
        bean.closeSQLStatement(stmt);
    }
}
