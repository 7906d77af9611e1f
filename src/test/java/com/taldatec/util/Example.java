package com.taldatec.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;

/**
 * The start: plays the server's part by binding an H2 data source in JNDI under the name that
 * taldatec-config.xml gives, then writes two rows through DBManager and prints them back.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		String name = PropertiesCache.getInstance().getProperties("example", "datasource");
		JdbcDataSource ds = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database and its table alive after connections
		// close, until the JVM ends.
		ds.setURL("jdbc:h2:mem:example;DB_CLOSE_DELAY=-1");
		// Unlike rebind, bind throws if the name is already bound.
		new InitialContext().bind(name, ds);

		Connection conn = DBManager.getInstance().getDBConn(name);
		PreparedStatement stmt = conn.prepareStatement("CREATE TABLE item (id INT, name VARCHAR(20))");
		stmt.execute();
		stmt.close();
		stmt = conn.prepareStatement("INSERT INTO item VALUES (?, ?)");
		String[] names = { "first", "second" };
		for (int i = 0; i < names.length; i++) {
			// Ids start at 1, so the rows print as "1 first" and "2 second".
			stmt.setInt(1, i + 1);
			stmt.setString(2, names[i]);
			stmt.executeUpdate();
		}
		stmt.close();
		stmt = conn.prepareStatement("SELECT id, name FROM item ORDER BY id");
		ResultSet rs = stmt.executeQuery();
		while (rs.next())
			System.out.println(rs.getInt(1) + " " + rs.getString(2));
		DBManager.close(conn, stmt, rs);
	}
}
