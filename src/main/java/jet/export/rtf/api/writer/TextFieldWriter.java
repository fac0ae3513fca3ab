/*
 * Extends a text field with getContents, which returns its output text.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.TextField;

public interface TextFieldWriter extends TextField
{

	public String getContents();

}
