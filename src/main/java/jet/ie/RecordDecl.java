/*
 * Holds the record layout header shared by the reader and writer subclasses: column descriptors,
 * record size and count, and block geometry, with a one-line toString for logging.
 */
package jet.ie;

import jet.connect.DbColDesc;

public class RecordDecl
{
	protected DbColDesc[] colDescs;
	protected int recCount = 0;
	protected int blockSize = 0, recordsPerBlock = 0, recSize = 0;
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer("RecordDecl=");
		sb.append("count:").append(colDescs.length).append(",");
		sb.append("blockSize").append(blockSize).append(",");
		sb.append("recordsPerBlock").append(recordsPerBlock).append(",");
		sb.append("recSize").append(recSize).append(",");
		sb.append("recCount").append(recCount);
		
		return sb.toString();
	}
}
