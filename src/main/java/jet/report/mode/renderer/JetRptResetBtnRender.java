/*
 * Button renderer whose title is set to "Reset", with render type 13, the code RptRenderFactory
 * maps to it.
 */
package jet.report.mode.renderer;

/**A Reset Button Render*/
public class JetRptResetBtnRender extends JetRptButtonRender{
	public JetRptResetBtnRender(){
		super();
		title.set("Reset");
	}
	public int getRenderType() {
		return 13;
	}
	public String getInstancePrefix() {
		return "RenderResetButton";
	}
}
