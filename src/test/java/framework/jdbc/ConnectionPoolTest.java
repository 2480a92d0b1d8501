/*
 * Tests the ConnectionPool singleton built from pool.cfg. Freed connections are reused, and
 * clearing the instance closes them. A connection held too long is closed and replaced, and so is
 * one returned already closed. A cleared pool's finalize must not touch the pool that replaced it.
 */
package framework.jdbc;

import static org.junit.Assert.*;

import framework.DescriptorManager;

import java.sql.Connection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConnectionPoolTest {
    private ConnectionPool pool;

    @Before
    public void openPool() throws Exception {
        DescriptorManager.init("/pool.cfg");
        pool = ConnectionPool.getInstance();
    }

    @After
    public void closePool() {
        // Clearing after each test keeps connections from leaking from one test into the next.
        ConnectionPool.clearInstance();
    }

    @Test
    public void handsOutGivesBackAndClosesConnections() throws Exception {
        Connection conn = pool.getConnection();
        assertTrue(conn.createStatement().execute("SELECT 1"));
        pool.freeConnection(conn);
        long start = System.currentTimeMillis();
        // Taking the connection back right after it was freed should return the same object with
        // no wait, well under 200 ms.
        assertSame(conn, pool.getConnection());
        assertTrue(System.currentTimeMillis() - start < 200);
        ConnectionPool.clearInstance();
        assertTrue(conn.isClosed());
    }

    @Test(timeout = 5000)
    public void waitsThenClosesAndReplacesAConnectionHeldPastMaxUsedTime() throws Exception {
        Connection conn = pool.getConnection();
        long start = System.currentTimeMillis();
        Connection next = pool.getConnection();
        assertTrue(System.currentTimeMillis() - start >= 300);
        assertNotSame(conn, next);
        assertTrue(conn.isClosed());
        assertFalse(next.isClosed());
    }

    @Test
    public void finalizingAClearedPoolLeavesTheNewPoolOpen() throws Exception {
        ConnectionPool old = pool;
        ConnectionPool.clearInstance();
        pool = ConnectionPool.getInstance();
        Connection conn = pool.getConnection();
        // The old pool was already cleared, so its finalize must leave the new pool's connections
        // open.
        old.finalize();
        assertFalse(conn.isClosed());
    }

    @Test(timeout = 5000)
    public void replacesAClosedConnection() throws Exception {
        Connection conn = pool.getConnection();
        conn.close();
        // A closed connection given back must not be handed out again. A new, open one takes its
        // place.
        pool.freeConnection(conn);
        Connection replaced = pool.getConnection();
        assertNotSame(conn, replaced);
        assertFalse(replaced.isClosed());
    }
}
