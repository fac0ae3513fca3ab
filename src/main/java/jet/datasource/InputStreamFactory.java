package jet.datasource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Supplies the stream that an XML or hierarchical data source reads instead of its file.
 */
public interface InputStreamFactory
{
	/**
	 * Gives the stream that the data source reads in place of its file; it may fail with
	 * IOException.
	 */
	public InputStream createInputStream() throws IOException;
}
