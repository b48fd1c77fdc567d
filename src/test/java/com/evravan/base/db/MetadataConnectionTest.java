/*
 * Checks that connections from DatabaseUtilities come wrapped at every level: connection, prepared
 * statement, statement and result set. Calls must still pass through to the MariaDB table wrapped,
 * and each wrapper must log its get and close events. A WriterAppender on the com.evravan.base.db
 * logger at DEBUG captures those lines into a string for the assertions at the end.
 */
package com.evravan.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.TestDatabase;

public class MetadataConnectionTest {

	@BeforeClass
	public static void createNode() throws Exception {
		TestDatabase.create();
		TestDatabase.mariadb("DROP TABLE IF EXISTS wrapped", "CREATE TABLE wrapped (id INT, note VARCHAR(20))");
	}

	@Test
	public void wrappersPassThroughAndLogGetAndClose() throws Exception {
		StringWriter log = new StringWriter();
		Logger db = Logger.getLogger("com.evravan.base.db");
		db.setLevel(Level.DEBUG);
		db.addAppender(new WriterAppender(new SimpleLayout(), log));

		Connection con = DatabaseUtilities.getDBConnection(TestDatabase.MARIADB_ORG);
		assertTrue(con instanceof MetadataConnection);
		PreparedStatement insert = con.prepareStatement("INSERT INTO wrapped VALUES (?, ?)");
		assertTrue(insert instanceof MetadataPreparedStatement);
		insert.setInt(1, 1);
		// A character-stream parameter must pass through the prepared-statement wrapper. The
		// read-back below expects the streamed text in the note column.
		insert.setNCharacterStream(2, new StringReader("streamed"));
		assertEquals(1, insert.executeUpdate());
		Statement stmt = con.createStatement();
		assertTrue(stmt instanceof MetadataStatement);
		stmt.execute("UPDATE wrapped SET id = 2");
		// An UPDATE run through execute yields no result set, so getResultSet returns null.
		assertNull(stmt.getResultSet());
		ResultSet rs = stmt.executeQuery("SELECT id, note FROM wrapped");
		assertTrue(rs instanceof MetadataResultSet);
		assertTrue(rs.next());
		assertEquals("streamed", rs.getString("note"));
		// Closing here produces the close lines that the log assertions look for.
		DatabaseUtilities.close(con, stmt, rs);
		insert.close();

		String lines = log.toString();
		assertTrue(lines, lines.contains("Statement- get"));
		assertTrue(lines, lines.contains("ResultSet- close"));
		// Each connection's get and close lines name the same hash
		Set<String> got = new HashSet<>();
		Set<String> closed = new HashSet<>();
		// Collects the hash that follows each Connection get or close line, sorting it into one of
		// two sets by the word before it.
		Matcher line = Pattern.compile("Connection- (get|close) @(\\w+)").matcher(lines);
		while (line.find())
			("get".equals(line.group(1)) ? got : closed).add(line.group(2));
		// The logged hash is the hex form of the wrapper's hashCode, as Integer.toHexString gives
		// it. Every hash logged as closed must also have been logged as got.
		assertTrue(lines, closed.contains(Integer.toHexString(con.hashCode())));
		assertTrue(lines, got.containsAll(closed));
	}
}
