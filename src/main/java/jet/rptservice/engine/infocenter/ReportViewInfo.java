/*
 * Carries one view's style group name and RuntimeInfo as two independent values, each null until
 * its setter is called.
 */
package jet.rptservice.engine.infocenter;

import jet.util.RuntimeInfo;

public class ReportViewInfo {

	private String styleGroup;
	private RuntimeInfo runtimeInfo;

	public ReportViewInfo() {
	}

	public void setStyleGroup(String styleGroup) {
		this.styleGroup = styleGroup;
	}
	public String getStyleGroup() {
		return styleGroup;
	}

	public void setRuntimeInfo(RuntimeInfo runtimeInfo) {
		this.runtimeInfo = runtimeInfo;
	}
	public RuntimeInfo getRuntimeInfo() {
		return runtimeInfo;
	}
}
