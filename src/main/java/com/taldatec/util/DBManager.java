/*
 * Looks up JNDI DataSources by name through one InitialContext and keeps each in a synchronized
 * map, so later requests for the same name skip the lookup. getDBConn and getDataSource share that
 * cache, and getDBConn opens a new connection from the cached or newly found source.
 * removeDateSouceOffCache drops a name from the cache. close releases a result set, statement and
 * connection, logging errors instead of throwing them.
 */
package com.taldatec.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class DBManager {
	private static final Logger log = Logger.getLogger(DBManager.class);
	private InitialContext ic;
	/**
	 * Maps a JNDI name to the DataSource found for it.
	 */
	private Map cache;
	/**
	 * Created when the class loads, so getInstance needs no locking.
	 */
	private static DBManager instance = new DBManager();

	private DBManager() {
		try {
			this.ic = new InitialContext();
		} catch (NamingException e) {
			// Only logged, so the singleton is still built; ic stays null until a lookup retries
			// it.
			log.error(e.getMessage());
		}
		this.cache = Collections.synchronizedMap(new HashMap());
	}

	public static DBManager getInstance() {
		return instance;
	}

	public Connection getDBConn(String dataSourceName) throws SQLException, NamingException {
		Connection conn = null;
		if (this.cache.containsKey(dataSourceName)) {
			DataSource ds = (DataSource) this.cache.get(dataSourceName);
			conn = ds.getConnection();
		} else {
			// If the InitialContext failed in the constructor, it is made here, so that its error
			// reaches the caller.
			if (this.ic == null)
				this.ic = new InitialContext();
			DataSource newDataSource = (DataSource) this.ic.lookup(dataSourceName);
			// A failed lookup throws before this put, so no entry is added for a bad name.
			this.cache.put(dataSourceName, newDataSource);
			conn = newDataSource.getConnection();
		}
		return conn;
	}

	public DataSource getDataSource(String dataSourceName) throws NamingException {
		DataSource ds;
		if (this.cache.containsKey(dataSourceName)) {
			ds = (DataSource) this.cache.get(dataSourceName);
		} else {
			if (this.ic == null)
				this.ic = new InitialContext();
			ds = (DataSource) this.ic.lookup(dataSourceName);
			this.cache.put(dataSourceName, ds);
		}
		return ds;
	}

	public void removeDateSouceOffCache(String dataSourceName) {
		try {
			// For an unknown name remove returns null, and the exception from the next line is
			// caught and logged.
			DataSource ds = (DataSource) this.cache.remove(dataSourceName);
			ds.getConnection().close();
		} catch (Exception ex) {
			log.error(ex.getMessage());
		}
	}

	/**
	 * Closes innermost first: result set, statement, then connection. Any argument may be null,
	 * and each close runs even if the one before it failed.
	 */
	public static void close(Connection conn, Statement stmt, ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		if (conn != null)
			try {
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
	}
}
