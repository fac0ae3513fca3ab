/*
 * Keeps formulas in memory for direct evaluation instead of generating a class. Formulas are added
 * under upper-cased names, parsed with this object as their data source, and then evaluated one at
 * a time.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.util.ArrayList;

import jet.connect.DbValue;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;

public class FunctionSpace extends FunctionParser {


	/**
	 * Each formula is parsed with a code generator that has no class name and no output stream;
	 * syntax errors are recorded and the loop moves on, so every formula is tried.
	 */
	public void parseFormulas(boolean parseField) throws FormulaRingException, ParseFormulaFailedException {
        // create the code generator
        CodeGenerator cg = new CodeGenerator("", null);

        // parse the formulas.
        int len = this.functions.size();
        for (int i = 0; i < len; i++) {
            this.currentFormula = (String)this.functions.get(i);
            DSFunction formula = (DSFunction)this.functions.get(this.currentFormula);
            formula.setDataSource(this);

            try {
                formula.parseFormula(cg);
            }
            catch(FormulaSyntaxErrorException ex) {
                this.hasError = true;
                String errstr = ex.getMessage();
                this.errors.add(errstr);
            }
        }

	}

	/**
	 * No field has a value here; every field reference yields null.
	 */
	public DbValue getFieldValue(String fieldName){
		return null;
	}

	/**
	 * The name is used as given while addFunction stores upper-cased names, so callers should pass
	 * the upper-cased name; any failure, including an unknown name, is swallowed and gives null.
	 */
	public DbValue evaluate(String fName){
		DSFunction function = (DSFunction)functions.get(fName);
		DbValue rs = null;
		try{
			rs = function.getSyntaxTree().evaluate();
		}
		catch(Throwable e){
		}
		return rs;
	}

	public ArrayList sortFormulas(){
		super.sortAllFormulas();
		return this.formulaSorted;
	}

	public void addFunction(String formulaName, String sourceCode){
		formulaName = formulaName.toUpperCase();
		DSFunction function = new DSFunction(formulaName, sourceCode, null);
		function.setDataSource(this);
		this.functions.put(formulaName, function);
	}

	public void addFunction(DSFunction func){
		func.setDataSource(this);
		this.functions.put(func.getName().toUpperCase(), func);
	}



}
