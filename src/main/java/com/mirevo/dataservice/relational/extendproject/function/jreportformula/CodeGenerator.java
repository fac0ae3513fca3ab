/*
 * Replaces the class header of the formula-to-Java generator: when gencode is set, it prints the
 * imports and a class declaration named by reportname that extends JavaFormula, using the
 * inherited buffer and writer.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.PrintStream;

import jet.formula.FormulatoJava;

public class CodeGenerator extends FormulatoJava{

    public CodeGenerator(String reportname, PrintStream ps){
        super(reportname,ps);
    }

    public void FormulaClass(){
     if (gencode){
         strbuf=new StringBuffer();
         strbuf.append("import jet.formula.*;\n")
              .append("import jet.util.*;\n")
              .append("import jet.connect.*;\n")
              .append("import java.math.*;\n\n");
         strbuf.append("public class ").append(reportname).append(" extends JavaFormula\n{");
         writer.println(strbuf.toString());
     }
 }

}
