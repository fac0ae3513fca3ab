/*
 * Hands out one shared factory that builds formula parsers and turns a formula file path into an
 * executor, but only when the compiled class file sits beside it.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.File;
import java.io.FileNotFoundException;

import jet.dataengine.api.DSException;

public class FunctionFactory {

	private FunctionFactory() {
	}

	private static FunctionFactory instance = null;

	public static FunctionFactory newInstance() {
		if (instance == null) {
			instance = new FunctionFactory();
		}
		return instance;
	}

 	public FunctionParser newFormulaParser() {
		return new FunctionParser();
	}

	public RptFormulaFunctionExecutor newFunctionExecutor(String fileName)
		throws FileNotFoundException, DSException {

		RptFormulaFunctionExecutor executor = null;

		// The path is split at its last separator and the name is cut at its first dot, so
		// "/f/Sales.v1.fml" gives path "/f/" and name "Sales" before regulateName; a name with no
		// dot makes substring throw.
		int index = fileName.lastIndexOf(File.separator);

		String fmlName = fileName.substring(index+1, fileName.length());
		String clsPath = fileName.substring(0, index+1);
		String className = fmlName.substring(0, fmlName.indexOf("."));
		className = FunctionBase.regulateName(className);

		String fmlFile = clsPath + className + ".fml";
		String clsFile = clsPath + className + ".class";

		File file = new File(clsFile);

		if (!file.exists()) {
			throw new FileNotFoundException();

		}
		else {
			executor = new RptFormulaFunctionExecutor(fmlFile);
		}

		return executor;
	}
 }
