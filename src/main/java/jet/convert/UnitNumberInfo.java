/*
 * Number property with a unit value, printable in inches, centimeters or units.
 */
package jet.convert;

public abstract interface UnitNumberInfo extends NumberInfo  {
	public abstract int getUnit();

	public String toInchString();

	public String toCentimeterString();

	public String toUnitString();

}
