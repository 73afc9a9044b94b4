/*
 * Tests TransExecutor on the database behind the props table of the report home fixture. Threads
 * coordinate through a shared monitor and append letters to a StringBuffer, so the final string
 * shows which work ran first; an exclamation mark means an exception. Another test creates and
 * drops a LOCK_TEST table to check nesting, rollback and how the resource executor passes
 * exceptions through.
 */
package jet.server.db.core.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import jet.server.ReportHomeFixture;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.GlobalDataService;

import org.junit.Test;

/**
 * Writing under a lock: TransExecutor.executeInLock runs the work of one writer at a time for a
 * lock name, on the connection that holds the lock, and commits it or rolls it back.
 */
public class TransExecutorTest {

    /**
     * Starts the fixture and returns the database behind the props table; each test takes its
     * executors from it.
     */
    private static DatabaseImpl database() throws Exception {
        ReportHomeFixture.start();
        PropsTable props = GlobalDataService.getInstance().getPropsTable();
        return (DatabaseImpl) props.getDatabase();
    }

    @Test
    public void writersOfOneLockNameRunOneAfterTheOther() throws Exception {
        final TransExecutor executor = database().getTransExecutor();
        // StringBuffer is synchronized, so both threads can append to it.
        final StringBuffer order = new StringBuffer();
        final Object started = new Object();
        Thread first = new Thread() {
            public void run() {
                try {
                    executor.executeInLock("test.lock", new ExecuteCallback() {
                        public Object execute(Connection con) throws SQLException {
                            // a is appended and notified while the first thread already holds
                            // test.lock, so the main thread's executeInLock starts only after the
                            // lock is taken, unless the 10 s wait runs out.
                            synchronized (started) {
                                order.append("a");
                                started.notifyAll();
                            }
                            try {
                                // The 500 ms sleep keeps test.lock held while the main thread asks
                                // for it; c after b shows that the main thread waited.
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                            order.append("b");
                            return null;
                        }
                    });
                } catch (Exception e) {
                    order.append("!");
                }
            }
        };
        // The thread is started while the monitor is held, so its notifyAll cannot come before
        // wait begins.
        synchronized (started) {
            first.start();
            started.wait(10000);
        }
        executor.executeInLock("test.lock", new ExecuteCallback() {
            public Object execute(Connection con) throws SQLException {
                order.append("c");
                return null;
            }
        });
        first.join();
        assertEquals("abc", order.toString());
    }

    @Test
    public void nestedLocksOfOneThreadShareTheConnectionAndAFailureRollsBack() throws Exception {
        DatabaseImpl db = database();
        final TransExecutor executor = db.getTransExecutor();
        Connection setup = db.getConnector().getConnection();
        Statement st = setup.createStatement();
        // The table is created on a separate connection, which by JDBC default auto-commits, so
        // only the insert below is subject to the rollback.
        st.execute("CREATE TABLE LOCK_TEST (V INTEGER)");
        st.close();
        setup.close();
        try {
            executor.executeInLock("outer", new ExecuteCallback() {
                public Object execute(final Connection outer) throws SQLException {
                    insert(outer, 1);
                    try {
                        // An inner lock taken by the same thread returns the outer connection, as
                        // assertSame checks. LockException is wrapped because execute may only
                        // throw SQLException.
                        Object inner = executor.executeInLock("inner", new ExecuteCallback() {
                            public Object execute(Connection con) throws SQLException {
                                return con;
                            }
                        });
                        assertSame(outer, inner);
                    } catch (LockException e) {
                        throw new SQLException(e);
                    }
                    // Throwing after the insert makes executeInLock roll back and hand this same
                    // exception to the caller.
                    throw new SQLException("fails after the insert");
                }
            });
            fail("the failure of the work reaches the caller");
        } catch (SQLException e) {
            assertEquals("fails after the insert", e.getMessage());
        }
        // the insert was rolled back and the lock is free again
        Integer count = (Integer) executor.executeInLock("outer", new ExecuteCallback() {
            public Object execute(Connection con) throws SQLException {
                ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM LOCK_TEST");
                rs.next();
                return new Integer(rs.getInt(1));
            }
        });
        assertEquals(0, count.intValue());

        try {
            // executeInLockEx takes a callback without a connection and lets its unchecked
            // exception through unchanged. The second call succeeding on the same path shows that
            // the failed call released the lock.
            db.getResourceTransExecutor().executeInLockEx("/a/resource", new ExecuteCallbackEx() {
                public Object execute() throws Exception {
                    throw new IllegalStateException("as it is");
                }
            });
            fail();
        } catch (IllegalStateException e) {
            assertEquals("as it is", e.getMessage());
        }
        assertEquals("again", db.getResourceTransExecutor().executeInLockEx("/a/resource", new ExecuteCallbackEx() {
            public Object execute() throws Exception {
                return "again";
            }
        }));
        // The table is dropped on its own connection once no lock is held.
        Connection drop = db.getConnector().getConnection();
        drop.createStatement().execute("DROP TABLE LOCK_TEST");
        drop.close();
    }

    @Test
    public void aNestedLockReleasedInsideItsOuterLockIsNotTakenByAnotherThreadMeanwhile() throws Exception {
        final TransExecutor executor = database().getTransExecutor();
        final StringBuffer order = new StringBuffer();
        final Object released = new Object();
        final ExecuteCallback nothing = new ExecuteCallback() {
            public Object execute(Connection con) throws SQLException {
                return null;
            }
        };
        // The first thread holds test.outer, takes and releases test.inner, signals, sleeps and
        // takes test.inner again; the second thread only wants test.inner. The order ab means the
        // second thread got test.inner only after the first left its outer lock.
        Thread first = new Thread() {
            public void run() {
                try {
                    executor.executeInLock("test.outer", new ExecuteCallback() {
                        public Object execute(Connection con) throws SQLException {
                            try {
                                executor.executeInLock("test.inner", nothing);
                                synchronized (released) {
                                    released.notifyAll();
                                }
                                Thread.sleep(500);
                                executor.executeInLock("test.inner", nothing);
                            } catch (Exception e) {
                                throw new SQLException(e);
                            }
                            order.append("a");
                            return null;
                        }
                    });
                } catch (Exception e) {
                    order.append("!");
                }
            }
        };
        Thread second = new Thread() {
            public void run() {
                try {
                    executor.executeInLock("test.inner", nothing);
                    order.append("b");
                } catch (Exception e) {
                    order.append("!");
                }
            }
        };
        synchronized (released) {
            first.start();
            // When this wait returns, the first thread has released test.inner once, so the second
            // thread starts while the first sleeps inside its outer lock.
            released.wait(10000);
        }
        second.start();
        // Bounded joins let a deadlock end in a failed order assertion rather than a hang.
        first.join(20000);
        second.join(20000);
        assertEquals("ab", order.toString());
    }

    private static void insert(Connection con, int v) throws SQLException {
        PreparedStatement ps = con.prepareStatement("INSERT INTO LOCK_TEST (V) VALUES (?)");
        ps.setInt(1, v);
        ps.executeUpdate();
        ps.close();
        // Work inside executeInLock runs with auto-commit off, which is what lets the failure
        // above roll the insert back.
        assertTrue(!con.getAutoCommit());
    }
}
