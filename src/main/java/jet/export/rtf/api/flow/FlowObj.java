/*
 * Declares flowing content that returns itself as a string and takes a line spacing in twips.
 */
package jet.export.rtf.api.flow;

public interface FlowObj
{
	public String getContents();
	public void setLineSpace(int twip);
}
