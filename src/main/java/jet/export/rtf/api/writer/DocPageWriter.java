/*
 * Extends a document page with getContents, which returns its output text.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.DocPage;

public interface DocPageWriter extends DocPage 
{

	public String getContents();
 
}
