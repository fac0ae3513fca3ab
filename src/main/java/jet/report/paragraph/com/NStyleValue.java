/*
 * Contract for a style value: a type code and a string, settable from a style type, with a
 * style-to-value-type mapping.
 */
package jet.report.paragraph.com;

public interface NStyleValue {
	public int getValueType();

	public Object[] getValue();

	public String getStringValue();

	public void setValue(int styleType, String sValue);

	public void setValue(int styleType, String sValue, int valueType);

	public boolean equal(NStyleValue value);

	public int styleValueType(int styleType);
}
