/*
 * Wraps a JDBC ResultSet so that its creation and closing are written to the debug log, while
 * every other call is passed unchanged to the wrapped set. The constructor and close() each log
 * the hex hash code of the wrapped set together with the caller frame that logMethod picks from
 * the current stack. Because both lines carry the same hash, the open and close of one set can be
 * paired when reading the log. All other methods forward their arguments and hand back the wrapped
 * set's return value or exception as they are. Cursor position, pending updates and warnings
 * therefore live only in the wrapped set, and the wrapper holds no state beyond that one
 * reference.
 */
package com.evravan.base.db;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Callers hold it as a plain ResultSet. Each method reaches the same wrapped instance, so mixing
 * calls on this wrapper and on a directly held raw set moves one shared cursor and one shared set
 * of pending updates.
 */
public final class MetadataResultSet implements ResultSet {
	/**
	 * The only per-instance state: set once in the constructor and never replaced. Objects it
	 * hands out, such as streams, Blobs, metadata or the Statement, are returned bare, and their
	 * use is not logged.
	 */
	private final ResultSet rawResultSet;

	/**
	 * Used as the Log4j logger name, so this class's debug lines are switched on by configuring a
	 * logger for its fully qualified class name.
	 */
	private static final String CLASS_NAME = MetadataResultSet.class
			.getName();

	private static final Logger log = Logger.getLogger(CLASS_NAME);

	/**
	 * rs must be non-null: hashCode() is called on it straight away, so null ends in a
	 * NullPointerException and no wrapper is made. The message, including the stack walk in
	 * logMethod, is built before log.debug checks the level, so each construction pays for one
	 * Throwable and its stack trace even when debug output is off.
	 */
	public MetadataResultSet(final ResultSet rs) {
		this.rawResultSet = rs;
		// Printed in hex, e.g. a hashCode of 305419896 prints as 12345678, the same value close()
		// prints for this set.
		int hash = rawResultSet.hashCode();
		log.debug("\"ResultSet- get @" + Integer.toHexString(hash) + "\" for "
				+ logMethod());

	}

	public int getConcurrency() throws SQLException {
		return rawResultSet.getConcurrency();
	}

	public int getFetchDirection() throws SQLException {
		return rawResultSet.getFetchDirection();
	}

	public int getFetchSize() throws SQLException {
		return rawResultSet.getFetchSize();
	}

	/**
	 * Row numbers are 1-based, and per JDBC 0 means there is no current row; the wrapper passes
	 * that value through.
	 */
	public int getRow() throws SQLException {
		return rawResultSet.getRow();
	}

	public int getType() throws SQLException {
		return rawResultSet.getType();
	}

	/**
	 * Scrolling calls such as this one need a scrollable set; on a TYPE_FORWARD_ONLY set the
	 * driver throws SQLException, which reaches the caller unchanged.
	 */
	public void afterLast() throws SQLException {
		rawResultSet.afterLast();
	}

	public void beforeFirst() throws SQLException {
		rawResultSet.beforeFirst();
	}

	/**
	 * Discards pending updateXxx values on the current row, which are held by the wrapped set; the
	 * wrapper keeps no copy of its own to clear.
	 */
	public void cancelRowUpdates() throws SQLException {
		rawResultSet.cancelRowUpdates();
	}

	public void clearWarnings() throws SQLException {
		rawResultSet.clearWarnings();
	}

	/**
	 * The wrapped set is closed before the log line is written, so if close() throws, no close
	 * line appears and the matching get line stays unpaired. Each call that returns normally logs
	 * once, so closing twice gives two close lines for one hash.
	 */
	public void close() throws SQLException {
		rawResultSet.close();
		int hash = rawResultSet.hashCode();
		log.debug("\"ResultSet- close @" + Integer.toHexString(hash) + "\" for "
				+ logMethod());
	}

	public void deleteRow() throws SQLException {
		rawResultSet.deleteRow();
	}

	public void insertRow() throws SQLException {
		rawResultSet.insertRow();
	}

	public void moveToCurrentRow() throws SQLException {
		rawResultSet.moveToCurrentRow();
	}

	/**
	 * A new row needs the order moveToInsertRow, then updateXxx calls, then insertRow;
	 * moveToCurrentRow afterwards returns the cursor to the row it was on before.
	 */
	public void moveToInsertRow() throws SQLException {
		rawResultSet.moveToInsertRow();
	}

	public void refreshRow() throws SQLException {
		rawResultSet.refreshRow();
	}

	/**
	 * Writes the values set by earlier updateXxx calls on the current row to the database; if the
	 * cursor moves first, those values are dropped by the wrapped set.
	 */
	public void updateRow() throws SQLException {
		rawResultSet.updateRow();
	}

	public boolean first() throws SQLException {
		return rawResultSet.first();
	}

	public boolean isAfterLast() throws SQLException {
		return rawResultSet.isAfterLast();
	}

	public boolean isBeforeFirst() throws SQLException {
		return rawResultSet.isBeforeFirst();
	}

	public boolean isFirst() throws SQLException {
		return rawResultSet.isFirst();
	}

	public boolean isLast() throws SQLException {
		return rawResultSet.isLast();
	}

	public boolean last() throws SQLException {
		return rawResultSet.last();
	}

	/**
	 * Moves only the wrapped set's cursor and returns false once past the last row, which ends the
	 * usual while (rs.next()) loop.
	 */
	public boolean next() throws SQLException {
		return rawResultSet.next();
	}

	public boolean previous() throws SQLException {
		return rawResultSet.previous();
	}

	public boolean rowDeleted() throws SQLException {
		return rawResultSet.rowDeleted();
	}

	public boolean rowInserted() throws SQLException {
		return rawResultSet.rowInserted();
	}

	public boolean rowUpdated() throws SQLException {
		return rawResultSet.rowUpdated();
	}

	/**
	 * Answers for the last column read through a getter. No getter here reads any other column
	 * before returning, so the last read is the caller's own; e.g. getInt returns 0 for a SQL NULL
	 * and wasNull() then returns true.
	 */
	public boolean wasNull() throws SQLException {
		return rawResultSet.wasNull();
	}

	/**
	 * Column indexes are 1-based as in JDBC; 0 or a value past the column count makes the driver
	 * throw SQLException.
	 */
	public byte getByte(final int columnIndex) throws SQLException {
		return rawResultSet.getByte(columnIndex);
	}

	public double getDouble(final int columnIndex) throws SQLException {
		return rawResultSet.getDouble(columnIndex);
	}

	public float getFloat(final int columnIndex) throws SQLException {
		return rawResultSet.getFloat(columnIndex);
	}

	public int getInt(final int columnIndex) throws SQLException {
		return rawResultSet.getInt(columnIndex);
	}

	public long getLong(final int columnIndex) throws SQLException {
		return rawResultSet.getLong(columnIndex);
	}

	public short getShort(final int columnIndex) throws SQLException {
		return rawResultSet.getShort(columnIndex);
	}

	/**
	 * Only a hint to the driver, which may ignore it; setFetchSize below is a hint in the same
	 * way.
	 */
	public void setFetchDirection(final int direction) throws SQLException {
		rawResultSet.setFetchDirection(direction);
	}

	public void setFetchSize(final int rows) throws SQLException {
		rawResultSet.setFetchSize(rows);
	}

	public void updateNull(final int columnIndex) throws SQLException {
		rawResultSet.updateNull(columnIndex);
	}

	/**
	 * Negative rows count from the end, e.g. absolute(-1) moves to the last row; absolute(0) moves
	 * before the first row.
	 */
	public boolean absolute(final int row) throws SQLException {
		return rawResultSet.absolute(row);
	}

	public boolean getBoolean(final int columnIndex) throws SQLException {
		return rawResultSet.getBoolean(columnIndex);
	}

	/**
	 * Counts from the current row, e.g. from row 5, relative(-2) lands on row 3; relative(0)
	 * leaves the cursor where it is.
	 */
	public boolean relative(final int rows) throws SQLException {
		return rawResultSet.relative(rows);
	}

	public byte[] getBytes(final int columnIndex) throws SQLException {
		return rawResultSet.getBytes(columnIndex);
	}

	public void updateByte(final int columnIndex, final byte x)
			throws SQLException {
		rawResultSet.updateByte(columnIndex, x);
	}

	public void updateDouble(final int columnIndex, final double x)
			throws SQLException {
		rawResultSet.updateDouble(columnIndex, x);
	}

	public void updateFloat(final int columnIndex, final float x)
			throws SQLException {
		rawResultSet.updateFloat(columnIndex, x);
	}

	public void updateInt(final int columnIndex, final int x)
			throws SQLException {
		rawResultSet.updateInt(columnIndex, x);
	}

	public void updateLong(final int columnIndex, final long x)
			throws SQLException {
		rawResultSet.updateLong(columnIndex, x);
	}

	public void updateShort(final int columnIndex, final short x)
			throws SQLException {
		rawResultSet.updateShort(columnIndex, x);
	}

	public void updateBoolean(final int columnIndex, final boolean x)
			throws SQLException {
		rawResultSet.updateBoolean(columnIndex, x);
	}

	public void updateBytes(final int columnIndex, final byte[] x)
			throws SQLException {
		rawResultSet.updateBytes(columnIndex, x);
	}

	public InputStream getAsciiStream(final int columnIndex)
			throws SQLException {
		return rawResultSet.getAsciiStream(columnIndex);
	}

	public InputStream getBinaryStream(final int columnIndex)
			throws SQLException {
		return rawResultSet.getBinaryStream(columnIndex);
	}

	public InputStream getUnicodeStream(final int columnIndex)
			throws SQLException {
		return rawResultSet.getUnicodeStream(columnIndex);
	}

	/**
	 * The int length overloads sit beside the long length overloads further down; both forward the
	 * length unchanged.
	 */
	public void updateAsciiStream(final int columnIndex, final InputStream x,
			final int length) throws SQLException {
		rawResultSet.updateAsciiStream(columnIndex, x, length);
	}

	public void updateBinaryStream(final int columnIndex,
			final InputStream x, final int length) throws SQLException {
		rawResultSet.updateBinaryStream(columnIndex, x, length);
	}

	public Reader getCharacterStream(final int columnIndex)
			throws SQLException {
		return rawResultSet.getCharacterStream(columnIndex);
	}

	public void updateCharacterStream(final int columnIndex, final Reader x,
			final int length) throws SQLException {
		rawResultSet.updateCharacterStream(columnIndex, x, length);
	}

	/**
	 * The Java type returned is the driver's default mapping for the column's SQL type, so the
	 * caller casts it.
	 */
	public Object getObject(final int columnIndex) throws SQLException {
		return rawResultSet.getObject(columnIndex);
	}

	public void updateObject(final int columnIndex, final Object x)
			throws SQLException {
		rawResultSet.updateObject(columnIndex, x);
	}

	/**
	 * scale is the count of digits after the decimal point, used for DECIMAL and NUMERIC values.
	 */
	public void updateObject(final int columnIndex, final Object x,
			final int scale) throws SQLException {
		rawResultSet.updateObject(columnIndex, x, scale);
	}

	public String getCursorName() throws SQLException {
		return rawResultSet.getCursorName();
	}

	public String getString(final int columnIndex) throws SQLException {
		return rawResultSet.getString(columnIndex);
	}

	public void updateString(final int columnIndex, final String x)
			throws SQLException {
		rawResultSet.updateString(columnIndex, x);
	}

	public byte getByte(final String columnName) throws SQLException {
		return rawResultSet.getByte(columnName);
	}

	public double getDouble(final String columnName) throws SQLException {
		return rawResultSet.getDouble(columnName);
	}

	public float getFloat(final String columnName) throws SQLException {
		return rawResultSet.getFloat(columnName);
	}

	/**
	 * Name lookups, here and in every String-keyed getter, are resolved by the wrapped set; when
	 * two columns share a label, JDBC picks the first matching one.
	 */
	public int findColumn(final String columnName) throws SQLException {
		return rawResultSet.findColumn(columnName);
	}

	public int getInt(final String columnName) throws SQLException {
		return rawResultSet.getInt(columnName);
	}

	public long getLong(final String columnName) throws SQLException {
		return rawResultSet.getLong(columnName);
	}

	public short getShort(final String columnName) throws SQLException {
		return rawResultSet.getShort(columnName);
	}

	public void updateNull(final String columnName) throws SQLException {
		rawResultSet.updateNull(columnName);
	}

	public boolean getBoolean(final String columnName)
			throws SQLException {
		return rawResultSet.getBoolean(columnName);
	}

	public byte[] getBytes(final String columnName) throws SQLException {
		return rawResultSet.getBytes(columnName);
	}

	public void updateByte(final String columnName, final byte x)
			throws SQLException {
		rawResultSet.updateByte(columnName, x);
	}

	public void updateDouble(final String columnName, final double x)
			throws SQLException {
		rawResultSet.updateDouble(columnName, x);
	}

	public void updateFloat(final String columnName, final float x)
			throws SQLException {
		rawResultSet.updateFloat(columnName, x);
	}

	public void updateInt(final String columnName, final int x)
			throws SQLException {
		rawResultSet.updateInt(columnName, x);
	}

	public void updateLong(final String columnName, final long x)
			throws SQLException {
		rawResultSet.updateLong(columnName, x);
	}

	public void updateShort(final String columnName, final short x)
			throws SQLException {
		rawResultSet.updateShort(columnName, x);
	}

	public void updateBoolean(final String columnName, final boolean x)
			throws SQLException {
		rawResultSet.updateBoolean(columnName, x);
	}

	public void updateBytes(final String columnName, final byte[] x)
			throws SQLException {
		rawResultSet.updateBytes(columnName, x);
	}

	public BigDecimal getBigDecimal(final int columnIndex)
			throws SQLException {

		return rawResultSet.getBigDecimal(columnIndex);
	}

	/**
	 * The result carries the given scale, e.g. scale 2 yields values with two digits after the
	 * decimal point.
	 */
	public BigDecimal getBigDecimal(final int columnIndex, final int scale)
			throws SQLException {

		return rawResultSet.getBigDecimal(columnIndex, scale);
	}

	public void updateBigDecimal(final int columnIndex,
			final BigDecimal x) throws SQLException {
		rawResultSet.updateBigDecimal(columnIndex, x);
	}

	public URL getURL(final int columnIndex) throws SQLException {
		return rawResultSet.getURL(columnIndex);
	}

	/**
	 * i is a 1-based column index like columnIndex elsewhere; getBlob, getClob and getRef use it
	 * the same way.
	 */
	public Array getArray(final int i) throws SQLException {
		return rawResultSet.getArray(i);
	}

	public void updateArray(final int columnIndex, final Array x)
			throws SQLException {
		rawResultSet.updateArray(columnIndex, x);
	}

	public Blob getBlob(final int i) throws SQLException {
		return rawResultSet.getBlob(i);
	}

	public void updateBlob(final int columnIndex, final Blob x)
			throws SQLException {
		rawResultSet.updateBlob(columnIndex, x);
	}

	public Clob getClob(final int i) throws SQLException {
		return rawResultSet.getClob(i);
	}

	public void updateClob(final int columnIndex, final Clob x)
			throws SQLException {
		rawResultSet.updateClob(columnIndex, x);
	}

	/**
	 * Without a Calendar the date is built in the JVM default time zone; the Calendar overloads
	 * further down supply another zone.
	 */
	public Date getDate(final int columnIndex) throws SQLException {
		return rawResultSet.getDate(columnIndex);
	}

	public void updateDate(final int columnIndex, final Date x)
			throws SQLException {
		rawResultSet.updateDate(columnIndex, x);
	}

	public Ref getRef(final int i) throws SQLException {
		return rawResultSet.getRef(i);
	}

	public void updateRef(final int columnIndex, final Ref x)
			throws SQLException {
		rawResultSet.updateRef(columnIndex, x);
	}

	/**
	 * Returns the driver's metadata object as is; it describes the wrapped set's columns, which
	 * are also this wrapper's columns.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		return rawResultSet.getMetaData();
	}

	public SQLWarning getWarnings() throws SQLException {
		return rawResultSet.getWarnings();
	}

	/**
	 * Returns the driver's Statement, not a wrapped one, so code that reaches the statement this
	 * way no longer passes through this class.
	 */
	public Statement getStatement() throws SQLException {
		return rawResultSet.getStatement();
	}

	public Time getTime(final int columnIndex) throws SQLException {
		return rawResultSet.getTime(columnIndex);
	}

	public void updateTime(final int columnIndex, final Time x)
			throws SQLException {
		rawResultSet.updateTime(columnIndex, x);
	}

	public Timestamp getTimestamp(final int columnIndex)
			throws SQLException {
		return rawResultSet.getTimestamp(columnIndex);
	}

	public void updateTimestamp(final int columnIndex,
			final Timestamp x) throws SQLException {
		rawResultSet.updateTimestamp(columnIndex, x);
	}

	public InputStream getAsciiStream(final String columnName)
			throws SQLException {
		return rawResultSet.getAsciiStream(columnName);
	}

	public InputStream getBinaryStream(final String columnName)
			throws SQLException {
		return rawResultSet.getBinaryStream(columnName);
	}

	public InputStream getUnicodeStream(final String columnName)
			throws SQLException {
		return rawResultSet.getUnicodeStream(columnName);
	}

	public void updateAsciiStream(final String columnName,
			final InputStream x, final int length) throws SQLException {
		rawResultSet.updateAsciiStream(columnName, x, length);
	}

	public void updateBinaryStream(final String columnName,
			final InputStream x, final int length) throws SQLException {
		rawResultSet.updateBinaryStream(columnName, x, length);
	}

	public Reader getCharacterStream(final String columnName)
			throws SQLException {
		return rawResultSet.getCharacterStream(columnName);
	}

	public void updateCharacterStream(final String columnName,
			final Reader reader, final int length) throws SQLException {
		rawResultSet.updateCharacterStream(columnName, reader, length);
	}

	public Object getObject(final String columnName) throws SQLException {
		return rawResultSet.getObject(columnName);
	}

	public void updateObject(final String columnName, final Object x)
			throws SQLException {
		rawResultSet.updateObject(columnName, x);
	}

	public void updateObject(final String columnName, final Object x,
			final int scale) throws SQLException {
		rawResultSet.updateObject(columnName, x, scale);
	}

	public String getString(final String columnName) throws SQLException {
		return rawResultSet.getString(columnName);
	}

	public void updateString(final String columnName, final String x)
			throws SQLException {
		rawResultSet.updateString(columnName, x);
	}

	public BigDecimal getBigDecimal(final String columnName)
			throws SQLException {
		return rawResultSet.getBigDecimal(columnName);
	}

	public BigDecimal getBigDecimal(final String columnName,
			final int scale) throws SQLException {
		return rawResultSet.getBigDecimal(columnName, scale);
	}

	public void updateBigDecimal(final String columnName,
			final BigDecimal x) throws SQLException {
		rawResultSet.updateBigDecimal(columnName, x);
	}

	public URL getURL(final String columnName) throws SQLException {
		return rawResultSet.getURL(columnName);
	}

	public Array getArray(final String colName) throws SQLException {
		return rawResultSet.getArray(colName);
	}

	public void updateArray(final String columnName, final Array x)
			throws SQLException {
		rawResultSet.updateArray(columnName, x);
	}

	public Blob getBlob(final String colName) throws SQLException {
		return rawResultSet.getBlob(colName);
	}

	public void updateBlob(final String columnName, final Blob x)
			throws SQLException {
		rawResultSet.updateBlob(columnName, x);
	}

	public Clob getClob(final String colName) throws SQLException {
		return rawResultSet.getClob(colName);
	}

	public void updateClob(final String columnName, final Clob x)
			throws SQLException {
		rawResultSet.updateClob(columnName, x);
	}

	public Date getDate(final String columnName) throws SQLException {
		return rawResultSet.getDate(columnName);
	}

	public void updateDate(final String columnName, final Date x)
			throws SQLException {
		rawResultSet.updateDate(columnName, x);
	}

	/**
	 * cal supplies the time zone used to build the value when the database stores none, e.g. a UTC
	 * Calendar reads the stored date as a UTC date; the Time and Timestamp overloads below use cal
	 * the same way.
	 */
	public Date getDate(final int columnIndex, final Calendar cal)
			throws SQLException {
		return rawResultSet.getDate(columnIndex, cal);
	}

	public Ref getRef(final String colName) throws SQLException {
		return rawResultSet.getRef(colName);
	}

	public void updateRef(final String columnName, final Ref x)
			throws SQLException {
		rawResultSet.updateRef(columnName, x);
	}

	public Time getTime(final String columnName) throws SQLException {
		return rawResultSet.getTime(columnName);
	}

	public void updateTime(final String columnName, final Time x)
			throws SQLException {
		rawResultSet.updateTime(columnName, x);
	}

	public Time getTime(final int columnIndex, final Calendar cal)
			throws SQLException {
		return rawResultSet.getTime(columnIndex, cal);
	}

	public Timestamp getTimestamp(final String columnName)
			throws SQLException {
		return rawResultSet.getTimestamp(columnName);
	}

	public void updateTimestamp(final String columnName,
			final Timestamp x) throws SQLException {
		rawResultSet.updateTimestamp(columnName, x);
	}

	public Timestamp getTimestamp(final int columnIndex,
			final Calendar cal) throws SQLException {
		return rawResultSet.getTimestamp(columnIndex, cal);
	}

	public Date getDate(final String columnName, final Calendar cal)
			throws SQLException {
		return rawResultSet.getDate(columnName, cal);
	}

	public Time getTime(final String columnName, final Calendar cal)
			throws SQLException {
		return rawResultSet.getTime(columnName, cal);
	}

	public Timestamp getTimestamp(final String columnName,
			final Calendar cal) throws SQLException {
		return rawResultSet.getTimestamp(columnName, cal);
	}

	/**
	 * Returns the first application stack frame outside the tracing and
	 * database wrapper packages, falling back to a fixed frame.
	 */
	private String logMethod() {
		// Stays empty only when the scan below matches no frame, in which case the fallback fills
		// it.
		String callFrom = "";
		// The Throwable is created here, so frame 0 is logMethod, frame 1 the constructor or
		// close(), and frame 2 whoever called them.
		final StackTraceElement[] callStack = new Throwable()
				.getStackTrace();

		// At least five frames mean index 4 exists for the fallback after the scan.
		if (callStack != null && callStack.length >= 5) {
			// Frames are scanned from innermost outward, so the first hit is the frame nearest the
			// call. This class lives in com.evravan.base.db, so logMethod, the constructor and
			// close() never match. The caller reported is the first com.evravan frame outside
			// that package and jsqltrace.
			for (int i = 0; i < callStack.length; i++) {
				// The test is a substring match on the whole frame text, which includes class,
				// method, file and line. For example, with frames 0 to 3 in com.evravan.base.db
				// and frame 4 in com.evravan.app.Report.load, frame 4 is returned.
				if (callStack[i].toString().indexOf(
						"com.evravan") != -1
						&& callStack[i].toString().indexOf(
								"com.evravan.jsqltrace") == -1
						&& callStack[i].toString().indexOf(
								"com.evravan.base.db") == -1) {
					callFrom = callStack[i].toString();
					break;
				}
			}
			// No frame passed the test, e.g. when every caller up the stack is library code; frame
			// 4, two frames beyond the wrapper's direct caller, is reported instead.
			if (callFrom.equals("")) {
				callFrom = callStack[4].toString();
			}
			return callFrom;

		} else {

			if (callStack != null) {
				// A short stack is reported by its outermost frame, e.g. with 3 frames the text of
				// frame 2 is returned.
				callFrom = callStack[callStack.length - 1].toString();
			}
			return callFrom;
		}
	}

	/**
	 * Asks only the wrapped set, so the result is the driver's object or something it wraps, never
	 * this wrapper; isWrapperFor below answers the same way.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return rawResultSet.unwrap(iface);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return rawResultSet.isWrapperFor(iface);
	}

	/**
	 * map links SQL user-defined type names to Java classes for this one read, in place of the
	 * connection's type map.
	 */
	public Object getObject(int columnIndex, Map<String, Class<?>> map)
			throws SQLException {
		return rawResultSet.getObject(columnIndex, map);
	}

	public Object getObject(String columnLabel, Map<String, Class<?>> map)
			throws SQLException {
		return rawResultSet.getObject(columnLabel, map);
	}

	public RowId getRowId(int columnIndex) throws SQLException {
		return rawResultSet.getRowId(columnIndex);
	}

	public RowId getRowId(String columnLabel) throws SQLException {
		return rawResultSet.getRowId(columnLabel);
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		rawResultSet.updateRowId(columnIndex, x);
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		rawResultSet.updateRowId(columnLabel, x);
	}

	public int getHoldability() throws SQLException {
		return rawResultSet.getHoldability();
	}

	/**
	 * Reports the wrapped set's state, so after close() on this wrapper it returns true, since the
	 * same set was closed.
	 */
	public boolean isClosed() throws SQLException {
		return rawResultSet.isClosed();
	}

	/**
	 * The N methods serve NCHAR, NVARCHAR and LONGNVARCHAR columns; they forward exactly like
	 * their plain counterparts.
	 */
	public void updateNString(int columnIndex, String nString)
			throws SQLException {
		rawResultSet.updateNString(columnIndex, nString);
	}

	public void updateNString(String columnLabel, String nString)
			throws SQLException {
		rawResultSet.updateNString(columnLabel, nString);
	}

	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		rawResultSet.updateNClob(columnIndex, nClob);
	}

	public void updateNClob(String columnLabel, NClob nClob)
			throws SQLException {
		rawResultSet.updateNClob(columnLabel, nClob);
	}

	public NClob getNClob(int columnIndex) throws SQLException {
		return rawResultSet.getNClob(columnIndex);
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		return rawResultSet.getNClob(columnLabel);
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		return rawResultSet.getSQLXML(columnIndex);
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return rawResultSet.getSQLXML(columnLabel);
	}

	public void updateSQLXML(int columnIndex, SQLXML xmlObject)
			throws SQLException {
		rawResultSet.updateSQLXML(columnIndex, xmlObject);
	}

	public void updateSQLXML(String columnLabel, SQLXML xmlObject)
			throws SQLException {
		rawResultSet.updateSQLXML(columnLabel, xmlObject);
	}

	public String getNString(int columnIndex) throws SQLException {
		return rawResultSet.getNString(columnIndex);
	}

	public String getNString(String columnLabel) throws SQLException {
		return rawResultSet.getNString(columnLabel);
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		return rawResultSet.getNCharacterStream(columnIndex);
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return rawResultSet.getNCharacterStream(columnLabel);
	}

	/**
	 * The long length overloads take lengths beyond the int range and pass them to the driver
	 * unchanged.
	 */
	public void updateNCharacterStream(int columnIndex, Reader x, long length)
			throws SQLException {
		rawResultSet.updateNCharacterStream(columnIndex, x, length);
	}

	public void updateNCharacterStream(String columnLabel, Reader reader,
			long length) throws SQLException {
		rawResultSet.updateNCharacterStream(columnLabel, reader, length);
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length)
			throws SQLException {
		rawResultSet.updateAsciiStream(columnIndex, x, length);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length)
			throws SQLException {
		rawResultSet.updateBinaryStream(columnIndex, x, length);
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length)
			throws SQLException {
		rawResultSet.updateCharacterStream(columnIndex, x, length);
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length)
			throws SQLException {
		rawResultSet.updateAsciiStream(columnLabel, x, length);
	}

	public void updateBinaryStream(String columnLabel, InputStream x,
			long length) throws SQLException {
		rawResultSet.updateBinaryStream(columnLabel, x, length);
	}

	public void updateCharacterStream(String columnLabel, Reader reader,
			long length) throws SQLException {
		rawResultSet.updateCharacterStream(columnLabel, reader, length);
	}

	public void updateBlob(int columnIndex, InputStream inputStream, long length)
			throws SQLException {
		rawResultSet.updateBlob(columnIndex, inputStream, length);
	}

	public void updateBlob(String columnLabel, InputStream inputStream,
			long length) throws SQLException {
		rawResultSet.updateBlob(columnLabel, inputStream, length);
	}

	public void updateClob(int columnIndex, Reader reader, long length)
			throws SQLException {
		rawResultSet.updateClob(columnIndex, reader, length);
	}

	public void updateClob(String columnLabel, Reader reader, long length)
			throws SQLException {
		rawResultSet.updateClob(columnLabel, reader, length);
	}

	public void updateNClob(int columnIndex, Reader reader, long length)
			throws SQLException {
		rawResultSet.updateNClob(columnIndex, reader, length);
	}

	public void updateNClob(String columnLabel, Reader reader, long length)
			throws SQLException {
		rawResultSet.updateNClob(columnLabel, reader, length);
	}

	/**
	 * With no length given, the driver reads the Reader until end of stream; the length-less
	 * stream, Blob, Clob and NClob overloads below do the same.
	 */
	public void updateNCharacterStream(int columnIndex, Reader x)
			throws SQLException {
		rawResultSet.updateNCharacterStream(columnIndex, x);
	}

	public void updateNCharacterStream(String columnLabel, Reader reader)
			throws SQLException {
		rawResultSet.updateNCharacterStream(columnLabel, reader);
	}

	public void updateAsciiStream(int columnIndex, InputStream x)
			throws SQLException {
		rawResultSet.updateAsciiStream(columnIndex, x);
	}

	public void updateBinaryStream(int columnIndex, InputStream x)
			throws SQLException {
		rawResultSet.updateBinaryStream(columnIndex, x);
	}

	public void updateCharacterStream(int columnIndex, Reader x)
			throws SQLException {
		rawResultSet.updateCharacterStream(columnIndex, x);
	}

	public void updateAsciiStream(String columnLabel, InputStream x)
			throws SQLException {
		rawResultSet.updateAsciiStream(columnLabel, x);
	}

	public void updateBinaryStream(String columnLabel, InputStream x)
			throws SQLException {
		rawResultSet.updateBinaryStream(columnLabel, x);
	}

	public void updateCharacterStream(String columnLabel, Reader reader)
			throws SQLException {
		rawResultSet.updateCharacterStream(columnLabel, reader);
	}

	public void updateBlob(int columnIndex, InputStream inputStream)
			throws SQLException {
		rawResultSet.updateBlob(columnIndex, inputStream);
	}

	public void updateBlob(String columnLabel, InputStream inputStream)
			throws SQLException {
		rawResultSet.updateBlob(columnLabel, inputStream);
	}

	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		rawResultSet.updateClob(columnIndex, reader);
	}

	public void updateClob(String columnLabel, Reader reader)
			throws SQLException {
		rawResultSet.updateClob(columnLabel, reader);
	}

	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		rawResultSet.updateNClob(columnIndex, reader);
	}

	public void updateNClob(String columnLabel, Reader reader)
			throws SQLException {
		rawResultSet.updateNClob(columnLabel, reader);
	}

	/**
	 * Converts the column to type, e.g. getObject(1, Long.class) returns a Long; a conversion the
	 * driver does not support makes it throw SQLException.
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		return rawResultSet.getObject(columnIndex, type);
	}

	/**
	 * Same conversion as the index form, with columnLabel resolved by the wrapped set as for the
	 * other name-based getters.
	 */
	public <T> T getObject(String columnLabel, Class<T> type)
			throws SQLException {
		return rawResultSet.getObject(columnLabel, type);
	}
}
