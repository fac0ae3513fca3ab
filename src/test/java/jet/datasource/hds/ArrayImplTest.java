/*
 * Parses a delimited text field into a DbArray for an array column, with one element per part in
 * the column's type. Dates use the format's pattern, and bits come out as a boolean array.
 */
package jet.datasource.hds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.sql.Types;
import java.text.SimpleDateFormat;

import jet.connect.DbArray;
import jet.connect.DbColDesc;
import jet.util.BitFormat;
import jet.util.DateTimeFormat;

import org.junit.Test;

/**
 * A delimited field parsed into an array value: each part becomes an element of the column's
 * type, dates read with the field's format.
 */
public class ArrayImplTest
{
	/**
	 * A column with the array flag set, so the format fills its value with an array rather than a
	 * single value.
	 */
	private static DbArray column(int sqlType)
	{
		DbColDesc desc = new DbColDesc("A", sqlType, 0, 0, 1);
		desc.setArray(true);
		return new DbArray(desc);
	}

	@Test
	public void datesAreParsedWithTheFieldFormat() throws Exception
	{
		DbArray value = column(Types.DATE);
		new DateTimeFormat("yyyy/MM/dd").parse(value, "2020/01/02;2021/03/04", ";");
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");
		// The expected millisecond values come from the same pattern in the default time zone, so
		// the test holds in any zone.
		assertArrayEquals(new long[] { f.parse("2020/01/02").getTime(), f.parse("2021/03/04").getTime() },
			(long[]) value.getValue());
	}

	@Test
	public void bitsAreTrueOnlyForTrue() throws Exception
	{
		DbArray value = column(Types.BIT);
		// The check on true ignores case, so TRUE is true as well, while no is false.
		new BitFormat().parse(value, "true,no,TRUE", ",");
		boolean[] bits = (boolean[]) value.getValue();
		assertEquals(3, bits.length);
		assertEquals(true, bits[0]);
		assertEquals(false, bits[1]);
		assertEquals(true, bits[2]);
	}
}
