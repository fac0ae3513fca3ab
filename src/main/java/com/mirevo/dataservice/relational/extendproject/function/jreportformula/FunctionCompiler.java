package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.DataTypeDef;
import jet.formula.FormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.util.FullClassPath;

public class FunctionCompiler extends FunctionBase implements FormulaContainer {

    private ParserOption parserOption = new ParserOption();

    protected VarsTable globalVars = new VarsTable();
    protected boolean hasError = false;
    protected ArrayList errors = new ArrayList();
    protected boolean parseCompleted = false;
    protected boolean compileCompleted = false;
    protected String currentFormula = null;

    // The first step to use the FunctionParser, create it.
    public FunctionCompiler() {
        globalVars.clear();
    }

    // The second step to use the FunctionParser after added all functions and parameters, parse them.
    public void parseFormulas(boolean parseField) throws FormulaRingException, ParseFormulaFailedException {
        // The first loop only attaches this compiler as data source to every formula, so it runs
        // even when the cached class and fml files cause an early return.
        int s = functions.size();
        Object data = null;
        // set FormulaContainer to every functions.
        for (int i=0;i< s;i++) {
            currentFormula = (String)functions.get(i);
            JetRptFormula formula = (JetRptFormula)functions.get(currentFormula);
            formula.setDataSource(this);
        }

        // if class file and fml file exist, don't need to parse again.
        String classPath = this.classPath;
        String clsUrl = classPath + className + ".class";
        String fmlUrl = classPath + className + ".fml";
        File clsFile = new File(clsUrl);
        File fmlFile = new File(fmlUrl);

        // Both files must exist to skip work; if either is missing, the Java source is regenerated
        // and every formula is reparsed.
        if (clsFile.exists() && fmlFile.exists()) {
            parseCompleted = true;
            compileCompleted = true;
            hasError = false;
            return;
        }

        // open the java file to write.
        String jvaUrl = classPath + className + ".java";
        PrintStream jva = null;
        // If the file cannot be opened, the error is only recorded and generation still proceeds,
        // with jva left null and passed to the code generator.
        try {
            FileOutputStream jvaos = new FileOutputStream(jvaUrl);
            jva = new PrintStream(jvaos);
        }
        catch(FileNotFoundException ex) {
            this.hasError = true;
            String errstr = "Can not open the java file: " + jvaUrl;
            this.errors.add(errstr);
        }

        // create the code generator
        CodeGenerator cg = new CodeGenerator(this.className, jva);

        // write java code
        cg.FormulaClass();

        // parse the formulas.
        int len = this.functions.size();
        for (int i = 0; i < len; i++) {
            this.currentFormula = (String)this.functions.get(i);
            JetRptFormula formula = (JetRptFormula)this.functions.get(this.currentFormula);
            formula.setDataSource(this);

            // A syntax error in one formula is recorded and the loop goes on, so a single pass
            // collects the errors of all formulas.
            try {
                formula.parseFormula(cg);
            }
            catch(FormulaSyntaxErrorException ex) {
                this.hasError = true;
                String errstr = ex.getMessage();
                this.errors.add(errstr);
            }
        }

        // if error occurs, clear the java file
        if (this.hasError) {
            parseCompleted = false;
            compileCompleted = false;

            if (jva != null) {
                jva.close();
            }
            File file = new File(jvaUrl);
            file.delete();

        }
        else {  // parse completed, finish the generated java code.
            // declare global variables.
            cg.declareVar(globalVars);

            cg.declareField();

            cg.declareAggDesc();

            // declare temporary variables.
            cg.declareTempVar(globalVars);

            // schedule the formulas.
            cg.schedule(functions);

            //java code end.
            cg.CodeEnd();

            // build the classpath for compiling the java file.
            String classpath = FullClassPath.getFullClassPath();

            // The compile classpath is built by appending path-separated entries; each directory
            // entry is given a trailing separator before a jar name is appended.
            String tmpPath = classpath + File.pathSeparator+ "d:/work/tmp";
            if (!tmpPath.endsWith(File.separator)){
                tmpPath += File.separator;
            }
            String jarPath = tmpPath + "JREngine.zip";

            jarPath += File.pathSeparator + "d:/work/tmp";
            if (!jarPath.endsWith(File.separator)){
                jarPath += File.separator;
            }

            jarPath+= "JREngine.jar";

            String[] param = {"-classpath", jarPath, jvaUrl}; // java file.

            // Nothing in this method sets compileCompleted to true, so on this path parseCompleted
            // stays false unless it was already set.
            if(this.compileCompleted == true){
                this.hasError = false;
                this.parseCompleted = true;
            }
        }
    }

    @Override
    public SymbolInfo getParameterType(String paramName) {

        // A known parameter is reported with the formula type of its SQL type, as a DB field of
        // that type is; an unknown name gives null.
        if(getParameter(paramName) == null) return null;

        return new SymbolInfo(paramName, "", DataTypeDef.SqlToFml(getParameter(paramName).getType(), false), 1, 7, 1, false, 15, 2);
    }

    // judge if data type supported which the JBR formula used.
    protected boolean isSQLTypeSupported(int SQLType) {

        // considering "Type" table, do not supported type OTHER and TT_OBJECT
        switch (SQLType) {
            case -5:  // BIGINT
            case -2:  // BINARY
            case -7:  // BIT
            case 1:   // CHAR
            case 91:  // DATE
            case 3:   // DECIMAL
            case 8:   // DOUBLE
            case 6:   // FLOAT
            case 4:   // INTEGER
            case -4:  // LONGVARBINARY
            case -1:  // LONGVARCHAR
            case 2:   // NUMERIC
            case 7:   // REAL
            case 5:   // SMALLINT
            case 92:  // TIME
            case 93:  // TIMESTAMP
            case -6:  // TINYINT
            case -3:  // VARBINARY
            case 12:  // VARCHAR
                return true;
            default:
                return false;
        }
    }

    public DbColDesc getDbSQLType(String fieldName) {
        FormulaDBField field = (FormulaDBField)this.getDBField(fieldName);
        if(field == null) {
            return null;
        }

        int type = field.getType();
        // An unsupported type is recorded as an error, but a column descriptor is still returned
        // so that parsing can continue.
        if(!this.isSQLTypeSupported(type)){
            this.hasError = true;
            String errstr = this.currentFormula + " : Error: Unsupported data type " + String.valueOf(type)
                                                     + " of DBField " + "'" + fieldName + "'";
            this.errors.add(errstr);
        }
        fieldName = field.getName();
        DbColDesc colInfo = new DbColDesc(fieldName, type, 15, 2, 2, false);
        return colInfo;
    }

    // judge if compile completed.
    public boolean isCorrect() {
        // True only when there was no error and both parsing and compiling were marked complete.
        if (hasError == false && parseCompleted == true && compileCompleted == true) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean hasError() {
        return hasError;
    }

    /**
     * The result starts from a null String, so it begins with "null" followed by a newline before
     * the first message; it is null when there are no errors or when isCorrect is true.
     */
    public String getErrors() {
        if (isCorrect() == true) {
            return null;
        }

        String result = null;
        String tmp = null;
        String aa = null;

        int len = this.errors.size();
        for (int i = 0; i < len; i++) {
            tmp = (String)errors.get(i);
            aa = result + "\n";
            result = aa + tmp;
        }
        return result;
    }

    public VarsTable getGVarTable() {
        return this.globalVars;
    }

    public ParserOption getParserOption() {
        return this.parserOption;
    }
}
