package jet.ie.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import junit.framework.TestCase;

/**
 * A result read from a stream (as RSTLoadControler reads one) gives the values that end it, also
 * when the stream's length is not known (0).
 */
public class RAStreamInputTest extends TestCase
{
	public void testReadsTheValuesAtTheEndOfTheStream() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(7);
		out.writeDouble(2.5);
		out.writeFloat(1.5f);
		out.writeBoolean(true);
		// The value 200 goes out as one byte and must come back unsigned as 200, not as -56.
		out.writeByte(200);
		out.close();
		byte[] data = bytes.toByteArray();
		// The stream is read once with its exact length and once with 0 for an unknown length.
		// Both must give the same values.
		long[] lengths = { data.length, 0 };
		for (int i = 0; i < lengths.length; i++)
		{
			RAStreamInput in = new RAStreamInput(new ByteArrayInputStream(data), lengths[i]);
			try
			{
				assertEquals(7, in.readInt());
				assertEquals(2.5, in.readDouble(), 0);
				assertEquals(1.5f, in.readFloat(), 0);
				assertTrue(in.readBoolean());
				assertEquals(200, in.readUnsignedByte());
			} finally
			{
				in.close();
			}
		}
	}
}
