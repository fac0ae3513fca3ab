/*
 * Extends a page footer with its output text and an integer position.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.PageFooter;

public interface PageFooterWriter extends PageFooter 
{

	public int getPosition();

	public String getContents();

}
