/*
 * Extends a page header with its output text and an integer position.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.PageHeader;

public interface PageHeaderWriter extends PageHeader
{

	public int getPosition();

	public String getContents();

}
