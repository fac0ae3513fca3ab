/*
 * Creates a new renderer for an integer type code, one instance per call; codes 0 to 14 each
 * select a renderer class and any other code falls back to the text renderer. The static and
 * instance methods hold the same mapping.
 */
package jet.report.mode.renderer;

import jet.report.mode.common.RptRenderer;

public class RptRenderFactory {
	public static RptRenderer createRptRenderer(int type){
		RptRenderer rpt = null;
		// The codes agree with getRenderType for the renderers that report one, for example 4 text
		// field, 5 text area, 12 submit and 13 reset.
		switch(type){
		case 0 :
			rpt = new JetRptTextRender();
			break;
		case 1:
			rpt = new JetRptRankRender();
			break;
		case 2:
			rpt = new JetRptBarCodeRender();
			break;
		case 3:
			rpt = new JetRptImageRender();
			break;
		case 4:
			rpt = new JetRptTextFieldRender();
			break;
		case 5:
			rpt = new JetRptTextAreaRender();
			break;
		case 6:
			rpt = new JetRptChkBoxRender();
			break;
		case 7:
			rpt = new JetRptRadioBtnRender();
			break;
		case 8:
			rpt = new JetRptListRender();
			break;
		case 9:
			rpt = new JetRptDDListRender();
			break;
		case 10:
			rpt = new JetRptImageBtnRender();
			break;
		case 11:
			rpt = new JetRptButtonRender();
			break;
		case 12:
			rpt = new JetRptSubmitBtnRender();
			break;
		case 13:
			rpt = new JetRptResetBtnRender();
			break;
		case 14:
			rpt = new JetRptHiddenRenderer();
			break;
		// An unknown code such as 15 or -1 yields a JetRptTextRender, the same as code 0, so null
		// is never returned.
		default:
			rpt = new JetRptTextRender();
		}
		return rpt;
	}
	
	/**
	 * Needs an instance but uses no instance state; its cases match createRptRenderer one for one.
	 */
	public RptRenderer createRenderer(int type){
		RptRenderer rpt = null;
		switch(type){
		case 0 :
			rpt = new JetRptTextRender();
			break;
		case 1:
			rpt = new JetRptRankRender();
			break;
		case 2:
			rpt = new JetRptBarCodeRender();
			break;
		case 3:
			rpt = new JetRptImageRender();
			break;
		case 4:
			rpt = new JetRptTextFieldRender();
			break;
		case 5:
			rpt = new JetRptTextAreaRender();
			break;
		case 6:
			rpt = new JetRptChkBoxRender();
			break;
		case 7:
			rpt = new JetRptRadioBtnRender();
			break;
		case 8:
			rpt = new JetRptListRender();
			break;
		case 9:
			rpt = new JetRptDDListRender();
			break;
		case 10:
			rpt = new JetRptImageBtnRender();
			break;
		case 11:
			rpt = new JetRptButtonRender();
			break;
		case 12:
			rpt = new JetRptSubmitBtnRender();
			break;
		case 13:
			rpt = new JetRptResetBtnRender();
			break;
		case 14:
			rpt = new JetRptHiddenRenderer();
			break;
		default:
			rpt = new JetRptTextRender();
		}
		return rpt;
	}
}
