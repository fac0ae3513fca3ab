/*
 * Splits the resources of the data source and query named by a PartialData, filtered by its
 * mapping names, into database fields, parameters and formula lists by formula type. It uses
 * ResourceTool for the split. All lookups run once in the constructor. Each getter converts its
 * stored Vector to a String array.
 */
package jet.rptservice.engine.infocenter;

import java.util.Hashtable;
import java.util.Vector;

import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.universe.JetUUniverse;

public class PartialDataSet {
	private Vector dbFields;

	private Vector parameters;

	private Vector pass1Formulas;

	private Vector pass2Formulas;

	private Vector constantFormulas;
	
	private Vector globalFormulas;
	
	private Vector groupFormulas;

	public PartialDataSet(PartialData partialData, JetUUniverse universe) {
		Hashtable t = ResourceTool.classfyResourceNames(universe,
				partialData.getDataSourceName(), partialData.getQueryName(), 
				false, (Vector)partialData.getMappingNames()); 
		dbFields = (Vector)t.get(ResourceTool.DBFIELD);
		parameters = (Vector)t.get(ResourceTool.PARAMETER);
		Vector globalformulas = (Vector)t.get(ResourceTool.FORMULA);
		// Each formula list is read from the table under its own Integer type code. A code missing
		// from the table leaves that field null, and its getter then returns null rather than an
		// empty array.
		Hashtable h = ResourceTool.classfyFmlNames(universe,
				partialData.getDataSourceName(), partialData.getQueryName(), 
				false, (Vector)partialData.getMappingNames());
		// keys are the formula type codes
		pass1Formulas = (Vector)h.get(new Integer(104));
		pass2Formulas = (Vector)h.get(new Integer(105));		
		constantFormulas = (Vector)h.get(new Integer(100));
		globalFormulas = (Vector)h.get(new Integer(102));
		groupFormulas = (Vector)h.get(new Integer(103));
	}
	private String[] toStringArray(Vector v) {
		// Returns a new array on each call, so changing it does not touch the stored Vector. A
		// null Vector gives null, and a non-String element would throw ArrayStoreException.
		return v == null ? null : (String[])v.toArray(new String[v.size()]);
	}
	public String[] getDbFields() {
		return toStringArray(dbFields);
	}
	public String[] getParameters() {
		return toStringArray(parameters);
	}
	public String[] getPass1Formulas() {
		return toStringArray(pass1Formulas);
	}
	public String[] getPass2Formulas() {
		return toStringArray(pass2Formulas);
	}
	
	public String[] getConstantFormulas() {
		return toStringArray(constantFormulas);
	}
	
	public String[] getGlobalFormulas() {
		return toStringArray(globalFormulas);
	}
	
	public String[] getGroupFormulas() {
		return toStringArray(groupFormulas);
	}
}
