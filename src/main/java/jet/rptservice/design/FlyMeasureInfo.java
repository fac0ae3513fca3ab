/*
 * Holds a measure given by a based resource, a display name and a function, all fixed at
 * construction, plus a DisplayName description attached later.
 */
package jet.rptservice.design;

public class FlyMeasureInfo {
	private String basedResource;
	private String displayName;
	private String function;
	
	/**
	 * Null until setFlyMeasureNameInfomation is called; the getter never creates one.
	 */
	private DisplayName flyMeasureNameInfomation;
	
	public FlyMeasureInfo(String basedResource, String displayName, String function) {
		this.basedResource = basedResource;
		this.displayName = displayName;
		this.function = function;
	}
	
	public String getBasedResource() {
		return basedResource;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public String getFunction() {
		return function;
	}
	
	public DisplayName getFlyMeasureNameInfomation() {
		return flyMeasureNameInfomation;
	}
	
	public void setFlyMeasureNameInfomation(DisplayName flyMeasureNameInfomation) {
		this.flyMeasureNameInfomation = flyMeasureNameInfomation;
	}
}
