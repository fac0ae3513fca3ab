package toolkit.db;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * The stream an ObjectAccessor writes the objects of a query model to.
 */
public class PsqlObjectOutputStream extends ObjectOutputStream
{
	/**
	 * Writes the serialization stream header to out here, so this may throw IOException.
	 */
	public PsqlObjectOutputStream(OutputStream out) throws IOException
	{
		super(out);
	}
}
