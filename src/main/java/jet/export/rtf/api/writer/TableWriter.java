/*
 * Extends a table with getContents, which returns its output text.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.Table;

public interface TableWriter extends Table 
{

	public String getContents();
 
}
