/*
 * Extends a text box so it can either be written to a RandomAccessStream or returned as text.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.TextBox;

import util.RandomAccessStream;

public interface TextBoxWriter extends TextBox
{

	public void writeToStream(RandomAccessStream out);

	public String getContents();

}
