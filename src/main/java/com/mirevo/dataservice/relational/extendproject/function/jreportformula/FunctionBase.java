/*
 * Keeps three registries keyed by upper-cased name, which makes lookups case-insensitive: formulas
 * as JetRptFormula objects, database fields as FormulaDBField objects, and parameters.
 * topologicalSort places each formula after the formulas it references, and the reference queries
 * and sortFormulas rely on it. These read each formula's parsed formulainfo for the formulas,
 * fields and parameters it refers to. Sort results go into the shared formulaSorted list, which
 * each sort clears first.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import jet.formula.JetRptFormula;
import jet.util.HashVector;

public class FunctionBase
{
	/**
	 * Keeps only the name's hash: "A" has hashCode 65 and becomes DSO65, so the result starts with
	 * letters whatever the input text.
	 */
	public static String regulateName(String srcName)
	{
	    StringBuffer name = new StringBuffer(srcName);
	    name.replace(0, name.length(), "DSO" + Math.abs(srcName.hashCode()));

	    return name.toString();
	}

	protected String className = null;

	public void setClassName(String className)
	{
		this.className = regulateName(className);
	}

	public String getClassName()
	{
		return className;
	}

	protected String classPath = "";

	public void setClassPath(String classPath)
	{
		this.classPath = classPath;
		// Adds a trailing separator so a file name can be appended directly; where the separator
		// is a slash, out becomes out/.
		if(!this.classPath.endsWith(File.separator))
			this.classPath += File.separator;
	}

	public String getClassPath()
	{
		return classPath;
	}

	/**
	 * setDBFields installs a table as it is, so getDBField only finds keys in that table that are
	 * already upper-case.
	 */
	protected Hashtable dbFields = new Hashtable();

	protected void setDBFields(Hashtable dbFields)
	{
		this.dbFields = dbFields;
	}

	public void addAttribute(String attrName, int attrType, boolean currency)
	{
		// Upper-casing the key means a second add with the same name in any case replaces the
		// first.
		attrName = attrName.toUpperCase();
		FormulaDBField f = new FormulaDBField(attrName, attrType, currency);
		dbFields.put (attrName, f);
	}

	public void addAttribute(String attrName, int attrType)
	{
		addAttribute(attrName, attrType, false);
	}

	protected FormulaDBField getDBField(String dbfield)
	{
		dbfield = dbfield.toUpperCase();
		return (FormulaDBField)dbFields.get(dbfield);
	}

	public String[] getDBFieldRef(String formulaName)
	{
		ArrayList funcNames = new ArrayList();
		// Holds the formula and every formula it depends on, dependencies first; an unknown name
		// yields an empty list and so an empty result.
		topologicalSort(formulaName, funcNames);

		// The set keeps each field name once, even when several formulas reference it, but in no
		// defined order.
		Set dbfieldSet = new HashSet();
		Object dbfieldName = null;
		String funName = null;
		String dbfields[] = null;
		int i = 0;
		for(int j = 0; j < funcNames.size(); j++)
		{
		    funName = (String)funcNames.get(j);
		    JetRptFormula function = getFormula(funName);

		    Vector dbfieldVector = function.formulainfo.refDBfield;
		    for(int k = 0, size = dbfieldVector.size(); k < size; k++)
		    {
			dbfieldName = dbfieldVector.get(k);
			dbfieldSet.add(dbfieldName);
		    }
		}
		dbfields = new String[dbfieldSet.size()];
		dbfieldSet.toArray (dbfields);
		dbfieldSet.clear();

		return dbfields;
	}

	public Hashtable getAllDBFields()
	{
		return dbFields;
    }

	protected Hashtable parameters = new Hashtable();

	protected void setParameters(Hashtable paras)
	{
		parameters = paras;
	}

	public void addParameter(String paraName, int paraType)
	{
		paraName = paraName.toUpperCase();
		Parameter para = new Parameter(paraName, paraType);
		parameters.put(paraName, para);
	}

	/**
	 * Like the other lookups this upper-cases the name to match the key used by addParameter.
	 */
	public Parameter getParameter(String paramName){
    	return (Parameter)parameters.get(paramName.toUpperCase());
    }

	/**
	 * Walks the same dependency list as getDBFieldRef but collects into a list, so names keep
	 * dependency order and a name repeats once for each formula that refers to it.
	 */
	public String[] getParameterRef(String formulaName)
	{

		ArrayList funcNames = new ArrayList();
		topologicalSort(formulaName, funcNames);

		ArrayList paraList = new ArrayList();
		String paraName = null;
		String funName = null;
		String paraArray[] = null;
		JetRptFormula function = null;
		Vector para = null;
		int i = 0;
		for(int j = 0; j < funcNames.size(); j++)
		{
		    funName = (String)funcNames.get(j);
		    function = getFormula(funName);

		    para = function.formulainfo.refParameter;
		    for(int k = 0, size = para.size(); k < size; k++){
                paraList.add((String)para.get(k));
            }
		}
        int size = paraList.size();
        paraArray = new String[size];
        for(int k=0;k<size;k++){
            paraArray[k]=(String)paraList.get(k);
        }

		return paraArray;
    }

    public Hashtable getAllParameters(){
        return parameters;
	}

	protected HashVector functions = new HashVector();

	protected void setFunctions (HashVector functions)
	{
	    this.functions = functions;
	}

	public void addFunction (String functionName, String formulaString)
	{
	    functionName = functionName.toUpperCase();
	    // The formula is created without a container, and it replaces any formula already
	    // registered under the same upper-case name.
	    JetRptFormula f = new JetRptFormula (functionName, formulaString, null);
	    functions.put (functionName, f);
	}

	public void addFunction (JetRptFormula function)
	{
	    // Only the key is upper-cased; the formula keeps its name as given.
	    functions.put (function.getName().toUpperCase(), function);
	}

	public HashVector getFunctions ()
	{
	    return functions;
	}

	public int getReturnType (String functionName)
	{
	    JetRptFormula function = getFormula (functionName);
	    // -100 marks an unknown formula name; otherwise the type comes from the formula's parsed
	    // info.
	    if (function == null)
		return -100;
	    else
		return function.formulainfo.formulatype.getDataType();
	}

	public JetRptFormula getFormula (String functionName)
	{
	    functionName = functionName.toUpperCase();
	    return (JetRptFormula)functions.get(functionName);
	}
	protected boolean hasFormulaReferenced(String formulaName)
	{
	    formulaName = formulaName.toUpperCase();
	    JetRptFormula f = (JetRptFormula)functions.get(formulaName);
	    // Returns false instead of failing when the formula is missing or has no parsed info.
	    if (f == null || f.formulainfo == null)
		return false;
	    return (f.formulainfo.refFormula.size() > 0);
	}
	/**
	 * Shared result of the sort methods; sortFormulas returns this same list, so a later sort
	 * clears what an earlier caller received.
	 */
	protected ArrayList formulaSorted = new ArrayList();
	protected long version;

	// Adds referenced formulas before the formula itself, by the upper-case names the functions
	// are kept under (a formula refers to another by the name as written).
		protected void topologicalSort(String formulaName, ArrayList list)
	{
	    // Unknown names, including references to formulas that were never registered, add nothing
	    // and end the walk.
	    if (getFormula(formulaName) == null) return ;
	    formulaName = formulaName.toUpperCase();
	    String refFormulaName = null;
	    String funcName = null;
	    int i = 0;
	    if (this.hasFormulaReferenced(formulaName))
	    {
		Vector refFormulas = getFormula(formulaName).formulainfo.refFormula;
		for(int j = 0, size = refFormulas.size(); j < size; j++)
		{
		    // Skipping names already placed keeps shared dependencies single: if A refers to B and
		    // C, and both refer to D, the list becomes D, B, C, A.
		    if (list.indexOf(((String)refFormulas.get(j)).toUpperCase()) == -1)
			topologicalSort((String)refFormulas.get(j), list);
		}
		list.add(formulaName);
	    }
	    else
		list.add(formulaName);
	}
	protected void sortAllFormulas ()
	{
	    formulaSorted.clear();
	    int num = functions.size();
	    String funName = null;
	    for(int i = 0; i < num; i++)
	    {
		funName = (String)functions.get(i);
		if(formulaSorted.indexOf(funName) == -1)
		    topologicalSort(funName, formulaSorted);
	    }
	}
	public ArrayList sortFormulas (String formulaNames[])
	{
	    formulaSorted.clear();
	    String formulaName = null;
	    for(int i = 0; i < formulaNames.length; i++)
	    {   formulaName = formulaNames[i];
		// A name that exactly matches an entry already in the list is not walked again.
		if(formulaSorted.indexOf(formulaName) == -1)
		    topologicalSort(formulaName, formulaSorted);
	    }

	    return formulaSorted;
	}
	public void setVersion (long version)
	{
	    this.version = version;
	}
	public long getVersion()
	{
	    return this.version;
	}

}
