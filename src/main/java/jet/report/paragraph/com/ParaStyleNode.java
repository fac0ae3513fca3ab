/*
 * Trunk node carrying one NStyle, whose style or value can be read or replaced, along with its
 * type and name.
 */
package jet.report.paragraph.com;

public interface ParaStyleNode extends ParaTrunkNode {

	public NStyle setStyle(NStyle style);

	public NStyle setStyleValue(NStyleValue styleValue);

	public NStyle getStyle();

	public int getStyleType();

	public String getStyleName();

	public NStyleValue getStyleValue();

	public String getStyleStringValue();

}
