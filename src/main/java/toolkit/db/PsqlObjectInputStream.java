package toolkit.db;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * The stream an ObjectAccessor reads the objects of a query model from.
 */
public class PsqlObjectInputStream extends ObjectInputStream
{
	/**
	 * Reads the serialization stream header from in here, so this may block or throw IOException.
	 */
	public PsqlObjectInputStream(InputStream in) throws IOException
	{
		super(in);
	}
}
