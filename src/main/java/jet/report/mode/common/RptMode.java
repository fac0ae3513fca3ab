/*
 * Declares a named mode that holds a counted set of renderers, one of them current, addressed by
 * position, by renderer instance or by render type.
 */
package jet.report.mode.common;

public interface RptMode {
	public String getDisplayName();
	
	public void setDispName(String name);

	public RptRenderer getCurrentRender();
	
	public int getCurrentRenderIndex();
	
	public int positionOfRenderer(RptRenderer render);
	
	public int getRenderPositionByType(int renderType);
	
	/**
	 * Selects the current renderer by position, the same index space that positionOfRenderer and
	 * getRenderPositionByType return.
	 */
	public void setCurrentRendererAt(int idx);
	
	public int getRenderCount();
	
	public RptRenderer getRenderByType(int renderType);
	
	public boolean equalAs(RptMode rhs);
}
