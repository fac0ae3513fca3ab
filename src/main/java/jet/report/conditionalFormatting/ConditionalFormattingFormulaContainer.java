/*
 * Resolves the names used inside conditional-format formulas against the formatted object's data
 * set: column types, formulas and parameters. getDbSQLType turns a name into a column description,
 * including crosstab cell references written as bracketed groups. getFormula returns catalog
 * formulas, appending new ones to the formulas vector the caller compiles, and otherwise falls
 * back to on-the-fly formulas found through a Scope. getParameterType handles parameters; the
 * variable table starts empty and the parser option turns global support off.
 */
package jet.report.conditionalFormatting;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.MeasureInfo;

public class ConditionalFormattingFormulaContainer implements FormulaContainer
{
	private JetRptDataSet dataSet;
	private VarsTable aggFunc;
	private ConditionalFormatable formatable;
	private Scope scope;
	/** the formulas compiled together with the conditional formats (see getFormula) */
	private Vector formulas;

	/**
	 * The formulas vector is held, not copied, so formulas appended by getFormula show up in the
	 * caller's vector.
	 */
	public ConditionalFormattingFormulaContainer(ConditionalFormatable  formatable, JetRptDataSet set, Vector formulas)
	{
		this.formatable = formatable;
		this.dataSet = set;
		this.formulas = formulas;
		aggFunc = new VarsTable();
		aggFunc.clear();
	}
	
	//return ConditionalFormatable
	public ConditionalFormatable getObject() {
		return formatable;
	}

	public DbColDesc getDbSQLType(String fieldName)
	{
		DbColDesc code_colDesc = null;
		boolean indicateCrossTabCell = false;
		String name = fieldName;
		
		// A leading "[" marks a crosstab reference of up to three bracketed groups: sub-page
		// field, row indicator and specific header index; for "[a.b][ ][2]" the groups are "a.b",
		// " " and "2".
		if(name.startsWith("[")){
			indicateCrossTabCell = true;
			// For bracketed names the formatted object must be a JetRptObject whose parent is a
			// JetRptCTCrossTab, or these casts fail.
			JetRptObject objCF = (JetRptObject)formatable;
			JetRptCTCrossTab objAggRuntime = (JetRptCTCrossTab)objCF.getParent();
			
			Pattern p = Pattern.compile("\\[(.*?)\\]");
			Matcher m = p.matcher(name);
			
			String subPageFieldNamePattern = null;
			String crossTabRowIndicatorPattern = null;
			String crossTabSpecificHeaderIndicatorPattern = null;
			
			int position = 0;
			while(m.find ()) {
				if(position == 0)
					subPageFieldNamePattern = m.group(1);
				else if(position ==1)
					crossTabRowIndicatorPattern = m.group(1);
				else if(position ==2)
					crossTabSpecificHeaderIndicatorPattern = m.group(1);
				position++;
			}
			// A blank third group counts as absent, so the name then comes from the row or
			// sub-page group.
			if(crossTabSpecificHeaderIndicatorPattern.trim().length() == 0)
				crossTabSpecificHeaderIndicatorPattern = null;
			
			if(crossTabSpecificHeaderIndicatorPattern != null)
			{
				// The header index is matched against the index property of each JetRptCTAggInfo
				// child of the crosstab.
				int originalCrossTabSpecificHeaderindex = Integer.parseInt(crossTabSpecificHeaderIndicatorPattern);
				
				Vector v = objAggRuntime.getChildren();
				for(int i=0;i<v.size();i++)
				{
					Object obj = v.get(i);
					if(obj instanceof JetRptCTAggInfo)
					{
						JetRptCTAggInfo field = (JetRptCTAggInfo)obj;
						if(field.index.get() == originalCrossTabSpecificHeaderindex)
						{
							if(objCF instanceof JetRptCTAggSpecialField)
							{
								return new DbColDesc(field.getRelativeField(),3,0,0,0);
							}
							else
							{
								// Maximum and Minimum keep the type of the field they aggregate,
								// so the loop breaks with that field's name for the lookup below;
								// other functions return a fixed description at once.
								String aggFucnName = field.aggFunc.get();
								//for Max and Min, should change to the corresponding field's type; for others, return Numeric type
								if(aggFucnName.equalsIgnoreCase("Maximum") || aggFucnName.equalsIgnoreCase("Minimum"))
								{
									name = field.getRelativeField();
									// With no relative field, the business logic column name is
									// mapped through a Scope to its MeasureInfo mapping name.
									if(name==null || name.equals(""))
									{
										name = field.blColumnName.get();
										JetRptReport report = formatable.getRptReport();
										scope = new Scope(report, dataSet);
										name = ((MeasureInfo)scope.getBLNodeByBLQualifyName( name)).getRefMappingName();
									}	
									break;
								}
								else
								{
									return new DbColDesc(field.getRelativeField(),3,0,0,0);
								}
							}
						}
					}
				}
			}
			else
			{
				// With a blank row group, the last dotted segment of the sub-page field is used,
				// so "[Orders.Amount][ ][ ]" looks up "Amount"; otherwise the row group's last
				// segment is used, trimmed.
				if(crossTabRowIndicatorPattern.trim().length() == 0){
					name = subPageFieldNamePattern;
					String []tempName = name.split("\\.");
					name = tempName[tempName.length-1];
				}
				else{//crossTabRowIndicatorPattern
					name = crossTabRowIndicatorPattern;
					String []tempName = name.split("\\.");
					name = tempName[tempName.length-1].trim();
				}
			}
		}

		JetUResourceEntity entity = (JetUResourceEntity) dataSet.getResourceByName(name);
		// Crosstab names take the column description of any entity found, while plain names give
		// null for parameters and formulas.
		if (entity != null && indicateCrossTabCell) {
			code_colDesc = entity.getColDesc();
		}
		else if (entity != null && !(entity instanceof JetUParameter) && !(entity instanceof JetUFormula))
			code_colDesc = entity.getColDesc();
		return code_colDesc;
	}
	
	public JetRptFormula getFormula(String fieldName) 
	{
		JetRptFormula code_formula = null;
		String name = fieldName;
		// A catalog formula already in the vector is returned by name, so each one is added once
		// per vector; a new one is created with this container and appended.
		JetUResourceEntity entity = (JetUResourceEntity) dataSet.getResourceByName(name);
		if (entity != null && entity instanceof JetUFormula)
		{
			// a catalog formula referred to is compiled into the same class (its method is called
			// there), as a formula of this container
			for (int i = 0; i < formulas.size(); i++)
				if (((JetRptFormula) formulas.get(i)).getName().equals(name))
					return (JetRptFormula) formulas.get(i);
			code_formula = new JetRptFormula(name, ((JetUFormula) entity).getExpression(), this);
			formulas.add(code_formula);
		}
		// Falls back to an on-the-fly formula with this mapping name when the data set has no
		// JetUFormula for it; a column is neither (null).
		if(code_formula == null)
		{
			// A new Scope is built on every fallback and stored in the scope field.
			JetRptReport report = formatable.getRptReport();
			scope = new Scope(report, dataSet);
			JetRptFlyFormula fly = scope.getOnTheFlyFormulaByMappingName( name);
			code_formula = fly == null ? null : fly.getJetUFormula().getRptFormula();
		}
		return code_formula;
	}

	public VarsTable getGVarTable()
	{
		return aggFunc;
	}
	
	public SymbolInfo getParameterType(String parameterName) 
	{
		// a column or a formula of the name is no parameter (null)
		Object entity = dataSet.getResourceByName(parameterName);
		return entity instanceof JetUParameter ? ((JetUParameter) entity).getInfo() : null;
	}

	/**
	 * Left empty; this container does not parse formulas itself.
	 */
	public void parseFormulas(boolean needClone)
		throws FormulaRingException, ParseFormulaFailedException {}

	/**
	 * A fresh option is returned on each call.
	 */
	public ParserOption getParserOption()
	{
		ParserOption opt = new ParserOption();
		opt.setSupportGlobal(false);
		return opt;
	}
}
