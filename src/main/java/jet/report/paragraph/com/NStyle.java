/*
 * Contract for a paragraph style: a numeric type, its name, and a replaceable value compared with
 * equal.
 */
package jet.report.paragraph.com;

import jet.reportLogic.objectLogic.paragraphLogic.StyleTypeDef;

public interface NStyle extends StyleTypeDef {

	public int getStyleType();

	public String getStyleName();

	public NStyleValue getValue();

	public void setValue(NStyleValue styleValue);

	public boolean equal(NStyle otherStyle);
}
