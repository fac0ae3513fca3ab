/*
 * Extends a table cell with getContents, which returns its output text.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.TableCell;

public interface TableCellWriter extends TableCell
{   
 
	public String getContents();
    
}
