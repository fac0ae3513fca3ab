/*
 * Has no state or behaviour beyond a package-private constructor.
 */
package jet.table;

public class TableRowIndexBreaker {

	TableRowIndexBreaker() {

	}
}
