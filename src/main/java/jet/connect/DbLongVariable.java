package jet.connect;

import java.io.File;
import java.io.IOException;

import jet.util.RAFile;

/**	Long column buffer, such as long varchar, long varbinary.
 *
 */
public interface DbLongVariable {

	/** Create a temporary file.
	 */
	public RAFile createTempFile() throws IOException;

	/** If 'long' column value gets from server, than to represent and stor this value,
	 * need to create a temporary file.
	 */
	public File getFile();

	/**
	 * Lets the buffer write to an already opened file instead of one made by createTempFile.
	 */
	public void setBufFile(RAFile rafile);

	/** If the memory is short, reveive to false.
	 */
	public void setCacheToFile(boolean b);

	/**
	 * Stores into the in-memory cache, so setCacheToFile must have been called first.
	 */
	public void setByteRow(byte[] aa, int rn);

}
