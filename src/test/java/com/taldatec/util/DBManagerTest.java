/*
 * Checks DBManager against H2 sources bound in JNDI by the bind helper: getDBConn and
 * getDataSource must keep serving the first bound source after rebinding or unbinding,
 * removeDateSouceOffCache must force a fresh lookup, and close must shut a result set, statement
 * and connection and accept nulls.
 */
package com.taldatec.util;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

/** DBManager's cache lives for the whole run, so each test binds under names of its own. */
public class DBManagerTest {
	private DBManager manager = DBManager.getInstance();

	private JdbcDataSource bind(String name) throws NamingException {
		JdbcDataSource ds = new JdbcDataSource();
		ds.setURL("jdbc:h2:mem:test");
		// rebind replaces any earlier binding, so a second bind under one name installs a new
		// source there.
		new InitialContext().rebind(name, ds);
		return ds;
	}

	@Test
	public void getDBConnIsServedFromCacheOnceLookedUp() throws Exception {
		bind("conn");
		Connection conn = manager.getDBConn("conn");
		assertTrue(conn.createStatement().executeQuery("SELECT 1").next());
		conn.close();
		new InitialContext().unbind("conn");
		// The name is unbound by now, so this lookup can succeed only through the cached source.
		manager.getDBConn("conn").close();
	}

	@Test(expected = NamingException.class)
	public void getDBConnOfUnboundNameThrows() throws Exception {
		manager.getDBConn("unbound");
	}

	@Test
	public void getDataSourceGivesBoundOneAndCachesIt() throws Exception {
		JdbcDataSource ds = bind("ds");
		assertSame(ds, manager.getDataSource("ds"));
		bind("ds");
		// The first source stays cached, so the newer binding is not returned.
		assertSame(ds, manager.getDataSource("ds"));
	}

	@Test
	public void removedDataSourceIsLookedUpAgain() throws Exception {
		bind("removed");
		manager.getDataSource("removed");
		JdbcDataSource other = bind("removed");
		manager.removeDateSouceOffCache("removed");
		assertSame(other, manager.getDataSource("removed"));
		// Removing a name that was never cached must not throw.
		manager.removeDateSouceOffCache("absent");
	}

	@Test
	public void closeClosesAllAndAcceptsNulls() throws Exception {
		Connection conn = bind("close").getConnection();
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery("SELECT 1");
		DBManager.close(conn, stmt, rs);
		assertTrue(rs.isClosed() && stmt.isClosed() && conn.isClosed());
		DBManager.close(null, null, null);
	}
}
