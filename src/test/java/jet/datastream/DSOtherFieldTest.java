package jet.datastream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import jet.connect.DbValue;
import jet.ie.io.PJFDataInput;

import org.junit.Test;

/**
 * Values of fields as a result file stores them, read back by DSOtherField.
 */
public class DSOtherFieldTest {

	/**
	 * A mid-version file stores a value as an encoding name and raw bytes; with an encoding this
	 * machine lacks, a decimal (SQL type 3) value is read as null and the stream stays in step.
	 */
	@Test
	public void readsDecimalWithUnusableEncoding() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBoolean(false);
		out.writeInt(3);
		out.writeUTF("NoSuchEncoding");
		out.writeInt(5);
		out.write("12.50".getBytes("ISO-8859-1"));
		// The 7 after the value shows, when read back next, that exactly the value's 5 bytes were
		// consumed even though they could not be decoded.
		out.writeInt(7);
		out.close();
		PJFDataInput in = new PJFDataInput(new ByteArrayInputStream(bytes.toByteArray()));
		// The version chooses the layout readValue expects.
		in.setVersion(131094);

		DbValue v = DSOtherField.readValue(in);

		assertEquals(3, v.getSqlType());
		assertTrue(v.isNull());
		assertEquals(7, in.readInt());
	}
}
