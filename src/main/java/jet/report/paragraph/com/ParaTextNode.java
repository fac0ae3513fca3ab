/*
 * Node holding text: it supports substrings, appending and replacing text, exposes a table of node
 * styles, and can correct its start and end indexes.
 */
package jet.report.paragraph.com;

import java.util.Hashtable;

public interface ParaTextNode extends ParaNode {

	public String substring(int s, int e);

	public String substring(int s);

	public void appendString(String sAppend);

	public void setNewText(String sText);

	public String getNodeText();

	public Hashtable getNodeStyles();

	// Correct the startIndex/endIndex information
	public boolean correctSEIndex();
}
