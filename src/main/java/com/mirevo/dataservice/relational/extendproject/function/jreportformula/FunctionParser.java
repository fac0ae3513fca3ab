/*
 * Adds the steps after compiling: writing the formula metadata file and building an executor. Both
 * are refused with a fatal DSException carrying the collected errors unless isCorrect holds, and
 * both use the same .fml path, classPath plus className.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jet.dataengine.api.DSException;

public class FunctionParser extends FunctionCompiler {


	public void saveFormulaInfo() throws DSException, IOException {
		if(isCorrect() != true) { // compile error
			throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal, "DSF2",
				this.getErrors(), true, null);
		}

		String className = this.classPath + this.className + ".fml";

	    File f = new File(className);
	    // An existing .fml file is left as it is, so metadata from an earlier run stays in place.
	    if (f.exists())
		   return;

		FileOutputStream fmlos = new FileOutputStream(className);

		FunctionInfoXMLTransfer transfer = new FunctionInfoXMLTransfer();
		transfer.loadFromParser(this);

		transfer.saveFormulaInfo(fmlos);

		fmlos.close();
	}

	public RptFormulaFunctionExecutor getFormulaExecutor()
		throws DSException{
		if (isCorrect() != true) { // compile error
			throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal, "DSF3",
				this.getErrors(), true, null);
		}

		// get class
		String className = this.classPath + this.className + ".fml";
		File f = new File(className);
		RptFormulaFunctionExecutor executor = null;

		// With a saved .fml the executor is built from that file; otherwise it gets this parser's
		// maps, sorts the formulas and loads the class by name and path.
		if(f.exists()) {
			try {
				executor = new RptFormulaFunctionExecutor(className);
			}
			catch(FileNotFoundException ex) {
				throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal, "DSF4",
					"Can not open file: " + className, true, null);
			}
		}
		else {
			executor = new RptFormulaFunctionExecutor();
			executor.setDBFields(this.dbFields);
			executor.setParameters(this.parameters);
			executor.setFunctions(this.functions);

			executor.sortAllFormulas();

			executor.setClassName(this.className);
			executor.setClassPath(this.classPath);

			// loadclass
			executor.loadClass();
		}
		return executor;
	}
}
