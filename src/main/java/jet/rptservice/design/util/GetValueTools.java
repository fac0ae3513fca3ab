package jet.rptservice.design.util;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.reportset.DataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;

/**
 * Gets the values a formula (or column) of a data set takes over the records of the data set,
 * from the data set as the report set engine runs it.
 */
public class GetValueTools {

	/**
	 * number values of the formula, from the record fromIndex on.
	 */
	public static List getFormulaValueList(JRptSetEngine engine, DataSet ds, String name, int fromIndex, int number) throws DSException, JRScheduleException {
		// A missing engine, data set or name gives an empty list without calling the engine. The
		// engine finds the data set by its name.
		if (engine == null || ds == null || name == null)
			return new Vector();
		return engine.getValueList(ds.getName(), name, fromIndex, number);
	}

	/**
	 * The values of each formula, as by getFormulaValueList(engine, ds, name, ...): name -> List.
	 */
	public static Hashtable getFormulaValueList(JRptSetEngine engine, DataSet ds, String[] names, int fromIndex, int number) throws DSException, JRScheduleException {
		Hashtable values = new Hashtable();
		// A null array gives an empty table. Null names are skipped, as a Hashtable takes no null
		// key.
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i] != null)
				values.put(names[i], getFormulaValueList(engine, ds, names[i], fromIndex, number));
		}
		return values;
	}
}
