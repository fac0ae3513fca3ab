/*
 * Extends a paragraph with two output forms, a full one and one without its ending, plus a flag
 * for placement inside a table.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.Paragraph;

public interface ParagraphWriter extends Paragraph
{ 
	
	public String getContents();
	public String getNoEndContents();
	public void setIsInTable(boolean intable);

  
}
