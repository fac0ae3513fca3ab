/*
 * Creates one DbValue per column description, in the same order, using DbValue.makeDbValue.
 */
package jet.ie;

import jet.connect.DbColDesc;
import jet.connect.DbValue;

public class DBBufferConstantValues {
	DbValue[] values;
	public DBBufferConstantValues(DbColDesc[] colDescs) {
		values = new DbValue[colDescs.length];
		for (int i = 0, n = colDescs.length; i < n; i++) {
			values[i] = DbValue.makeDbValue(colDescs[i]);
		}
	}
}
