package com.mirevo.jdbc.txt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TextReaderTest {

    private File file;

    @Before
    public void setUp() throws IOException {
        file = File.createTempFile("textreader", ".csv");
    }

    @After
    public void tearDown() {
        file.delete();
    }

    private void write(String text) throws IOException {
        FileWriter w = new FileWriter(file);
        w.write(text);
        w.close();
    }

    @Test
    public void readsCsvIntoTableResult() throws Exception {
        write("id,name,born,score\n"
            + "1,\"Smith, John\",2020-03-04,7.5\n"
            + "\n"
            + "2,,2021-12-31,\n");
        TableResult table = TextReader.read(file.getPath(), "yyyy-MM-dd", ",", "\"", true);
        Vector records = table.getRecords();
        // the header and the blank line give no record
        assertEquals(2, records.size());

        RecordResult first = (RecordResult) records.elementAt(0);
        assertEquals(1, first.getInt(1));
        // a quoted field keeps the delimiter inside it
        assertEquals("Smith, John", first.getString(2));
        Calendar c = Calendar.getInstance();
        c.setTime(first.getDate(3));
        assertEquals(2020, c.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertEquals(4, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(7.5, first.getDouble(4), 0.0);

        RecordResult second = (RecordResult) records.elementAt(1);
        assertEquals(2, second.getInt(1));
        // an empty field between delimiters and a trailing one are null
        assertNull(second.getString(2));
        assertNull(second.getString(4));
    }

    /** an empty field read as a number is zero, as a NULL is in JDBC */
    @Test
    public void readsEmptyNumericFieldsAsZero() throws Exception {
        write("1,,\n");
        RecordResult record = (RecordResult) TextReader.read(file.getPath(), "yyyy-MM-dd", ",", "\"", false).getRecords().elementAt(0);
        assertEquals(0, record.getInt(2));
        assertEquals(0.0, record.getDouble(3), 0.0);
    }

    /** a decimal field with more fractional digits than the scale asked for is rounded to it */
    @Test
    public void roundsDecimalFieldToRequestedScale() throws Exception {
        write("3.14159\n");
        RecordResult record = (RecordResult) TextReader.read(file.getPath(), "yyyy-MM-dd", ",", "\"", false).getRecords().elementAt(0);
        assertEquals(new BigDecimal("3.14"), record.getBigDecimal(1, 2));
    }

    @Test
    public void splitsLeadingEmptyFieldsTabsAndUnclosedQuotes() throws Exception {
        write(",b\n1,\"open\n");
        Vector records = TextReader.read(file.getPath(), "yyyy-MM-dd", ",", "\"", false).getRecords();
        // an empty first field is null, the others keep their columns
        RecordResult first = (RecordResult) records.elementAt(0);
        assertNull(first.getString(1));
        assertEquals("b", first.getString(2));
        // a quote never closed runs to the end of the line
        assertEquals("open", ((RecordResult) records.elementAt(1)).getString(2));

        write("1\tx y\t2\n");
        RecordResult tabbed = (RecordResult) TextReader.read(file.getPath(), "yyyy-MM-dd", "\t", "\"", false).getRecords().elementAt(0);
        assertEquals(1, tabbed.getInt(1));
        assertEquals("x y", tabbed.getString(2));
        assertEquals(2, tabbed.getInt(3));
    }

    @Test(expected = FileNotFoundException.class)
    public void missingFileIsAnError() throws Exception {
        file.delete();
        TextReader.read(file.getPath(), "yyyy-MM-dd", ",", "\"", false);
    }
}
