/*
 * Compiles the conditional formats of a report into generated formula classes. Format lists are
 * registered per data set name. compileCfFormula builds one formula per conditional-format control
 * name for each list, as an if/else-if chain over that list's formats. It compiles each data set's
 * formulas into one class and stores the class bytes and one JetRptUFormula per format formula in
 * the report. The compiler reports errors back through translateComplete. needsRecompile gates
 * compiling; registering or removing a list and changing a formatted property set it again.
 */
package jet.report.conditionalFormatting;

import java.util.UUID;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.FormulaCompiler;
import jet.formula.FormulaCompilerListener;
import jet.formula.JetRptFormula;
import jet.formula.VarsTable;
import jet.report.JetRptContainer;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

/**
 * Compiles the conditional format (FMTT) formulas of a report
 */
public final class ConditionalFormattingManager implements FormulaCompilerListener
{
	/**
	 * Starts true so the first compile call builds everything.
	 */
	private boolean needsRecompile = true; 
	private FormulaCompiler formulaCompiler;
	private JetRptReport report;
	private Object lock = new Object();

	/**
	 * Maps a data set name to a Vector of its JetRptConditionalFormatList units; registering the
	 * same unit twice adds it twice.
	 */
	private Hashtable compileUnits = new Hashtable();
	
	public ConditionalFormattingManager(JetRptReport report) {
		this.report = report;
		formulaCompiler = new FormulaCompiler(this);
	}

	/**
	 * Guarded both by the instance monitor and by lock, which compileCfFormula also holds, so
	 * registrations and compiles do not overlap.
	 */
	public synchronized void addCompileUnit(ConditionalFormatable cf, String dataSetName,
																		JetRptConditionalFormatList unit) {
		synchronized (lock) {
			if (compileUnits.containsKey(dataSetName)) {
				Vector vtCompileUnits = (Vector) compileUnits.get(dataSetName);
				vtCompileUnits.add(unit);
			}
			else {
				Vector vt = new Vector();
				vt.add(unit);
				compileUnits.put(dataSetName, vt);
			}
			needsRecompile = true;
		}
	}

	/**
	 * Removes the first matching unit, if any; recompiling is flagged even when the name is
	 * unknown.
	 */
	public synchronized void removeCompileUnit(String dataSetName,
							JetRptConditionalFormatList unit) {
		synchronized (lock) {
			if (compileUnits.containsKey(dataSetName)) {
				Vector vtCompileUnits = (Vector) compileUnits.get(dataSetName);
				vtCompileUnits.remove(unit);
			}
			needsRecompile = true;
		}
	}

	/**
	 * Reset at the start of each compile and set by any data set's errors, so it covers the whole
	 * run.
	 */
	private boolean hasError = false;
	public boolean hasErrorDuringCompile()
	{return hasError;}
	private Vector compileErrors = new Vector();
	public Vector getCompileError() {return compileErrors;}

	/**
	 * Reset before each data set's compile so a failure is judged per data set.
	 */
	private boolean compileFailed = false;



	/**
	 * Compiler callback; any error marks both flags, and each error is kept and logged.
	 */
	public void translateComplete(Vector vtErrors)
	{
		if(vtErrors.size() > 0)
		{
			hasError = true;
			compileFailed = true;
		}
		for(int i = 0; i < vtErrors.size(); i++)
		{
			FormulaSyntaxErrorException ex = (FormulaSyntaxErrorException)vtErrors.get(i);
			compileErrors.add(ex);
			JRLog.trace(6,"[ConditionalFormatting] Compile Error:"+ex.getErrorStr());
		}
	}

	/**
	 * Returns true and flags a recompile only when the object has conditional formats and the
	 * property name is a key of the CF indicator map.
	 */
	public boolean notifyObjectPropertyChanged(JetRptObject rptObj, String propertyName)
	{
		if(rptObj instanceof ConditionalFormatable)
		{
			ConditionalFormatable condFmt = (ConditionalFormatable)rptObj;
			if(condFmt.hasConditionalFormat() == false)
				return false;

			//JetRptConditionalFormat provides a public method to validate control name
			Map hmIndicator = JetRptConditionalFormat.getIndecialMapForCF();
			if(hmIndicator.containsKey(propertyName)){
				forceRecompile(true);
				return true;
			}
		}
		return false;
	}

	/**
	 * Passing false also clears a pending recompile.
	 */
	public void forceRecompile(boolean isForce) {
		needsRecompile = isForce;
	}

	public synchronized void compileCfFormula() throws IOException {
		synchronized (lock) {
			hasError = false;
			compileErrors.clear();
			// Errors are cleared before this check, so a skipped compile reports no errors.
			if (needsRecompile == false)
				return;

			if (compileUnits.size() == 0) {
				return;
			}

			// Every previously compiled class is removed before the classes are rebuilt.
			JetRptReportFormulaClassSet reportFormulaClassSet = report.
					getConditionalFormatClassSet();
			clearChildren(reportFormulaClassSet);
			reportFormulaClassSet.getChildren().clear();

			Iterator itr = compileUnits.entrySet().iterator();
			while (itr.hasNext()) {
				Vector vtFmt = new Vector();
				Map.Entry entry = (Entry) itr.next();
				String dataSetName = (String) entry.getKey();
				Vector vtCompileUnits = (Vector) entry.getValue();
				for (int i = 0; i < vtCompileUnits.size(); i++) {
					JetRptConditionalFormatList unit = (JetRptConditionalFormatList)
							vtCompileUnits.get(i);
					// The first referenced object of each list is the one being formatted; each
					// list gets its own container, but all of them share vtFmt.
					ConditionalFormatable condFmt = (ConditionalFormatable)
							unit.getRefObjects().get(0);
					vtFmt.addAll(buildFormulas(unit, condFmt,
							new ConditionalFormattingFormulaContainer(condFmt,
							unit.getDataSet(), vtFmt)));

				}
				// the catalog formulas the formats refer to join vtFmt while it compiles
				int formats = vtFmt.size();

				String className = getClassName();
				compileFailed = false;
				VarsTable aggTable = new VarsTable();
				aggTable.clear();
				String classFilePath = formulaCompiler.compileFormulas(vtFmt,
						className, aggTable);
				// On failure each object's links to generated formula names are cleared and this
				// data set is skipped, while the other data sets still compile.
				if (compileFailed == true) {
					for (int i = 0; i < vtCompileUnits.size(); i++) {
						JetRptConditionalFormatList unit = (JetRptConditionalFormatList)
								vtCompileUnits.get(i);
						resetChangeByFmtt( (ConditionalFormatable) unit.
										  getRefObjects().get(0));
					}
					continue;
				}

				// The class bytes are kept in the report, so the generated class and source files
				// are deleted once read.
				byte[] byteCode = readFileBytes(classFilePath);
				// the class and its source go once read (as the catalog's, JetUUniverse.loadJavaFormula)
				new File(classFilePath).delete();
				new File(classFilePath.substring(0, classFilePath.length() - ".class".length()) + ".java").delete();

				JetRptReportFormulaClass classObject = new
				JetRptReportFormulaClass(jet.formula.JavaFormula.FROMULA_PACKAGE + className,
										 dataSetName,
										 byteCode);

				JetRptUFormula newUFormula;
				JetRptFormula formula;
				JetRptReportUFormulaSet uFormulaSet = null;

				// The data set's formula set is emptied and then refilled with one JetRptUFormula
				// per format formula.
				uFormulaSet = report.getUFormulaSet(dataSetName);
				clearChildren(uFormulaSet);

				for (int i = 0; i < formats; i++) {
					formula = (JetRptFormula) vtFmt.get(i);
					newUFormula = new JetRptUFormula(formula.getName(), "",
													 formula.getExpression(),
													 dataSetName);
					newUFormula.formulainfo.setByteArray(formula.
							formulainfo.toByteArray());

					// the column of the type the compile found
					newUFormula.sqlType.set(newUFormula.getColDesc().sqlType);
					newUFormula.precision.set(newUFormula.getColDesc().precision);
					ObjectLogicFactory.getBasicComponentLogic().add(uFormulaSet, newUFormula);
				}

				ObjectLogicFactory.getBasicComponentLogic().add(
						reportFormulaClassSet, classObject);
			}
			// A recompile stays pending if any data set had errors.
			if (!hasError)
				needsRecompile = false;
		}
	}

	/**
	 * Always removes the first child, so the loop ends only once the removal logic takes each
	 * child out of the vector.
	 */
	private void clearChildren(JetRptContainer uFormulaSet) {
		Vector v = uFormulaSet.getChildren();
		while (v.size() > 0)
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)v.get(0));
	}

	private byte[] readFileBytes(String filePath) throws IOException {
		File f = new File(filePath);
		// The buffer is sized from the file length, cast to int.
		byte[] data = new byte[ (int) f.length()];

		FileInputStream fis = new FileInputStream(filePath);
		fis.read(data);
		fis.close();
		return data;
	}

	private String getClassName() {
		// Dashes are replaced by underscores so the random UUID forms a legal class name.
		return
				"C_" + UUID.randomUUID().toString().replace('-', '_');
	}



	/**
	 * Undoes the setChangeByFmtt made in buildFormulas, for every control name in the indicator
	 * map.
	 */
	private void resetChangeByFmtt(ConditionalFormatable cf)
	{
		Iterator itr = JetRptConditionalFormat.getIndecialMapForCF().entrySet().iterator();
		while(itr.hasNext())
		{
			Map.Entry entry = (Entry) itr.next();
			String cfPropName = (String)entry.getKey();
			cf.getPropertyByCFControlName(cfPropName).setChangeByFmtt((String) null);
		}
	}

	/**
	 * Builds one formula per control name in the indicator map, under a fresh name that the
	 * object's property then records; a property that cannot be changed by conditional format
	 * throws UnsupportedOperationException.
	 */
	private Vector buildFormulas(JetRptConditionalFormatList unit, ConditionalFormatable condFmt,
								 ConditionalFormattingFormulaContainer container)
	{
		Vector vtFmt = new Vector();
		Iterator itr = JetRptConditionalFormat.getIndecialMapForCF().entrySet().iterator();
		while(itr.hasNext())
		{
			Map.Entry entry = (Entry) itr.next();
			String cfPropName = (String)entry.getKey();
			JetProperty data = condFmt.getPropertyByCFControlName(cfPropName);
			if(data.canChangeByFmtt() == false)
				throw new UnsupportedOperationException(data + " does not support change by conditional format");
			String name = newFormulaName();
			String expression = buildExpression(unit, condFmt, data, cfPropName);
			JRLog.trace(6,"[ConditionalFormatting] The expression of formula "+name+" : "+expression);
			JetRptFormula formula = new JetRptFormula(name, expression, container);
			vtFmt.add(formula);
			data.setChangeByFmtt(name);
		}
		return vtFmt;
	}

	/**
	 * Two formats with conditions c1 and c2 on a colour give "if (c1) return v1 else if (c2)
	 * return v2 else return d". Each v comes from the format's own property for this control name,
	 * and d is the object's current value. The final else instead refers to a business logic
	 * formula's mapping name or to another object when the property is bound to one.
	 */
	private String buildExpression(JetRptConditionalFormatList unit, ConditionalFormatable condFmt, JetProperty data, String cfPropName)
	{
		boolean hasSubPage = false;
		StringBuffer expression = new StringBuffer();
		Vector vtCF = unit.getChildren();
		for(int i = 0; i < vtCF.size(); i++){
			JetRptConditionalFormat each = (JetRptConditionalFormat) vtCF.get(i);
			if(i == 0){
				expression.append("if (");
			}else{
				expression.append("\r\nelse if (");
			}
			String conditionExpression = each.getConditionExpression(condFmt);
			// A condition that starts with a bracketed reference makes the expression start with a
			// "pagenumber;" statement.
			if(conditionExpression.startsWith("@\"[") || conditionExpression.startsWith("@[")){
				hasSubPage = true;
			}
			expression.append(conditionExpression);
			expression.append(")\r\n");
			expression.append(" return ");
			// the format's property of the control name (the object's own may be named otherwise)
			expression.append(toValueString(each.getPropertyByName(cfPropName)));
		}
		if(data.isChangeByBL()){
			expression.append("\r\nelse return ");
			//map the business logic name to the mapping name of its on-the-fly formula
				String blName = data.getChangeByBL() + "";
				JetRptReport report = condFmt.getRptReport();
				Scope scope = new Scope(report, condFmt.getDataSet());
				JetRptFlyFormula obj = (JetRptFlyFormula)scope.getBLNodeByBLQualifyName( blName);
				expression.append( "@\"" + obj.getMappingName() + "\"");
		}
		else if(data.isChangeByOther()){
			expression.append("\r\nelse return ");
			expression.append("@\"" + data.getChangeByObject().toString() + "\"");
		}
		else{
			expression.append("\r\nelse ");
			expression.append("return ");
			expression.append(toValueString(data));
		}

		String result = expression.toString();

		if(hasSubPage) {
			result = "pagenumber;\r\n" + result;
		}
		return result;
	}

	/**
	 * Strings, string lists and colours are quoted; enumerations and whole numbers are written as
	 * integers; doubles and any other type use their unit string.
	 */
	private String toValueString(JetProperty data)
	{
		if(data instanceof JetString || data instanceof JetStringList ||
				data instanceof JetColor)
			return "\"" + data.toUnitString() + "\"";
		else if(data instanceof JetEnumeration)
			return ((Integer)((JetEnumeration)data).getValue()).toString();
		else if(data instanceof JetNumber)
			return ((JetNumber)data).getInt() + "";
		else if(data instanceof JetUnitNumber)
			return ((JetUnitNumber)data).getInt() + "";
		else if(data instanceof JetDoubleNumber)
			return data.toUnitString();
		return data.toUnitString();
	}

	/**
	 * A new random name is made on every build, so the names a property records change with each
	 * compile.
	 */
	private String newFormulaName()
	{
		return "CF_"+UUID.randomUUID().toString().replace('-','_');
	}
}
