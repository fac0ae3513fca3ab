/*
 * Extends paragraph text with getContents, which returns its output text.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.ParagraphText;

public interface ParagraphTextWriter extends ParagraphText
{

	public String getContents();

}
