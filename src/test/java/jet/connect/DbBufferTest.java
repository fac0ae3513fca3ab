/*
 * Fills DbBuffer objects through DbRecordModel and reads them back with nextRecord to check order,
 * values and how reading ends. Records come either from an in-memory HSQLDB table or from records
 * set by hand. The model supplies both the fetched currentRecord that is added and fresh records
 * from createRecord that are read into. Every test calls finish after the last addRecord and
 * before the first read. Two tests build the buffer with extra arguments and a file flag; the
 * others use the one-argument constructor.
 */
package jet.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Records fetched from a JDBC result set into a DbBuffer come back in order, from memory and
 * from pages swapped to the buffer file.
 */
public class DbBufferTest
{
	private Connection conn;

	@Before
	public void open() throws Exception
	{
		// Every test opens the same named in-memory database. The SHUTDOWN in close discards it,
		// so this CREATE TABLE always runs on an empty database.
		conn = DriverManager.getConnection("jdbc:hsqldb:mem:dbbuffer", "SA", "");
		Statement st = conn.createStatement();
		st.execute("CREATE TABLE T (ID INTEGER, NAME VARCHAR(20))");
		// Each name is 'n' plus the id, e.g. (7, 'n7'), which is what the read-back loop compares
		// against.
		for (int i = 0; i < 700; i++)
			st.execute("INSERT INTO T VALUES (" + i + ", 'n" + i + "')");
		st.close();
	}

	@After
	public void close() throws Exception
	{
		conn.createStatement().execute("SHUTDOWN");
		conn.close();
	}

	private DbRecordModel model()
	{
		// The cast picks the constructor overload that takes a Groupable.
		return new DbRecordModel(new DbColDesc[] {
			new DbColDesc("ID", Types.INTEGER, 10, 0, 1),
			new DbColDesc("NAME", Types.VARCHAR, 20, 0, 1) }, (Groupable) null);
	}

	private void fill(DbRecordModel model, DbBuffer buffer) throws Exception
	{
		// ORDER BY ID makes buffer order equal id order; the read-back loop relies on this.
		ResultSet rs = conn.createStatement().executeQuery("SELECT ID, NAME FROM T ORDER BY ID");
		model.setResultSet(rs);
		try
		{
			// The loop ends only when fetch throws EndOfRecordsException. The buffer is finished
			// there, and the result set is closed after that.
			while (true)
			{
				model.fetch();
				buffer.addRecord(model.currentRecord);
			}
		}
		catch (EndOfRecordsException e)
		{
			buffer.finish();
		}
		rs.close();
	}

	@Test
	public void readsBackPagesSwappedToFile() throws Exception
	{
		DbRecordModel model = model();
		DbBuffer buffer = new DbBuffer(true, model, 0, 2, 100);
		fill(model, buffer);
		assertEquals(700, buffer.countRecords());
		Record r = model.createRecord();
		for (int i = 0; i < 700; i++)
		{
			buffer.nextRecord(r);
			// The same row is checked by column name and by column index 1, the NAME column.
			assertEquals(i, ((DbInteger) r.getCell("ID")).get());
			assertEquals("n" + i, r.getCell(1).toString());
		}
		try
		{
			// Reading past the 700th record must throw EndOfRecordsException, as opposed to the
			// NoRecordsFoundException of an empty buffer.
			buffer.nextRecord(r);
			fail();
		}
		catch (EndOfRecordsException e)
		{
		}
		// Even after the end, a record can jump to any index. Index 42 is expected to reload the
		// row with ID 42.
		r.setRecordIndex(42);
		r.refresh(true);
		assertEquals(42, ((DbInteger) r.getCell(0)).get());
		buffer.close();
	}

	@Test
	public void emptyResultSetHasNoRecords() throws Exception
	{
		DbRecordModel model = model();
		// No row has ID < 0, so the very first fetch throws NoRecordsFoundException rather than
		// EndOfRecordsException.
		model.setResultSet(conn.createStatement().executeQuery("SELECT ID, NAME FROM T WHERE ID < 0"));
		try
		{
			model.fetch();
			fail();
		}
		catch (NoRecordsFoundException e)
		{
		}
		// A buffer finished with no records added throws NoRecordsFoundException on the first
		// read, and finished() is already true by then.
		DbBuffer buffer = new DbBuffer(model);
		buffer.finish();
		try
		{
			buffer.nextRecord(model.createRecord());
			fail();
		}
		catch (NoRecordsFoundException e)
		{
			assertTrue(buffer.finished());
		}
	}

	/**
	 * a buffer kept in memory keeps the values of a TIMESTAMP array column
	 */
	@Test
	public void memoryBufferKeepsArrays() throws Exception
	{
		DbColDesc times = new DbColDesc("TIMES", Types.TIMESTAMP, 26, 0, 1);
		// Marks the column as an array, so its cell is a DbArray holding millisecond values and a
		// nanos array.
		times.setArray(true);
		DbRecordModel model = new DbRecordModel(new DbColDesc[] { times }, (Groupable) null);
		DbBuffer buffer = new DbBuffer(model);
		Record r = model.createRecord();
		for (int i = 0; i < 30; i++)
		{
			((DbArray) r.getCell(0)).setValue(new long[] {i * 1000L, i * 2000L}, 2);
			((DbArray) r.getCell(0)).setNanos(new int[] {i, i + 1});
			// One record object is reused for all 30 adds. The read-back checks that each row kept
			// its own values, e.g. row 3 has [3000, 6000] with nanos [3, 4], not the last ones
			// written.
			buffer.addRecord(r);
		}
		buffer.finish();
		Record back = model.createRecord();
		for (int i = 0; i < 30; i++)
		{
			buffer.nextRecord(back);
			DbArray a = (DbArray) back.getCell(0);
			assertEquals("row " + i, java.util.Arrays.toString(new long[] {i * 1000L, i * 2000L}), java.util.Arrays.toString((long[]) a.getValue()));
			assertEquals("row " + i, java.util.Arrays.toString(new int[] {i, i + 1}), java.util.Arrays.toString(a.getNanos()));
		}
		buffer.close();
	}

	/**
	 * pages swapped to the buffer file keep a text of more bytes than its column has characters,
	 * and a NULL in a column that the driver calls not nullable (an outer join over a NOT NULL
	 * column, as some drivers report it), also in a BINARY column
	 */
	@Test
	public void swappedPagesKeepLongTextsAndNulls() throws Exception
	{
		// Ten characters, so the text fills VARCHAR(10) exactly while most of them encode to more
		// than one byte.
		String text = "\u65e5\u672c\u8a9e\u30c6\u30ad\u30b9\u30c8\u00e9\u00e9\u00e9";
		Statement st = conn.createStatement();
		st.execute("CREATE TABLE S (ID INTEGER, NAME VARCHAR(10), CODE BINARY(4))");
		for (int i = 0; i < 300; i++)
			st.execute("INSERT INTO S VALUES (" + i + ", " + (i % 2 == 0 ? "NULL, NULL" : "'" + text + "', X'0102030" + (i % 10) + "'") + ")");
		st.close();
		DbRecordModel model = new DbRecordModel(new DbColDesc[] {
			new DbColDesc("ID", Types.INTEGER, 10, 0, 0),
			new DbColDesc("NAME", Types.VARCHAR, 10, 0, 0),
			new DbColDesc("CODE", Types.BINARY, 4, 0, 0) }, (Groupable) null);
		DbBuffer buffer = new DbBuffer(true, model, 0, 2, 10);
		model.setResultSet(conn.createStatement().executeQuery("SELECT ID, NAME, CODE FROM S ORDER BY ID"));
		try
		{
			while (true)
			{
				model.fetch();
				buffer.addRecord(model.currentRecord);
			}
		}
		catch (EndOfRecordsException e)
		{
			buffer.finish();
		}
		Record r = model.createRecord();
		for (int i = 0; i < 300; i++)
		{
			buffer.nextRecord(r);
			// the text as the platform's default charset keeps it
			assertEquals("row " + i, i % 2 == 0 ? null : new String(text.getBytes()), r.getCell(1).isNull() ? null : r.getCell(1).toString());
			// Even rows must read back as NULL and odd rows as the four bytes inserted.
			assertEquals("row " + i, i % 2 == 0 ? null : java.util.Arrays.toString(new byte[] {1, 2, 3, (byte) (i % 10)}),
				r.getCell(2).isNull() ? null : java.util.Arrays.toString(((DbBinary) r.getCell(2)).get()));
		}
		buffer.close();
	}
}
