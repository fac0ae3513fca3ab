/*
 * Button renderer whose title is set to "Submit", with render type 12, the code RptRenderFactory
 * maps to it.
 */
package jet.report.mode.renderer;

/**A Submit Button Render*/
public class JetRptSubmitBtnRender extends JetRptButtonRender{
	public JetRptSubmitBtnRender(){
		super();
		title.set("Submit");
	}
	public int getRenderType() {
		return 12;
	}
	public String getInstancePrefix() {
		return "RenderSubmitButton";
	}
}
