/*
 * Round-trips a map of chart properties through ChartProTextConverter, which writes text, and
 * ChartTextProConverter, which reads it back; the maps are compared with equals. The sample covers
 * numbers, a boolean, a string, a null value, SQL and plain dates, a decimal, and a nested map
 * holding a list that contains a null. Other tests cover a BigInteger and a value type the writer
 * refuses.
 */
package jet.ie;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

/**
 * Chart properties written as text by ChartProTextConverter are read back by
 * ChartTextProConverter as the same values, zipped or not.
 */
public class ChartProTextConverterTest extends TestCase
{
	private static Map properties()
	{
		Map m = new HashMap();
		m.put("int", new Integer(7));
		m.put("long", new Long(1L << 40));
		m.put("float", new Float(1.5f));
		m.put("double", new Double(-2.25));
		m.put("bool", Boolean.TRUE);
		m.put("text", "Sales by region");
		// A null value must come back as a key that is present and maps to null, which containsKey
		// checks later.
		m.put("none", null);
		m.put("stamp", new Timestamp(1234567890123L));
		// The trailing zero matters, since BigDecimal equals compares scale as well as value.
		m.put("decimal", new BigDecimal("12.340"));
		m.put("sqlDate", new java.sql.Date(86400000L * 365));
		m.put("date", new java.util.Date(1000000L));
		m.put("time", new Time(3600000L));
		Map sub = new HashMap();
		List list = new ArrayList();
		list.add("a");
		list.add(new Integer(2));
		list.add(null);
		sub.put("series", list);
		m.put("axis", sub);
		return m;
	}

	public void testRoundTripZipped() throws Exception
	{
		Map m = properties();
		String text = new ChartProTextConverter(m).convert();
		assertEquals(m, new ChartTextProConverter(text).convert());
	}

	public void testRoundTripPlainKeepsTypes() throws Exception
	{
		Map m = properties();
		ChartProTextConverter c = new ChartProTextConverter(m);
		// Turns zipping off; the first test, which never calls this, covers the zipped text.
		c.ziped(false);
		Map back = new ChartTextProConverter(c.convert()).convert();
		assertEquals(m, back);
		// Map equality alone would accept a plain Date of the same instant in place of Time or
		// java.sql.Date, so the classes are checked.
		assertTrue(back.get("time") instanceof Time);
		assertTrue(back.get("sqlDate") instanceof java.sql.Date);
		assertTrue(back.get("stamp") instanceof Timestamp);
		assertTrue(back.containsKey("none"));
	}

	public void testBigIntegerComesBackAsDecimal() throws Exception
	{
		Map m = new HashMap();
		m.put("big", new BigInteger("123456789012345678901234567890"));
		Map back = new ChartTextProConverter(new ChartProTextConverter(m).convert()).convert();
		// The BigInteger reads back as a BigDecimal with the same digits.
		assertEquals(new BigDecimal("123456789012345678901234567890"), back.get("big"));
	}

	public void testUnsupportedValueIsRefused() throws Exception
	{
		Map m = new HashMap();
		m.put("color", new java.awt.Point(1, 2));
		try
		{
			// A Point has no text form in the writer, so convert throws the ClassCastException the
			// test expects.
			new ChartProTextConverter(m).convert();
			fail("a Point was written");
		}
		catch (ClassCastException expected)
		{
		}
	}
}
